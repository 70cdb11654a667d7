/*
 * Shows agreement text with two clickable ranges that open the user agreement and privacy policy
 * screens, plus cancel and confirm buttons that report through AgreementDefineCallback.
 * onCreateView takes the layout's text and reapplies it as a SpannableString with colour,
 * underline and click spans, and LinkMovementMethod makes those spans respond to taps. show and
 * dismiss are overridden to commit without the saved-state check, so the dialog can appear or
 * close after the host has saved its state. With no listener set, the buttons only close the
 * dialog.
 */
package com.galvono.baby.dialog;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;
import com.galvono.baby.activities.login.PrivacyPolicyActivity;
import com.galvono.baby.activities.login.UserAgreementActivity;

import java.lang.reflect.Field;

public class UserAgreementDefineDialog extends DialogFragment {
    @BindView(R.id.content)
    TextView content;
    private AgreementDefineCallback listener;

    public static UserAgreementDefineDialog newInstance() {
        return new UserAgreementDefineDialog();
    }

    /**
     * Both buttons close through dismissAllowingStateLoss() before notifying the callback.
     */
    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_user_agreement_define, container, false);
        ButterKnife.bind(this, view);
        // The spans use fixed character ranges, 4 to 10 and 11 to 17, of the layout's text;
        // setSpan throws IndexOutOfBoundsException if the text is shorter than 17 characters. Flag
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        SpannableString agreement = new SpannableString(this.content.getText());
        agreement.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary)), 4, 10, 33);
        agreement.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary)), 11, 17, 33);
        agreement.setSpan(new UnderlineSpan(), 4, 10, 33);
        agreement.setSpan(new UnderlineSpan(), 11, 17, 33);
        // The first range opens the user agreement screen and the second the privacy policy
        // screen, each started through ActivityUtils.
        agreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActivityUtils.startActivity(UserAgreementActivity.class);
            }
        }, 4, 10, 33);
        agreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActivityUtils.startActivity(PrivacyPolicyActivity.class);
            }
        }, 11, 17, 33);
        // Without LinkMovementMethod, taps on the text never reach the ClickableSpans.
        this.content.setMovementMethod(LinkMovementMethod.getInstance());
        this.content.setText(agreement);
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // An outside touch or Back closes the dialog without calling either callback method.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    @OnClick(R.id.cancel)
    void cancel() {
        // The dialog is removed first, so the callback can safely show another dialog or move to
        // another screen.
        dismiss();
        AgreementDefineCallback agreementDefineCallback = this.listener;
        if (agreementDefineCallback != null) {
            agreementDefineCallback.cancel();
        }
    }

    @OnClick(R.id.confirm)
    void confirm() {
        dismiss();
        AgreementDefineCallback agreementDefineCallback = this.listener;
        if (agreementDefineCallback != null) {
            agreementDefineCallback.onAgree();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            Object fragment = this;
            // Sets two private DialogFragment flags by reflection. If either field does not exist
            // in the AndroidX version in use, the exception is printed and the dialog is still
            // added below.
            Field field = DialogFragment.class.getDeclaredField("mDismissed");
            field.setAccessible(true);
            field.set(fragment, false);
            Field fieldShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            fieldShownByMe.setAccessible(true);
            fieldShownByMe.set(fragment, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // add without state checks so showing after onSaveInstanceState does not crash
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Returns this so the listener can be set in the same chain as newInstance and show.
     */
    public UserAgreementDefineDialog setListener(AgreementDefineCallback callback) {
        this.listener = callback;
        return this;
    }

    /**
     * cancel is called for the cancel button and onAgree for the confirm button, in each case
     * after the dialog is dismissed.
     */
    public interface AgreementDefineCallback {
        void cancel();

        void onAgree();
    }
}

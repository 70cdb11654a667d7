/*
 * Shows agreement text with four clickable ranges, each opening either the user agreement screen
 * or the privacy policy screen. The cancel and confirm buttons report through AgreementCallback.
 * onCreateView rebuilds the layout's text as a SpannableString with colour, underline and click
 * spans, and LinkMovementMethod makes those spans react to taps. show and dismiss commit without
 * the saved-state check, so the dialog can appear or close after the host has saved its state.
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

import skin.support.content.res.SkinCompatResources;

public class UserAgreementDialog extends DialogFragment {
    @BindView(R.id.content)
    TextView content;
    /**
     * Optional; when it is null, both buttons only close the dialog.
     */
    private AgreementCallback listener;

    public static UserAgreementDialog newInstance() {
        return new UserAgreementDialog();
    }

    /**
     * Both buttons close through dismissAllowingStateLoss() before notifying the callback.
     */
    @Override
    public void dismiss() {
        // Every dismiss() call, including from outside code, uses the state-loss variant and does
        // not throw after the host has saved its state.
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
        View view = inflater.inflate(R.layout.dialog_user_agreement, container, false);
        ButterKnife.bind(this, view);
        SpannableString agreement = new SpannableString(this.content.getText());
        // The colour comes from SkinCompatResources, so it follows the active skin rather than
        // only the static resource.
        agreement.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)), 28, 34, 33);
        agreement.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)), 35, 41, 33);
        // The four fixed ranges are 28 to 34, 35 to 41, 102 to 108 and 109 to 115. setSpan throws
        // IndexOutOfBoundsException if the layout text is shorter than 115 characters. Flag 33 is
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        agreement.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)), 102, 108, 33);
        agreement.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getContext(), R.color.colorPrimary)), 109, 115, 33);
        agreement.setSpan(new UnderlineSpan(), 28, 34, 33);
        agreement.setSpan(new UnderlineSpan(), 35, 41, 33);
        agreement.setSpan(new UnderlineSpan(), 102, 108, 33);
        agreement.setSpan(new UnderlineSpan(), 109, 115, 33);
        // The first and third ranges open the user agreement screen; the second and fourth open
        // the privacy policy screen.
        agreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActivityUtils.startActivity(UserAgreementActivity.class);
            }
        }, 28, 34, 33);
        agreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActivityUtils.startActivity(PrivacyPolicyActivity.class);
            }
        }, 35, 41, 33);
        agreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActivityUtils.startActivity(UserAgreementActivity.class);
            }
        }, 102, 108, 33);
        agreement.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActivityUtils.startActivity(PrivacyPolicyActivity.class);
            }
        }, 109, 115, 33);
        // Without LinkMovementMethod, the ClickableSpans never receive taps.
        this.content.setMovementMethod(LinkMovementMethod.getInstance());
        this.content.setText(agreement);
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30.0f);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Unlike the similar dialog, cancelability is left at its defaults here, and cancelling
        // through Back calls neither callback method.
        getDialog().getWindow().setAttributes(params);
        super.onResume();
    }

    @OnClick(R.id.cancel)
    void cancel() {
        // The dialog is dismissed before the callback, so the callback can start another screen or
        // dialog.
        dismiss();
        AgreementCallback agreementCallback = this.listener;
        if (agreementCallback != null) {
            agreementCallback.cancel();
        }
    }

    @OnClick(R.id.confirm)
    void confirm() {
        dismiss();
        AgreementCallback agreementCallback = this.listener;
        if (agreementCallback != null) {
            agreementCallback.onAgree();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            Object fragment = this;
            // Sets two private DialogFragment flags by reflection. If a field name is absent in
            // the AndroidX version in use, the exception is printed and the dialog is still added.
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
     * Returns this so the listener can be chained between newInstance and show.
     */
    public UserAgreementDialog setListener(AgreementCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * cancel is called for the cancel button and onAgree for the confirm button, in each case
     * after dismissal.
     */
    public interface AgreementCallback {
        void cancel();

        void onAgree();
    }
}

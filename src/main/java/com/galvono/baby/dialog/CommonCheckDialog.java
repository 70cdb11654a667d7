/*
 * Shows a confirm and cancel dialog with a message and a tickable option, and reports the tick
 * state to an optional listener. newInstance packs the three texts into arguments, onCreate reads
 * them back into fields, and onCreateView binds the views and copies the texts in. Each tap on the
 * check row flips the checked flag, and confirm passes that flag to onConfirm. Both buttons notify
 * the listener first and then dismiss the dialog. setCallback returns the dialog so it can be
 * chained after newInstance.
 */
package com.galvono.baby.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;

public class CommonCheckDialog extends DialogFragment {

    String confirmLabel;
    String contentText;
    String checkLabel;
    private CheckListener callback;
    /**
     * Starts unticked for each new instance and is never put into the arguments.
     */
    private boolean checked = false;

    @BindView(R.id.confirm_btn)
    TextView confirmBtn;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.check_text)
    TextView checkText;
    @BindView(R.id.icon_check)
    ImageView iconCheck;


    /**
     * getDialog is dereferenced without a null check, so this works only while the dialog exists;
     * dismiss is skipped if the dialog is no longer showing.
     */
    private void dismissIfShowing() {

        if (getDialog().isShowing()) {
            dismiss();
        }
    }

    /**
     * These argument keys must match the ones onCreate reads. The confirm label goes under
     * "confirm" and the check label under "check", even though the parameter order is content,
     * check, confirm.
     */
    public static CommonCheckDialog newInstance(String content, String check, String confirm) {

        CommonCheckDialog fragment = new CommonCheckDialog();
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putString("confirm", confirm);
        args.putString("check", check);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs the bound views, so it runs only after ButterKnife.bind in onCreateView.
     */
    private void populateViews() {
        content.setText(contentText);
        confirmBtn.setText(confirmLabel);
        checkText.setText(checkLabel);
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        if (callback != null) {
            callback.cancel();
        }
        dismissIfShowing();
    }

    @OnClick(R.id.check_layout)
    void checkLayout() {
        // Each tap flips the flag and then sets the icon to match, so after any tap the icon
        // agrees with checked.
        checked = !checked;
        if (checked) {
            iconCheck.setImageResource(R.mipmap.ic_check);
        } else {
            iconCheck.setImageResource(R.mipmap.ic_not_check);
        }
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        if (callback != null) {
            // Reports the tick state as it is at the moment of the tap, and the listener hears of
            // it before the dialog is dismissed.
            callback.onConfirm(checked);
        }
        dismissIfShowing();
    }

    public CommonCheckDialog setCallback(CheckListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // getArguments is used without a null check, so the dialog must be created through
        // newInstance or be given arguments some other way.
        contentText = args.getString("content");
        confirmLabel = args.getString("confirm");
        checkLabel = args.getString("check");
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_check, container, false);
        ButterKnife.bind(this, view);
        populateViews();
        return view;
    }

    @Override
    public void onResume() {
        final WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // Leaves a 60dp margin across the screen. For example, a 1080px screen at density 3 gives
        // 1080 - 180 = 900px.
        lp.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60.0F);
        // The height follows the content.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
        // A back press or an outside tap closes the dialog without calling the listener's cancel,
        // which only the cancel button does.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public interface CheckListener {
        void cancel();

        void onConfirm(boolean check);
    }

}

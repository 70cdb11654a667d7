/*
 * Shows an untitled tip with a message, a confirm button and an optional cancel button, and
 * reports which button was pressed through TipCallback. The factories store the texts in the
 * fragment arguments under the keys content, confirm and cancel. onCreate reads those keys back,
 * and onCreateView binds the views with ButterKnife and copies the texts in. Both button handlers
 * call the callback first and then dismiss, and onDismiss then runs a one-shot dismissAction.
 * setCallback and setDismissAction return this so they can be chained after a factory call.
 */
package com.galvono.baby.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;

public class CommonTipDialog extends DialogFragment {

    String contentText;
    String confirmText;
    String cancelText;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.confirm_btn)
    TextView confirmBtn;
    @BindView(R.id.cancel_btn)
    TextView cancelBtn;
    private TipCallback callback;
    private Runnable dismissAction;

    /**
     * Needs the views bound, so it runs only after ButterKnife.bind in onCreateView. A null or
     * empty cancelText leaves the cancel button with whatever text the layout gives it.
     */
    private void applyTexts() {
        content.setText(contentText);
        confirmBtn.setText(confirmText);
        if (!TextUtils.isEmpty(cancelText))
            cancelBtn.setText(cancelText);
    }


    /**
     * Stores no cancel key, so cancelText is null after onCreate and the cancel button keeps its
     * layout text.
     */
    public static CommonTipDialog newInstance(String content, String s) {
        CommonTipDialog dialog = new CommonTipDialog();
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putString("confirm", s);
        dialog.setArguments(args);

        return dialog;
    }

    public static CommonTipDialog newInstanceWithCancel(String content, String confirmTxt, String cancelTxt) {
        CommonTipDialog dialog = new CommonTipDialog();
        Bundle args = new Bundle();
        args.putString("content", content);
        args.putString("confirm", confirmTxt);
        args.putString("cancel", cancelTxt);
        dialog.setArguments(args);

        return dialog;
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        if (callback != null) {
            callback.cancel();
        }
        dismissIfShowing();
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {

        if (callback != null) {
            callback.onConfirm();
        }

        dismissIfShowing();
    }

    public CommonTipDialog setCallback(TipCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments() is dereferenced directly, so the dialog must be built through one of the
        // factories; a plain constructor leaves the arguments null and this line throws.
        contentText = bundle.getString("content");
        confirmText = bundle.getString("confirm");
        cancelText = bundle.getString("cancel");
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_tip, container, false);
        ButterKnife.bind(this, view);
        applyTexts();

        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        // The action is cleared before it runs, so it fires at most once per setDismissAction
        // call; a new action set from inside it survives for the next dismiss.
        if (dismissAction != null) {
            Runnable action = dismissAction;
            dismissAction = null;
            action.run();
        }
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        // For example, a 1080 px wide screen at density 3 gives 1080 - 180 = 900 px.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60);
        // The height follows the content.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        super.onResume();
    }

    public CommonTipDialog setDismissAction(Runnable action) {
        this.dismissAction = action;
        return this;
    }

    /**
     * Both cancel() and confirm() end here. dismiss() is skipped once getDialog() no longer reports showing.
     */
    private void dismissIfShowing() {
        if (getDialog().isShowing()) {
            dismiss();
        }
    }


    public interface TipCallback {
        void onConfirm();

        void cancel();
    }
}

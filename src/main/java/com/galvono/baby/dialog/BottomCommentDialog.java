/*
 * Wraps a bottom-anchored dialog for writing a comment. The constructor inflates the layout, binds
 * the edit field and send button, and builds a BaseDialog around them. After show(), the keyboard
 * is raised once the window appears, and the send icon's tint follows whether the text is empty.
 * Sending by the button or by the keyboard's Done action dismisses the dialog and passes the text
 * to CommentCallback.onSend. Every dismissal, including one caused by sending, also reports the
 * current text through onDismissed.
 */
package com.galvono.baby.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.galvono.baby.R;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.view.MyEditText;

import skin.support.content.res.SkinCompatResources;

public class BottomCommentDialog {
    private Context context;
    /**
     * Initial text. It is put in the field at build time and also decides where the cursor goes
     * when the keyboard opens.
     */
    private String content;
    private String hint;
    /**
     * May stay null; every callback site checks it before calling.
     */
    private CommentCallback listener;
    private boolean hideKeyboardOnDismiss = true;
    /**
     * Created by buildDialog and used by show and dismissDialog; the constructor runs buildDialog,
     * so it is set before either can be called.
     */
    private BaseDialog dialog;

    @BindView(R.id.comment_content)
    MyEditText wordEdit;

    @BindView(R.id.btn_send)
    ImageView btnSend;

    public BottomCommentDialog(Context context, String content, String hint) {
        this.context = context;
        this.content = content;
        this.hint = hint;
        buildDialog();
    }

    /**
     * Only IME_ACTION_DONE triggers a send. Returning false leaves the action unconsumed, so the
     * editor's default handling still runs.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            send();
        }
        return false;
    }

    /**
     * Runs on every dismissal, whether from dismissDialog, the back key or a touch outside, so
     * callers get the text even when nothing was sent.
     */
    private void onDismiss(DialogInterface dialog) {
        // 回调
        if (listener != null) {
            listener.onDismissed(wordEdit.getText().toString());
        }
    }

    /**
     * With content "abc" the cursor is placed at index 3, after the prefilled text, before the
     * soft keyboard is requested.
     */
    private void showKeyboard() {
        if (!TextUtils.isEmpty(content)) {
            wordEdit.setSelection(content.length());
        }
        KeyboardUtils.showSoftInput(wordEdit);
    }

    /**
     * The keyboard request waits until 100 ms after the dialog reports it is shown, instead of
     * running inside this callback.
     */
    private void onShow(DialogInterface dialog) {
        AppExecutors.postToMainThreadDelayed(this::showKeyboard, 100L);
    }

    /**
     * Each call inflates a fresh view, rebinds the fields and replaces the dialog, so the single
     * call from the constructor is all that show() needs.
     */
    public BottomCommentDialog buildDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_comment, null);
        view.setMinimumWidth(ScreenUtils.getScreenWidth());
        ButterKnife.bind(this, view);
        // The prefilled text is set before the watcher is attached, so it does not pass through
        // afterTextChanged.
        if (!TextUtils.isEmpty(content)) {
            wordEdit.setText(content);
        }
        wordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    btnSend.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.grey));
                } else {
                    btnSend.setImageTintList(SkinCompatResources.getColorStateList(context, R.color.colorPrimary));
                }
            }
        });

        wordEdit.setHint(hint);
        wordEdit.setOnEditorActionListener(this::onEditorAction);

        dialog = new BaseDialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this::onDismiss);
        dialog.setOnShowListener(this::onShow);

        // This runs after setContentView because that call installs its own layout params on the
        // view.
        view.setLayoutParams(new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.MATCH_PARENT));

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        // Asks for the keyboard to be visible when the window gains focus and for the window to
        // resize above it, which keeps the input row at the bottom edge in view.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return this;
    }

    public void dismissDialog() {
        // After setHideKeyboardOnDismiss(false), the keyboard is left as it is.
        if (hideKeyboardOnDismiss) {
            KeyboardUtils.hideSoftInput(wordEdit);
        }
        dialog.dismiss();
    }

    public BottomCommentDialog setListener(CommentCallback listener) {
        this.listener = listener;
        return this;
    }

    public BottomCommentDialog setHideKeyboardOnDismiss(boolean hideKeyboardOnDismiss) {
        this.hideKeyboardOnDismiss = hideKeyboardOnDismiss;
        return this;
    }

    public void show() {
        dialog.show();
    }

    @OnClick(R.id.parent_layout)
    void parentLayout() {
        dismissDialog();
    }

    @OnClick(R.id.btn_send)
    void send() {
        // Reached from the send button and from the Done action. The dialog is dismissed first,
        // then onSend receives the text read from the field, which still exists after dismissal.
        dismissDialog();
        // 回调
        if (listener != null) {
            listener.onSend(wordEdit.getText().toString());
        }
    }


    public interface CommentCallback {
        void onSend(String comment);

        void onDismissed(String comment);
    }

}

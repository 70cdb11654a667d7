/*
 * Asks the user to retype a random six-digit code before a data clear is confirmed. onCreateView
 * generates the code and shows it, and confirm compares the typed text with it. Only a match
 * dismisses the dialog and calls the listener; the cancel button, back or an outside tap closes it
 * without calling the listener.
 */
package com.galvono.baby.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;

public class ClearDataDialog extends DialogFragment {

    @BindView(R.id.code)
    TextView code;
    @BindView(R.id.code_input)
    EditText codeInput;
    /**
     * Regenerated each time the view is created, so a re-created dialog shows a new code.
     */
    private int confirmCode;
    private OnClearConfirmListener listener;

    public static ClearDataDialog newInstance() {
        return new ClearDataDialog();
    }

    @OnClick(2131362036)
    void cancel() {
        // Hides the keyboard before dismissing so it does not stay open over the screen beneath.
        KeyboardUtils.hideSoftInput(codeInput);
        dismiss();
    }

    @OnClick(2131362117)
    void confirm() {
        String input = codeInput.getText().toString();
        // Empty input gets its own message and returns before dismiss().
        if (TextUtils.isEmpty(input)) {
            ToastUtils.showShort("请输入确认码");
            return;
        }
        // Compared as strings, so extra spaces or characters fail; a wrong code keeps the dialog
        // open for another try.
        if (!input.equals(confirmCode + "")) {
            ToastUtils.showShort("确认码不正确");
            return;
        }
        // On a match the dialog is dismissed, the keyboard is hidden, and only then is the
        // listener called.
        dismiss();
        KeyboardUtils.hideSoftInput(codeInput);
        if (listener != null) {
            listener.onClearConfirmed();
        }
    }

    public interface OnClearConfirmListener {
        void onClearConfirmed();
    }

    public ClearDataDialog setOnClearConfirmListener(OnClearConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_clear_data, container, false);
        ButterKnife.bind(this, view);
        // 生成 6 位随机确认码
        confirmCode = (int) ((Math.random() * 9.0 + 1) * 100000.0);
        code.setText(confirmCode + "");
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // Width is the screen width less 30dp, a narrower margin than the picker dialogs' 60dp.
        lp.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(lp);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }
}

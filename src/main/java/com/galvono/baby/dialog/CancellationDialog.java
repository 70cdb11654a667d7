/*
 * Shows a confirmation dialog with a random six-digit code and calls ConfirmListener.onConfirm
 * only after the user types that exact code. onCreateView generates and displays the code, and
 * confirm() checks the input against it. onResume sizes the window and makes it cancelable.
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
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;

public class CancellationDialog extends DialogFragment {

    @BindView(R.id.code_input)
    EditText codeInput;
    @BindView(R.id.code)
    TextView code;
    private ConfirmListener listener;
    /**
     * Set in onCreateView; it always lies between 100000 and 999999.
     */
    private int verificationCode;

    public static CancellationDialog newInstance() {
        return new CancellationDialog();
    }

    @OnClick(R.id.cancel_btn)
    void cancel() {
        KeyboardUtils.hideSoftInput(codeInput);
        dismiss();
    }

    @OnClick(R.id.confirm_btn)
    void confirm() {
        String s = codeInput.getText().toString();
        // An empty entry and a wrong code each show a toast and return, leaving the dialog open.
        // The entry is compared as text with the decimal form of the code, so surrounding spaces
        // fail the match.
        if (TextUtils.isEmpty(s)) {
            ToastUtils.showShort("请输入确认码");
            return;
        } else if (!s.equals("" + verificationCode)) {
            ToastUtils.showShort("确认码不正确");
            return;
        }
        dismiss();
        KeyboardUtils.hideSoftInput(codeInput);
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public CancellationDialog setConfirmListener(ConfirmListener listener) {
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
        View view = inflater.inflate(R.layout.dialog_cancellation, container, false);
        ButterKnife.bind(this, view);
        // A random value of 0.5 gives (4.5 + 1) × 100000 = 550000; each newly created view gets a
        // new code.
        verificationCode = (int) ((Math.random() * 9 + 1) * 100000);
        code.setText("" + verificationCode);
        return view;
    }

    @Override
    public void onResume() {
        // Runs before super.onResume. The width is the screen width less 60 dp, for example 1080
        // px minus 180 px at density 3, giving 900 px.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}

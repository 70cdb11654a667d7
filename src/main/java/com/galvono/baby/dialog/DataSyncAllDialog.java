/*
 * Asks the user to retype a random code before a full sync is confirmed. onCreateView picks the
 * code and shows it. confirm compares the typed text with it, and only on a match does it close
 * the dialog and call SyncCallback. Cancel hides the soft keyboard and closes without calling
 * back.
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

public class DataSyncAllDialog extends DialogFragment {

    @BindView(R.id.code_input)
    EditText codeInput;
    @BindView(R.id.code)
    TextView code;

    private SyncCallback callback;

    /**
     * Zero until onCreateView runs. A new code is picked every time the view is created, so a
     * recreated dialog shows a different code.
     */
    private int syncCode;

    public static DataSyncAllDialog newInstance() {
        return new DataSyncAllDialog();
    }

    @OnClick(R.id.cancel)
    void cancel() {
        KeyboardUtils.hideSoftInput(codeInput);
        dismiss();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        String input = codeInput.getText().toString();

        if (TextUtils.isEmpty(input)) {
            ToastUtils.showShort("请输入确认码");
            return;
        }

        // The match is exact string equality with the decimal form of syncCode: for code 482913
        // only "482913" passes, and surrounding spaces or extra characters fail.
        if (!input.equals("" + syncCode)) {
            ToastUtils.showShort("确认码不正确");
            return;
        }

        // dismiss() and KeyboardUtils.hideSoftInput both run before the callback.
        dismiss();
        KeyboardUtils.hideSoftInput(codeInput);

        if (callback != null) {
            callback.onSyncConfirmed();
        }
    }

    public DataSyncAllDialog setCallback(SyncCallback callback) {
        this.callback = callback;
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
        View view = inflater.inflate(R.layout.dialog_data_sync_all, container, false);
        ButterKnife.bind(this, view);

        // six-digit code the user has to type back to confirm
        syncCode = (int) ((Math.random() * 9.0 + 1.0) * 100000);

        // syncCode is drawn from [1, 10) times 100000 and truncated: a random value of 0 gives
        // 100000 and 0.9999999 gives 999999, so the label always shows six digits.
        code.setText("" + syncCode);

        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getDialog().getWindow().setAttributes(params);
        // A back press or outside tap closes the dialog without hiding the keyboard or calling the
        // callback.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        super.onResume();
    }

    public interface SyncCallback {
        void onSyncConfirmed();
    }
}

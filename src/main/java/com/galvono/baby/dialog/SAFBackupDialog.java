/*
 * A fixed-content confirmation dialog, inflated from its own layout with no arguments. Confirm
 * dismisses it and then calls the optional ConfirmCallback, while cancel only dismisses. Unlike
 * PermissionTipDialog, it can also be closed by back press or an outside tap, and neither of those
 * reaches the listener.
 */
package com.galvono.baby.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;

import org.jetbrains.annotations.Nullable;

public class SAFBackupDialog extends DialogFragment {
    private ConfirmCallback listener;

    public static SAFBackupDialog create() {
        return new SAFBackupDialog();
    }

    /**
     * Cancel never reaches the listener, because ConfirmCallback has no cancel method.
     */
    @OnClick(R.id.cancel)
    void cancel() {
        dismiss();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    /**
     * Returns this for chaining after create(). The listener is kept only in this field.
     */
    public SAFBackupDialog setListener(ConfirmCallback listener) {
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
        View view = inflater.inflate(R.layout.dialog_saf_backup, container, false);
        // ButterKnife.bind creates SAFBackupDialog_ViewBinding, which attaches the click handlers
        // to the cancel and confirm views.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The width is ScreenUtils.getScreenWidth() minus ConvertUtils.dp2px(40.0F), and the height follows the content.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(40.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // With both flags true, back press and outside taps dismiss the dialog without calling the
        // listener.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public interface ConfirmCallback {
        void onConfirm();
    }
}

package com.galvono.baby.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.f1_2;
import com.blankj.utilcode.util.z_2;
import com.galvono.baby.R;

import n9.e_2;

/**
 * Confirm-only prompt. Cancel, back presses and outside touches all close it without notifying the
 * listener.
 */
public class SAFBackupDialog extends DialogFragment {
    private ConfirmCallback listener;

    public static SAFBackupDialog create() {
        return new SAFBackupDialog();
    }

    @OnClick(R.id.cancel)
    void cancel() {
        // There is no callback here, so only confirm reaches ConfirmCallback.
        R();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        R();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public SAFBackupDialog setListener(ConfirmCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @e_2
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_saf_backup, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = U().getWindow().getAttributes();
        // The width is f1_2.h() minus z_2.w(40.0F), and the height follows the content.
        params.width = f1_2.h() - z_2.w(40.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        U().getWindow().setAttributes(params);
        U().setCancelable(true);
        U().setCanceledOnTouchOutside(true);
        super.onResume();
    }

    public interface ConfirmCallback {
        void onConfirm();
    }
}

/*
 * Shows a dialog that can be closed only through its cancel button, which dismisses it and then
 * notifies the CancelListener. show and dismiss are overridden to tolerate lost state: dismiss
 * always uses dismissAllowingStateLoss. show first resets two private DialogFragment flags through
 * reflection, then adds the fragment with commitAllowingStateLoss.
 */
package com.galvono.baby.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;

import java.lang.reflect.Field;

public class FingerIdentifyDialog extends DialogFragment {
    private CancelListener listener;

    public static FingerIdentifyDialog newInstance() {
        return new FingerIdentifyDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_finger_identify, container, false);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(60.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
        // Back presses and outside taps are disabled, so the cancel button is the user's only way
        // to close the dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        super.onResume();
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }

    @OnClick(R.id.cancel)
    void cancel() {
        // The dialog is dismissed before the listener runs; with no listener set, it simply
        // closes.
        dismiss();
        if (listener != null) {
            listener.cancel();
        }
    }

    public FingerIdentifyDialog setListener(CancelListener listener) {
        this.listener = listener;
        return this;
    }

    public interface CancelListener {
        void cancel();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            DialogFragment instance = this;
            // Reflection sets DialogFragment's private mDismissed and mShownByMe fields to false.
            // If either lookup or write fails, the exception is only printed and the fragment is
            // still added below.
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(instance, false);
            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(instance, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Adding the fragment here replaces super.show. The state-loss-tolerant commit does not
        // throw after the host has saved its state, as a plain commit would.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}

/*
 * Shows a full-width sheet anchored to the bottom with three choices: a custom background, a reset
 * to the default, or cancel. The two action clicks dismiss first and then call the matching
 * ChoiceListener method if one is set, while cancel only dismisses. The listener is read at click
 * time, so it can be set before or after the dialog is shown.
 */
package com.galvono.baby.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.galvono.baby.R;

public class BannerChoiceDialog extends Dialog {

    public interface ChoiceListener {
        void onCustomBg();
        void onResetDefault();
    }

    /**
     * This may stay null, and the action clicks then only close the dialog.
     */
    private ChoiceListener listener;

    public BannerChoiceDialog(@NonNull Context context) {
        super(context, R.style.SheetDialogStyle);
    }

    public void setListener(ChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_banner_choice);

        // The null check skips the bottom anchoring and full-width layout when no window is
        // available.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        findViewById(R.id.custom_bg).setOnClickListener(this::onCustomBgClick);
        findViewById(R.id.reset_default).setOnClickListener(this::onResetDefaultClick);
        findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
    }

    private void onCustomBgClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onCustomBg();
        }
    }

    private void onResetDefaultClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onResetDefault();
        }
    }

    private void onCancelClick(View v) {
        dismiss();
    }
}

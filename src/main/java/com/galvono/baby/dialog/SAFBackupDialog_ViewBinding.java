/*
 * Attaches click handlers from the SAFBackupDialog layout's cancel and confirm views to the
 * dialog's methods of the same names, and removes them again in unbind. No fields are assigned on
 * the dialog, which has only click methods, so only the two views are kept for unbinding.
 */
package com.galvono.baby.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class SAFBackupDialog_ViewBinding implements Unbinder {
    private SAFBackupDialog target;
    private View cancelView;
    private View confirmView;

    @UiThread
    public SAFBackupDialog_ViewBinding(SAFBackupDialog target, View source) {
        this.target = target;

        // The description names the method, so a missing id reports which handler could not be
        // bound.
        View view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind call throws instead of touching the already cleared views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}

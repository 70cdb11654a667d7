/*
 * Binds UserAgreementDialog's content text view and connects its cancel and confirm buttons to the
 * dialog's handler methods through debouncing click listeners. The button views are kept so unbind
 * can detach their listeners. unbind clears the dialog's field and this object's references, and a
 * second call throws.
 */
package com.galvono.baby.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class UserAgreementDialog_ViewBinding implements Unbinder {
    private UserAgreementDialog target;
    private View cancelView;
    private View confirmView;

    @UiThread
    public UserAgreementDialog_ViewBinding(UserAgreementDialog target, View source) {
        this.target = target;
        // Fails with the given description if the id is missing or is not a TextView.
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        View cancelButton = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
        this.cancelView = cancelButton;
        // Debouncing filters out rapid repeat taps, so the callback is not invoked twice by one
        // double tap.
        cancelButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        // Only a click target; the dialog has no field for this button.
        View confirmButton = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
        this.confirmView = confirmButton;
        confirmButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UserAgreementDialog target = this.target;
        // A cleared target means unbind already ran, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.content = null;
        // The listeners capture the dialog, so they are removed before the view references are
        // dropped.
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
        this.confirmView.setOnClickListener(null);
        this.confirmView = null;
    }
}

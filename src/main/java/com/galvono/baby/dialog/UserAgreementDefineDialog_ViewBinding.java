/*
 * Binds UserAgreementDefineDialog's content text view and routes its cancel and confirm buttons to
 * the dialog's handler methods through debouncing click listeners. Both button views are kept so
 * unbind can detach their listeners. unbind clears the dialog's field and its own references, and
 * throws if it is called twice.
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

public class UserAgreementDefineDialog_ViewBinding implements Unbinder {
    private UserAgreementDefineDialog target;
    private View cancelView;
    private View confirmView;

    @UiThread
    public UserAgreementDefineDialog_ViewBinding(UserAgreementDefineDialog target, View source) {
        this.target = target;
        // Fails with the given description if the id is missing or is not a TextView.
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        View cancelButton = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
        this.cancelView = cancelButton;
        // The debounce drops rapid repeat taps, so a quick double tap calls the callback once.
        cancelButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        // The confirm button has no field on the dialog; it is kept here only so unbind can remove
        // its listener.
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
        UserAgreementDefineDialog target = this.target;
        // The second call finds target already cleared and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.content = null;
        // Removing the listeners drops the views' reference to the dialog captured in them.
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
        this.confirmView.setOnClickListener(null);
        this.confirmView = null;
    }
}

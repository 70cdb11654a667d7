/*
 * Looks up PermissionTipDialog's views by id in an inflated layout and routes their clicks to the
 * dialog's cancel and confirm methods; unbind later undoes this. The constructor fills the
 * dialog's package-private view fields and keeps the two clickable views so unbind can detach
 * their listeners. Clicks go through DebouncingOnClickListener, so rapid repeat taps are ignored.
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

public class PermissionTipDialog_ViewBinding implements Unbinder {
    private PermissionTipDialog target;
    private View cancelView;
    private View confirmView;

    @UiThread
    public PermissionTipDialog_ViewBinding(PermissionTipDialog target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
        // TextView, and the quoted text names the field in the error.
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // The cancel view is fetched once and serves both as the field and as the click source, so
        // the description covers both uses.
        View view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'cancel'");
        target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'confirm'");
        target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", TextView.class);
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
        // Reading target into a local before clearing the field lets the views be nulled, while a
        // second unbind call still throws at the check.
        PermissionTipDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.content = null;
        target.title = null;
        target.cancel = null;
        target.confirm = null;

        // Removing the listeners means the views stop holding the anonymous listeners, which
        // reference the dialog.
        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}

/*
 * Attaches ModifyPasswordActivity's three password fields and its back and complete handlers to
 * views under a root, which defaults to the activity's decor view, and detaches them in unbind.
 * Clicks pass through DebouncingOnClickListener, which filters rapid repeat taps on both buttons.
 */
package com.galvono.baby.activities.login;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class ModifyPasswordActivity_ViewBinding implements Unbinder {
    private ModifyPasswordActivity target;

    private View btnBackView;
    private View btnCompleteView;

    @UiThread
    public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ModifyPasswordActivity_ViewBinding(final ModifyPasswordActivity target, View source) {
        this.target = target;

        // Required lookups: a layout without one of these ids makes Utils throw, with the quoted
        // name in the message.
        target.originPassword = Utils.findRequiredViewAsType(source, R.id.origin_password, "field 'originPassword'", EditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
        target.passwordAgain = Utils.findRequiredViewAsType(source, R.id.password_again, "field 'passwordAgain'", EditText.class);

        View view;
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'btnBack'");
        btnBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_complete, "method 'btnComplete'");
        btnCompleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btnComplete();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ModifyPasswordActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.originPassword = null;
        target.password = null;
        target.passwordAgain = null;

        // Removing the listeners drops the views' references to the old activity.
        btnBackView.setOnClickListener(null);
        btnBackView = null;
        btnCompleteView.setOnClickListener(null);
        btnCompleteView = null;
    }
}

/*
 * Binds LoginByEmailActivity's four view fields and three click handlers on top of
 * BaseToolBarActivity_ViewBinding. The constructor calls the parent first and unbind calls it
 * last, so the parent's bindings stay in place for the whole lifetime of this class's bindings.
 * The login button has no entry here, because onCreate wires it directly. By default the decor
 * view of the activity window is the root searched for ids.
 */
package com.galvono.baby.activities.login;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity_ViewBinding;

public class LoginByEmailActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
    private LoginByEmailActivity target;

    private View agreementLayoutView;
    private View forgetPasswordView;
    private View registerView;

    @UiThread
    public LoginByEmailActivity_ViewBinding(LoginByEmailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginByEmailActivity_ViewBinding(final LoginByEmailActivity target, View source) {
        super(target, source);
        this.target = target;

        // Required lookups: a missing id throws, and the quoted name in the message points at the
        // field or method affected.
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
        target.agreementCheck = Utils.findRequiredViewAsType(source, R.id.agreement_check, "field 'agreementCheck'", ImageView.class);
        target.agreementText = Utils.findRequiredViewAsType(source, R.id.agreement_text, "field 'agreementText'", TextView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.agreement_layout, "method 'agreementLayout'");
        agreementLayoutView = view;
        // Each handler sits behind DebouncingOnClickListener, so rapid repeat taps on these three
        // views do not run a handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.agreementLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.forget_password, "method 'forgetPassword'");
        forgetPasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.forgetPassword();
            }
        });
        view = Utils.findRequiredView(source, R.id.register_btn, "method 'registerBtn'");
        registerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.registerBtn();
            }
        });
    }

    @Override
    public void unbind() {
        LoginByEmailActivity target = this.target;
        // A second unbind throws, because target is already null by then.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.email = null;
        target.password = null;
        target.agreementCheck = null;
        target.agreementText = null;

        // Removing the listeners releases the views' references to the old activity.
        agreementLayoutView.setOnClickListener(null);
        agreementLayoutView = null;
        forgetPasswordView.setOnClickListener(null);
        forgetPasswordView = null;
        registerView.setOnClickListener(null);
        registerView = null;

        // The parent's bindings are cleared only after this class has released its own fields and
        // listeners.
        super.unbind();
    }
}

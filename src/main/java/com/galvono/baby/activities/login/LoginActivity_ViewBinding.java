/*
 * Connects LoginActivity's annotated view fields and its four click handlers to views found under
 * a root view, and undoes all of it in unbind. The one-argument constructor uses the activity
 * window's decor view as that root. Each click passes through a DebouncingOnClickListener that
 * calls the matching method on the target. The fields saved here exist only so that unbind can
 * detach the same views it attached to.
 */
package com.galvono.baby.activities.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    private View agreementLayoutView;
    private View loginByEmailView;
    private View loginWechatView;
    private View loginQqView;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Every lookup is required: a missing id makes Utils throw, with the quoted field or method
     * name in the message. Renaming an id in the layout therefore breaks binding at runtime.
     */
    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        target.agreementText = Utils.findRequiredViewAsType(source, R.id.agreement_text, "field 'agreementText'", TextView.class);
        target.agreementCheck = Utils.findRequiredViewAsType(source, R.id.agreement_check, "field 'agreementCheck'", ImageView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.agreement_layout, "method 'agreementLayout'");
        agreementLayoutView = view;
        // DebouncingOnClickListener filters rapid repeat taps, so a quick double tap does not run
        // a handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.agreementLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_by_email, "method 'loginByEmail'");
        loginByEmailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginByEmail();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_wechat, "method 'loginWechatBtn'");
        loginWechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginWechatBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_qq, "method 'loginQQBtn'");
        loginQqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginQQBtn();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.agreementText = null;
        target.agreementCheck = null;

        // Removing the listeners stops the views from keeping the old activity reachable after
        // unbind.
        agreementLayoutView.setOnClickListener(null);
        agreementLayoutView = null;
        loginByEmailView.setOnClickListener(null);
        loginByEmailView = null;
        loginWechatView.setOnClickListener(null);
        loginWechatView = null;
        loginQqView.setOnClickListener(null);
        loginQqView = null;
    }
}

/*
 * Binds the toolbar's back button to back(). Subclass bindings extend this class and call its
 * unbind, so every toolbar activity gets the back behaviour.
 */
package com.galvono.baby.activities.base;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class BaseToolBarActivity_ViewBinding implements Unbinder {
    private BaseToolBarActivity target;

    private View backView;

    @UiThread
    public BaseToolBarActivity_ViewBinding(BaseToolBarActivity baseToolBarActivity) {
        this(baseToolBarActivity, baseToolBarActivity.getWindow().getDecorView());
    }

    @UiThread
    public BaseToolBarActivity_ViewBinding(BaseToolBarActivity baseToolBarActivity, View view) {
        this.target = baseToolBarActivity;
        // Throws if the inflated layout has no btn_back view.
        View backButton = Utils.findRequiredView(view, R.id.btn_back, "method 'back'");
        this.backView = backButton;
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                baseToolBarActivity.back();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // @CallSuper requires subclass unbinds to reach this method; a second call throws.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
    }
}

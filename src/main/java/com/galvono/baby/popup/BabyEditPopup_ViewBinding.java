/*
 * Wires the edit and delete views of the BabyEditPopup layout to its edit() and delete() methods
 * through debouncing click listeners. It keeps the two views so that unbind can remove the
 * listeners again, and unbind may be called only once.
 */
package com.galvono.baby.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class BabyEditPopup_ViewBinding implements Unbinder {
    private BabyEditPopup target;

    private View editView;
    private View deleteView;

    @UiThread
    public BabyEditPopup_ViewBinding(BabyEditPopup target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.edit, "method 'edit'");
        editView = view;
        // DebouncingOnClickListener drops a second click that arrives before the first one has
        // been handled, so a double tap does not run edit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.edit();
            }
        });
        view = Utils.findRequiredView(source, R.id.delete, "method 'delete'");
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.delete();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call throws, because target was cleared by the first.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the listeners drops the anonymous classes that reference the popup, so the
        // views no longer keep it reachable.
        editView.setOnClickListener(null);
        editView = null;
        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}

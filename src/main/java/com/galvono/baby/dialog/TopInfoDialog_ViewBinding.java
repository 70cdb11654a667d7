/*
 * Looks up the two required text views in TopInfoDialog's layout and assigns them to its content
 * and title fields, with no click handlers. unbind clears both fields and throws if it is called a
 * second time.
 */
package com.galvono.baby.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class TopInfoDialog_ViewBinding implements Unbinder {
    private TopInfoDialog target;

    @UiThread
    public TopInfoDialog_ViewBinding(TopInfoDialog target, View source) {
        this.target = target;
        // Fails with the given description if an id is missing or is not a TextView.
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TopInfoDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.content = null;
        target.title = null;
    }
}

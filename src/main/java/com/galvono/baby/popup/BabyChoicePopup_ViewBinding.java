/*
 * Connects BabyChoicePopup to its layout by finding the RecyclerView with the id baby_list and
 * storing it in the popup's babyList field. unbind reverses this and may be called only once.
 */
package com.galvono.baby.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class BabyChoicePopup_ViewBinding implements Unbinder {
    private BabyChoicePopup target;

    @UiThread
    public BabyChoicePopup_ViewBinding(BabyChoicePopup target, View source) {
        this.target = target;

        // Throws if the layout has no view with this id or if the view is not a RecyclerView.
        target.babyList = Utils.findRequiredViewAsType(source, R.id.baby_list, "field 'babyList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BabyChoicePopup target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.babyList = null;
    }
}

/*
 * Fills FloatBallView's six view fields by looking up their resource ids under a root view and
 * clears them again on unbind. The one-argument constructor uses the target itself as the root,
 * which suits FloatBallView inflating its layout into itself. The lookups are the required kind,
 * so a missing id or a wrong view type fails during binding.
 */
package com.galvono.baby.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galvono.baby.R;

public class FloatBallView_ViewBinding implements Unbinder {
    private FloatBallView target;

    @UiThread
    public FloatBallView_ViewBinding(FloatBallView target) {
        this(target, target);
    }

    @UiThread
    public FloatBallView_ViewBinding(FloatBallView target, View source) {
        this.target = target;

        target.addBtn = Utils.findRequiredViewAsType(source, R.id.add_btn, "field 'addBtn'", FloatingActionButton.class);
        target.floatLayout = Utils.findRequiredViewAsType(source, R.id.float_layout, "field 'floatLayout'", RelativeLayout.class);
        target.floatPositionLeft = Utils.findRequiredViewAsType(source, R.id.float_position_left, "field 'floatPositionLeft'", ImageView.class);
        target.floatPositionCenter = Utils.findRequiredViewAsType(source, R.id.float_position_center, "field 'floatPositionCenter'", ImageView.class);
        target.floatPositionRight = Utils.findRequiredViewAsType(source, R.id.float_position_right, "field 'floatPositionRight'", ImageView.class);
        target.floatCancel = Utils.findRequiredViewAsType(source, R.id.float_cancel, "field 'floatCancel'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FloatBallView target = this.target;
        // A second unbind throws. Clearing target before nulling the fields means the fields are
        // released only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addBtn = null;
        target.floatLayout = null;
        target.floatPositionLeft = null;
        target.floatPositionCenter = null;
        target.floatPositionRight = null;
        target.floatCancel = null;
    }
}

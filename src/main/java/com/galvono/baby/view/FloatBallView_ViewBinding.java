package com.galvono.baby.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.i;
import androidx.annotation.m1_2;

import butterknife.Unbinder;
import butterknife.internal.g_2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galvono.baby.R;

/**
 * Assigns FloatBallView's bound views by id from source; unbind nulls them again.
 */
public class FloatBallView_ViewBinding implements Unbinder {
    private FloatBallView target;

    @m1_2
    public FloatBallView_ViewBinding(FloatBallView target) {
        // The single-argument form looks up the views inside target itself.
        this(target, target);
    }

    @m1_2
    public FloatBallView_ViewBinding(FloatBallView target, View source) {
        this.target = target;

        target.addBtn = g_2.f(source, R.id.add_btn, "field 'addBtn'", FloatingActionButton.class);
        target.floatLayout = g_2.f(source, R.id.float_layout, "field 'floatLayout'", RelativeLayout.class);
        target.floatPositionLeft = g_2.f(source, R.id.float_position_left, "field 'floatPositionLeft'", ImageView.class);
        target.floatPositionCenter = g_2.f(source, R.id.float_position_center, "field 'floatPositionCenter'", ImageView.class);
        target.floatPositionRight = g_2.f(source, R.id.float_position_right, "field 'floatPositionRight'", ImageView.class);
        target.floatCancel = g_2.f(source, R.id.float_cancel, "field 'floatCancel'", ImageView.class);
    }

    @Override
    @i
    public void unbind() {
        FloatBallView target = this.target;
        // Unbinding is allowed only once; a second call throws.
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

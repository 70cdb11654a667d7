/*
 * Binds the timetable screen's header and list into VaccinesTimeActivity and routes the back
 * button to btnBack. Unlike the other bindings here, it implements Unbinder directly rather than
 * extending a base binding, so neither side makes a super call. unbind clears the activity
 * reference first, so a second call throws.
 */
package com.galvono.baby.activities.vaccines;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

/**
 * 疫苗接种时间表
 */

public class VaccinesTimeActivity_ViewBinding  implements Unbinder {
    private VaccinesTimeActivity activity;
    /**
     * Held only so unbind can remove its click listener.
     */
    private View viewBtnBack;

    @UiThread
    public VaccinesTimeActivity_ViewBinding(VaccinesTimeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VaccinesTimeActivity_ViewBinding(VaccinesTimeActivity target, View source) {
        // There is no base binding here, so only these three views are bound.
        this.activity = target;

        target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", RelativeLayout.class);
        target.scheduleList = Utils.findRequiredViewAsType(source, R.id.schedule_list, "field 'scheduleList'", RecyclerView.class);

        viewBtnBack = Utils.findRequiredView(source, R.id.btn_back, "method 'btnBack'");
        viewBtnBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnBack();
            }
        });
    }
    /**
     * CallSuper requires any subclass that overrides unbind to call this one.
     */
    @Override
    @CallSuper
    public void unbind() {
        VaccinesTimeActivity target = this.activity;
        if (null == target)
            throw new IllegalStateException("Bindings already cleared.");
        else {
            this.activity = null;
            target.headerLayout = null;
            target.scheduleList = null;
            viewBtnBack.setOnClickListener(null);
            viewBtnBack = null;
        }
    }
}

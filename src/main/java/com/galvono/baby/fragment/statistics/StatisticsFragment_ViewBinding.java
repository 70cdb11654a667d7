/*
 * Connects StatisticsFragment to its inflated layout. The constructor looks up each view by id and
 * assigns the fragment's fields. It also wires the three buttons' clicks to the fragment methods
 * of the same name. The clickable views are kept here so that unbind can detach their listeners;
 * unbind then clears the fragment's view fields and may succeed only once.
 */
package com.galvono.baby.fragment.statistics;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.view.ViewPagerFixed;

public class StatisticsFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks this binding as cleared.
     */
    private StatisticsFragment target;

    private View lineView;
    private View feedView;
    private View reportView;

    @UiThread
    public StatisticsFragment_ViewBinding(final StatisticsFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view has another type; the
        // quoted string names the field in that error.
        target.menuLayout = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'menuLayout'", RelativeLayout.class);
        View view;
        // A single lookup serves both the field and the click handler, so the same view object
        // gets the listener.
        view = Utils.findRequiredView(source, R.id.line_btn, "field 'lineBtn' and method 'lineBtn'");
        target.lineBtn = Utils.castView(view, R.id.line_btn, "field 'lineBtn'", TextView.class);
        lineView = view;
        // The debouncing listener stops a quick double tap from calling lineBtn twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.lineBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.feed_btn, "field 'feedBtn' and method 'feedBtn'");
        target.feedBtn = Utils.castView(view, R.id.feed_btn, "field 'feedBtn'", TextView.class);
        feedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.feedBtn();
            }
        });
        view = Utils.findRequiredView(source, R.id.report_btn, "field 'reportBtn' and method 'reportBtn'");
        target.reportBtn = Utils.castView(view, R.id.report_btn, "field 'reportBtn'", TextView.class);
        reportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.reportBtn();
            }
        });
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPagerFixed.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // The field is cleared before the fields below are reset, so any later call finds target
        // null and throws.
        StatisticsFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.menuLayout = null;
        target.lineBtn = null;
        target.feedBtn = null;
        target.reportBtn = null;
        target.viewPager = null;

        // Removing the listeners drops the views' link to the fragment through the anonymous click
        // handlers.
        lineView.setOnClickListener(null);
        lineView = null;
        feedView.setOnClickListener(null);
        feedView = null;
        reportView.setOnClickListener(null);
        reportView = null;
    }
}

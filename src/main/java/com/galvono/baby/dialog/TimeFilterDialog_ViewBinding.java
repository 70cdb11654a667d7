/*
 * Connects TimeFilterDialog's package-private view fields and click handlers to the views in its
 * inflated layout, and undoes that on unbind. The constructor looks up each required id, casts it
 * and assigns it into the dialog. It then attaches debouncing click listeners that call the
 * dialog's startDateLayout, endDateLayout, cancel and confirm methods. The four clicked views are
 * kept here so unbind can detach their listeners. unbind may run only once; it clears the dialog's
 * fields and this object's own references.
 */
package com.galvono.baby.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class TimeFilterDialog_ViewBinding implements Unbinder {
    private TimeFilterDialog target;
    private View startDateLayoutView;
    private View endDateLayoutView;
    private View cancelView;
    private View confirmView;

    @UiThread
    public TimeFilterDialog_ViewBinding(TimeFilterDialog target, View source) {
        this.target = target;
        // Fails with the given description if the id is missing from the layout or the view is not
        // a RecyclerView.
        target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", RecyclerView.class);
        // This view is both a bound field and a click target, so it is found once, cast into the
        // field and also kept for unbinding.
        View startDateView = Utils.findRequiredView(source, R.id.start_date_layout, "field 'startDateLayout' and method 'startDateLayout'");
        target.startDateLayout = Utils.castView(startDateView, R.id.start_date_layout, "field 'startDateLayout'", RelativeLayout.class);
        this.startDateLayoutView = startDateView;
        // The debouncing listener filters out rapid repeat taps, so one quick double tap opens a
        // single date picker.
        startDateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startDateLayout();
            }
        });
        View endDateView = Utils.findRequiredView(source, R.id.end_date_layout, "field 'endDateLayout' and method 'endDateLayout'");
        target.endDateLayout = Utils.castView(endDateView, R.id.end_date_layout, "field 'endDateLayout'", RelativeLayout.class);
        this.endDateLayoutView = endDateView;
        endDateView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.endDateLayout();
            }
        });
        target.startTime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'startTime'", TextView.class);
        target.endTime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endTime'", TextView.class);
        // Cancel and confirm are only click targets, with no matching field on the dialog.
        View cancelButton = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
        this.cancelView = cancelButton;
        cancelButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        View confirmButton = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
        this.confirmView = confirmButton;
        confirmButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TimeFilterDialog target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so the guard above also trips if unbind re-enters.
        this.target = null;
        target.dataList = null;
        target.startDateLayout = null;
        target.endDateLayout = null;
        target.startTime = null;
        target.endTime = null;
        // The listeners capture the dialog, so removing them drops the views' path back to it.
        this.startDateLayoutView.setOnClickListener(null);
        this.startDateLayoutView = null;
        this.endDateLayoutView.setOnClickListener(null);
        this.endDateLayoutView = null;
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
        this.confirmView.setOnClickListener(null);
        this.confirmView = null;
    }
}

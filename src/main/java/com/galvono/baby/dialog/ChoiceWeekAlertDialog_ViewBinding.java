/*
 * Binds ChoiceWeekAlertDialog's year, month and week pickers to their views and sends clicks on
 * the cancel and confirm buttons to the dialog's methods; unbind reverses this once. The pickers'
 * selection listeners are set by the dialog itself in onCreateView, not here.
 */
package com.galvono.baby.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.zyyoona7.picker.OptionsPickerView;

public class ChoiceWeekAlertDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private ChoiceWeekAlertDialog target;

    private View cancelButton;
    private View confirmButton;

    @UiThread
    public ChoiceWeekAlertDialog_ViewBinding(ChoiceWeekAlertDialog target, View source) {
        this.target = target;
        // Each required lookup throws if the layout lacks the id or the view is not an
        // OptionsPickerView, with the quoted field name in the message.
        target.yearPicker = Utils.findRequiredViewAsType(source, R.id.year_picker, "field 'yearPicker'", OptionsPickerView.class);
        target.monthPicker = Utils.findRequiredViewAsType(source, R.id.month_picker, "field 'monthPicker'", OptionsPickerView.class);
        target.weekPicker = Utils.findRequiredViewAsType(source, R.id.week_picker, "field 'weekPicker'", OptionsPickerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
        cancelButton = view;
        // The anonymous listeners call through the constructor's target parameter, so they keep
        // the dialog reachable until unbind removes them.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.cancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
        confirmButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.confirm();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChoiceWeekAlertDialog target = this.target;
        // A second call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.yearPicker = null;
        target.monthPicker = null;
        target.weekPicker = null;
        cancelButton.setOnClickListener(null);
        cancelButton = null;
        confirmButton.setOnClickListener(null);
        confirmButton = null;
    }
}

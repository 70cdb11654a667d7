/*
 * Connects ChoiceTimeAlertDialog to its inflated layout. The constructor looks up the three picker
 * views and assigns them to the dialog's fields, then gives the cancel, confirm and switch-style
 * buttons click handlers that call the dialog's matching methods. ButterKnife.bind in the dialog's
 * onCreateView finds this class by its name and creates it. The button views are kept so that
 * unbind can detach their listeners; unbind works once, and afterwards the dialog's picker fields
 * are null.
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

public class ChoiceTimeAlertDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already released.
     */
    private ChoiceTimeAlertDialog target;

    private View cancelButton;
    private View confirmButton;
    private View switchStyleButton;

    @UiThread
    public ChoiceTimeAlertDialog_ViewBinding(ChoiceTimeAlertDialog target, View source) {
        this.target = target;
        // findRequiredViewAsType throws, naming the quoted field, when the layout lacks the id or
        // the view has another type, so a layout mismatch shows up at bind time.
        target.hourPicker = Utils.findRequiredViewAsType(source, R.id.hour_picker, "field 'hourPicker'", OptionsPickerView.class);
        target.minutePicker = Utils.findRequiredViewAsType(source, R.id.minute_picker, "field 'minutePicker'", OptionsPickerView.class);
        target.partPicker = Utils.findRequiredViewAsType(source, R.id.part_picker, "field 'partPicker'", OptionsPickerView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
        cancelButton = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a rapid double tap calls the dialog method once.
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
        view = Utils.findRequiredView(source, R.id.switch_style_btn, "method 'switchStyle'");
        switchStyleButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.switchStyle();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads target into a local before clearing it; a second call finds null and throws
        // IllegalStateException.
        ChoiceTimeAlertDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.hourPicker = null;
        target.minutePicker = null;
        target.partPicker = null;
        // The anonymous listeners hold the constructor's target, so removing them drops their
        // references to the dialog.
        cancelButton.setOnClickListener(null);
        cancelButton = null;
        confirmButton.setOnClickListener(null);
        confirmButton = null;
        switchStyleButton.setOnClickListener(null);
        switchStyleButton = null;
    }
}

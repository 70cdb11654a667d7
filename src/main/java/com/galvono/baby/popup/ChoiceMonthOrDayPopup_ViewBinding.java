/*
 * Connects ChoiceMonthOrDayPopup to its inflated layout. The constructor finds the picker and the
 * back-today row by id, stores them in the popup's fields and routes clicks on the row to
 * backToday(). unbind() reverses all of this.
 */
package com.galvono.baby.popup;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.view.datePicker.DatePickerView;

public class ChoiceMonthOrDayPopup_ViewBinding implements Unbinder {
  private ChoiceMonthOrDayPopup target;

  private View backTodayView;

  @UiThread
  public ChoiceMonthOrDayPopup_ViewBinding(final ChoiceMonthOrDayPopup target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted description when the id is missing or of
    // another type, so the layout must contain both views.
    target.choiceMonthPicker = Utils.findRequiredViewAsType(source, R.id.choice_month_picker, "field 'choiceMonthPicker'", DatePickerView.class);
    view = Utils.findRequiredView(source, R.id.back_today, "field 'backToday' and method 'backToday'");
    target.backToday = Utils.castView(view, R.id.back_today, "field 'backToday'", LinearLayout.class);
    this.backTodayView = view;
    // The debouncing listener collapses clicks delivered in quick succession, so backToday() runs
    // once for a rapid double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backToday();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceMonthOrDayPopup target = this.target;
    // A second unbind() throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.choiceMonthPicker = null;
    target.backToday = null;

    // Removing the listener drops the click handler's reference back to the popup.
    this.backTodayView.setOnClickListener(null);
    this.backTodayView = null;
  }
}

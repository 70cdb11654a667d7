/*
 * Connects a DateChoiceDialog to its inflated layout. The constructor looks up each required view
 * in source, stores five of them in the dialog's fields, and attaches debounced click listeners
 * that forward to the dialog's handler methods. unbind reverses this: it clears those fields and
 * detaches every listener, and it may run only once per binding. The private View fields exist so
 * that unbind can still reach the clickable views after the dialog's own references are gone.
 */
package com.galvono.baby.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.galvono.baby.R;

public class DateChoiceDialog_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks this binding as already
   * released.
   */
  private DateChoiceDialog target;

  private View timeArrowView;

  private View timeSettingLayoutView;

  private View todayBtnView;

  private View clearBtnView;

  private View dayInfoLayoutView;

  private View cancelBtnView;

  private View confirmBtnView;

  /**
   * Must run on the UI thread with a source view that holds every id below. A missing or wrongly
   * typed view makes the Utils lookup throw, and the quoted text names the field or method in the
   * error message.
   */
  @UiThread
  public DateChoiceDialog_ViewBinding(final DateChoiceDialog target, View source) {
    this.target = target;

    View view;
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'calendarView'", CalendarView.class);
    target.monthInfo = Utils.findRequiredViewAsType(source, R.id.month_info, "field 'monthInfo'", TextView.class);
    target.timeInfo = Utils.findRequiredViewAsType(source, R.id.time_info, "field 'timeInfo'", TextView.class);
    // This view is both a dialog field and a click target, so it is fetched once without a type
    // and then cast, instead of being looked up twice.
    view = Utils.findRequiredView(source, R.id.time_arrow, "field 'timeArrow' and method 'timeArrow'");
    target.timeArrow = Utils.castView(view, R.id.time_arrow, "field 'timeArrow'", ImageView.class);
    timeArrowView = view;
    // Debounced: a tap that arrives before the previous tap has been re-enabled on the main thread
    // is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeArrow();
      }
    });
    view = Utils.findRequiredView(source, R.id.time_setting_layout, "field 'timeSettingLayout' and method 'timeSettingLayout'");
    target.timeSettingLayout = Utils.castView(view, R.id.time_setting_layout, "field 'timeSettingLayout'", RelativeLayout.class);
    timeSettingLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeSettingLayout();
      }
    });
    // From here on the views have only a click handler and no dialog field, so only the private
    // reference is kept.
    view = Utils.findRequiredView(source, R.id.today_btn, "method 'todayBtn'");
    todayBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.todayBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_btn, "method 'clearBtn'");
    clearBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.day_info_layout, "method 'dayInfoLayout'");
    dayInfoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dayInfoLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancelBtn'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirmBtn'");
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DateChoiceDialog target = this.target;
    // A second call fails here instead of clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarView = null;
    target.monthInfo = null;
    target.timeInfo = null;
    target.timeArrow = null;
    target.timeSettingLayout = null;

    // Removing the listeners drops the anonymous classes that capture target. Clearing only
    // target's fields would leave those references held by the views.
    timeArrowView.setOnClickListener(null);
    timeArrowView = null;
    timeSettingLayoutView.setOnClickListener(null);
    timeSettingLayoutView = null;
    todayBtnView.setOnClickListener(null);
    todayBtnView = null;
    clearBtnView.setOnClickListener(null);
    clearBtnView = null;
    dayInfoLayoutView.setOnClickListener(null);
    dayInfoLayoutView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}

/*
 * Binds SettingActivity's views for ButterKnife. The constructor finds each required view by id,
 * stores it in the activity's fields, and routes clicks on three views to activity methods through
 * debouncing listeners. unbind reverses this by nulling the fields and removing the listeners. It
 * works only once per binding, because a second call finds target already null and throws.
 */
package com.galvono.baby.activities.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity_ViewBinding;
import com.kyleduo.switchbutton.SwitchButton;

public class SettingActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  /**
   * Null after unbind; this is how unbind detects that it already ran.
   */
  private SettingActivity target;

  /**
   * The click views are kept so that unbind can detach their listeners.
   */
  private View viewCalendarWeekStart;

  private View viewChangePermission;

  private View viewFontSizeLayout;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    // The superclass binding runs first; unbind below calls it last, in reverse order.
    super(target, source);

    this.target = target;

    View view;
    target.switchLock = Utils.findRequiredViewAsType(source, R.id.switch_lock, "field 'switchLock'", SwitchButton.class);
    target.switchGesture = Utils.findRequiredViewAsType(source, R.id.switch_gesture, "field 'switchGesture'", SwitchButton.class);
    // The week-start view is both a field and a click target, so it is looked up once and then
    // cast to TextView.
    view = Utils.findRequiredView(source, R.id.calendar_week_start, "field 'calendarWeekStart' and method 'calendarWeekStart'");
    target.calendarWeekStart = Utils.castView(view, R.id.calendar_week_start, "field 'calendarWeekStart'", TextView.class);
    viewCalendarWeekStart = view;
    // Debounced, so a quick double tap does not call calendarWeekStart twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.calendarWeekStart();
      }
    });
    target.fontSize = Utils.findRequiredViewAsType(source, R.id.font_size, "field 'fontSize'", TextView.class);
    target.switchExitCheck = Utils.findRequiredViewAsType(source, R.id.switch_exit_check, "field 'switchExitCheck'", SwitchButton.class);
    target.switchHideAddress = Utils.findRequiredViewAsType(source, R.id.switch_hide_address, "field 'switchHideAddress'", SwitchButton.class);
    // Click target only; the activity keeps no field for this view.
    view = Utils.findRequiredView(source, R.id.change_permission, "method 'changePermission'");
    viewChangePermission = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePermission();
      }
    });
    // Click target only; the value shown in that row lives in the separate fontSize field.
    view = Utils.findRequiredView(source, R.id.font_size_layout, "method 'fontSizeLayout'");
    viewFontSizeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fontSizeLayout();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind throws here, before anything is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.switchLock = null;
    target.switchGesture = null;
    target.calendarWeekStart = null;
    target.fontSize = null;
    target.switchExitCheck = null;
    target.switchHideAddress = null;

    viewCalendarWeekStart.setOnClickListener(null);
    viewCalendarWeekStart = null;
    viewChangePermission.setOnClickListener(null);
    viewChangePermission = null;
    viewFontSizeLayout.setOnClickListener(null);
    viewFontSizeLayout = null;

    // The superclass is unbound last, after this class's own views are cleared.
    super.unbind();
  }
}

/*
 * Connects a CalendarFragment to the views of its inflated layout and releases them again. The
 * constructor looks up each view by id under the given root, casts it to its expected type and
 * stores it in a field of the fragment. For three views it also installs click listeners that call
 * methods on the fragment. unbind() reverses this: it clears the fragment's view fields and
 * removes the listeners, and it must be called at most once per binding.
 */
package com.galvono.baby.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.galvono.baby.R;
import com.galvono.baby.view.RoundImage.RoundedImageView;

public class CalendarFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; set to null by unbind(), which is how a second unbind() call is
   * detected.
   */
  private CalendarFragment target;

  /**
   * Each of these three view fields keeps a view that received a click listener, so unbind() can
   * remove that listener later.
   */
  private View dayInfoView;

  private View recordMenuView;

  private View checkLayoutView;

  /**
   * Lookups are "required": if the layout lacks an id, or the view has a different type,
   * ButterKnife throws during construction, naming the field or method in the message.
   */
  @UiThread
  public CalendarFragment_ViewBinding(final CalendarFragment target, View source) {
    this.target = target;

    View view;
    target.photoImage = Utils.findRequiredViewAsType(source, R.id.photo_image, "field 'photoImage'", RoundedImageView.class);
    target.babyName = Utils.findRequiredViewAsType(source, R.id.baby_name, "field 'babyName'", TextView.class);
    target.ageInfo = Utils.findRequiredViewAsType(source, R.id.age_info, "field 'ageInfo'", TextView.class);
    // day_info is bound two ways: it is stored in the fragment's dayInfo field and it also
    // triggers dayInfoLayout() when clicked, so its lookup names both.
    view = Utils.findRequiredView(source, R.id.day_info, "field 'dayInfo' and method 'dayInfoLayout'");
    target.dayInfo = Utils.castView(view, R.id.day_info, "field 'dayInfo'", TextView.class);
    dayInfoView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a fast double tap calls the
    // fragment method only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dayInfoLayout();
      }
    });
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
    target.calendarLayout = Utils.findRequiredViewAsType(source, R.id.calendar_layout, "field 'calendarLayout'", CalendarLayout.class);
    target.dayPager = Utils.findRequiredViewAsType(source, R.id.day_pager, "field 'dayPager'", ViewPager2.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", RelativeLayout.class);
    target.menuList = Utils.findRequiredViewAsType(source, R.id.menu_list, "field 'menuList'", SwipeRecyclerView.class);
    target.sexIcon = Utils.findRequiredViewAsType(source, R.id.sex_icon, "field 'sexIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.record_menu, "field 'recordMenu' and method 'recordMenu'");
    target.recordMenu = Utils.castView(view, R.id.record_menu, "field 'recordMenu'", ImageView.class);
    recordMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recordMenu();
      }
    });
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", RelativeLayout.class);
    target.babyInfoFlipper = Utils.findRequiredViewAsType(source, R.id.baby_info_flipper, "field 'babyInfoFlipper'", ViewFlipper.class);
    target.statusRow1 = Utils.findRequiredViewAsType(source, R.id.status_row_1, "field 'statusRow1'", LinearLayout.class);
    target.statusRow2 = Utils.findRequiredViewAsType(source, R.id.status_row_2, "field 'statusRow2'", LinearLayout.class);
    target.statusRow3 = Utils.findRequiredViewAsType(source, R.id.status_row_3, "field 'statusRow3'", LinearLayout.class);
    target.statusFeedIcon = Utils.findRequiredViewAsType(source, R.id.status_feed_icon, "field 'statusFeedIcon'", ImageView.class);
    target.statusSleepIcon = Utils.findRequiredViewAsType(source, R.id.status_sleep_icon, "field 'statusSleepIcon'", ImageView.class);
    target.statusDiaperIcon = Utils.findRequiredViewAsType(source, R.id.status_diaper_icon, "field 'statusDiaperIcon'", ImageView.class);
    target.statusFeed = Utils.findRequiredViewAsType(source, R.id.status_feed, "field 'statusFeed'", TextView.class);
    target.statusSleep = Utils.findRequiredViewAsType(source, R.id.status_sleep, "field 'statusSleep'", TextView.class);
    target.statusDiaper = Utils.findRequiredViewAsType(source, R.id.status_diaper, "field 'statusDiaper'", TextView.class);
    // check_layout gets only a click handler and no fragment field, so it is kept solely in
    // checkLayoutView.
    view = Utils.findRequiredView(source, R.id.check_layout, "method 'checkLayout'");
    checkLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkLayout();
      }
    });
  }

  /**
   * Must run on the main thread after the fragment's view is no longer in use; any later access to
   * the cleared fields would see null.
   */
  @Override
  @CallSuper
  public void unbind() {
    CalendarFragment target = this.target;
    // A second call fails here instead of dereferencing the already-cleared listener views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so even if a later step throws, this binding already counts as
    // released.
    this.target = null;

    target.photoImage = null;
    target.babyName = null;
    target.ageInfo = null;
    target.dayInfo = null;
    target.calendarView = null;
    target.calendarLayout = null;
    target.dayPager = null;
    target.swipeRefreshLayout = null;
    target.toolBar = null;
    target.menuList = null;
    target.sexIcon = null;
    target.recordMenu = null;
    target.headerLayout = null;
    target.babyInfoFlipper = null;
    target.statusRow1 = null;
    target.statusRow2 = null;
    target.statusRow3 = null;
    target.statusFeedIcon = null;
    target.statusSleepIcon = null;
    target.statusDiaperIcon = null;
    target.statusFeed = null;
    target.statusSleep = null;
    target.statusDiaper = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so the views no
    // longer keep it reachable.
    dayInfoView.setOnClickListener(null);
    dayInfoView = null;
    recordMenuView.setOnClickListener(null);
    recordMenuView = null;
    checkLayoutView.setOnClickListener(null);
    checkLayoutView = null;
  }
}

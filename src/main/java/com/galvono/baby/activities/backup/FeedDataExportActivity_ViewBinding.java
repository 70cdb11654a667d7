/*
 * Connects FeedDataExportActivity to its layout. The constructor looks up each view by id, stores
 * the TextViews in the activity's fields and attaches click listeners that call the matching
 * handler methods. It keeps its own reference to every clickable view, so unbind can detach each
 * listener and clear the activity fields in one pass before passing unbind up to
 * BaseToolBarActivity_ViewBinding.
 */
package com.galvono.baby.activities.backup;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity_ViewBinding;

public class FeedDataExportActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  /**
   * Cleared by unbind; a second call finds it null and throws.
   */
  private FeedDataExportActivity target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View timeAllBtnView;

  private View babyAllBtnView;

  private View menuTypeAllBtnView;

  /**
   * The date rows, baby row, menu-type row and export button have no field on the activity; these
   * fields are their only reference here.
   */
  private View startDateLayoutView;

  private View endDateLayoutView;

  private View babyLayoutView;

  private View menuTypeLayoutView;

  private View exportBtnView;

  @UiThread
  public FeedDataExportActivity_ViewBinding(FeedDataExportActivity target) {
    // With no source view given, the window's decor view is searched, which covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedDataExportActivity_ViewBinding(FeedDataExportActivity target, View source) {
    // The parent binds its own views first, on the same source.
    super(target, source);

    this.target = target;

    View view;
    // Required lookups fail with the quoted description rather than leaving a field null when an
    // id is missing from the layout.
    target.startDateText = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'startDateText'", TextView.class);
    target.endDateText = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'endDateText'", TextView.class);
    target.babyNameText = Utils.findRequiredViewAsType(source, R.id.baby_name, "field 'babyNameText'", TextView.class);
    target.menuTypeText = Utils.findRequiredViewAsType(source, R.id.menu_type_text, "field 'menuTypeText'", TextView.class);
    // Views that are both a field and a click target are found once, then cast and wired.
    view = Utils.findRequiredView(source, R.id.time_all_btn, "field 'timeAllBtn' and method 'onTimeAllClick'");
    target.timeAllBtn = Utils.castView(view, R.id.time_all_btn, "field 'timeAllBtn'", TextView.class);
    timeAllBtnView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap cannot, for example, open
    // two date dialogs or start two exports.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeAllClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.baby_all_btn, "field 'babyAllBtn' and method 'onBabyAllClick'");
    target.babyAllBtn = Utils.castView(view, R.id.baby_all_btn, "field 'babyAllBtn'", TextView.class);
    babyAllBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBabyAllClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_type_all_btn, "field 'menuTypeAllBtn' and method 'onMenuTypeAllClick'");
    target.menuTypeAllBtn = Utils.castView(view, R.id.menu_type_all_btn, "field 'menuTypeAllBtn'", TextView.class);
    menuTypeAllBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuTypeAllClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_date_layout, "method 'onStartDateClick'");
    startDateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartDateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.end_date_layout, "method 'onEndDateClick'");
    endDateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEndDateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.baby_layout, "method 'onBabyClick'");
    babyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBabyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_type_layout, "method 'onMenuTypeClick'");
    menuTypeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuTypeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.export_btn, "method 'onExportClick'");
    exportBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExportClick();
      }
    });
  }

  @Override
  public void unbind() {
    FeedDataExportActivity target = this.target;
    // Guards against a second call after the target has been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startDateText = null;
    target.endDateText = null;
    target.babyNameText = null;
    target.menuTypeText = null;
    target.timeAllBtn = null;
    target.babyAllBtn = null;
    target.menuTypeAllBtn = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // activity.
    timeAllBtnView.setOnClickListener(null);
    timeAllBtnView = null;
    babyAllBtnView.setOnClickListener(null);
    babyAllBtnView = null;
    menuTypeAllBtnView.setOnClickListener(null);
    menuTypeAllBtnView = null;
    startDateLayoutView.setOnClickListener(null);
    startDateLayoutView = null;
    endDateLayoutView.setOnClickListener(null);
    endDateLayoutView = null;
    babyLayoutView.setOnClickListener(null);
    babyLayoutView = null;
    menuTypeLayoutView.setOnClickListener(null);
    menuTypeLayoutView = null;
    exportBtnView.setOnClickListener(null);
    exportBtnView = null;

    // Parent bindings are cleared last.
    super.unbind();
  }
}

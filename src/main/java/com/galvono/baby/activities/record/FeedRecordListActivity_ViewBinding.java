/*
 * Binds FeedRecordListActivity's list, empty-state tip and filter chip views from a source view
 * and routes debounced clicks to its handlers. The three chips are both fields and click targets,
 * so each is found once, cast to LinearLayout and given a listener calling filterChip; the right
 * icon, clear button and three chip close buttons only get listeners. unbind nulls all ten fields
 * and removes all eight listeners, then calls the base unbind, and may run only once.
 */
package com.galvono.baby.activities.record;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity_ViewBinding;

public class FeedRecordListActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private FeedRecordListActivity target;

  /**
   * Click-target views are kept so unbind can take their listeners off again.
   */
  private View typeChipView;

  private View dateChipView;

  private View recorderChipView;

  private View rightIconView;

  private View filterClearView;

  private View typeChipCloseView;

  private View dateChipCloseView;

  private View recorderChipCloseView;

  @UiThread
  public FeedRecordListActivity_ViewBinding(FeedRecordListActivity target) {
    // Without an explicit source, ids are searched under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedRecordListActivity_ViewBinding(final FeedRecordListActivity target, View source) {
    // The base binding fills its own toolbar views from the same source before these.
    super(target, source);

    this.target = target;

    // Each required lookup fails at bind time if the id is missing or has another type, rather
    // than leaving a null field.
    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", SwipeRecyclerView.class);
    target.noDataTip = Utils.findRequiredViewAsType(source, R.id.no_data_tip, "field 'noDataTip'", LinearLayout.class);
    target.noDataText = Utils.findRequiredViewAsType(source, R.id.no_data_text, "field 'noDataText'", TextView.class);
    target.filterBar = Utils.findRequiredViewAsType(source, R.id.filter_bar, "field 'filterBar'", LinearLayout.class);
    // One lookup serves both the field and the click handler, so the message names both; castView
    // then checks the type.
    typeChipView = Utils.findRequiredView(source, R.id.type_chip, "field 'typeChip' and method 'filterChip'");
    target.typeChip = Utils.castView(typeChipView, R.id.type_chip, "field 'typeChip'", LinearLayout.class);
    // All three chip bodies call the same filterChip handler, which opens the filter dialog.
    typeChipView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterChip();
      }
    });
    target.typeChipText = Utils.findRequiredViewAsType(source, R.id.type_chip_text, "field 'typeChipText'", TextView.class);
    dateChipView = Utils.findRequiredView(source, R.id.date_chip, "field 'dateChip' and method 'filterChip'");
    target.dateChip = Utils.castView(dateChipView, R.id.date_chip, "field 'dateChip'", LinearLayout.class);
    dateChipView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterChip();
      }
    });
    target.dateChipText = Utils.findRequiredViewAsType(source, R.id.date_chip_text, "field 'dateChipText'", TextView.class);
    recorderChipView = Utils.findRequiredView(source, R.id.recorder_chip, "field 'recorderChip' and method 'filterChip'");
    target.recorderChip = Utils.castView(recorderChipView, R.id.recorder_chip, "field 'recorderChip'", LinearLayout.class);
    recorderChipView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterChip();
      }
    });
    target.recorderChipText = Utils.findRequiredViewAsType(source, R.id.recorder_chip_text, "field 'recorderChipText'", TextView.class);
    // The toolbar icon opens the filter dialog through rightIcon.
    rightIconView = Utils.findRequiredView(source, R.id.right_icon, "method 'rightIcon'");
    rightIconView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightIcon();
      }
    });
    // Clearing all filters and each per-chip close button lead to a reload in the activity.
    filterClearView = Utils.findRequiredView(source, R.id.filter_clear, "method 'filterClear'");
    filterClearView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterClear();
      }
    });
    typeChipCloseView = Utils.findRequiredView(source, R.id.type_chip_close, "method 'removeTypeFilter'");
    typeChipCloseView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeTypeFilter();
      }
    });
    dateChipCloseView = Utils.findRequiredView(source, R.id.date_chip_close, "method 'removeDateFilter'");
    dateChipCloseView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeDateFilter();
      }
    });
    recorderChipCloseView = Utils.findRequiredView(source, R.id.recorder_chip_close, "method 'removeRecorderFilter'");
    recorderChipCloseView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeRecorderFilter();
      }
    });
  }

  @Override
  public void unbind() {
    FeedRecordListActivity target = this.target;
    // A second unbind throws here because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the bound views.
    target.dataList = null;
    target.noDataTip = null;
    target.noDataText = null;
    target.filterBar = null;
    target.typeChip = null;
    target.typeChipText = null;
    target.dateChip = null;
    target.dateChipText = null;
    target.recorderChip = null;
    target.recorderChipText = null;

    // Each listener is removed before its reference is dropped, since the listener's anonymous
    // class holds the activity.
    typeChipView.setOnClickListener(null);
    typeChipView = null;
    dateChipView.setOnClickListener(null);
    dateChipView = null;
    recorderChipView.setOnClickListener(null);
    recorderChipView = null;
    rightIconView.setOnClickListener(null);
    rightIconView = null;
    filterClearView.setOnClickListener(null);
    filterClearView = null;
    typeChipCloseView.setOnClickListener(null);
    typeChipCloseView = null;
    dateChipCloseView.setOnClickListener(null);
    dateChipCloseView = null;
    recorderChipCloseView.setOnClickListener(null);
    recorderChipCloseView = null;

    // The base class is unbound last, after this class's own fields and listeners.
    super.unbind();
  }
}

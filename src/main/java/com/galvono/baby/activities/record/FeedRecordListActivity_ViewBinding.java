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

/**
 * Binds ten views of FeedRecordListActivity and eight click handlers. unbind() clears all of them.
 */
public class FeedRecordListActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private FeedRecordListActivity target;

  private View view13;

  private View view14;

  private View view15;

  private View view16;

  private View view17;

  private View view18;

  private View view19;

  private View view20;

  @UiThread
  public FeedRecordListActivity_ViewBinding(FeedRecordListActivity target) {
    // Binding against the decor view finds ids anywhere in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedRecordListActivity_ViewBinding(final FeedRecordListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", SwipeRecyclerView.class);
    target.noDataTip = Utils.findRequiredViewAsType(source, R.id.no_data_tip, "field 'noDataTip'", LinearLayout.class);
    target.noDataText = Utils.findRequiredViewAsType(source, R.id.no_data_text, "field 'noDataText'", TextView.class);
    target.filterBar = Utils.findRequiredViewAsType(source, R.id.filter_bar, "field 'filterBar'", LinearLayout.class);
    // The chip view is both a field and a click target. It is looked up once, cast for the field,
    // and kept here so its listener can be removed.
    view13 = Utils.findRequiredView(source, R.id.type_chip, "field 'typeChip' and method 'filterChip'");
    target.typeChip = Utils.castView(view13, R.id.type_chip, "field 'typeChip'", LinearLayout.class);
    // All three chips call filterChip, which opens the same filter dialog.
    view13.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterChip();
      }
    });
    target.typeChipText = Utils.findRequiredViewAsType(source, R.id.type_chip_text, "field 'typeChipText'", TextView.class);
    view14 = Utils.findRequiredView(source, R.id.date_chip, "field 'dateChip' and method 'filterChip'");
    target.dateChip = Utils.castView(view14, R.id.date_chip, "field 'dateChip'", LinearLayout.class);
    view14.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterChip();
      }
    });
    target.dateChipText = Utils.findRequiredViewAsType(source, R.id.date_chip_text, "field 'dateChipText'", TextView.class);
    view15 = Utils.findRequiredView(source, R.id.recorder_chip, "field 'recorderChip' and method 'filterChip'");
    target.recorderChip = Utils.castView(view15, R.id.recorder_chip, "field 'recorderChip'", LinearLayout.class);
    view15.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterChip();
      }
    });
    target.recorderChipText = Utils.findRequiredViewAsType(source, R.id.recorder_chip_text, "field 'recorderChipText'", TextView.class);
    view16 = Utils.findRequiredView(source, R.id.right_icon, "method 'rightIcon'");
    view16.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightIcon();
      }
    });
    view17 = Utils.findRequiredView(source, R.id.filter_clear, "method 'filterClear'");
    view17.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.filterClear();
      }
    });
    view18 = Utils.findRequiredView(source, R.id.type_chip_close, "method 'removeTypeFilter'");
    view18.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeTypeFilter();
      }
    });
    view19 = Utils.findRequiredView(source, R.id.date_chip_close, "method 'removeDateFilter'");
    view19.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeDateFilter();
      }
    });
    view20 = Utils.findRequiredView(source, R.id.recorder_chip_close, "method 'removeRecorderFilter'");
    view20.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeRecorderFilter();
      }
    });
  }

  @Override
  public void unbind() {
    FeedRecordListActivity target = this.target;
    // target is cleared on the first call, so a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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

    // The listeners capture the activity, so they are removed before the view references are
    // dropped.
    view13.setOnClickListener(null);
    view13 = null;
    view14.setOnClickListener(null);
    view14 = null;
    view15.setOnClickListener(null);
    view15 = null;
    view16.setOnClickListener(null);
    view16 = null;
    view17.setOnClickListener(null);
    view17 = null;
    view18.setOnClickListener(null);
    view18 = null;
    view19.setOnClickListener(null);
    view19 = null;
    view20.setOnClickListener(null);
    view20 = null;

    // The base bindings are released last.
    super.unbind();
  }
}

/*
 * Assigns FeedFragment's six view fields from the views under the source view and sets them back
 * to null in unbind; it attaches no click listeners.
 */
package com.galvono.baby.fragment.statistics;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class FeedFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; it is used to detect a repeated unbind.
   */
  private FeedFragment target;

  @UiThread
  public FeedFragment_ViewBinding(FeedFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the requested
    // class.
    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", RecyclerView.class);
    target.dayInfoList = Utils.findRequiredViewAsType(source, R.id.day_info_list, "field 'dayInfoList'", RecyclerView.class);
    target.dayInfoTitle = Utils.findRequiredViewAsType(source, R.id.day_info_title, "field 'dayInfoTitle'", TextView.class);
    target.weekInfoTitle = Utils.findRequiredViewAsType(source, R.id.week_info_title, "field 'weekInfoTitle'", TextView.class);
    target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", LinearLayout.class);
    target.checkList = Utils.findRequiredViewAsType(source, R.id.check_list, "field 'checkList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields keeps the fragment from holding views after its view is destroyed.
    target.dataList = null;
    target.dayInfoList = null;
    target.dayInfoTitle = null;
    target.weekInfoTitle = null;
    target.timeLayout = null;
    target.checkList = null;
  }
}

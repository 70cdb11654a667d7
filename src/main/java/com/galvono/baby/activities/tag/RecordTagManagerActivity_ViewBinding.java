/*
 * Binds RecordTagManagerActivity's list and empty-state tip, and connects the toolbar right icon
 * to rightIcon, on top of the base toolbar binding. unbind throws if it is called twice. Otherwise
 * it clears both fields and the listener, then calls super.unbind.
 */
package com.galvono.baby.activities.tag;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity_ViewBinding;

public class RecordTagManagerActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private RecordTagManagerActivity target;

  /**
   * The right icon has no field on the activity. It is kept here only so unbind can detach its
   * listener.
   */
  private View rightIconView;

  @UiThread
  public RecordTagManagerActivity_ViewBinding(RecordTagManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordTagManagerActivity_ViewBinding(final RecordTagManagerActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", SwipeRecyclerView.class);
    target.noDataTip = Utils.findRequiredViewAsType(source, R.id.no_data_tip, "field 'noDataTip'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.right_icon, "method 'rightIcon'");
    rightIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightIcon();
      }
    });
  }

  @Override
  public void unbind() {
    RecordTagManagerActivity target = this.target;
    // The first unbind nulls target, so this check catches any repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataList = null;
    target.noDataTip = null;

    rightIconView.setOnClickListener(null);
    rightIconView = null;

    super.unbind();
  }
}

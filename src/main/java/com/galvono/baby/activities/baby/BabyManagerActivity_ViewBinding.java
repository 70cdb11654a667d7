/*
 * Extends the base toolbar binding for the baby list screen. It binds the swipe list field and
 * wires the first and second right toolbar icons to rightIcon and rightIconTwo through debouncing
 * listeners. The base constructor runs first, so the base toolbar views are bound before these.
 * unbind clears this class's field and listeners, then calls the base unbind; a second call
 * throws.
 */
package com.galvono.baby.activities.baby;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity_ViewBinding;

public class BabyManagerActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private BabyManagerActivity target;

  private View rightIconView;

  private View rightIconTwoView;

  @UiThread
  public BabyManagerActivity_ViewBinding(BabyManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BabyManagerActivity_ViewBinding(final BabyManagerActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", SwipeRecyclerView.class);
    // The activity has no field for either icon, so their views are kept only here, letting unbind
    // detach the listeners.
    view = Utils.findRequiredView(source, R.id.right_icon, "method 'rightIcon'");
    rightIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_icon_two, "method 'rightIconTwo'");
    rightIconTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightIconTwo();
      }
    });
  }

  @Override
  public void unbind() {
    BabyManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataList = null;

    // Each listener holds the activity through the final target, so removing them ends that
    // reference before the views are dropped.
    rightIconView.setOnClickListener(null);
    rightIconView = null;
    rightIconTwoView.setOnClickListener(null);
    rightIconTwoView = null;

    super.unbind();
  }
}

/*
 * Binds WidgetBabyChoiceActivity's list, background and root layout from its layout, and routes
 * clicks on the root layout to parentLayout(). unbind clears these fields and detaches that
 * listener; a second unbind throws.
 */
package com.galvono.baby.activities.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class WidgetBabyChoiceActivity_ViewBinding implements Unbinder {
  private WidgetBabyChoiceActivity target;

  private View parentLayoutView;

  @UiThread
  public WidgetBabyChoiceActivity_ViewBinding(WidgetBabyChoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetBabyChoiceActivity_ViewBinding(final WidgetBabyChoiceActivity target, View source) {
    this.target = target;

    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", RecyclerView.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
    View view;
    // The root layout is both a field and a click target, so one lookup is cast for the field and
    // kept for the listener.
    view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'parentLayout'");
    target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    parentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.parentLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WidgetBabyChoiceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataList = null;
    target.background = null;
    target.parentLayout = null;

    // The listener is detached so the root view no longer calls back into the cleared activity.
    parentLayoutView.setOnClickListener(null);
    parentLayoutView = null;
  }
}

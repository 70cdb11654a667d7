/*
 * Binds the tag manager screen's list and empty-state views into the activity's fields and routes
 * clicks on the right toolbar icon to its rightIcon method. The views are looked up in the given
 * source view, or the window's decor view when none is given. unbind undoes both steps and may run
 * only once.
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

public class TagManagerActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private TagManagerActivity target;

  /**
   * Kept so unbind can detach the click listener it installed.
   */
  private View rightIconView;

  @UiThread
  public TagManagerActivity_ViewBinding(TagManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TagManagerActivity_ViewBinding(final TagManagerActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not a
    // SwipeRecyclerView, so a layout change fails at bind time rather than later.
    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", SwipeRecyclerView.class);
    target.noDataTip = Utils.findRequiredViewAsType(source, R.id.no_data_tip, "field 'noDataTip'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.right_icon, "method 'rightIcon'");
    rightIconView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap calls rightIcon once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rightIcon();
      }
    });
  }

  @Override
  public void unbind() {
    TagManagerActivity target = this.target;
    // target doubles as the bound flag: it is cleared first, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataList = null;
    target.noDataTip = null;

    // The listener is removed before the reference is dropped so the view no longer holds the
    // anonymous class, which in turn holds the activity.
    rightIconView.setOnClickListener(null);
    rightIconView = null;

    super.unbind();
  }
}

/*
 * Binds RecordMenuManagerActivity's show and hide SwipeRecyclerView fields from a source view and
 * routes debounced clicks on the right icon and the second right text to its rightIcon and
 * rightTextTwo methods. The base binding runs first on the same source; unbind clears these fields
 * and listeners before handing off to the base unbind, and a second call throws.
 */
package com.galvono.baby.activities.menu;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity_ViewBinding;

public class RecordMenuManagerActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private RecordMenuManagerActivity target;

  private View rightIconView;

  private View rightTextTwoView;

  @UiThread
  public RecordMenuManagerActivity_ViewBinding(RecordMenuManagerActivity target) {
    // With only the activity given, ids are searched under its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordMenuManagerActivity_ViewBinding(final RecordMenuManagerActivity target, View source) {
    super(target, source);

    this.target = target;

    target.showList = Utils.findRequiredViewAsType(source, R.id.show_list, "field 'showList'", SwipeRecyclerView.class);
    target.hideList = Utils.findRequiredViewAsType(source, R.id.hide_list, "field 'hideList'", SwipeRecyclerView.class);
    rightIconView = Utils.findRequiredView(source, R.id.right_icon, "method 'rightIcon'");
    rightIconView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightIcon();
      }
    });
    rightTextTwoView = Utils.findRequiredView(source, R.id.right_text_two, "method 'rightTextTwo'");
    rightTextTwoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightTextTwo();
      }
    });
  }

  @Override
  public void unbind() {
    RecordMenuManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else is what makes a repeated unbind hit the exception
    // above.
    this.target = null;

    target.showList = null;
    target.hideList = null;

    // Dropping each listener releases the anonymous class that holds the activity.
    rightIconView.setOnClickListener(null);
    rightIconView = null;
    rightTextTwoView.setOnClickListener(null);
    rightTextTwoView = null;

    super.unbind();
  }
}

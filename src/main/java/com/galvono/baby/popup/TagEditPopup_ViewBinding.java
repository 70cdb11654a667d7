/*
 * Attaches debounced click listeners to TagEditPopup's info, edit and delete rows; each listener
 * calls the matching popup method. No popup fields are assigned, so unbind only removes the three
 * listeners. findRequiredView throws if any of the three ids is missing from the layout.
 */
package com.galvono.baby.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class TagEditPopup_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a second unbind call throws.
   */
  private TagEditPopup target;

  /**
   * Views are kept only so unbind can detach their listeners.
   */
  private View itemInfoView;

  private View editView;

  private View deleteView;

  @UiThread
  public TagEditPopup_ViewBinding(final TagEditPopup target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.item_info, "method 'itemInfo'");
    itemInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit, "method 'edit'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.edit();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "method 'delete'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the listeners are removed. A second call stops at the null check above.
    target = null;

    itemInfoView.setOnClickListener(null);
    itemInfoView = null;
    editView.setOnClickListener(null);
    editView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}

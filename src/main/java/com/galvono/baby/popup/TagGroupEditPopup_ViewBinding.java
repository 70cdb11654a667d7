/*
 * Attaches debounced click listeners to TagGroupEditPopup's edit and delete rows; each listener
 * calls the matching popup method. No popup fields are bound. unbind detaches both listeners, and
 * a second call throws.
 */
package com.galvono.baby.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class TagGroupEditPopup_ViewBinding implements Unbinder {
  private TagGroupEditPopup target;

  /**
   * Kept only so unbind can remove its listener.
   */
  private View editView;

  private View deleteView;

  @UiThread
  public TagGroupEditPopup_ViewBinding(final TagGroupEditPopup target, View source) {
    this.target = target;

    View view;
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
    // Cleared first, so a repeated unbind call fails at the null check.
    target = null;

    editView.setOnClickListener(null);
    editView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}

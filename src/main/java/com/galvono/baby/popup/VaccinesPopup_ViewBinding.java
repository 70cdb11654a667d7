/*
 * Connects a VaccinesPopup to its inflated menu view. It looks up the edit, share and delete
 * views, stores the edit view in the popup's edit field, and routes each view's clicks to the
 * popup's method of the same name through a debouncing listener. unbind reverses all of this by
 * clearing the field and the three listeners, and it may be called only once.
 */
package com.galvono.baby.popup;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class VaccinesPopup_ViewBinding implements Unbinder {
  private VaccinesPopup target;

  private View editView;

  private View shareView;

  private View deleteView;

  @UiThread
  public VaccinesPopup_ViewBinding(VaccinesPopup target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description if the layout lacks this id, so a missing
    // id fails at bind time rather than as a later null.
    view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'edit'");
    target.edit = Utils.castView(view, R.id.edit, "field 'edit'", LinearLayout.class);
    editView = view;
    // DebouncingOnClickListener ignores a repeat tap that arrives before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edit();
      }
    });
    // Share and delete are only wired for clicks; the popup keeps no field for them.
    view = Utils.findRequiredView(source, R.id.share, "method 'share'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "method 'delete'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VaccinesPopup target = this.target;
    // The first call clears target, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edit = null;

    // The listeners are removed so that the views no longer reference the popup.
    editView.setOnClickListener(null);
    editView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}

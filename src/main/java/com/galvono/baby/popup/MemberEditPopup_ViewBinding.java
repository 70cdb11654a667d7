/*
 * Connects MemberEditPopup to its inflated content. It finds the permission and remove rows,
 * assigns them to the popup's fields, and sets debounced click listeners that call the popup's
 * permission, remove and remark handlers. findRequiredView throws when an id is missing from the
 * layout, so the layout must hold all three rows. unbind clears the fields and listeners, and
 * calling it a second time throws.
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

public class MemberEditPopup_ViewBinding implements Unbinder {
  /**
   * Holds the popup until unbind; unbind also uses it to tell whether unbinding has already
   * happened.
   */
  private MemberEditPopup target;

  /**
   * The clicked views are kept so unbind can remove their listeners. The remark view gets no popup
   * field, only a click handler.
   */
  private View permissionView;

  private View removeView;

  private View remarkView;

  @UiThread
  public MemberEditPopup_ViewBinding(final MemberEditPopup target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.permission_layout, "field 'permissionLayout' and method 'permissionLayout'");
    // castView checks that the row is a LinearLayout and uses the description text in its error if
    // it is not.
    target.permissionLayout = Utils.castView(view, R.id.permission_layout, "field 'permissionLayout'", LinearLayout.class);
    permissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.permissionLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_layout, "field 'removeLayout' and method 'removeLayout'");
    target.removeLayout = Utils.castView(view, R.id.remove_layout, "field 'removeLayout'", LinearLayout.class);
    removeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.removeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.remark_layout, "method 'remarkLayout'");
    remarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.remarkLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberEditPopup target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before anything else makes any later unbind call reach the exception above.
    this.target = null;

    target.permissionLayout = null;
    target.removeLayout = null;

    permissionView.setOnClickListener(null);
    permissionView = null;
    removeView.setOnClickListener(null);
    removeView = null;
    remarkView.setOnClickListener(null);
    remarkView = null;
  }
}

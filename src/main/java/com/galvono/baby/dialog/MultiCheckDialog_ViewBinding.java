/*
 * Butter Knife view binding for MultiCheckDialog. The constructor assigns the list and tip views
 * by id and wires debounced clicks on cancel_btn and confirm_btn to cancelBtn and confirmBtn. It
 * throws if a view is missing or of the wrong type. unbind clears fields and listeners, and it may
 * be called only once.
 */
package com.galvono.baby.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.view.MaxHeightRecyclerView;

public class MultiCheckDialog_ViewBinding implements Unbinder {
  private MultiCheckDialog target;

  private View cancelView;

  private View confirmView;

  @UiThread
  public MultiCheckDialog_ViewBinding(MultiCheckDialog target, View source) {
    this.target = target;

    View view;
    // The layout's data_list view must be a MaxHeightRecyclerView, or findRequiredViewAsType
    // throws.
    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", MaxHeightRecyclerView.class);
    target.tipTextView = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tipTextView'", TextView.class);
    // The buttons have no fields in the dialog; they are kept here only so unbind can remove their
    // listeners.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancelBtn'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirmBtn'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiCheckDialog target = this.target;
    // A second unbind throws; nulling target first is what marks the binding as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataList = null;
    target.tipTextView = null;

    // Detaching the listeners stops clicks from reaching the dialog once its views are null.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}

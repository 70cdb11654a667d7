/*
 * Connects a CommonChoiceDialog to its inflated layout. The constructor fills the list, cancel
 * button, bottom row and tip text fields, and sends taps on the cancel and confirm buttons to
 * cancelBtn and confirmBtn. The confirm button has no field on the dialog, so its view is held
 * here only for unbind. unbind clears the four fields and both listeners, and throws if it is
 * called again.
 */
package com.galvono.baby.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.view.MaxHeightRecyclerView;

public class CommonChoiceDialog_ViewBinding implements Unbinder {
  private CommonChoiceDialog target;

  private View cancelView;

  private View confirmView;

  @UiThread
  public CommonChoiceDialog_ViewBinding(final CommonChoiceDialog target, View source) {
    this.target = target;

    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", MaxHeightRecyclerView.class);
    View view;
    // One lookup serves both the cancelBtn field and its click handler; castView checks that the
    // view is a TextView.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'cancelBtn'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelBtn();
      }
    });
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.tipTextView = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tipTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirmBtn'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirmBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonChoiceDialog target = this.target;
    // Throws on a second unbind, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataList = null;
    target.cancelBtn = null;
    target.bottomLayout = null;
    target.tipTextView = null;

    // The listeners are detached so that taps cannot reach the dialog after its fields have been
    // cleared.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}

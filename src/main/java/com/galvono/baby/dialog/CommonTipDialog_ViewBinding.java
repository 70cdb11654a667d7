/*
 * Wires CommonTipDialog's three views and its two click handlers, and undoes that wiring on
 * unbind. ButterKnife.bind in the dialog builds this object from the inflated layout. Each
 * findRequired call throws if the id is missing, using the quoted description in its message. The
 * confirm and cancel views are kept here only so unbind can detach their listeners.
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

public class CommonTipDialog_ViewBinding implements Unbinder {
  private CommonTipDialog target;

  private View confirmView;
  private View cancelView;

  @UiThread
  public CommonTipDialog_ViewBinding(final CommonTipDialog dialog, View source) {
    this.target = dialog;

    dialog.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'confirm'");
    dialog.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", TextView.class);
    confirmView = view;
    // Routes taps through ButterKnife's debouncing listener, which drops rapid repeat taps before
    // calling confirm().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        dialog.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'cancel'");
    dialog.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        dialog.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonTipDialog dialog = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (dialog == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    dialog.content = null;
    dialog.confirmBtn = null;
    dialog.cancelBtn = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}

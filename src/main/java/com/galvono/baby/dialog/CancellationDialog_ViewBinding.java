/*
 * Binds CancellationDialog's code_input and code views by id and routes clicks on confirm_btn and
 * cancel_btn to confirm() and cancel(); unbind() reverses both.
 */
package com.galvono.baby.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class CancellationDialog_ViewBinding implements Unbinder {
  private CancellationDialog target;

  /**
   * Kept only so unbind() can detach the listeners from these two buttons.
   */
  private View confirmBtnView;

  private View cancelBtnView;

  @UiThread
  public CancellationDialog_ViewBinding(CancellationDialog target, View source) {
    this.target = target;

    View view;
    target.codeInput = Utils.findRequiredViewAsType(source, R.id.code_input, "field 'codeInput'", EditText.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirm'");
    confirmBtnView = view;
    // The debounced listeners filter rapid repeat taps and call the target passed to the
    // constructor, so they stay connected until unbind() clears them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CancellationDialog target = this.target;
    // A second call throws, because the first clears target before nulling the fields and
    // listeners.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeInput = null;
    target.code = null;

    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
  }
}

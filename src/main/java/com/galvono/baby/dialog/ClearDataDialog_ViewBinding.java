/*
 * Connects a ClearDataDialog to its inflated layout. The constructor looks up the code input and
 * code text views, stores them on the dialog, and attaches debounced click listeners that forward
 * to the dialog's confirm and cancel methods. unbind reverses this wiring and can run only once
 * per binding.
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

public class ClearDataDialog_ViewBinding implements Unbinder {
  private ClearDataDialog target;

  /**
   * Kept here only so that unbind can detach its click listener, because the dialog has no field
   * for this view.
   */
  private View confirmView;

  private View cancelView;

  @UiThread
  public ClearDataDialog_ViewBinding(final ClearDataDialog target, View source) {
    this.target = target;

    target.codeInput = Utils.findRequiredViewAsType(source, R.id.code_input, "field 'codeInput'", EditText.class);
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
    View view;
    // A required lookup fails when the id is missing from source, so the layout must contain both
    // the confirm and the cancel views.
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ClearDataDialog target = this.target;
    // A second call finds target already null and throws here, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.codeInput = null;
    target.code = null;

    // Detaching the listeners stops any later tap from reaching a dialog whose view fields were
    // just set to null.
    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}

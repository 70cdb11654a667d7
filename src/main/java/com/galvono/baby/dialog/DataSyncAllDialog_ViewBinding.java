/*
 * Binds DataSyncAllDialog's code input and code label, and routes taps on the confirm and cancel
 * views to the dialog's handlers. The two fields are set before any listener is attached, and both
 * handlers read codeInput. unbind clears the fields and listeners once and throws if called again.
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

public class DataSyncAllDialog_ViewBinding implements Unbinder {
  private DataSyncAllDialog target;

  private View confirmView;
  private View cancelView;

  @UiThread
  public DataSyncAllDialog_ViewBinding(final DataSyncAllDialog dialog, View source) {
    this.target = dialog;

    dialog.codeInput = Utils.findRequiredViewAsType(source, R.id.code_input, "field 'codeInput'", EditText.class);
    dialog.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
    // The confirm and cancel views are used only for clicks, so they are stored here rather than
    // on the dialog, for unbind to detach.
    View view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        dialog.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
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
    DataSyncAllDialog dialog = this.target;
    if (dialog == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    dialog.codeInput = null;
    dialog.code = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}

/*
 * Connects a CommonEditDialog to its inflated layout. The constructor fills the input, confirm
 * button, title and clear button fields, and routes taps on the confirm, clear and cancel views to
 * confirm, btnClear and cancel. unbind nulls the four fields and detaches all three listeners.
 * Like the other bindings, it throws if it is called twice.
 */
package com.galvono.baby.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class CommonEditDialog_ViewBinding implements Unbinder {
  private CommonEditDialog target;

  private View confirmView;

  private View btnClearView;

  private View cancelView;

  @UiThread
  public CommonEditDialog_ViewBinding(final CommonEditDialog target, View source) {
    this.target = target;

    target.inputText = Utils.findRequiredViewAsType(source, R.id.input_text, "field 'inputText'", EditText.class);
    View view;
    // A single lookup serves both the confirmBtn field and the confirm click handler, and castView
    // checks the view's type.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'confirm'");
    target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The clear icon is likewise both a field, whose visibility the dialog's text watcher toggles,
    // and a click target.
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'btnClear'");
    target.btnClear = Utils.castView(view, R.id.btn_clear, "field 'btnClear'", ImageView.class);
    btnClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClear();
      }
    });
    // The cancel button has no field, so its view is kept only so that unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancel'");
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
    CommonEditDialog target = this.target;
    // Throws on a repeated unbind, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputText = null;
    target.confirmBtn = null;
    target.title = null;
    target.btnClear = null;

    // The listeners are detached so that no tap reaches the dialog once its fields are null.
    confirmView.setOnClickListener(null);
    confirmView = null;
    btnClearView.setOnClickListener(null);
    btnClearView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}

/*
 * Connects a CommonCheckDialog to its inflated layout. The constructor fills the content, confirm
 * button, check text and check icon fields, and routes taps on the confirm button, the check row
 * and the cancel button to confirm, checkLayout and cancel. unbind clears the four fields and
 * detaches all three listeners. It throws if it is called a second time.
 */
package com.galvono.baby.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class CommonCheckDialog_ViewBinding implements Unbinder {
  private CommonCheckDialog target;

  private View confirmView;

  private View checkLayoutView;

  private View cancelView;

  @UiThread
  public CommonCheckDialog_ViewBinding(final CommonCheckDialog target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    View view;
    // A single lookup serves both the confirmBtn field and the confirm click handler; castView
    // then checks that the view really is a TextView.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'confirm'");
    target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", TextView.class);
    confirmView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not call confirm twice
    // or notify the listener twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    target.checkText = Utils.findRequiredViewAsType(source, R.id.check_text, "field 'checkText'", TextView.class);
    target.iconCheck = Utils.findRequiredViewAsType(source, R.id.icon_check, "field 'iconCheck'", ImageView.class);
    // The check row has no field on the dialog, so it is held in checkLayoutView only so that
    // unbind can clear its listener.
    view = Utils.findRequiredView(source, R.id.check_layout, "method 'checkLayout'");
    checkLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkLayout();
      }
    });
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
    CommonCheckDialog target = this.target;
    // Throws on a repeated unbind, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.confirmBtn = null;
    target.checkText = null;
    target.iconCheck = null;

    // The listeners are detached so that no tap can reach the dialog after its view fields have
    // been cleared.
    confirmView.setOnClickListener(null);
    confirmView = null;
    checkLayoutView.setOnClickListener(null);
    checkLayoutView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}

/*
 * Binds FingerIdentifyDialog's cancel view to a debounced listener that calls the dialog's cancel
 * method. No views go into dialog fields, and unbind, allowed only once, detaches the listener.
 */
package com.galvono.baby.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class FingerIdentifyDialog_ViewBinding implements Unbinder {
  private FingerIdentifyDialog target;

  private View cancelView;

  @UiThread
  public FingerIdentifyDialog_ViewBinding(final FingerIdentifyDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id, naming the method in the message.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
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
    FingerIdentifyDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener drops the anonymous class that captures target.
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}

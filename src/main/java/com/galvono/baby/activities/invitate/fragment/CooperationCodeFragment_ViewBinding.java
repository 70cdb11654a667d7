/*
 * Connects CooperationCodeFragment to its inflated view. The constructor finds the required
 * share_code view and attaches a debouncing listener that calls fragment.shareCode. unbind removes
 * that listener and drops both references, and it may run only once.
 */
package com.galvono.baby.activities.invitate.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class CooperationCodeFragment_ViewBinding implements Unbinder {
  private CooperationCodeFragment target;

  private View shareCodeView;

  @UiThread
  public CooperationCodeFragment_ViewBinding(final CooperationCodeFragment fragment,
      View source) {
    this.target = fragment;

    View view;
    // Throws if the layout has no share_code view; the description string names the bound method
    // in that error.
    view = Utils.findRequiredView(source, R.id.share_code, "method 'shareCode'");
    shareCodeView = view;
    // The debouncing listener filters rapid repeat taps, so a double tap does not start two code
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        fragment.shareCode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind call fails here, because the first one cleared target.
    if (this.target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    shareCodeView.setOnClickListener(null);
    shareCodeView = null;
  }
}

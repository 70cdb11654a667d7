/*
 * Binds CooperationQrFragment's qrCode and qrCodeLayout fields to views in the inflated layout,
 * and routes share_code clicks to shareCode through a debouncing listener. unbind nulls both
 * fields and removes the listener, so the fragment no longer refers to the old view. A second
 * unbind throws.
 */
package com.galvono.baby.activities.invitate.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class CooperationQrFragment_ViewBinding implements Unbinder {
  private CooperationQrFragment target;

  private View shareCodeView;

  @UiThread
  public CooperationQrFragment_ViewBinding(final CooperationQrFragment fragment, View source) {
    this.target = fragment;

    View view;
    // Throws if the layout lacks the view or it is not of the given class, so a layout change
    // fails at bind time.
    fragment.qrCode = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'qrCode'", ImageView.class);
    fragment.qrCodeLayout = Utils.findRequiredViewAsType(source, R.id.qr_code_layout, "field 'qrCodeLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.share_code, "method 'shareCode'");
    shareCodeView = view;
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
    // Kept in a local variable because this.target is cleared before the fragment's fields are
    // reset.
    CooperationQrFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // After unbind the fragment's view fields are null, so code that touches them later must
    // expect that.
    target.qrCode = null;
    target.qrCodeLayout = null;

    shareCodeView.setOnClickListener(null);
    shareCodeView = null;
  }
}

/*
 * Finds the TextView with id content in the tip layout and stores it in CommonTipPopup.content.
 * unbind() clears the field and throws if it is called a second time.
 */
package com.galvono.baby.popup;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class CommonTipPopup_ViewBinding implements Unbinder {
  private CommonTipPopup target;

  @UiThread
  public CommonTipPopup_ViewBinding(CommonTipPopup target, View source) {
    this.target = target;

    // Throws with the quoted description if the view is missing or is not a TextView.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonTipPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
  }
}

/*
 * Binds the RecyclerView with id color_list into ColorChoicePopup.colorList when the popup is
 * created. unbind() clears that field again and may run only once.
 */
package com.galvono.baby.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class ColorChoicePopup_ViewBinding implements Unbinder {
  private ColorChoicePopup target;

  @UiThread
  public ColorChoicePopup_ViewBinding(ColorChoicePopup target, View source) {
    this.target = target;

    // Fails with the quoted description if the layout lacks a RecyclerView with this id.
    target.colorList = Utils.findRequiredViewAsType(source, R.id.color_list, "field 'colorList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ColorChoicePopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorList = null;
  }
}

/*
 * Butter Knife view binding for IconChoiceDialog. The constructor assigns the icon list and
 * local-icon text view by id. It wires debounced clicks on local_icon to localIcon and on
 * btn_close to cancel, throwing if a view is missing or of the wrong type. unbind clears fields
 * and listeners, and it may be called only once.
 */
package com.galvono.baby.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class IconChoiceDialog_ViewBinding implements Unbinder {
  private IconChoiceDialog target;

  private View localIconView;

  private View closeView;

  @UiThread
  public IconChoiceDialog_ViewBinding(IconChoiceDialog target, View source) {
    this.target = target;

    View view;
    target.iconList = Utils.findRequiredViewAsType(source, R.id.icon_list, "field 'iconList'", RecyclerView.class);
    // local_icon is both a bound field and a click target. It is looked up once, cast to TextView
    // for the field, and kept for unbind.
    view = Utils.findRequiredView(source, R.id.local_icon, "field 'localIcon' and method 'localIcon'");
    target.localIcon = Utils.castView(view, R.id.local_icon, "field 'localIcon'", TextView.class);
    localIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.localIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'cancel'");
    closeView = view;
    // btn_close has no field in the dialog; it only needs its click routed to cancel.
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
    IconChoiceDialog target = this.target;
    // A second unbind throws; nulling target first is what marks the binding as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconList = null;
    target.localIcon = null;

    // Removing the listeners prevents clicks from calling into the dialog after its fields are
    // null.
    localIconView.setOnClickListener(null);
    localIconView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}

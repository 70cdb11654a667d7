/*
 * Butter Knife view binding for FontSizeEditDialog. The constructor finds the seek bar and the
 * three text views by id, throwing if one is missing or of the wrong type. It also routes taps on
 * the cancel and confirm views to the dialog's methods through debounced listeners. unbind
 * reverses all of this and may run only once.
 */
package com.galvono.baby.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class FontSizeEditDialog_ViewBinding implements Unbinder {
  private FontSizeEditDialog target;

  /**
   * The click views are kept so unbind can detach the listeners set on them.
   */
  private View cancelView;

  private View confirmView;

  @UiThread
  public FontSizeEditDialog_ViewBinding(FontSizeEditDialog target, View source) {
    this.target = target;

    View view;
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", AppCompatSeekBar.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
    target.cost = Utils.findRequiredViewAsType(source, R.id.origin_price, "field 'cost'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    // DebouncingOnClickListener ignores extra clicks that arrive in quick succession, so a double
    // tap does not run the dialog method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FontSizeEditDialog target = this.target;
    // A second unbind throws rather than clearing twice. Nulling target first is what marks the
    // binding as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.name = null;
    target.remark = null;
    target.cost = null;

    // Removing the listeners stops the views from calling into the dialog after unbind.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}

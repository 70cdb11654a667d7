/*
 * Fills the three TextView fields of BottomVaccinesWarnDialog from a view by id and clears them on
 * unbind(). Binding fails if any id is missing or belongs to a view of another type.
 */
package com.galvono.baby.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class BottomVaccinesWarnDialog_ViewBinding implements Unbinder {
  private BottomVaccinesWarnDialog target;

  @UiThread
  public BottomVaccinesWarnDialog_ViewBinding(BottomVaccinesWarnDialog target, View source) {
    this.target = target;

    target.unableVaccines = Utils.findRequiredViewAsType(source, R.id.unable_vaccines, "field 'unableVaccines'", TextView.class);
    target.adverseReaction = Utils.findRequiredViewAsType(source, R.id.adverse_reaction, "field 'adverseReaction'", TextView.class);
    target.precautions = Utils.findRequiredViewAsType(source, R.id.precautions, "field 'precautions'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomVaccinesWarnDialog target = this.target;
    // Throws on a second call, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.unableVaccines = null;
    target.adverseReaction = null;
    target.precautions = null;
  }
}

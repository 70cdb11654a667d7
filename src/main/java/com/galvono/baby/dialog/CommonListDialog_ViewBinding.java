/*
 * Binds CommonListDialog's RecyclerView into its dataList field and clears it again on unbind.
 * There are no click bindings here, because row taps go through the adapter's listener. unbind
 * throws if it is called a second time.
 */
package com.galvono.baby.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class CommonListDialog_ViewBinding implements Unbinder {
  private CommonListDialog target;

  @UiThread
  public CommonListDialog_ViewBinding(CommonListDialog target, View source) {
    this.target = target;

    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonListDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataList = null;
  }
}

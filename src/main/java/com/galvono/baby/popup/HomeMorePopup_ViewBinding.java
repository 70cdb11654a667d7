/*
 * Finds the btn_sort and btn_filter views in the menu layout and routes their clicks to
 * HomeMorePopup.btnSort() and btnFilter() through debouncing listeners. The views are kept only so
 * that unbind() can detach those listeners, and unbind() may run once.
 */
package com.galvono.baby.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class HomeMorePopup_ViewBinding implements Unbinder {
  private HomeMorePopup target;

  private View sortView;

  private View filterView;

  @UiThread
  public HomeMorePopup_ViewBinding(final HomeMorePopup target, View source) {
    this.target = target;

    View view;
    // Fails with the quoted method name if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.btn_sort, "method 'btnSort'");
    this.sortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnSort();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_filter, "method 'btnFilter'");
    this.filterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnFilter();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the listeners drops the handler references to the popup before the views are
    // released.
    this.sortView.setOnClickListener(null);
    this.sortView = null;
    this.filterView.setOnClickListener(null);
    this.filterView = null;
  }
}

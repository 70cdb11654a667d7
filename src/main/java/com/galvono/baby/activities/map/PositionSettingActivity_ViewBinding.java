/*
 * Binds the activity's views by resource id onto its public fields and routes the clear, cancel
 * and back buttons to its handler methods; unbind undoes both. The lookups search the given root
 * view, so the layout must already be inflated when binding runs. Every click goes through
 * DebouncingOnClickListener, and the three stored View references exist only so unbind can detach
 * their listeners.
 */
package com.galvono.baby.activities.map;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.view.MaxHeightRecyclerView;

import org.osmdroid.views.MapView;

public class PositionSettingActivity_ViewBinding implements Unbinder {
  private PositionSettingActivity target;

  private View btnClearView;

  private View cancelBtnView;

  private View btnBackView;

  @UiThread
  public PositionSettingActivity_ViewBinding(PositionSettingActivity target) {
    // The decor view is the root of the whole window, so the ids from the activity's content
    // layout are found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PositionSettingActivity_ViewBinding(final PositionSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    target.addressList = Utils.findRequiredViewAsType(source, R.id.address_list, "field 'addressList'", MaxHeightRecyclerView.class);
    target.addressSearch = Utils.findRequiredViewAsType(source, R.id.address_search, "field 'addressSearch'", EditText.class);
    target.searchList = Utils.findRequiredViewAsType(source, R.id.search_list, "field 'searchList'", MaxHeightRecyclerView.class);
    // btn_clear is both a field and a click target, so one lookup serves both: castView types it
    // for the field, and the listener calls btnClear, which empties the search box.
    view = Utils.findRequiredView(source, R.id.btn_clear, "field 'btnClear' and method 'btnClear'");
    target.btnClear = Utils.castView(view, R.id.btn_clear, "field 'btnClear'", ImageView.class);
    btnClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnClear();
      }
    });
    target.topLayout = Utils.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
    // cancel_btn and btn_back are looked up only for their listeners; no activity field holds
    // them.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancelBtn'");
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'btnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PositionSettingActivity target = this.target;
    // The first call nulls target, so a second unbind throws instead of clearing the bindings
    // twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mapView = null;
    target.addressList = null;
    target.addressSearch = null;
    target.searchList = null;
    target.btnClear = null;
    target.topLayout = null;

    // Detaching the listeners stops later clicks from reaching the released activity.
    btnClearView.setOnClickListener(null);
    btnClearView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}

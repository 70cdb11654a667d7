/*
 * Connects the activity to its layout. The constructor looks up each required view by id, writes
 * seven view fields on the target, and gives five views click listeners that call the matching
 * handler methods on the target. unbind undoes this by clearing those fields and detaching the
 * listeners. It must run only once per binding, because a second call throws.
 */
package com.galvono.baby.activities.map;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class PositionChoiceActivity_ViewBinding implements Unbinder {
  private PositionChoiceActivity target;

  private View currentAddressView;

  private View currentEditView;

  private View backButtonView;

  private View searchButtonView;

  private View clearAddressView;

  @UiThread
  public PositionChoiceActivity_ViewBinding(PositionChoiceActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PositionChoiceActivity_ViewBinding(final PositionChoiceActivity target, View source) {
    this.target = target;

    View view;
    // The quoted description names the field or method in the error raised when a required id is
    // missing from the layout.
    target.addressList = Utils.findRequiredViewAsType(source, R.id.address_list, "field 'addressList'", RecyclerView.class);
    target.historyGroup = Utils.findRequiredView(source, R.id.history_group, "field 'historyGroup'");
    target.nearbyList = Utils.findRequiredViewAsType(source, R.id.nearby_list, "field 'nearbyList'", RecyclerView.class);
    target.nearbyHint = Utils.findRequiredViewAsType(source, R.id.nearby_hint, "field 'nearbyHint'", TextView.class);
    target.currentGroup = Utils.findRequiredView(source, R.id.current_group, "field 'currentGroup'");
    target.currentName = Utils.findRequiredViewAsType(source, R.id.current_name, "field 'currentName'", TextView.class);
    target.currentDetail = Utils.findRequiredViewAsType(source, R.id.current_detail, "field 'currentDetail'", TextView.class);
    // Views that only carry a click handler are kept in fields of this binder, not on the
    // activity, so that unbind can detach their listeners later.
    view = Utils.findRequiredView(source, R.id.current_address, "method 'currentClick'");
    currentAddressView = view;
    // A debouncing listener ignores a second tap that comes right after the first, so a quick
    // double tap cannot run currentClick twice and finish with the address twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.currentClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.current_edit, "method 'currentEdit'");
    currentEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.currentEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'btnBack'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_btn, "method 'searchBtn'");
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.searchBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_address, "method 'clearAddress'");
    clearAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clearAddress();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PositionChoiceActivity target = this.target;
    // Nulling target first makes a repeated unbind fail loudly instead of clearing an already
    // cleared activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addressList = null;
    target.historyGroup = null;
    target.nearbyList = null;
    target.nearbyHint = null;
    target.currentGroup = null;
    target.currentName = null;
    target.currentDetail = null;

    // The listeners are removed before the views are released, so these views no longer hold
    // anonymous listeners that still reference the activity.
    currentAddressView.setOnClickListener(null);
    currentAddressView = null;
    currentEditView.setOnClickListener(null);
    currentEditView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    clearAddressView.setOnClickListener(null);
    clearAddressView = null;
  }
}

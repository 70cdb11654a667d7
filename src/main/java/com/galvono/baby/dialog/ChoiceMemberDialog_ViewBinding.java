/*
 * Connects ChoiceMemberDialog to its inflated layout. The constructor looks up the list view and
 * the two buttons by id, stores the list in the dialog's field, and routes button clicks to
 * cancelBtn and confirmBtn. unbind reverses this and can succeed only once.
 */
package com.galvono.baby.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.view.MaxHeightRecyclerView;

public class ChoiceMemberDialog_ViewBinding implements Unbinder
{
  private ChoiceMemberDialog target;

  private View cancelBtnView;

  private View confirmBtnView;

  @UiThread
  public ChoiceMemberDialog_ViewBinding(final ChoiceMemberDialog target, View source)
  {
    this.target = target;

    target.dataList = Utils.findRequiredViewAsType(source, R.id.data_list, "field 'dataList'", MaxHeightRecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancelBtn'");
    cancelBtnView = view;
    // DebouncingOnClickListener drops a click that arrives right after another one, so a fast
    // double tap does not call the dialog method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.cancelBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirmBtn'");
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.confirmBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind()
  {
    ChoiceMemberDialog target = this.target;
    // A second unbind finds target already null and throws, instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dataList = null;

    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}

/*
 * Butter Knife view binding for GroupChoiceDialog. The constructor assigns the group list and name
 * field by id, throwing if one is missing or of the wrong type. It then attaches debounced click
 * listeners that call btnClear, cancel and confirm. unbind clears the fields and listeners, and it
 * may be called only once.
 */
package com.galvono.baby.dialog;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class GroupChoiceDialog_ViewBinding implements Unbinder {
  private GroupChoiceDialog target;

  /**
   * The three click views are stored so unbind can remove their listeners later.
   */
  private View clearView;

  private View closeView;

  private View completeView;

  @UiThread
  public GroupChoiceDialog_ViewBinding(GroupChoiceDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted field name if the layout lacks the id or the
    // view has another type.
    target.groupList = Utils.findRequiredViewAsType(source, R.id.group_list, "field 'groupList'", RecyclerView.class);
    target.groupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'groupName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_clear, "method 'btnClear'");
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClear();
      }
    });
    // btn_close is wired to cancel and btn_complete to confirm, matching the @OnClick ids in the
    // dialog.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'cancel'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'confirm'");
    completeView = view;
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
    GroupChoiceDialog target = this.target;
    // Calling unbind twice throws; nulling target first is what marks the binding as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupList = null;
    target.groupName = null;

    // Detaching each listener stops late clicks from reaching the dialog after its fields are
    // null.
    clearView.setOnClickListener(null);
    clearView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    completeView.setOnClickListener(null);
    completeView = null;
  }
}

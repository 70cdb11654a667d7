/*
 * Attaches click listeners to the four choice layouts of CooperationPermissionDialog and removes
 * them on unbind. Only methods are bound, no fields, so the dialog keeps no view references and
 * unbind has nothing to null out on it. Each layout is looked up with a required lookup, which
 * throws with the quoted description if the layout lacks that id.
 */
package com.galvono.baby.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class CooperationPermissionDialog_ViewBinding implements Unbinder {
  /**
   * Held only to detect a repeated unbind; the listeners capture the dialog parameter directly.
   */
  private CooperationPermissionDialog target;

  private View editInviteView;
  private View editAllView;
  private View editSelfView;
  private View previewView;

  @UiThread
  public CooperationPermissionDialog_ViewBinding(final CooperationPermissionDialog dialog,
      View source) {
    this.target = dialog;

    // The View references kept below let unbind detach each listener; without them the layouts
    // would keep calling into the dialog.
    View view = Utils.findRequiredView(source, R.id.edit_invite_layout, "method 'editInviteLayout'");
    editInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        dialog.editInviteLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_all_layout, "method 'editAllLayout'");
    editAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        dialog.editAllLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_self_layout, "method 'editSelfLayout'");
    editSelfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        dialog.editSelfLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.preview_layout, "method 'previewLayout'");
    previewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        dialog.previewLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Throws on a second call because target is cleared right after this check.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    editInviteView.setOnClickListener(null);
    editInviteView = null;
    editAllView.setOnClickListener(null);
    editAllView = null;
    editSelfView.setOnClickListener(null);
    editSelfView = null;
    previewView.setOnClickListener(null);
    previewView = null;
  }
}

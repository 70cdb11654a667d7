/*
 * Attaches a debounced click listener to UserInfoMorePopup's destroy_user row that calls the
 * popup's destroy_user method. findRequiredView throws if the id is missing from the layout.
 * unbind removes the listener and drops both references, and a second call throws.
 */
package com.galvono.baby.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class UserInfoMorePopup_ViewBinding implements Unbinder {
  private UserInfoMorePopup target;

  /**
   * Kept so unbind can remove the listener.
   */
  private View destroyUserView;

  @UiThread
  public UserInfoMorePopup_ViewBinding(final UserInfoMorePopup target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.destroy_user, "method 'destroy_user'");
    destroyUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.destroy_user();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first, so any later unbind call fails at the null check above.
    target = null;

    destroyUserView.setOnClickListener(null);
    destroyUserView = null;
  }
}

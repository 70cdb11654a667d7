/*
 * Binds GestureSettingActivity's tip text, forget-password link and gesture grid on top of the
 * bindings made by the parent binding class, and releases them again. The parent binds first in
 * the constructor and unbinds last in unbind.
 */
package com.galvono.baby.activities.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity_ViewBinding;
import com.galvono.baby.view.gesturelock.GestureLock;

public class GestureSettingActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private GestureSettingActivity target;

  private View viewForgetPassword;

  @UiThread
  public GestureSettingActivity_ViewBinding(GestureSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GestureSettingActivity_ViewBinding(final GestureSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tipText = Utils.findRequiredViewAsType(source, R.id.tip_text, "field 'tipText'", TextView.class);
    // One lookup serves both the field and the click handler; castView checks that the view is a
    // TextView and names the field in its error if it is not.
    view = Utils.findRequiredView(source, R.id.forget_password, "field 'forgetPassword' and method 'forgetPassword'");
    target.forgetPassword = Utils.castView(view, R.id.forget_password, "field 'forgetPassword'", TextView.class);
    viewForgetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forgetPassword();
      }
    });
    target.gestureLock = Utils.findRequiredViewAsType(source, R.id.gesture_lock, "field 'gestureLock'", GestureLock.class);
  }

  @Override
  public void unbind() {
    GestureSettingActivity target = this.target;
    // A second unbind throws here, and the parent's unbind runs only after this class has cleared
    // its own fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipText = null;
    target.forgetPassword = null;
    target.gestureLock = null;

    // Detaching the listener drops the anonymous class, which captures the activity.
    viewForgetPassword.setOnClickListener(null);
    viewForgetPassword = null;

    super.unbind();
  }
}

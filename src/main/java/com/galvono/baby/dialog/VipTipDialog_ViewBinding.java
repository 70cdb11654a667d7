/*
 * Connects VipTipDialog to its layout. The constructor fills the content and title fields and
 * attaches debounced click listeners that call confirm and background. unbind reverses this by
 * clearing the fields and listeners. It works once, and a second call throws
 * IllegalStateException.
 */
package com.galvono.baby.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class VipTipDialog_ViewBinding implements Unbinder {
  private VipTipDialog target;

  private View confirmView;

  private View backgroundView;

  @UiThread
  public VipTipDialog_ViewBinding(VipTipDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a TextView, naming the
    // quoted field in the message.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
    // DebouncingOnClickListener ignores a click that arrives right after another, so a double tap
    // calls confirm once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.background, "method 'background'");
    backgroundView = view;
    // The anonymous listener captures target, and unbind detaches it so the view no longer holds
    // the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.background();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipTipDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a later unbind fails the check above instead of clearing the
    // fields twice.
    this.target = null;

    target.content = null;
    target.title = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
    backgroundView.setOnClickListener(null);
    backgroundView = null;
  }
}

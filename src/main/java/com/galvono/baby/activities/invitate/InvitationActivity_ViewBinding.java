/*
 * Connects InvitationActivity's annotated fields and click handlers to the views in its layout.
 * Each view is looked up by id, type-checked and stored in the activity. Clickable views get a
 * debouncing listener that calls the matching activity method, and those views are kept so unbind
 * can detach their listeners before setting every field back to null. A binding can be unbound
 * only once.
 */
package com.galvono.baby.activities.invitate;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.view.ViewPagerFixed;

public class InvitationActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private InvitationActivity target;

  private View codeLayoutView;

  private View qrLayoutView;

  private View btnBackView;

  private View permissionLayoutView;

  private View rightIconView;

  @UiThread
  public InvitationActivity_ViewBinding(InvitationActivity target) {
    // Uses the window's decor view as the search root, so any id in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvitationActivity_ViewBinding(final InvitationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is absent or the
    // view has another type.
    target.contentPager = Utils.findRequiredViewAsType(source, R.id.content_pager, "field 'contentPager'", ViewPagerFixed.class);
    target.codeTitle = Utils.findRequiredViewAsType(source, R.id.code_title, "field 'codeTitle'", TextView.class);
    target.codeIcon = Utils.findRequiredViewAsType(source, R.id.code_icon, "field 'codeIcon'", ImageView.class);
    target.qrTitle = Utils.findRequiredViewAsType(source, R.id.qr_title, "field 'qrTitle'", TextView.class);
    target.qrIcon = Utils.findRequiredViewAsType(source, R.id.qr_icon, "field 'qrIcon'", ImageView.class);
    // code_layout is both a field and a click target, so it is found once, cast separately, and
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.code_layout, "field 'codeLayout' and method 'codeLayout'");
    target.codeLayout = Utils.castView(view, R.id.code_layout, "field 'codeLayout'", LinearLayout.class);
    codeLayoutView = view;
    // DebouncingOnClickListener drops rapid repeat taps before calling the activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.codeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.qr_layout, "field 'qrLayout' and method 'qrLayout'");
    target.qrLayout = Utils.castView(view, R.id.qr_layout, "field 'qrLayout'", LinearLayout.class);
    qrLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qrLayout();
      }
    });
    target.permissionInfo = Utils.findRequiredViewAsType(source, R.id.permission_info, "field 'permissionInfo'", TextView.class);
    // btn_back, permission_layout and right_icon have handlers but no fields, so only the view is
    // kept for listener removal.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'btnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.permission_layout, "method 'permissionLayout'");
    permissionLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.permissionLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_icon, "method 'complete'");
    rightIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.complete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that a second call hits the exception above.
    this.target = null;

    target.contentPager = null;
    target.codeTitle = null;
    target.codeIcon = null;
    target.qrTitle = null;
    target.qrIcon = null;
    target.codeLayout = null;
    target.qrLayout = null;
    target.permissionInfo = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    codeLayoutView.setOnClickListener(null);
    codeLayoutView = null;
    qrLayoutView.setOnClickListener(null);
    qrLayoutView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    permissionLayoutView.setOnClickListener(null);
    permissionLayoutView = null;
    rightIconView.setOnClickListener(null);
    rightIconView = null;
  }
}

/*
 * Connects a FeedRecordFilterDialog to its layout. Three views are stored in the dialog's fields,
 * and four clickable areas get debounced listeners that call typeLayout, dateLayout, reset and
 * confirm. The clickable views are kept privately so that unbind can detach their listeners after
 * clearing the dialog's fields; unbind may be called only once.
 */
package com.galvono.baby.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.galvono.baby.R;

public class FeedRecordFilterDialog_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses the null check to refuse a second
   * release.
   */
  private FeedRecordFilterDialog target;

  private View typeLayoutView;

  private View dateLayoutView;

  private View resetView;

  private View confirmView;

  /**
   * The source view must contain all seven ids. A lookup that finds nothing, or a view of the
   * wrong type, throws with the quoted field or method name in the message.
   */
  @UiThread
  public FeedRecordFilterDialog_ViewBinding(final FeedRecordFilterDialog target, View source) {
    this.target = target;

    View view;
    target.typeInfo = Utils.findRequiredViewAsType(source, R.id.type_info, "field 'typeInfo'", TextView.class);
    target.dateInfo = Utils.findRequiredViewAsType(source, R.id.date_info, "field 'dateInfo'", TextView.class);
    target.recorderSwitch = Utils.findRequiredViewAsType(source, R.id.recorder_switch, "field 'recorderSwitch'", SwitchButton.class);
    // The four click targets below have no dialog field, so these private references are what
    // keeps them reachable for unbind.
    view = Utils.findRequiredView(source, R.id.type_layout, "method 'typeLayout'");
    typeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.typeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.date_layout, "method 'dateLayout'");
    dateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.reset, "method 'reset'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reset();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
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
    FeedRecordFilterDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeInfo = null;
    target.dateInfo = null;
    target.recorderSwitch = null;

    // Detaching the listeners drops the anonymous classes that capture target, so the views stop
    // referencing the dialog.
    typeLayoutView.setOnClickListener(null);
    typeLayoutView = null;
    dateLayoutView.setOnClickListener(null);
    dateLayoutView = null;
    resetView.setOnClickListener(null);
    resetView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}

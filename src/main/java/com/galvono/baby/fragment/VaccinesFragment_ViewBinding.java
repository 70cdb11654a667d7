/*
 * Connects VaccinesFragment's view fields and click handlers to views found under the source view,
 * and undoes that in unbind. The constructor looks up each id as a required view, assigns the five
 * fields, and attaches a debouncing listener to five clickable views that calls the matching
 * fragment method. Each clickable view is kept in a field so unbind can remove its listener,
 * including views with no fragment field. unbind may run only once.
 */
package com.galvono.baby.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class VaccinesFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are live; unbind sets it to null so a second call can be detected.
   */
  private VaccinesFragment target;

  /**
   * Kept only so unbind can clear the click listener on this view.
   */
  private View vaccinesWarnView;

  private View resetBtnView;

  private View vaccinesTimeView;

  private View addVaccinesView;

  private View nextVaccinesLayoutView;

  @UiThread
  public VaccinesFragment_ViewBinding(final VaccinesFragment target, View source) {
    this.target = target;

    View view;
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", RelativeLayout.class);
    target.nextVaccinesName = Utils.findRequiredViewAsType(source, R.id.next_vaccines_name, "field 'nextVaccinesName'", TextView.class);
    target.nextVaccinesTime = Utils.findRequiredViewAsType(source, R.id.next_vaccines_time, "field 'nextVaccinesTime'", TextView.class);
    // A single lookup serves both the field and the click handler; the description string names
    // both so a failure message points to each.
    view = Utils.findRequiredView(source, R.id.vaccines_warn, "field 'vaccinesWarn' and method 'vaccinesWarn'");
    target.vaccinesWarn = Utils.castView(view, R.id.vaccines_warn, "field 'vaccinesWarn'", TextView.class);
    vaccinesWarnView = view;
    // ButterKnife's debouncing listener filters rapid repeated clicks before forwarding to
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.vaccinesWarn();
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_btn, "field 'resetBtn' and method 'reset_btn'");
    target.resetBtn = Utils.castView(view, R.id.reset_btn, "field 'resetBtn'", TextView.class);
    resetBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reset_btn();
      }
    });
    // vaccines_time and add_vaccines have no fragment field, only a click handler, so they are
    // stored just for unbinding.
    view = Utils.findRequiredView(source, R.id.vaccines_time, "method 'vaccinesTime'");
    vaccinesTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.vaccinesTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_vaccines, "method 'addVaccines'");
    addVaccinesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addVaccines();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_vaccines_layout, "method 'nextVaccinesLayout'");
    nextVaccinesLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextVaccinesLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VaccinesFragment target = this.target;
    // A second unbind throws, because target was set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields after unbinding stops the fragment from holding on to the header views.
    target.headerLayout = null;
    target.nextVaccinesName = null;
    target.nextVaccinesTime = null;
    target.vaccinesWarn = null;
    target.resetBtn = null;

    // Removing each listener releases the anonymous classes that capture the fragment.
    vaccinesWarnView.setOnClickListener(null);
    vaccinesWarnView = null;
    resetBtnView.setOnClickListener(null);
    resetBtnView = null;
    vaccinesTimeView.setOnClickListener(null);
    vaccinesTimeView = null;
    addVaccinesView.setOnClickListener(null);
    addVaccinesView = null;
    nextVaccinesLayoutView.setOnClickListener(null);
    nextVaccinesLayoutView = null;
  }
}

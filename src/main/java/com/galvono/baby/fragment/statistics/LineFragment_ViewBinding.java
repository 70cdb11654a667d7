/*
 * Binds LineFragment's views and click handlers to an inflated layout. The constructor looks up
 * each required view by id, assigns it to the fragment's field and attaches debounced listeners
 * that call the fragment's handler methods. It keeps its own references to the clickable views so
 * that unbind can detach their listeners. unbind then clears every field and throws if called a
 * second time.
 */
package com.galvono.baby.fragment.statistics;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.galvono.baby.R;

public class LineFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the bindings as already cleared.
   */
  private LineFragment target;

  /**
   * Clickable views are kept here only so that unbind can remove their listeners.
   */
  private View halfYearView;

  private View oneYearView;

  private View threeYearView;

  /**
   * The two tab layouts have no field in the fragment, so this binding holds their only
   * references.
   */
  private View heightCheckLayout;

  private View weightCheckLayout;

  @UiThread
  public LineFragment_ViewBinding(LineFragment target, View source) {
    this.target = target;

    View view;
    // Lookups fail when the view is missing, and the quoted text names the field in that error.
    // The AsType form also checks the class.
    target.heightChart = Utils.findRequiredViewAsType(source, R.id.height_chart, "field 'heightChart'", LineChart.class);
    target.weightChart = Utils.findRequiredViewAsType(source, R.id.weight_chart, "field 'weightChart'", LineChart.class);
    target.heightLine = Utils.findRequiredViewAsType(source, R.id.height_line, "field 'heightLine'", TextView.class);
    target.weightLine = Utils.findRequiredViewAsType(source, R.id.weight_line, "field 'weightLine'", TextView.class);
    target.heightCheck = Utils.findRequiredView(source, R.id.height_check, "field 'heightCheck'");
    target.weightCheck = Utils.findRequiredView(source, R.id.weight_check, "field 'weightCheck'");
    target.yLabel = Utils.findRequiredViewAsType(source, R.id.y_label, "field 'yLabel'", TextView.class);
    // half_year is both a field and a click target. It is found once, then cast for the field and
    // reused for the listener.
    view = Utils.findRequiredView(source, R.id.half_year, "field 'halfYear' and method 'halfYear'");
    target.halfYear = Utils.castView(view, R.id.half_year, "field 'halfYear'", TextView.class);
    halfYearView = view;
    // The debounced listener forwards to the fragment's halfYear handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.halfYear();
      }
    });
    view = Utils.findRequiredView(source, R.id.one_year, "field 'oneYear' and method 'oneYear'");
    target.oneYear = Utils.castView(view, R.id.one_year, "field 'oneYear'", TextView.class);
    oneYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oneYear();
      }
    });
    view = Utils.findRequiredView(source, R.id.three_year, "field 'threeYear' and method 'threeYear'");
    target.threeYear = Utils.castView(view, R.id.three_year, "field 'threeYear'", TextView.class);
    threeYearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.threeYear();
      }
    });
    target.heightDesc = Utils.findRequiredViewAsType(source, R.id.height_desc, "field 'heightDesc'", TextView.class);
    target.prematureTip = Utils.findRequiredViewAsType(source, R.id.premature_tip, "field 'prematureTip'", TextView.class);
    target.descToggle = Utils.findRequiredViewAsType(source, R.id.desc_toggle, "field 'descToggle'", TextView.class);
    target.descContent = Utils.findRequiredView(source, R.id.desc_content, "field 'descContent'");
    // Bound only for its click. No fragment field is set.
    view = Utils.findRequiredView(source, R.id.height_check_layout, "method 'heightCheck'");
    heightCheckLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.heightCheck();
      }
    });
    view = Utils.findRequiredView(source, R.id.weight_check_layout, "method 'weightCheck'");
    weightCheckLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.weightCheck();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LineFragment target = this.target;
    // A second unbind fails here, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.heightChart = null;
    target.weightChart = null;
    target.heightLine = null;
    target.weightLine = null;
    target.heightCheck = null;
    target.weightCheck = null;
    target.yLabel = null;
    target.halfYear = null;
    target.oneYear = null;
    target.threeYear = null;
    target.heightDesc = null;
    target.prematureTip = null;
    target.descToggle = null;
    target.descContent = null;

    // Removing the listeners drops their references to the fragment.
    halfYearView.setOnClickListener(null);
    halfYearView = null;
    oneYearView.setOnClickListener(null);
    oneYearView = null;
    threeYearView.setOnClickListener(null);
    threeYearView = null;
    heightCheckLayout.setOnClickListener(null);
    heightCheckLayout = null;
    weightCheckLayout.setOnClickListener(null);
    weightCheckLayout = null;
  }
}

/*
 * ButterKnife binding for DateUnitChoiceView. The constructor finds each of the five tabs in the
 * source view, stores it in the target's field and wires a debouncing click listener to the
 * matching target method. unbind reverses this: it clears the target's fields, removes the
 * listeners and drops its own references.
 */
package com.galvono.baby.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class DateUnitChoiceView_ViewBinding implements Unbinder {
  private DateUnitChoiceView target;

  private View dayView;
  private View weekView;
  private View monthView;
  private View yearView;
  private View foreverView;

  @UiThread
  public DateUnitChoiceView_ViewBinding(DateUnitChoiceView target) {
    // A custom view binds to itself, so the view is both the target and the root searched for ids.
    this(target, target);
  }

  @UiThread
  public DateUnitChoiceView_ViewBinding(final DateUnitChoiceView target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is missing, so the layout must
    // contain all five tab ids.
    view = Utils.findRequiredView(source, R.id.day, "field 'day' and method 'day'");
    target.day = Utils.castView(view, R.id.day, "field 'day'", TextView.class);
    // The view is kept so unbind can remove its listener later.
    dayView = view;
    // Clicks go through ButterKnife's debouncing listener to the target's day handler; the other
    // four tabs repeat this pattern.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.day();
      }
    });
    view = Utils.findRequiredView(source, R.id.week, "field 'week' and method 'week'");
    target.week = Utils.castView(view, R.id.week, "field 'week'", TextView.class);
    weekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.week();
      }
    });
    view = Utils.findRequiredView(source, R.id.month, "field 'month' and method 'month'");
    target.month = Utils.castView(view, R.id.month, "field 'month'", TextView.class);
    monthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.month();
      }
    });
    view = Utils.findRequiredView(source, R.id.year, "field 'year' and method 'year'");
    target.year = Utils.castView(view, R.id.year, "field 'year'", TextView.class);
    yearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.year();
      }
    });
    view = Utils.findRequiredView(source, R.id.forever, "field 'forever' and method 'forever'");
    target.forever = Utils.castView(view, R.id.forever, "field 'forever'", TextView.class);
    foreverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forever();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DateUnitChoiceView target = this.target;
    // The first unbind clears target, so a second call fails here instead of touching cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.day = null;
    target.week = null;
    target.month = null;
    target.year = null;
    target.forever = null;

    // Removing the listeners means the views no longer hold references back to the target.
    dayView.setOnClickListener(null);
    dayView = null;
    weekView.setOnClickListener(null);
    weekView = null;
    monthView.setOnClickListener(null);
    monthView = null;
    yearView.setOnClickListener(null);
    yearView = null;
    foreverView.setOnClickListener(null);
    foreverView = null;
  }
}

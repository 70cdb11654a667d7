/*
 * Binds WidgetMoreChoiceActivity's background, root layout and three action labels from its
 * layout. It routes clicks on the root, edit, refresh and choice_baby views to the activity's
 * methods of the same names. It keeps each clicked view so unbind can remove its listener after
 * nulling the activity's fields. unbind may run only once.
 */
package com.galvono.baby.activities.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class WidgetMoreChoiceActivity_ViewBinding implements Unbinder {
  private WidgetMoreChoiceActivity target;

  private View parentLayoutView;

  private View editView;

  private View refreshView;

  private View choiceBabyView;

  /**
   * Uses the activity window's decor view as the lookup root, so the content view must already be
   * set.
   */
  @UiThread
  public WidgetMoreChoiceActivity_ViewBinding(WidgetMoreChoiceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WidgetMoreChoiceActivity_ViewBinding(final WidgetMoreChoiceActivity target, View source) {
    this.target = target;

    View view;
    // Each clickable view is also a field, so a single required lookup is cast to the field's type
    // and kept for the listener; a missing id or wrong type throws.
    view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'parentLayout'");
    target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    parentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.parentLayout();
      }
    });
    // The background is only a field, so it uses a typed lookup and needs no kept view.
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.edit, "field 'edit' and method 'edit'");
    target.edit = Utils.castView(view, R.id.edit, "field 'edit'", TextView.class);
    editView = view;
    // Debouncing drops a click that arrives right after an earlier one, so a double tap cannot
    // start the editor twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.edit();
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh, "field 'refresh' and method 'refresh'");
    target.refresh = Utils.castView(view, R.id.refresh, "field 'refresh'", TextView.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
    view = Utils.findRequiredView(source, R.id.choice_baby, "field 'choiceBaby' and method 'choiceBaby'");
    target.choiceBaby = Utils.castView(view, R.id.choice_baby, "field 'choiceBaby'", TextView.class);
    choiceBabyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choiceBaby();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WidgetMoreChoiceActivity target = this.target;
    // A second call throws because target was already cleared, before any kept view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.parentLayout = null;
    target.background = null;
    target.edit = null;
    target.refresh = null;
    target.choiceBaby = null;

    // Each listener is removed so the views no longer call into the activity after unbinding.
    parentLayoutView.setOnClickListener(null);
    parentLayoutView = null;
    editView.setOnClickListener(null);
    editView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
    choiceBabyView.setOnClickListener(null);
    choiceBabyView = null;
  }
}

/*
 * Connects the widget configuration screen's layout to its activity. The constructor fills the six
 * view fields from the decor view and sends taps on the complete and color choice views to
 * complete and colorChoice through debounced listeners. unbind clears those fields and listeners,
 * and it throws if called a second time.
 */
package com.galvono.baby.activities.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class CreateWidgetBreastTimerActivity_ViewBinding implements Unbinder {
  private CreateWidgetBreastTimerActivity target;

  /**
   * The two click views have no activity field, so these members keep them reachable for removing
   * their listeners in unbind.
   */
  private View completeView;

  private View colorChoiceView;

  @UiThread
  public CreateWidgetBreastTimerActivity_ViewBinding(CreateWidgetBreastTimerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateWidgetBreastTimerActivity_ViewBinding(final CreateWidgetBreastTimerActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field if the id is absent or belongs to
    // another view type.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", RelativeLayout.class);
    target.colorText = Utils.findRequiredViewAsType(source, R.id.color_text, "field 'colorText'", TextView.class);
    target.transNum = Utils.findRequiredViewAsType(source, R.id.trans_num, "field 'transNum'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", AppCompatSeekBar.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    target.oneTitle = Utils.findRequiredViewAsType(source, R.id.one_title, "field 'oneTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'complete'");
    completeView = view;
    // Debouncing ignores further taps until a re-enable posted to the main thread has run, so a
    // quick double tap calls complete only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.complete();
      }
    });
    view = Utils.findRequiredView(source, R.id.color_choice, "method 'colorChoice'");
    colorChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.colorChoice();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateWidgetBreastTimerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later unbind fail at the check above.
    this.target = null;

    target.toolBar = null;
    target.colorText = null;
    target.transNum = null;
    target.seekBar = null;
    target.background = null;
    target.oneTitle = null;

    // Removing the listeners drops their captured reference to the activity.
    completeView.setOnClickListener(null);
    completeView = null;
    colorChoiceView.setOnClickListener(null);
    colorChoiceView = null;
  }
}

/*
 * Connects CreateWidgetSquareActivity's annotated fields and click handlers to the views in its
 * layout. The constructor finds each required view by id, assigns it to the activity's field, and
 * installs click listeners that call complete, infoLayout and colorChoice. It keeps those three
 * clicked views so unbind can detach them. unbind clears every field and listener, and it may run
 * only once.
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

public class CreateWidgetSquareActivity_ViewBinding implements Unbinder {
  private CreateWidgetSquareActivity target;

  private View completeView;

  private View infoLayoutView;

  private View colorChoiceView;

  /**
   * Uses the activity window's decor view as the root for all lookups, so the content view must
   * already be set.
   */
  @UiThread
  public CreateWidgetSquareActivity_ViewBinding(CreateWidgetSquareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateWidgetSquareActivity_ViewBinding(final CreateWidgetSquareActivity target,
                                                View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field when the id is absent or the view
    // has another type.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", RelativeLayout.class);
    target.colorText = Utils.findRequiredViewAsType(source, R.id.color_text, "field 'colorText'", TextView.class);
    target.infoContent = Utils.findRequiredViewAsType(source, R.id.info_content, "field 'infoContent'", TextView.class);
    target.transNum = Utils.findRequiredViewAsType(source, R.id.trans_num, "field 'transNum'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", AppCompatSeekBar.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    target.oneIcon = Utils.findRequiredViewAsType(source, R.id.one_icon, "field 'oneIcon'", ImageView.class);
    target.oneTitle = Utils.findRequiredViewAsType(source, R.id.one_title, "field 'oneTitle'", TextView.class);
    target.oneInfo = Utils.findRequiredViewAsType(source, R.id.one_info, "field 'oneInfo'", TextView.class);
    target.oneTime = Utils.findRequiredViewAsType(source, R.id.one_time, "field 'oneTime'", TextView.class);
    target.oneTimeAgo = Utils.findRequiredViewAsType(source, R.id.one_time_ago, "field 'oneTimeAgo'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'complete'");
    completeView = view;
    // Debouncing listeners drop a click that arrives right after an earlier one, so a double tap
    // cannot run complete twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.complete();
      }
    });
    view = Utils.findRequiredView(source, R.id.info_layout, "method 'infoLayout'");
    infoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.infoLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.color_choice, "method 'colorChoice'");
    colorChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.colorChoice();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateWidgetSquareActivity target = this.target;
    // A second call throws because target was already cleared, which also keeps the listener views
    // below from being dereferenced after they are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolBar = null;
    target.colorText = null;
    target.infoContent = null;
    target.transNum = null;
    target.seekBar = null;
    target.background = null;
    target.oneIcon = null;
    target.oneTitle = null;
    target.oneInfo = null;
    target.oneTime = null;
    target.oneTimeAgo = null;

    // Listeners are removed so the views no longer reference the activity through these callbacks.
    completeView.setOnClickListener(null);
    completeView = null;
    infoLayoutView.setOnClickListener(null);
    infoLayoutView = null;
    colorChoiceView.setOnClickListener(null);
    colorChoiceView = null;
  }
}

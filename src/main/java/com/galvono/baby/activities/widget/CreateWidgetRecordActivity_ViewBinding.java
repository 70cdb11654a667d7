/*
 * Connects CreateWidgetRecordActivity's bound fields and click handlers to the views of its
 * layout; this is the binding class that ButterKnife.bind(this) uses. The constructor looks up
 * each view by id, checks that it exists and has the declared type, and attaches click listeners
 * that call complete, infoLayout and colorChoice. The three clickable views are kept in fields, so
 * unbind can later remove their listeners and clear every field it set in the activity.
 */
package com.galvono.baby.activities.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class CreateWidgetRecordActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null here means the binding was already released.
   */
  private CreateWidgetRecordActivity target;

  private View completeView;

  private View infoLayoutView;

  private View colorChoiceView;

  @UiThread
  public CreateWidgetRecordActivity_ViewBinding(CreateWidgetRecordActivity target) {
    // Activity form: searches the whole window from its decor view, so setContentView must have
    // run before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateWidgetRecordActivity_ViewBinding(final CreateWidgetRecordActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field when the id is absent or the view
    // has another type, so a layout that drops an id fails at bind time instead of later.
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", RelativeLayout.class);
    target.colorText = Utils.findRequiredViewAsType(source, R.id.color_text, "field 'colorText'", TextView.class);
    target.infoContent = Utils.findRequiredViewAsType(source, R.id.info_content, "field 'infoContent'", TextView.class);
    target.transNum = Utils.findRequiredViewAsType(source, R.id.trans_num, "field 'transNum'", TextView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", AppCompatSeekBar.class);
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    target.babyName = Utils.findRequiredViewAsType(source, R.id.baby_name, "field 'babyName'", TextView.class);
    target.babyAge = Utils.findRequiredViewAsType(source, R.id.baby_age, "field 'babyAge'", TextView.class);
    target.oneIcon = Utils.findRequiredViewAsType(source, R.id.one_icon, "field 'oneIcon'", ImageView.class);
    target.oneTitle = Utils.findRequiredViewAsType(source, R.id.one_title, "field 'oneTitle'", TextView.class);
    target.oneInfo = Utils.findRequiredViewAsType(source, R.id.one_info, "field 'oneInfo'", TextView.class);
    target.oneTime = Utils.findRequiredViewAsType(source, R.id.one_time, "field 'oneTime'", TextView.class);
    target.twoIcon = Utils.findRequiredViewAsType(source, R.id.two_icon, "field 'twoIcon'", ImageView.class);
    target.twoTitle = Utils.findRequiredViewAsType(source, R.id.two_title, "field 'twoTitle'", TextView.class);
    target.twoInfo = Utils.findRequiredViewAsType(source, R.id.two_info, "field 'twoInfo'", TextView.class);
    target.twoTime = Utils.findRequiredViewAsType(source, R.id.two_time, "field 'twoTime'", TextView.class);
    target.threeIcon = Utils.findRequiredViewAsType(source, R.id.three_icon, "field 'threeIcon'", ImageView.class);
    target.threeTitle = Utils.findRequiredViewAsType(source, R.id.three_title, "field 'threeTitle'", TextView.class);
    target.threeInfo = Utils.findRequiredViewAsType(source, R.id.three_info, "field 'threeInfo'", TextView.class);
    target.threeTime = Utils.findRequiredViewAsType(source, R.id.three_time, "field 'threeTime'", TextView.class);
    target.oneLayout = Utils.findRequiredViewAsType(source, R.id.one_layout, "field 'oneLayout'", LinearLayout.class);
    target.twoLayout = Utils.findRequiredViewAsType(source, R.id.two_layout, "field 'twoLayout'", LinearLayout.class);
    target.threeLayout = Utils.findRequiredViewAsType(source, R.id.three_layout, "field 'threeLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_complete, "method 'complete'");
    completeView = view;
    // Debouncing listener, so a quick double tap on the complete button runs the save-and-finish
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.complete();
      }
    });
    view = Utils.findRequiredView(source, R.id.info_layout, "method 'infoLayout'");
    infoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.infoLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.color_choice, "method 'colorChoice'");
    colorChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.colorChoice();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateWidgetRecordActivity target = this.target;
    // A second unbind fails here, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the activity let go of its view references.
    target.toolBar = null;
    target.colorText = null;
    target.infoContent = null;
    target.transNum = null;
    target.seekBar = null;
    target.background = null;
    target.babyName = null;
    target.babyAge = null;
    target.oneIcon = null;
    target.oneTitle = null;
    target.oneInfo = null;
    target.oneTime = null;
    target.twoIcon = null;
    target.twoTitle = null;
    target.twoInfo = null;
    target.twoTime = null;
    target.threeIcon = null;
    target.threeTitle = null;
    target.threeInfo = null;
    target.threeTime = null;
    target.oneLayout = null;
    target.twoLayout = null;
    target.threeLayout = null;

    // Each listener holds target, so it is removed to keep the views from holding on to the
    // activity.
    completeView.setOnClickListener(null);
    completeView = null;
    infoLayoutView.setOnClickListener(null);
    infoLayoutView = null;
    colorChoiceView.setOnClickListener(null);
    colorChoiceView = null;
  }
}

/*
 * Attaches a BreastMilkFeedDialog to its inflated layout. The constructor resolves 27 view fields
 * by id and installs debounced click listeners on 14 views that call the dialog's handler methods.
 * Seven of those clickable views also fill a field; the other seven only carry a click. Each
 * clickable view is kept in a private field so unbind() can detach its listener, and unbind()
 * nulls all 27 dialog fields, so the dialog must not touch them afterwards.
 */
package com.galvono.baby.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.view.MyEditText;
import com.zyyoona7.picker.OptionsPickerView;

public class BreastMilkFeedDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(); a null value marks the bindings as already released.
   */
  private BreastMilkFeedDialog target;

  /**
   * Each View field below holds a clicked view only so that unbind() can remove its listener
   * later; none is read anywhere else in this class.
   */
  private View feedAutoView;

  private View feedManualView;

  private View deleteBtnView;

  private View lastPositionLeftView;

  private View lastPositionRightView;

  private View clearEndTimeView;

  private View bgTimerBtnView;

  private View addImageView;

  private View startTimeLayoutView;

  private View endTimeLayoutView;

  private View leftCountdownLayoutView;

  private View rightCountdownLayoutView;

  private View closeBtnView;

  private View saveBtnView;

  @UiThread
  public BreastMilkFeedDialog_ViewBinding(BreastMilkFeedDialog target, View source) {
    this.target = target;

    // One local variable is reused for every clickable view, so its value is copied into the
    // matching holder field before the next lookup overwrites it.
    View view;
    // findRequiredView fails at bind time if feed_auto is not in source, and castView fails if the
    // view is not a TextView; the message strings name the field and method for that error.
    view = Utils.findRequiredView(source, R.id.feed_auto, "field 'feedAuto' and method 'feedAuto'");
    target.feedAuto = Utils.castView(view, R.id.feed_auto, "field 'feedAuto'", TextView.class);
    feedAutoView = view;
    // DebouncingOnClickListener filters rapid repeat taps. The anonymous class calls the
    // constructor's target argument, so it keeps reaching the dialog until unbind() removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedAuto();
      }
    });
    view = Utils.findRequiredView(source, R.id.feed_manual, "field 'feedManual' and method 'feedManual'");
    target.feedManual = Utils.castView(view, R.id.feed_manual, "field 'feedManual'", TextView.class);
    feedManualView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.feedManual();
      }
    });
    // The plain lookups that follow only fill fields, with findRequiredViewAsType doing the lookup
    // and the type check in one call; leftPicker and rightPicker must be OptionsPickerView
    // instances from the picker library.
    target.leftPicker = Utils.findRequiredViewAsType(source, R.id.left_picker, "field 'leftPicker'", OptionsPickerView.class);
    target.rightPicker = Utils.findRequiredViewAsType(source, R.id.right_picker, "field 'rightPicker'", OptionsPickerView.class);
    // autoLayout and manualLayout are cast as LinearLayouts and lastPositionLayout below as a
    // RelativeLayout; a layout using other classes for these ids stops binding with an exception.
    target.autoLayout = Utils.findRequiredViewAsType(source, R.id.auto_layout, "field 'autoLayout'", LinearLayout.class);
    target.manualLayout = Utils.findRequiredViewAsType(source, R.id.manual_layout, "field 'manualLayout'", LinearLayout.class);
    target.totalTime = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'totalTime'", TextView.class);
    target.leftTime = Utils.findRequiredViewAsType(source, R.id.left_time, "field 'leftTime'", TextView.class);
    target.rightTime = Utils.findRequiredViewAsType(source, R.id.right_time, "field 'rightTime'", TextView.class);
    target.leftPause = Utils.findRequiredViewAsType(source, R.id.left_pause, "field 'leftPause'", ImageView.class);
    target.rightPause = Utils.findRequiredViewAsType(source, R.id.right_pause, "field 'rightPause'", ImageView.class);
    target.endTimeInfo = Utils.findRequiredViewAsType(source, R.id.end_time_info, "field 'endTimeInfo'", TextView.class);
    target.startTimeInfo = Utils.findRequiredViewAsType(source, R.id.start_time_info, "field 'startTimeInfo'", TextView.class);
    // remark is the app's own MyEditText, so the layout's remark view must be that class or a
    // subclass.
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", MyEditText.class);
    // deleteBtn is an ImageView that is both a field and a click source; the click calls
    // deleteBtn() on the dialog.
    view = Utils.findRequiredView(source, R.id.delete_btn, "field 'deleteBtn' and method 'deleteBtn'");
    target.deleteBtn = Utils.castView(view, R.id.delete_btn, "field 'deleteBtn'", ImageView.class);
    deleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteBtn();
      }
    });
    // The field menuLayout is filled from the info_layout id, so renaming either side needs the
    // other kept in step.
    target.menuLayout = Utils.findRequiredViewAsType(source, R.id.info_layout, "field 'menuLayout'", LinearLayout.class);
    target.autoLeftLast = Utils.findRequiredViewAsType(source, R.id.auto_left_last, "field 'autoLeftLast'", TextView.class);
    target.autoRightLast = Utils.findRequiredViewAsType(source, R.id.auto_right_last, "field 'autoRightLast'", TextView.class);
    target.lastPositionLayout = Utils.findRequiredViewAsType(source, R.id.last_position_layout, "field 'lastPositionLayout'", RelativeLayout.class);
    // lastPositionLeft and lastPositionRight each serve both as a field and as a click source,
    // like feedAuto.
    view = Utils.findRequiredView(source, R.id.last_position_left, "field 'lastPositionLeft' and method 'lastPositionLeft'");
    target.lastPositionLeft = Utils.castView(view, R.id.last_position_left, "field 'lastPositionLeft'", TextView.class);
    lastPositionLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lastPositionLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.last_position_right, "field 'lastPositionRight' and method 'lastPositionRight'");
    target.lastPositionRight = Utils.castView(view, R.id.last_position_right, "field 'lastPositionRight'", TextView.class);
    lastPositionRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lastPositionRight();
      }
    });
    target.leftTitle = Utils.findRequiredViewAsType(source, R.id.left_title, "field 'leftTitle'", TextView.class);
    target.rightTitle = Utils.findRequiredViewAsType(source, R.id.right_title, "field 'rightTitle'", TextView.class);
    // imageList must be a RecyclerView and scrollView a NestedScrollView, or binding fails here.
    target.imageList = Utils.findRequiredViewAsType(source, R.id.image_list, "field 'imageList'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.clear_end_time, "field 'clearEndTime' and method 'clearEndTime'");
    target.clearEndTime = Utils.castView(view, R.id.clear_end_time, "field 'clearEndTime'", ImageView.class);
    clearEndTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearEndTime();
      }
    });
    // bgTimerBtn is a TextView field and also runs bgTimerBtn() on click.
    view = Utils.findRequiredView(source, R.id.bg_timer_btn, "field 'bgTimerBtn' and method 'bgTimerBtn'");
    target.bgTimerBtn = Utils.castView(view, R.id.bg_timer_btn, "field 'bgTimerBtn'", TextView.class);
    bgTimerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bgTimerBtn();
      }
    });
    // From here to the end, the views only carry clicks. No dialog field receives them, so only
    // the holder field keeps a reference.
    view = Utils.findRequiredView(source, R.id.add_image, "method 'addImage'");
    addImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.start_time_layout, "method 'startTimeLayout'");
    startTimeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startTimeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.end_time_layout, "method 'endTimeLayout'");
    endTimeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.endTimeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.left_countdown_layout, "method 'leftCountdownLayout'");
    leftCountdownLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leftCountdownLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_countdown_layout, "method 'rightCountdownLayout'");
    rightCountdownLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightCountdownLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'closeBtn'");
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeBtn();
      }
    });
    // save_btn is the last click binding. Adding another clickable view needs a new holder field
    // and a matching pair of lines in unbind().
    view = Utils.findRequiredView(source, R.id.save_btn, "method 'saveBtn'");
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied into a local and this.target is nulled first, so a second call throws
    // IllegalStateException instead of clearing fields twice.
    BreastMilkFeedDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All 27 dialog fields are set to null, including those of the clickable views, so the dialog
    // must not use them after unbind().
    target.feedAuto = null;
    target.feedManual = null;
    target.leftPicker = null;
    target.rightPicker = null;
    target.autoLayout = null;
    target.manualLayout = null;
    target.totalTime = null;
    target.leftTime = null;
    target.rightTime = null;
    target.leftPause = null;
    target.rightPause = null;
    target.endTimeInfo = null;
    target.startTimeInfo = null;
    target.remark = null;
    target.deleteBtn = null;
    target.menuLayout = null;
    target.autoLeftLast = null;
    target.autoRightLast = null;
    target.lastPositionLayout = null;
    target.lastPositionLeft = null;
    target.lastPositionRight = null;
    target.leftTitle = null;
    target.rightTitle = null;
    target.imageList = null;
    target.scrollView = null;
    target.clearEndTime = null;
    target.bgTimerBtn = null;

    // Each listener is removed before its holder is nulled; otherwise the views would keep calling
    // into the dialog through the captured target.
    feedAutoView.setOnClickListener(null);
    feedAutoView = null;
    feedManualView.setOnClickListener(null);
    feedManualView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
    lastPositionLeftView.setOnClickListener(null);
    lastPositionLeftView = null;
    lastPositionRightView.setOnClickListener(null);
    lastPositionRightView = null;
    clearEndTimeView.setOnClickListener(null);
    clearEndTimeView = null;
    bgTimerBtnView.setOnClickListener(null);
    bgTimerBtnView = null;
    addImageView.setOnClickListener(null);
    addImageView = null;
    startTimeLayoutView.setOnClickListener(null);
    startTimeLayoutView = null;
    endTimeLayoutView.setOnClickListener(null);
    endTimeLayoutView = null;
    leftCountdownLayoutView.setOnClickListener(null);
    leftCountdownLayoutView = null;
    rightCountdownLayoutView.setOnClickListener(null);
    rightCountdownLayoutView = null;
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;
  }
}

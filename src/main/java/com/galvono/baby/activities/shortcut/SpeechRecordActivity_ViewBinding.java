/*
 * Binds the views of a SpeechRecordActivity layout into its fields and connects three clickable
 * views to its handler methods. The one-argument constructor uses the window's decor view as the
 * search root and passes it to the two-argument constructor, which looks up each required id,
 * checks its type and stores it on the target. Each clickable view is also kept in this object so
 * unbind can detach its listener. unbind clears the target before doing anything else, so a second
 * call throws.
 */
package com.galvono.baby.activities.shortcut;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.view.VoiceWaveView;

public class SpeechRecordActivity_ViewBinding implements Unbinder {
  private SpeechRecordActivity target;

  /**
   * These three references exist only so unbind can remove the click listeners it attached.
   */
  private View parentLayoutView;

  private View btnExpandView;

  private View sendBtnView;

  @UiThread
  public SpeechRecordActivity_ViewBinding(SpeechRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpeechRecordActivity_ViewBinding(final SpeechRecordActivity target, View source) {
    this.target = target;

    View view;
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    // parent_layout is fetched as a plain View first because it serves as both a field and a click
    // source; castView then checks that it really is a RelativeLayout. The description string
    // appears in the exception if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.parent_layout, "field 'parentLayout' and method 'parentLayout'");
    target.parentLayout = Utils.castView(view, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    parentLayoutView = view;
    // The debouncing listener collapses rapid repeated taps into a single call to the target
    // method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.parentLayout();
      }
    });
    target.speechText = Utils.findRequiredViewAsType(source, R.id.speech_text, "field 'speechText'", TextView.class);
    target.analysisInfo = Utils.findRequiredViewAsType(source, R.id.analysis_info, "field 'analysisInfo'", TextView.class);
    target.voiceWaveView = Utils.findRequiredViewAsType(source, R.id.voice_wave_view, "field 'voiceWaveView'", VoiceWaveView.class);
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.button_layout, "field 'buttonLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_expand, "field 'btnExpand' and method 'btnExpand'");
    target.btnExpand = Utils.castView(view, R.id.btn_expand, "field 'btnExpand'", ImageView.class);
    btnExpandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnExpand();
      }
    });
    // The send button's handler is addRecord, not a method named after the field.
    view = Utils.findRequiredView(source, R.id.send_btn, "field 'sendBtn' and method 'addRecord'");
    target.sendBtn = Utils.castView(view, R.id.send_btn, "field 'sendBtn'", ImageView.class);
    sendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addRecord();
      }
    });
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SpeechRecordActivity target = this.target;
    // target is nulled on the first unbind, so this check makes a second call fail loudly instead
    // of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.parentLayout = null;
    target.speechText = null;
    target.analysisInfo = null;
    target.voiceWaveView = null;
    target.buttonLayout = null;
    target.btnExpand = null;
    target.sendBtn = null;
    target.divider = null;

    // The listeners are removed because each anonymous listener holds the activity; leaving them
    // would keep the activity reachable from its views.
    parentLayoutView.setOnClickListener(null);
    parentLayoutView = null;
    btnExpandView.setOnClickListener(null);
    btnExpandView = null;
    sendBtnView.setOnClickListener(null);
    sendBtnView = null;
  }
}

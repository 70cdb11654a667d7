/*
 * Connects BottomCommentDialog to its inflated layout. The constructor fills wordEdit and btnSend
 * by id and routes clicks on the send button and on parent_layout to send() and parentLayout(),
 * while unbind() undoes all of it.
 */
package com.galvono.baby.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.view.MyEditText;

public class BottomCommentDialog_ViewBinding implements Unbinder {
  private BottomCommentDialog target;

  private View btnSendView;

  private View parentLayoutView;

  @UiThread
  public BottomCommentDialog_ViewBinding(BottomCommentDialog target, View source) {
    this.target = target;

    View view;
    target.wordEdit = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'wordEdit'", MyEditText.class);
    // The send button is looked up once and used both as the btnSend field and as the click
    // source; findRequiredView fails at bind time if the id is absent.
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'send'");
    target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", ImageView.class);
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    view = Utils.findRequiredView(source, R.id.parent_layout, "method 'parentLayout'");
    parentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.parentLayout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomCommentDialog target = this.target;
    // A second unbind() throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wordEdit = null;
    target.btnSend = null;

    // Listeners are detached because they hold the target captured at construction and would keep
    // calling it.
    btnSendView.setOnClickListener(null);
    btnSendView = null;
    parentLayoutView.setOnClickListener(null);
    parentLayoutView = null;
  }
}

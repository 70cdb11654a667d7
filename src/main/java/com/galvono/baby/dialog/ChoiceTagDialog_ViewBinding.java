/*
 * Binds ChoiceTagDialog to its layout. The tag list and text box found by id are put into the
 * dialog's fields. The add, cancel and confirm views get click listeners that forward to addTag,
 * cancel and confirm. unbind clears the fields and all three listeners. A second unbind fails
 * because the stored target is already null.
 */
package com.galvono.baby.dialog;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class ChoiceTagDialog_ViewBinding implements Unbinder
{
  private ChoiceTagDialog target;

  private View addTagView;

  private View cancelView;

  private View confirmView;

  @UiThread
  public ChoiceTagDialog_ViewBinding(final ChoiceTagDialog target, View source)
  {
    this.target = target;

    // Both fields must be set before the dialog's setupRecycler runs, because that method uses
    // tagRecycler and inputTag. ButterKnife.bind in onCreateView creates this binding just before
    // that call.
    target.tagRecycler = Utils.findRequiredViewAsType(source, R.id.tag_list, "field 'tagRecycler'", RecyclerView.class);
    target.inputTag = Utils.findRequiredViewAsType(source, R.id.input_tag, "field 'inputTag'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.add_tag, "method 'addTag'");
    addTagView = view;
    // Clicks are debounced, so two quick taps on add open AddTagActivity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.addTag();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v)
      {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind()
  {
    ChoiceTagDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagRecycler = null;
    target.inputTag = null;

    // Removing the listeners means views still held elsewhere no longer call into the dialog.
    addTagView.setOnClickListener(null);
    addTagView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}

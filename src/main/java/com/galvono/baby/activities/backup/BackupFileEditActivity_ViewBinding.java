/*
 * Binds BackupFileEditActivity's file list, empty-state layout and select-all label to its fields.
 * It routes taps on the select-all label, the back button and the delete button to the activity's
 * handlers. unbind clears those fields, detaches the three listeners, and may run only once.
 */
package com.galvono.baby.activities.backup;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class BackupFileEditActivity_ViewBinding implements Unbinder {
  private BackupFileEditActivity target;

  private View choiceAllView;

  private View btnBackView;

  private View btnDeleteView;

  @UiThread
  public BackupFileEditActivity_ViewBinding(BackupFileEditActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public BackupFileEditActivity_ViewBinding(final BackupFileEditActivity target, View view) {
    this.target = target;

    View clickView;
    target.fileListView = Utils.findRequiredViewAsType(view, R.id.file_list, "field 'fileListView'", RecyclerView.class);
    target.noDataLayout = Utils.findRequiredViewAsType(view, R.id.no_data_layout, "field 'noDataLayout'", LinearLayout.class);
    // The select-all view is both a field and a click target, so it is found once, cast to
    // TextView for the field, and the same view is kept for later removal of its listener.
    clickView = Utils.findRequiredView(view, R.id.choice_all, "field 'choiceAllText' and method 'choiceAll'");
    target.choiceAllText = Utils.castView(clickView, R.id.choice_all, "field 'choiceAllText'", TextView.class);
    choiceAllView = clickView;
    // Debounced like the other two, so a fast double tap toggles selection once instead of
    // selecting and then clearing.
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.choiceAll();
      }
    });
    clickView = Utils.findRequiredView(view, R.id.btn_back, "method 'btnBack'");
    btnBackView = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.btnBack();
      }
    });
    clickView = Utils.findRequiredView(view, R.id.btn_delete, "method 'btnDelete'");
    btnDeleteView = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.btnDelete();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call finds the target already null and throws.
    BackupFileEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fileListView = null;
    target.noDataLayout = null;
    target.choiceAllText = null;

    // Each listener is removed before its view reference is dropped, since the listener holds the
    // activity.
    choiceAllView.setOnClickListener(null);
    choiceAllView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
  }
}

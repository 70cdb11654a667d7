/*
 * Binds AddTagActivity's name field, colour preview and group label, and connects the colour row,
 * the group row and the toolbar tick to their handlers. The base toolbar views are bound first by
 * super. unbind clears this class's fields and listeners, then calls super.unbind.
 */
package com.galvono.baby.activities.tag;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity_ViewBinding;
import com.galvono.baby.view.MyEditText;
import com.galvono.baby.view.RoundImage.RoundedImageView;

public class AddTagActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private AddTagActivity target;

  /**
   * These click-only views have no field on the activity. They are kept here only so unbind can
   * detach their listeners.
   */
  private View colorLayoutView;

  private View groupNameLayoutView;

  private View rightIconView;

  @UiThread
  public AddTagActivity_ViewBinding(AddTagActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddTagActivity_ViewBinding(final AddTagActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tagName = Utils.findRequiredViewAsType(source, R.id.tag_name, "field 'tagName'", MyEditText.class);
    target.colorPreview = Utils.findRequiredViewAsType(source, R.id.color_preview, "field 'colorPreview'", RoundedImageView.class);
    target.groupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'groupName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.color_layout, "method 'colorLayout'");
    colorLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.colorLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.group_name_layout, "method 'groupNameLayout'");
    groupNameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.groupNameLayout();
      }
    });
    // right_icon is looked up in the same source view given to the base binding. Tapping it calls
    // rightIcon, which saves the tag.
    view = Utils.findRequiredView(source, R.id.right_icon, "method 'rightIcon'");
    rightIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightIcon();
      }
    });
  }

  @Override
  public void unbind() {
    AddTagActivity target = this.target;
    // target is nulled on the first call, so a repeated unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tagName = null;
    target.colorPreview = null;
    target.groupName = null;

    colorLayoutView.setOnClickListener(null);
    colorLayoutView = null;
    groupNameLayoutView.setOnClickListener(null);
    groupNameLayoutView = null;
    rightIconView.setOnClickListener(null);
    rightIconView = null;

    // The base binding is released last, after this class's own views and listeners.
    super.unbind();
  }
}

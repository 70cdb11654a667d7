/*
 * Connects AddRecordMenuActivity to its layout: the constructor looks up five views into the
 * activity's bound fields and attaches click listeners that call iconLayout, colorLayout,
 * rightIconTwo and rightIcon. It keeps the clicked views so that unbind can detach their listeners
 * and clear every reference, before the toolbar base binding is released.
 */
package com.galvono.baby.activities.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity_ViewBinding;
import com.galvono.baby.view.MyEditText;
import com.galvono.baby.view.RoundImage.RoundedImageView;

public class AddRecordMenuActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  private AddRecordMenuActivity target;

  /**
   * The four clickable views are kept only so unbind can remove their listeners.
   */
  private View iconLayoutView;

  private View colorLayoutView;

  private View rightIconTwoView;

  private View rightIconView;

  @UiThread
  public AddRecordMenuActivity_ViewBinding(AddRecordMenuActivity target) {
    // With no explicit root, views are searched from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddRecordMenuActivity_ViewBinding(final AddRecordMenuActivity target, View source) {
    // The superclass binds the shared toolbar views first, including the right icons looked up
    // below.
    super(target, source);

    this.target = target;

    // Each lookup is required: a missing view or a view of the wrong type throws at bind time, not
    // later on first use.
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", MyEditText.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iconView'", ImageView.class);
    target.colorPreview = Utils.findRequiredViewAsType(source, R.id.color_preview, "field 'colorPreview'", RoundedImageView.class);
    target.tagManageLayout = Utils.findRequiredViewAsType(source, R.id.tag_manage_layout, "field 'tagManageLayout'", LinearLayout.class);
    target.tagManageList = Utils.findRequiredViewAsType(source, R.id.tag_manage_list, "field 'tagManageList'", RecyclerView.class);
    View iconLayout = Utils.findRequiredView(source, R.id.icon_layout, "method 'iconLayout'");
    this.iconLayoutView = iconLayout;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap on save or delete runs
    // the handler only once.
    iconLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.iconLayout();
      }
    });
    View colorLayout = Utils.findRequiredView(source, R.id.color_layout, "method 'colorLayout'");
    this.colorLayoutView = colorLayout;
    colorLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.colorLayout();
      }
    });
    View rightIconTwo = Utils.findRequiredView(source, R.id.right_icon_two, "method 'rightIconTwo'");
    this.rightIconTwoView = rightIconTwo;
    rightIconTwo.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightIconTwo();
      }
    });
    View rightIcon = Utils.findRequiredView(source, R.id.right_icon, "method 'rightIcon'");
    this.rightIconView = rightIcon;
    rightIcon.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightIcon();
      }
    });
  }

  @Override
  public void unbind() {
    AddRecordMenuActivity target = this.target;
    // A second unbind call throws, because the first one has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields, so a finished activity keeps no view references through
    // them.
    target.nameView = null;
    target.iconView = null;
    target.colorPreview = null;
    target.tagManageLayout = null;
    target.tagManageList = null;

    iconLayoutView.setOnClickListener(null);
    this.iconLayoutView = null;
    colorLayoutView.setOnClickListener(null);
    this.colorLayoutView = null;
    rightIconTwoView.setOnClickListener(null);
    this.rightIconTwoView = null;
    rightIconView.setOnClickListener(null);
    this.rightIconView = null;

    // The base binding is released last, after this class's own listeners are removed.
    super.unbind();
  }
}

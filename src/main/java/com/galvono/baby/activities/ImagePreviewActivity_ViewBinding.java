/*
 * Wires ImagePreviewActivity's bound fields and click methods to its layout. The constructor
 * assigns imageIndex, viewPager, parentLayout and imageDelete from required views by id. It then
 * sets click listeners on image_delete, save_local, image_share and image_edit that call
 * imageDelete, saveLocal, imageShare and imageEdit. unbind clears those fields and listeners and
 * drops the target, so a second call throws.
 */
package com.galvono.baby.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class ImagePreviewActivity_ViewBinding implements Unbinder {
  private ImagePreviewActivity target;

  private View imageShareView;

  private View imageDeleteView;

  private View saveLocalView;

  private View imageEditView;

  @UiThread
  public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImagePreviewActivity_ViewBinding(final ImagePreviewActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type.
    target.imageIndex = Utils.findRequiredViewAsType(source, R.id.image_index, "field 'imageIndex'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.file_pager, "field 'viewPager'", ViewPager2.class);
    target.parentLayout = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'parentLayout'", RelativeLayout.class);
    // image_delete is both a field and a click target, so the view is looked up once and cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.image_delete, "field 'imageDelete' and method 'imageDelete'");
    target.imageDelete = Utils.castView(view, R.id.image_delete, "field 'imageDelete'", ImageView.class);
    imageDeleteView = view;
    // Debounced so a repeated tap before the reset cannot call imageDelete twice for the same
    // image.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_local, "method 'saveLocal'");
    saveLocalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveLocal();
      }
    });
    view = Utils.findRequiredView(source, R.id.image_share, "method 'imageShare'");
    imageShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageShare();
      }
    });
    // image_edit has no field, only its click handler.
    view = Utils.findRequiredView(source, R.id.image_edit, "method 'imageEdit'");
    imageEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.imageEdit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePreviewActivity target = this.target;
    // Clearing target first makes a repeated unbind fail here before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageIndex = null;
    target.viewPager = null;
    target.parentLayout = null;
    target.imageDelete = null;

    // Listeners are removed so the views stop referencing the activity.
    imageDeleteView.setOnClickListener(null);
    imageDeleteView = null;
    saveLocalView.setOnClickListener(null);
    saveLocalView = null;
    imageShareView.setOnClickListener(null);
    imageShareView = null;
    imageEditView.setOnClickListener(null);
    imageEditView = null;
  }
}

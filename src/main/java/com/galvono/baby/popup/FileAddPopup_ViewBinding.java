/*
 * Wires the three buttons of the file-add layout to FileAddPopup: add_image to addImage(),
 * add_photo to addPhoto() and add_file to addFile(). The popup has no bound view fields, so only
 * the button references are kept here, and unbind() detaches their click listeners.
 */
package com.galvono.baby.popup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class FileAddPopup_ViewBinding implements Unbinder {
  private FileAddPopup target;

  private View addImageView;

  private View addPhotoView;

  private View addFileView;

  @UiThread
  public FileAddPopup_ViewBinding(final FileAddPopup target, View source) {
    this.target = target;

    View view;
    // The description names the method, so a missing id reports which handler could not be bound.
    view = Utils.findRequiredView(source, R.id.add_image, "method 'addImage'");
    this.addImageView = view;
    // Debounced, so taps arriving in quick succession are collapsed into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_photo, "method 'addPhoto'");
    this.addPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_file, "method 'addFile'");
    this.addFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFile();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Throws on a second call, because target is cleared here.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each listener is removed so that the buttons no longer hold the popup through the anonymous
    // handlers.
    this.addImageView.setOnClickListener(null);
    this.addImageView = null;
    this.addPhotoView.setOnClickListener(null);
    this.addPhotoView = null;
    this.addFileView.setOnClickListener(null);
    this.addFileView = null;
  }
}

/*
 * Connects QrCodeScanActivity to its layout. The constructor looks up the preview view and the
 * image-picking button in the given source view, stores the preview on the activity and sends
 * debounced clicks on the button to choiceImage. unbind undoes this and may run only once, because
 * a second call throws.
 */
package com.galvono.baby.activities;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.camera.view.PreviewView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity_ViewBinding;

public class QrCodeScanActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private QrCodeScanActivity target;

  /**
   * Holds the choice_image button so that unbind can remove its click listener.
   */
  private View backView;

  @UiThread
  public QrCodeScanActivity_ViewBinding(QrCodeScanActivity target) {
    // With no source view given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QrCodeScanActivity_ViewBinding(final QrCodeScanActivity target, View source) {
    super(target, source);

    this.target = target;

    target.previewView = Utils.findRequiredViewAsType(source, R.id.previewView, "field 'previewView'", PreviewView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.choice_image, "method 'choiceImage'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.choiceImage();
      }
    });
  }

  @Override
  public void unbind() {
    QrCodeScanActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewView = null;

    backView.setOnClickListener(null);
    backView = null;

    super.unbind();
  }
}

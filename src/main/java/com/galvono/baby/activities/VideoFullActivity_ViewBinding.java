/*
 * Connects VideoFullActivity to its layout. It finds the player view and the back button in the
 * source view, stores both on the activity and sends debounced back-button clicks to back().
 * unbind clears those fields and the listener and may run only once, because a second call throws.
 */
package com.galvono.baby.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.galvono.baby.R;

public class VideoFullActivity_ViewBinding implements Unbinder {
  private VideoFullActivity target;

  /**
   * The same view as backBtn, kept so that unbind can detach the click listener after the activity
   * field is cleared.
   */
  private View backView;

  @UiThread
  public VideoFullActivity_ViewBinding(VideoFullActivity target) {
    // With no source view given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoFullActivity_ViewBinding(final VideoFullActivity target, View source) {
    this.target = target;

    target.playerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'playerView'", StyledPlayerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'backBtn' and method 'back'");
    target.backBtn = Utils.castView(view, R.id.back_btn, "field 'backBtn'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFullActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerView = null;
    target.backBtn = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}

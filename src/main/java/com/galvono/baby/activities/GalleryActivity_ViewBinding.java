/*
 * Wires GalleryActivity's bound fields and click methods to its layout. The constructor looks up
 * each required view by id and assigns it to the target's field, then sets click listeners on
 * gallery_name, complete and btn_back that call galleryChoice, complete and back. unbind reverses
 * this by clearing the fields and listeners and dropping the target.
 */
package com.galvono.baby.activities;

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

public class GalleryActivity_ViewBinding implements Unbinder {
  private GalleryActivity target;

  private View galleryNameView;

  private View completeView;

  private View backView;

  @UiThread
  public GalleryActivity_ViewBinding(GalleryActivity target) {
    // Looks views up under the window's decor view, so they must exist once the content layout is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GalleryActivity_ViewBinding(final GalleryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type.
    target.galleryChoice = Utils.findRequiredViewAsType(source, R.id.gallery_choice, "field 'galleryChoice'", LinearLayout.class);
    target.galleryList = Utils.findRequiredViewAsType(source, R.id.gallery_list, "field 'galleryList'", RecyclerView.class);
    target.galleryInfo = Utils.findRequiredViewAsType(source, R.id.gallery_info, "field 'galleryInfo'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.gallery_name, "field 'galleryName' and method 'galleryChoice'");
    target.galleryName = Utils.castView(view, R.id.gallery_name, "field 'galleryName'", TextView.class);
    galleryNameView = view;
    // The debouncing listener drops further clicks until its reset runs on the main thread after
    // this click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.galleryChoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.complete, "field 'complete' and method 'complete'");
    target.complete = Utils.castView(view, R.id.complete, "field 'complete'", TextView.class);
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.complete();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'back'");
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
    GalleryActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.galleryChoice = null;
    target.galleryList = null;
    target.galleryInfo = null;
    target.galleryName = null;
    target.complete = null;

    // Listeners are removed so the views no longer reference the activity through the callbacks.
    galleryNameView.setOnClickListener(null);
    galleryNameView = null;
    completeView.setOnClickListener(null);
    completeView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}

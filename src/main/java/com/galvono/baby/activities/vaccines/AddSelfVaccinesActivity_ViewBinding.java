/*
 * Binds the custom-vaccine form's name, date, image-list and remark views into
 * AddSelfVaccinesActivity and connects three click targets to its methods: the date row to
 * timeLayout, the add-image button to addImage, and the toolbar's right icon to rightIcon. The
 * one-argument constructor binds against the activity's decor view, so it must run after the
 * content view is set. unbind clears the fields and listeners and then hands off to the base
 * binding; a second call throws.
 */
package com.galvono.baby.activities.vaccines;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity_ViewBinding;
import com.galvono.baby.view.MyEditText;

public class AddSelfVaccinesActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private AddSelfVaccinesActivity target;

  /**
   * Each clickable view is kept so unbind can remove its listener.
   */
  private View addImageView;

  private View timeLayoutView;

  private View rightIconView;

  @UiThread
  public AddSelfVaccinesActivity_ViewBinding(AddSelfVaccinesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddSelfVaccinesActivity_ViewBinding(final AddSelfVaccinesActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent or the view has another type. This is why the
    // activity's fields can be used without null checks after binding.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", MyEditText.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.imageList = Utils.findRequiredViewAsType(source, R.id.image_list, "field 'imageList'", RecyclerView.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.time_layout, "method 'timeLayout'");
    timeLayoutView = view;
    // The debouncing listener ignores repeated taps while one is handled, so one tap opens one
    // date dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.timeLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_image, "method 'addImage'");
    addImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addImage();
      }
    });
    // The right icon is the save action, so debouncing also prevents a double tap from saving the
    // record twice.
    view = Utils.findRequiredView(source, R.id.right_icon, "method 'rightIcon'");
    rightIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rightIcon();
      }
    });
  }

  @Override
  public void unbind() {
    AddSelfVaccinesActivity target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of clearing views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.time = null;
    target.imageList = null;
    target.remark = null;

    // Listeners are removed before the references are dropped so the views stop referencing the
    // activity through the anonymous listeners.
    timeLayoutView.setOnClickListener(null);
    timeLayoutView = null;
    addImageView.setOnClickListener(null);
    addImageView = null;
    rightIconView.setOnClickListener(null);
    rightIconView = null;

    super.unbind();
  }
}

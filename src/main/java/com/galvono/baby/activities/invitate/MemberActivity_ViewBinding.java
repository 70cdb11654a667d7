/*
 * Connects MemberActivity's annotated fields and click handlers to its layout views. Each id is
 * looked up, type-checked and stored in the activity, and the four clickable views get debouncing
 * listeners that call the matching activity methods. Those views are kept so unbind can detach
 * their listeners before clearing every field. A binding can be unbound only once.
 */
package com.galvono.baby.activities.invitate;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.view.RoundImage.RoundedImageView;

public class MemberActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private MemberActivity target;

  private View rightIconView;

  private View userEditView;

  private View addMemberView;

  private View btnBackView;

  @UiThread
  public MemberActivity_ViewBinding(MemberActivity target) {
    // The decor view is the search root for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MemberActivity_ViewBinding(final MemberActivity target, View source) {
    this.target = target;

    View view;
    // right_icon is both a field and a click target, so it is found once, cast, and kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.right_icon, "field 'rightIcon' and method 'rightIcon'");
    target.rightIcon = Utils.castView(view, R.id.right_icon, "field 'rightIcon'", ImageView.class);
    rightIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightIcon();
      }
    });
    // Throws an exception naming the field if the id is missing or the view has another type.
    target.memberList = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'memberList'", RecyclerView.class);
    target.ownerPhoto = Utils.findRequiredViewAsType(source, R.id.owner_photo, "field 'ownerPhoto'", RoundedImageView.class);
    target.ownerName = Utils.findRequiredViewAsType(source, R.id.owner_name, "field 'ownerName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_edit, "field 'userEdit' and method 'userEdit'");
    target.userEdit = Utils.castView(view, R.id.user_edit, "field 'userEdit'", ImageView.class);
    userEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_member, "field 'addMember' and method 'addMember'");
    target.addMember = Utils.castView(view, R.id.add_member, "field 'addMember'", LinearLayout.class);
    addMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMember();
      }
    });
    // btn_back has only a handler, so just the view is kept.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'btnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second call throws above.
    this.target = null;

    target.rightIcon = null;
    target.memberList = null;
    target.ownerPhoto = null;
    target.ownerName = null;
    target.userEdit = null;
    target.addMember = null;

    // Detaching the listeners drops their references to the activity.
    rightIconView.setOnClickListener(null);
    rightIconView = null;
    userEditView.setOnClickListener(null);
    userEditView = null;
    addMemberView.setOnClickListener(null);
    addMemberView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}

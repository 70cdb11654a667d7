/*
 * Generated ButterKnife binder for the user info screen. It finds the required text, image and
 * layout views and stores them on the activity. It attaches click listeners that forward to the
 * activity's handler methods. Every view that gets a listener is also kept in a field here, so
 * unbind can detach the listener and drop the reference. Binding starts with the parent binder,
 * and unbinding ends with it.
 */
package com.galvono.baby.activities.login;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity_ViewBinding;
import com.galvono.baby.view.RoundImage.RoundedImageView;

public class UserInfoActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  private UserInfoActivity target;

  /**
   * Each of these fields holds a view that received a click listener. Views bound only for clicks
   * are kept here rather than on the activity.
   */
  private View viewPasswordLayout;

  private View viewUserVip;

  private View viewRightIcon;

  private View viewLoginOut;

  private View viewHeadLayout;

  private View viewNicknameLayout;

  private View viewEmailLayout;

  private View viewWechatLayout;

  private View viewQqLayout;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    // This one local is reused for every clickable view in turn. Each view is saved into its own
    // field before the local is overwritten.
    View view;
    target.photoImage = Utils.findRequiredViewAsType(source, R.id.photo_image, "field 'photoImage'", RoundedImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickName'", TextView.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.emailStatus = Utils.findRequiredViewAsType(source, R.id.email_status, "field 'emailStatus'", TextView.class);
    target.wechatName = Utils.findRequiredViewAsType(source, R.id.wechat_name, "field 'wechatName'", TextView.class);
    target.wechatStatus = Utils.findRequiredViewAsType(source, R.id.wechat_status, "field 'wechatStatus'", TextView.class);
    target.qqName = Utils.findRequiredViewAsType(source, R.id.qq_name, "field 'qqName'", TextView.class);
    target.qqStatus = Utils.findRequiredViewAsType(source, R.id.qq_status, "field 'qqStatus'", TextView.class);
    target.vipInfo = Utils.findRequiredViewAsType(source, R.id.vip_info, "field 'vipInfo'", TextView.class);
    // password_layout is both an activity field and a click target. It is looked up once and then
    // cast to RelativeLayout, so the field and the listener share the same view.
    view = Utils.findRequiredView(source, R.id.password_layout, "field 'passwordLayout' and method 'passwordLayout'");
    target.passwordLayout = Utils.castView(view, R.id.password_layout, "field 'passwordLayout'", RelativeLayout.class);
    viewPasswordLayout = view;
    // The debouncing listener drops clicks that arrive in quick succession and forwards the rest
    // to the activity's handler. The anonymous class captures the final target parameter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.passwordLayout();
      }
    });
    // user_vip has no activity field, only a click handler. findRequiredView throws if the id is
    // missing from the view tree under source.
    view = Utils.findRequiredView(source, R.id.user_vip, "method 'userVip'");
    viewUserVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userVip();
      }
    });
    // The lookup searches the whole source view, which by default is the window's decor view. Any
    // right_icon inside it is found here, whichever layout declares it.
    view = Utils.findRequiredView(source, R.id.right_icon, "method 'rightIcon'");
    viewRightIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rightIcon();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_out, "method 'loginOut'");
    viewLoginOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginOut();
      }
    });
    view = Utils.findRequiredView(source, R.id.head_layout, "method 'headLayout'");
    viewHeadLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.headLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.nickname_layout, "method 'nicknameLayout'");
    viewNicknameLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nicknameLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.email_layout, "method 'emailLayout'");
    viewEmailLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.emailLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.wechat_layout, "method 'wechatLayout'");
    viewWechatLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wechatLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.qq_layout, "method 'qqLayout'");
    viewQqLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qqLayout();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target before anything else makes a second unbind fail at the check above instead
    // of working on stale fields.
    UserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The bound fields are nulled so the activity no longer points at its views after unbind.
    target.photoImage = null;
    target.nickName = null;
    target.email = null;
    target.emailStatus = null;
    target.wechatName = null;
    target.wechatStatus = null;
    target.qqName = null;
    target.qqStatus = null;
    target.vipInfo = null;
    target.passwordLayout = null;

    // The listeners capture the activity, so removing them also removes the views' path back to
    // it. Each saved view is then dropped.
    viewPasswordLayout.setOnClickListener(null);
    viewPasswordLayout = null;
    viewUserVip.setOnClickListener(null);
    viewUserVip = null;
    viewRightIcon.setOnClickListener(null);
    viewRightIcon = null;
    viewLoginOut.setOnClickListener(null);
    viewLoginOut = null;
    viewHeadLayout.setOnClickListener(null);
    viewHeadLayout = null;
    viewNicknameLayout.setOnClickListener(null);
    viewNicknameLayout = null;
    viewEmailLayout.setOnClickListener(null);
    viewEmailLayout = null;
    viewWechatLayout.setOnClickListener(null);
    viewWechatLayout = null;
    viewQqLayout.setOnClickListener(null);
    viewQqLayout = null;

    // The parent unbinds last, mirroring the constructor, where it bound first.
    super.unbind();
  }
}

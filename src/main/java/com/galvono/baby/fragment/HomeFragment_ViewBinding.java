/*
 * Binds the home header's views into a HomeFragment and routes their clicks to its handler
 * methods. The constructor looks up every view in the given source view, writes ten of them into
 * the fragment's fields and attaches a debouncing click listener to nine, keeping each clicked
 * view in a field of its own. unbind() is meant to run once, when the fragment no longer needs
 * these views: it nulls the fragment's fields, removes the listeners and drops every reference,
 * and a second call throws.
 */
package com.galvono.baby.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;
import com.galvono.baby.view.RoundImage.RoundedImageView;

/**
 * Wires the home header views (item_home_header) and their click handlers into HomeFragment.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); null afterwards marks the bindings as already
   * cleared.
   */
  private HomeFragment target;

  /**
   * Views with click listeners are kept only so unbind() can detach the listener again; those with
   * no fragment field, such as member_layout, are held nowhere else.
   */
  private View viewHomeBanner;

  private View viewPhotoImage;

  private View viewMemberLayout;

  private View viewHeightLayout;

  private View viewWeightLayout;

  private View viewCommentClose;

  private View viewCommentBtn;

  private View viewCheckLayout;

  private View viewSearchBtn;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws an IllegalStateException naming the quoted field when the id
    // is absent from source, and the cast variants also fail when the view is not of the stated
    // class, so the layout must contain all these ids with these types.
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", RelativeLayout.class);
    target.babyName = Utils.findRequiredViewAsType(source, R.id.baby_name, "field 'babyName'", TextView.class);
    target.ageInfo = Utils.findRequiredViewAsType(source, R.id.age_info, "field 'ageInfo'", TextView.class);
    target.sexIcon = Utils.findRequiredViewAsType(source, R.id.sex_icon, "field 'sexIcon'", ImageView.class);
    target.heightInfo = Utils.findRequiredViewAsType(source, R.id.height_info, "field 'heightInfo'", TextView.class);
    target.weightInfo = Utils.findRequiredViewAsType(source, R.id.weight_info, "field 'weightInfo'", TextView.class);
    target.memberList = Utils.findRequiredViewAsType(source, R.id.member_list, "field 'memberList'", RecyclerView.class);
    target.commentTip = Utils.findRequiredViewAsType(source, R.id.comment_tip, "field 'commentTip'", RelativeLayout.class);
    // home_banner is both a fragment field and a click target, so it is found once, cast for the
    // field and then kept for its listener; photo_image follows the same steps.
    view = Utils.findRequiredView(source, R.id.home_banner, "field 'homeBanner' and method 'homeBannerClick'");
    target.homeBanner = Utils.castView(view, R.id.home_banner, "field 'homeBanner'", ImageView.class);
    viewHomeBanner = view;
    // The debouncing listener lets only the first of several quick taps through, so a double tap
    // calls homeBannerClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.homeBannerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_image, "field 'photoImage' and method 'photoImage'");
    target.photoImage = Utils.castView(view, R.id.photo_image, "field 'photoImage'", RoundedImageView.class);
    viewPhotoImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.photoImage();
      }
    });
    // From here on the views are click targets only: the fragment gets no field for them, just the
    // call to its handler.
    view = Utils.findRequiredView(source, R.id.member_layout, "method 'memberLayout'");
    viewMemberLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.memberLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.height_layout, "method 'heightLayout'");
    viewHeightLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.heightLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.weight_layout, "method 'weightLayout'");
    viewWeightLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.weightLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_close, "method 'commentClose'");
    viewCommentClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commentClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_btn, "method 'commentBtn'");
    viewCommentBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commentBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.check_layout, "method 'checkLayout'");
    viewCheckLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_btn, "method 'searchBtn'");
    viewSearchBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Reading target and nulling it before anything else makes a repeated unbind() stop here,
    // instead of reaching the listener fields, which are null after the first run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all ten fields written by the constructor, including photoImage and homeBanner, which
    // also had listeners, so the fragment keeps no reference to these views.
    target.headerLayout = null;
    target.photoImage = null;
    target.babyName = null;
    target.ageInfo = null;
    target.sexIcon = null;
    target.heightInfo = null;
    target.weightInfo = null;
    target.memberList = null;
    target.commentTip = null;
    target.homeBanner = null;

    // Removing each listener drops the view's reference to the anonymous listener, which holds the
    // fragment; then the view reference itself is dropped.
    viewHomeBanner.setOnClickListener(null);
    viewHomeBanner = null;
    viewPhotoImage.setOnClickListener(null);
    viewPhotoImage = null;
    viewMemberLayout.setOnClickListener(null);
    viewMemberLayout = null;
    viewHeightLayout.setOnClickListener(null);
    viewHeightLayout = null;
    viewWeightLayout.setOnClickListener(null);
    viewWeightLayout = null;
    viewCommentClose.setOnClickListener(null);
    viewCommentClose = null;
    viewCommentBtn.setOnClickListener(null);
    viewCommentBtn = null;
    viewCheckLayout.setOnClickListener(null);
    viewCheckLayout = null;
    viewSearchBtn.setOnClickListener(null);
    viewSearchBtn = null;
  }
}

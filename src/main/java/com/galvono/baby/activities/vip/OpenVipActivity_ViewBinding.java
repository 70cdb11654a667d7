/*
 * Connects the VIP purchase screen's layout to its activity. The constructor looks up each
 * required view by id and stores the price, unit, layout, payment, list, toolbar and description
 * views into the activity's fields. It also attaches debounced click listeners that forward taps
 * on the CDK view, the three plan choices, the back button, the right text and the agreement view
 * to matching activity methods. unbind reverses all of this, nulling the activity's fields and
 * detaching every listener, and it may run only once.
 */
package com.galvono.baby.activities.vip;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

/**
 * Holds the activity only between construction and unbind. The seven View members keep each
 * clicked view so its listener can be removed later, because the back, right text and agreement
 * views have no activity field at all.
 */
public class OpenVipActivity_ViewBinding implements Unbinder {
  private OpenVipActivity target;

  private View useCdkView;

  private View monthVipChoiceView;

  private View yearVipChoiceView;

  private View foreverVipChoiceView;

  private View btnBackView;

  private View rightTextView;

  private View vipAgreementView;

  @UiThread
  public OpenVipActivity_ViewBinding(OpenVipActivity target) {
    // Searches from the window's decor view, so every id must already be in the activity's
    // content; binding before setContentView makes the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenVipActivity_ViewBinding(final OpenVipActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field when the id is missing or
    // the view has another type, so a layout change breaks binding at once instead of leaving a
    // null field.
    target.monthVipPrice = Utils.findRequiredViewAsType(source, R.id.month_vip_price, "field 'monthVipPrice'", TextView.class);
    target.yearVipPrice = Utils.findRequiredViewAsType(source, R.id.year_vip_price, "field 'yearVipPrice'", TextView.class);
    target.foreverVipPrice = Utils.findRequiredViewAsType(source, R.id.forever_vip_price, "field 'foreverVipPrice'", TextView.class);
    target.monthVipUnit = Utils.findRequiredViewAsType(source, R.id.month_vip_unit, "field 'monthVipUnit'", TextView.class);
    target.yearVipUnit = Utils.findRequiredViewAsType(source, R.id.year_vip_unit, "field 'yearVipUnit'", TextView.class);
    target.foreverVipUnit = Utils.findRequiredViewAsType(source, R.id.forever_vip_unit, "field 'foreverVipUnit'", TextView.class);
    target.openVipLayout = Utils.findRequiredViewAsType(source, R.id.open_vip_layout, "field 'openVipLayout'", LinearLayout.class);
    target.wechatPay = Utils.findRequiredViewAsType(source, R.id.wechat_pay, "field 'wechatPay'", TextView.class);
    target.aliPay = Utils.findRequiredViewAsType(source, R.id.ali_pay, "field 'aliPay'", TextView.class);
    // A view that is both a field and a click target is found once, cast for the field, and kept
    // in a member for unbind.
    view = Utils.findRequiredView(source, R.id.use_cdk, "field 'useCdk' and method 'useCdk'");
    target.useCdk = Utils.castView(view, R.id.use_cdk, "field 'useCdk'", TextView.class);
    useCdkView = view;
    // DebouncingOnClickListener ignores further clicks until a re-enable it posts to the main
    // thread has run, so a quick double tap calls useCdk only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.useCdk();
      }
    });
    view = Utils.findRequiredView(source, R.id.month_vip_choice, "field 'monthVipChoice' and method 'monthVipChoice'");
    target.monthVipChoice = Utils.castView(view, R.id.month_vip_choice, "field 'monthVipChoice'", RelativeLayout.class);
    monthVipChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.monthVipChoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.year_vip_choice, "field 'yearVipChoice' and method 'yearVipChoice'");
    target.yearVipChoice = Utils.castView(view, R.id.year_vip_choice, "field 'yearVipChoice'", RelativeLayout.class);
    yearVipChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.yearVipChoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.forever_vip_choice, "field 'foreverVipChoice' and method 'foreverVipChoice'");
    target.foreverVipChoice = Utils.castView(view, R.id.forever_vip_choice, "field 'foreverVipChoice'", RelativeLayout.class);
    foreverVipChoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.foreverVipChoice();
      }
    });
    target.vipFunctionList = Utils.findRequiredViewAsType(source, R.id.vip_function_list, "field 'vipFunctionList'", RecyclerView.class);
    target.toolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolBar'", RelativeLayout.class);
    target.vipDesc = Utils.findRequiredViewAsType(source, R.id.vip_desc, "field 'vipDesc'", TextView.class);
    // These last three views are bound only for clicks; the member is the only reference kept to
    // them.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'btnBack'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_text, "method 'rightText'");
    rightTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rightText();
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_agreement, "method 'vipAgreement'");
    vipAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.vipAgreement();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenVipActivity target = this.target;
    // A second unbind throws here, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the activity drop its view references after unbinding.
    target.monthVipPrice = null;
    target.yearVipPrice = null;
    target.foreverVipPrice = null;
    target.monthVipUnit = null;
    target.yearVipUnit = null;
    target.foreverVipUnit = null;
    target.openVipLayout = null;
    target.wechatPay = null;
    target.aliPay = null;
    target.useCdk = null;
    target.monthVipChoice = null;
    target.yearVipChoice = null;
    target.foreverVipChoice = null;
    target.vipFunctionList = null;
    target.toolBar = null;
    target.vipDesc = null;

    // Each listener captures target, so removing it stops later clicks from reaching the activity.
    useCdkView.setOnClickListener(null);
    useCdkView = null;
    monthVipChoiceView.setOnClickListener(null);
    monthVipChoiceView = null;
    yearVipChoiceView.setOnClickListener(null);
    yearVipChoiceView = null;
    foreverVipChoiceView.setOnClickListener(null);
    foreverVipChoiceView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    rightTextView.setOnClickListener(null);
    rightTextView = null;
    vipAgreementView.setOnClickListener(null);
    vipAgreementView = null;
  }
}

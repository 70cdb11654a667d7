/*
 * Wires the StorageExpandDialog layout. Six TextViews and three LinearLayouts are looked up and
 * assigned to the dialog's fields, the three choice layouts and the two pay buttons get debounced
 * click handlers that call the matching dialog methods, and unbind reverses all of it. The
 * constructor must run before any dialog code touches those fields, since the choice handlers and
 * loadVipPrices use them without null checks. The five clickable views are kept in fields so
 * unbind can remove their listeners.
 */
package com.galvono.baby.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvono.baby.R;

public class StorageExpandDialog_ViewBinding implements Unbinder {
    private StorageExpandDialog target;
    private View oneChoiceView;
    private View fiveChoiceView;
    private View tenChoiceView;
    private View payWechatView;
    private View payAlipayView;

    @UiThread
    public StorageExpandDialog_ViewBinding(StorageExpandDialog target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another type, naming the field in
        // the message, so a layout change shows up at bind time rather than at first use.
        target.onePrice = Utils.findRequiredViewAsType(source, R.id.one_price, "field 'onePrice'", TextView.class);
        target.oneContent = Utils.findRequiredViewAsType(source, R.id.one_content, "field 'oneContent'", TextView.class);
        target.fivePrice = Utils.findRequiredViewAsType(source, R.id.five_price, "field 'fivePrice'", TextView.class);
        target.fiveContent = Utils.findRequiredViewAsType(source, R.id.five_content, "field 'fiveContent'", TextView.class);
        target.tenPrice = Utils.findRequiredViewAsType(source, R.id.ten_price, "field 'tenPrice'", TextView.class);
        target.tenContent = Utils.findRequiredViewAsType(source, R.id.ten_content, "field 'tenContent'", TextView.class);
        // Each choice view is looked up once and serves both as the typed LinearLayout field and
        // as the click source.
        View view = Utils.findRequiredView(source, R.id.one_choice, "field 'oneChoice' and method 'oneChoice'");
        target.oneChoice = Utils.castView(view, R.id.one_choice, "field 'oneChoice'", LinearLayout.class);
        oneChoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.oneChoice();
            }
        });
        view = Utils.findRequiredView(source, R.id.five_choice, "field 'fiveChoice' and method 'fiveChoice'");
        target.fiveChoice = Utils.castView(view, R.id.five_choice, "field 'fiveChoice'", LinearLayout.class);
        fiveChoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fiveChoice();
            }
        });
        view = Utils.findRequiredView(source, R.id.ten_choice, "field 'tenChoice' and method 'tenChoice'");
        target.tenChoice = Utils.castView(view, R.id.ten_choice, "field 'tenChoice'", LinearLayout.class);
        tenChoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tenChoice();
            }
        });
        // The pay buttons have no field on the dialog, only a click handler, so their views are
        // kept only in this binding.
        view = Utils.findRequiredView(source, R.id.pay_wechat, "method 'payWechat'");
        payWechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.payWechat();
            }
        });
        view = Utils.findRequiredView(source, R.id.pay_alipay, "method 'payAlipay'");
        payAlipayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.payAlipay();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets the dialog's fields be cleared after this.target is nulled, while a
        // repeated unbind throws at the check.
        StorageExpandDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the nine view fields drops the dialog's references to the bound views.
        target.onePrice = null;
        target.oneContent = null;
        target.fivePrice = null;
        target.fiveContent = null;
        target.tenPrice = null;
        target.tenContent = null;
        target.oneChoice = null;
        target.fiveChoice = null;
        target.tenChoice = null;

        // Listener removal mirrors the constructor's five setOnClickListener calls, one for each
        // kept view.
        oneChoiceView.setOnClickListener(null);
        oneChoiceView = null;
        fiveChoiceView.setOnClickListener(null);
        fiveChoiceView = null;
        tenChoiceView.setOnClickListener(null);
        tenChoiceView = null;
        payWechatView.setOnClickListener(null);
        payWechatView = null;
        payAlipayView.setOnClickListener(null);
        payAlipayView = null;
    }
}

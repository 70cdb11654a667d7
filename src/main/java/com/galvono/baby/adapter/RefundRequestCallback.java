/*
 * Handles the server's reply to a refund request. A code of 0 counts as success: it emails the
 * order details, shows a tip dialog and marks the row as processing. Any other code is mapped from
 * the reply message to a toast or a dialog. Network failures get their own toast.
 */
package com.galvono.baby.adapter;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.galvono.baby.R;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.utils.NumberUtils;

import retrofit2.Response;

class RefundRequestCallback extends MyCallback<CommonBaseJson<String>> {
    final RefundConfirmListener confirmListener;

    RefundRequestCallback(RefundConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onResponse(Response<CommonBaseJson<String>> response) {
        if (response.body().getCode() == 0) {
            // The email body lists the pay order, formatted amount, user id and payment time, one
            // per line, all taken from the VipInfo held by the confirm listener.
            String context = "订单号：" + confirmListener.info.getPayOrder() + "\n" +
                    "订单金额：" + NumberUtils.formatAmount(confirmListener.info.getPayNumber()) + "\n" +
                    "用户id：" + confirmListener.info.getUserId() + "\n" +
                    "订单日期：" + TimeUtils.millis2String(confirmListener.info.getPayTime()) + "\n";
            HttpManager.getInstance().sendEmail("refund@service.example", "育儿助手退款申请", context, new RefundEmailCallback(this));
            // Showing the dialog needs a FragmentManager, so the adapter's context must be an
            // AppCompatActivity for this cast to succeed.
            CommonTipDialog.newInstanceWithCancel("申请退款成功，如您未在三个工作日内收到退款，麻烦通过邮件联系我们", "确定", "取消")
                    .show(((AppCompatActivity) confirmListener.adapter.getContext()).getSupportFragmentManager(), "tip");
            // Relabelling the row and clearing its click listener stops the same order from being
            // submitted again from this row.
            confirmListener.holder.setText(R.id.refund, "处理中");
            confirmListener.holder.findView(R.id.refund).setOnClickListener(null);
        } else {
            // Each known message gets its own text. "hasRequest" opens a dialog like the success
            // one, since the order is already being processed. Any unrecognised message falls to
            // the default user-verification failure toast.
            switch (response.body().getMsg()) {
                case "no data":
                    ToastUtils.showShort( "退款失败：获取订单信息失败");
                    break;
                case "hasRequest":
                    CommonTipDialog.newInstanceWithCancel("该订单正在退款处理中，如您未在三个工作日内收到退款，麻烦通过邮件联系我们", "确定", "取消")
                            .show(((AppCompatActivity) confirmListener.adapter.getContext()).getSupportFragmentManager(), "tip");
                    break;
                case "hasRefund":
                    ToastUtils.showShort( "退款失败：订单已退款");
                    break;
                case "repeatRefund":
                    ToastUtils.showShort( "退款失败：仅可申请一次退款");
                    break;
                case "timeout":
                    ToastUtils.showShort( "退款失败：订单已超过7日");
                    break;
                default:
                    ToastUtils.showShort( "退款失败：验证用户信息失败");
                    break;
            }
        }
    }

    @Override
    public void onFailure(Throwable t) {
        ToastUtils.showShort( "退款失败：请检查网络后重试");
    }
}

/*
 * Lists payment orders with a plan label, amount, time and a refund button whose state comes from
 * a map of known refunds. Plan labels come from matching the paid amount against the prices in a
 * Vip. Tapping an eligible button opens a confirm dialog whose listener sends the request.
 * RefundRequestCallback later relabels the same holder.
 */
package com.galvono.baby.adapter;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.http.entity.OrderRefund;
import com.galvono.baby.http.entity.Vip;
import com.galvono.baby.http.entity.VipInfo;
import com.galvono.baby.utils.NumberUtils;

import java.util.HashMap;
import java.util.List;

public class VipRefundAdapter extends BaseQuickAdapter<VipInfo, BaseViewHolder> {

    private Vip vip;
    /**
     * Keyed by pay order. An order found here shows its refund status and offers no new request.
     */
    private HashMap<String, OrderRefund> refundMap=new HashMap<>();

    public VipRefundAdapter(List<VipInfo> vipList) {
        super(R.layout.item_pay_order, vipList);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull VipInfo info) {
        Vip v=getVip();
        // Amounts are normalized before the == check. A non-positive amount, or one matching none
        // of the four prices, falls through to the redeem-code label.
        if (info.getPayNumber()>0&&NumberUtils.normalize(info.getPayNumber()) == NumberUtils.normalize(v.getNumMonth())) {
            holder.setText(R.id.pay_info, "月高级会员");
        } else if (info.getPayNumber()>0&&NumberUtils.normalize(info.getPayNumber()) == NumberUtils.normalize(v.getNumYear())) {
            holder.setText(R.id.pay_info, "年高级会员");
        } else if (info.getPayNumber()>0&&(NumberUtils.normalize(info.getPayNumber()) == NumberUtils.normalize(v.getNumForever())||
                NumberUtils.normalize(info.getPayNumber()) == NumberUtils.normalize(v.getNumRefund()))) {
            holder.setText(R.id.pay_info, "永久高级会员");
        } else {
            holder.setText(R.id.pay_info, "兑换码激活");
        }
        holder.setText(R.id.pay_num, "-" + NumberUtils.formatAmount(info.getPayNumber()));
        holder.setText(R.id.pay_time, TimeUtils.millis2String(info.getPayTime()));
        if (refundMap.containsKey(info.getPayOrder())) {
            holder.findView(R.id.refund).setOnClickListener(null);
            holder.setVisible(R.id.refund, true);
            OrderRefund orderRefund=refundMap.get(info.getPayOrder());
            // The label is set only when the stored refund is non-null.
            if (orderRefund!=null){
                if (orderRefund.isRefund()){
                    holder.setText(R.id.refund, "已退款");
                }else {
                    holder.setText(R.id.refund, "处理中");
                }
            }
        }else {
            // refundable only within 7 days of payment
            if (info.getPayNumber() > 0 && (info.getPayOrder().endsWith("a") || info.getPayOrder().endsWith("w"))
                    && info.getPayTime() > System.currentTimeMillis() - 7 * 86400000) {
                // Reached only for a positive amount, an order ending in "a" or "w", and a payment
                // within the last 604,800,000 ms (7 × 86,400,000). A payment made three days ago
                // shows the button; one made eight days ago does not.
                holder.setVisible(R.id.refund, true);
                holder.setText(R.id.refund, "申请退款");
            } else {
                holder.setGone(R.id.refund, true);
            }
            // The listener is attached even when the button is hidden. This replaces a listener
            // cleared on a recycled refunded row.
            holder.findView(R.id.refund).setOnClickListener(view -> showRefundDialog(info, holder, view));
        }
    }

    private void showRefundDialog(VipInfo info, BaseViewHolder holder, View view) {
        CommonTipDialog.newInstanceWithCancel("是否确认申请退款？", "确定", "取消")
                .setCallback(new RefundConfirmListener(this,info,holder))
                .show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "tip");
    }

    public Vip getVip() {
        // A default Vip lets rows bind before setVip is called.
        if (vip==null){
            vip=new Vip();
        }
        return vip;
    }

    /**
     * Stores the map without a refresh, so only rows bound afterwards use it.
     */
    public void setRefundMap(HashMap<String, OrderRefund> refundMap) {
        this.refundMap = refundMap;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setVip(Vip vip) {
        this.vip = vip;
        notifyDataSetChanged();
    }
}

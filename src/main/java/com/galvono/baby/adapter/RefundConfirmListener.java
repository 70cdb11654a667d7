/*
 * Reacts to the refund confirmation dialog. On confirm, it sends a refund request for the row's
 * user id and pay order. RefundRequestCallback later reads the adapter, order and holder kept here
 * to update that row.
 */
package com.galvono.baby.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.entity.VipInfo;

class RefundConfirmListener implements CommonTipDialog.TipCallback {
    final VipRefundAdapter adapter;
    final VipInfo info;
    final BaseViewHolder holder;

    RefundConfirmListener(VipRefundAdapter adapter, VipInfo info, BaseViewHolder holder) {
        this.adapter = adapter;
        this.info = info;
        this.holder = holder;
    }

    @Override
    public void onConfirm() {
        HttpManager.getInstance().refund(info.getUserId(), info.getPayOrder(), new RefundRequestCallback(this));
    }

    /**
     * Dismissing the dialog sends no request.
     */
    @Override
    public void cancel() {

    }
}

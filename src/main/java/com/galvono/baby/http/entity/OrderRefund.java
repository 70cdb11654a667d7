/*
 * Records a refund for a payment order: the order string, a time, the user id and whether it was
 * refunded.
 */
package com.galvono.baby.http.entity;

//订单退款
public class OrderRefund {
    private int id;
    private String payOrder;//支付订单
    private long time;//时间
    /**
     * refund is a primitive boolean, so it reads false until setRefund(true) is called.
     */
    private boolean refund;//是否退款
    private int userId;//用户id

    public int getId() {
        return id;
    }

    public String getPayOrder() {
        return payOrder;
    }

    public long getTime() {
        return time;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isRefund() {
        return refund;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPayOrder(String payOrder) {
        this.payOrder = payOrder;
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}

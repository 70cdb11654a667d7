/*
 * Records one payment: the channel, the amount paid, the payment order id, the payment time and
 * the user who paid.
 */
package com.galvono.baby.http.entity;

public class VipInfo {
    private String channel;//支付渠道
    /**
     * payNumber is a double, unlike the float prices in Vip, so moving a value between the two
     * widens or narrows it.
     */
    private double payNumber;//支付金额
    private String payOrder;//支付订单ID
    private long payTime;//支付时间
    private int userId;//用户ID

    public String getChannel() {
        return channel;
    }

    public double getPayNumber() {
        return payNumber;
    }

    public String getPayOrder() {
        return payOrder;
    }

    public long getPayTime() {
        return payTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setPayNumber(double payNumber) {
        this.payNumber = payNumber;
    }

    public void setPayOrder(String payOrder) {
        this.payOrder = payOrder;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}

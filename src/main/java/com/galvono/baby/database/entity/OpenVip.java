/*
 * Pairs a user id with the outTradeNo string noted when membership was opened; both are set and
 * read as plain values with no checks.
 */
package com.galvono.baby.database.entity;

public class OpenVip extends BaseLitePal {
    //用户id
    private int userId;
    //开通vip时对应的outTradeNo
    private String outTradeNo;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public int getUserId() {
        return userId;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}

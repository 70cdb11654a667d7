/*
 * Holds price figures for VIP options, a forever, monthly and yearly price plus refund and storage
 * prices, along with an id and a message.
 */
package com.galvono.baby.http.entity;

//成为Vip
public class Vip {
    private int id;
    private String msg;//提示信息
    /**
     * All amounts are floats stored exactly as set; float keeps about seven significant digits, so
     * a value such as 0.1 is held only approximately.
     */
    private float numForever;//永久VIP
    private float numMonth;//月
    private float numRefund;//退款价格
    private float numStorage;//扩容价格
    private float numYear;//年

    public int getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }

    public float getNumForever() {
        return numForever;
    }

    public float getNumMonth() {
        return numMonth;
    }

    public float getNumRefund() {
        return numRefund;
    }

    public float getNumStorage() {
        return numStorage;
    }

    public float getNumYear() {
        return numYear;
    }

    /**
     * No setter checks for negative or zero amounts.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNumForever(float numForever) {
        this.numForever = numForever;
    }

    public void setNumMonth(float numMonth) {
        this.numMonth = numMonth;
    }

    public void setNumRefund(float numRefund) {
        this.numRefund = numRefund;
    }

    public void setNumStorage(float numStorage) {
        this.numStorage = numStorage;
    }

    public void setNumYear(float numYear) {
        this.numYear = numYear;
    }
}

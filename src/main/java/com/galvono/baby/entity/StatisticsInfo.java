/*
 * Accumulates money totals and item counts. Callers add amounts to three double totals and raise
 * three int counters by one per call, then read back the sums. Setters overwrite any running
 * value, and every field starts at zero.
 */
package com.galvono.baby.entity;

/**
 * 纯数字式记录数据数据信息
 */
public class StatisticsInfo {

    private double totalCost;//总花费
    private double useCost;//总使用金额
    private double currentCost;//当前剩余金额

    /**
     * Each counter rises only through its own add method or setter; this class keeps no link
     * between totalNum and the other two counters.
     */
    private int totalNum;
    private int hasWorthNum;
    private int noWorthNum;

    /**
     * Adds the given amount to the running total, so adding 20.5 and then 4.5 gives 25.0; a
     * negative amount lowers the total.
     */
    public void addCurrentCost(double currentCost) {
        this.currentCost += currentCost;
    }

    public void addHasWorthNum() {
        hasWorthNum++;
    }

    public void addNoWorthNum() {
        noWorthNum++;
    }

    public void addTotalCost(double totalCost) {
        this.totalCost += totalCost;
    }

    public void addTotalNum() {
        totalNum++;
    }

    public void addUseCost(double useCost) {
        this.useCost += useCost;
    }

    public double getCurrentCost() {
        return currentCost;
    }

    public int getHasWorthNum() {
        return hasWorthNum;
    }

    public int getNoWorthNum() {
        return noWorthNum;
    }

    public double getTotalCost() {
        return totalCost;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public double getUseCost() {
        return useCost;
    }

    public void setCurrentCost(double currentCost) {
        this.currentCost = currentCost;
    }

    public void setHasWorthNum(int hasWorthNum) {
        this.hasWorthNum = hasWorthNum;
    }

    public void setNoWorthNum(int noWorthNum) {
        this.noWorthNum = noWorthNum;
    }

    public void setTotalCost(double totalCost) {
        this.totalCost = totalCost;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setUseCost(double useCost) {
        this.useCost = useCost;
    }
}

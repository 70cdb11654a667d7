/*
 * Holds one chart entry made of a date string, a label and a double number, read and written
 * through plain getters and setters with no validation.
 */
package com.galvono.baby.entity;

public class ChartInfo {

    /**
     * 日期信息
     */
    private String dateInfo;

    /**
     * label
     */
    private String label;

    private double num;

    public String getDateInfo() {
        return dateInfo;
    }

    public String getLabel() {
        return label;
    }

    public double getNum() {
        return num;
    }

    public void setDateInfo(String dateInfo){
        this.dateInfo=dateInfo;
    }

    public void setLabel(String label){
        this.label=label;
    }

    public void setNum(double num){
        this.num=num;
    }
}

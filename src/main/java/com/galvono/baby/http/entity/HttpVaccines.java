/*
 * Holds one vaccine entry for a baby: its name, the age in months it is due, notes, booking and
 * cost text, several timestamps, a type, attachments, the owning user and a delete flag. Each
 * field is read and written through a plain accessor; nothing is computed or checked, so no rule
 * links one field to another.
 */
package com.galvono.baby.http.entity;

public class HttpVaccines {
    private long babyId;//所属宝宝
    private long vaccinesId;//预防针id
    private String name;//名字
    /**
     * month is a float, so it can hold part months such as 1.5 as well as whole ones.
     */
    private float month;//月龄
    private String descInfo;//注意事项
    private String orderInfo;//预约情况
    /**
     * The three times are longs that start at 0 when unset, which cannot be told apart from a real
     * value of 0.
     */
    private long exportTime;//导出时间
    private long completeTime;//完成时间
    private long updateTime;//更新时间
    private int vaccinesType;//预防针类型
    private String remark;//备注
    private String costInfo;//费用
    private String fileList;//附件列表
    private int userId;//用户id
    /**
     * dataDelete is false by default, so a newly built object reads as not deleted until
     * setDataDelete(true) is called.
     */
    private boolean dataDelete;//数据删除

    public long getBabyId() {
        return babyId;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public String getCostInfo() {
        return costInfo;
    }

    public String getDescInfo() {
        return descInfo;
    }

    public long getExportTime() {
        return exportTime;
    }

    public String getFileList() {
        return fileList;
    }

    public float getMonth() {
        return month;
    }

    public String getName() {
        return name;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getRemark() {
        return remark;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public long getVaccinesId() {
        return vaccinesId;
    }

    public int getVaccinesType() {
        return vaccinesType;
    }

    /**
     * The boolean getter uses the is prefix rather than get, following the usual bean naming for
     * boolean fields.
     */
    public boolean isDataDelete() {
        return dataDelete;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public void setCostInfo(String costInfo) {
        this.costInfo = costInfo;
    }

    public void setDataDelete(boolean dataDelete) {
        this.dataDelete = dataDelete;
    }

    public void setDescInfo(String descInfo) {
        this.descInfo = descInfo;
    }

    public void setExportTime(long exportTime) {
        this.exportTime = exportTime;
    }

    public void setFileList(String fileList) {
        this.fileList = fileList;
    }

    public void setMonth(float month) {
        this.month = month;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVaccinesId(long vaccinesId) {
        this.vaccinesId = vaccinesId;
    }

    public void setVaccinesType(int vaccinesType) {
        this.vaccinesType = vaccinesType;
    }
}

/*
 * Holds one feeding record as plain fields: the baby, the record id, a start and end time, a menu
 * type with title and value, left and right amounts, a diaper type, tags, attachments and the
 * user. Accessors read and write each field directly, with no validation or derived values, so any
 * consistency between the fields rests with the code that fills them.
 */
package com.galvono.baby.http.entity;

public class HttpFeedRecord {
    private long babyId;//所属宝宝
    private long feedRecordId;//id
    /**
     * Nothing here checks that endTime is not before startTime; both are stored as given and
     * default to 0.
     */
    private long startTime;//开始时间
    private long endTime;//结束时间
    private String remark;//备注

    /**
     * leftMinute and rightMinute are ints and hold whole numbers only, unlike number, which is a
     * double and keeps fractions such as 2.5.
     */
    private int leftMinute;//母乳左瓶吸奶量（单位）
    private int rightMinute;//母乳右瓶吸奶量（单位）

    private long menuType;//菜单类型
    private String title;//标题
    private double number;//数值
    private String lastPosition;//换位置
    private int diaperType;//尿布类型
    /**
     * updateTime is kept apart from startTime and endTime, and setting any one of them leaves the
     * others unchanged.
     */
    private long updateTime;//更新时间

    /**
     * tagList and fileList are single strings; any list they carry is encoded by the caller, not
     * here.
     */
    private String tagList;//标签
    private int userId;//用户信息
    private String fileList;//附加文件信息

    public long getBabyId() {
        return babyId;
    }

    public int getDiaperType() {
        return diaperType;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getFeedRecordId() {
        return feedRecordId;
    }

    public String getFileList() {
        return fileList;
    }

    public String getLastPosition() {
        return lastPosition;
    }

    public int getLeftMinute() {
        return leftMinute;
    }

    public long getMenuType() {
        return menuType;
    }

    public double getNumber() {
        return number;
    }

    public String getRemark() {
        return remark;
    }

    public int getRightMinute() {
        return rightMinute;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTagList() {
        return tagList;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public void setDiaperType(int diaperType) {
        this.diaperType = diaperType;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFeedRecordId(long feedRecordId) {
        this.feedRecordId = feedRecordId;
    }

    public void setFileList(String fileList) {
        this.fileList = fileList;
    }

    public void setLastPosition(String lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setLeftMinute(int leftMinute) {
        this.leftMinute = leftMinute;
    }

    public void setMenuType(long menuType) {
        this.menuType = menuType;
    }

    public void setNumber(double number) {
        this.number = number;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRightMinute(int rightMinute) {
        this.rightMinute = rightMinute;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTagList(String tagList) {
        this.tagList = tagList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}

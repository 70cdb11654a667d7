/*
 * Holds one logged care event for a baby and turns it into display text and an end time. menuType
 * selects how the other fields are read: type 1 keeps left and right minutes, type 4 keeps a
 * diaperType code, and several others keep the single number value shown with a unit.
 * getCurrentContent and getFinishedTime both branch on menuType, and a type neither names gets
 * null text and, without an endTime, its startTime as its end. Tags and files are held as lists of
 * ids.
 */
package com.galvono.baby.database.entity;

import com.blankj.utilcode.util.TimeUtils;
import com.galvono.baby.utils.NumberUtils;
import com.galvono.baby.utils.UserIdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 喂养日志
 */
public class FeedRecord extends BaseLitePal {
    private int diaperType;

    private long babyId;
    private long endTime;
    private long feedRecordId;
    private long menuType;
    private String remark;
    private double number;
    private long startTime;

    private int leftMinute;
    private int rightMinute;
    private int userId;
    private long updateTime;
    private List<Long> tagList;
    private List<Long> fileList;
    private String lastPosition;
    private String title;

    public FeedRecord(){
    }

    /**
     * Leaves diaperType at 0, which getCurrentContent shows for menu type 4 as the first diaper
     * label.
     */
    public FeedRecord(long babyId, long menuType, long startTime,double number) {
        this.babyId = babyId;
        this.menuType = menuType;
        this.startTime = startTime;
        this.number = number;
    }

    public FeedRecord(long babyId, long menuType, long startTime,double number, int diaperType) {
        this.babyId = babyId;
        this.menuType = menuType;
        this.startTime = startTime;
        this.number = number;
        this.diaperType = diaperType;
    }

    /**
     * Creates the list on first use, so files can be added to a record whose fileList was never
     * set; duplicate ids are kept.
     */
    public void addFile(long fileId) {
        if(fileList == null) {
            fileList = new ArrayList<>();
        }
        fileList.add(fileId);
    }

    public long getBabyId() {
        return babyId;
    }

    /**
     * Returns null whenever there is nothing to show: an unlisted menuType, a diaperType outside
     * 0..3, type 13 with number 0 or less, or type 1 with both minutes 0. The showTotal branch
     * still prints a zero side, e.g. left 5 and right 0 give 左5m 右0m 总5m.
     */
    public String getCurrentContent(boolean showTotal) {
        if (menuType == 1L) {
            if (showTotal) {
                if (leftMinute == 0 && rightMinute == 0) {
                    return null;
                } else {
                    return "左" + leftMinute + "m 右" + rightMinute + "m 总" + (leftMinute + rightMinute) + "m";
                }
            } else {//由于用户可能将左右设置为0，避免出现左0m 右0m的情况
                if (leftMinute != 0 && rightMinute != 0) {
                    return "左" + leftMinute + "m 右" + rightMinute + "m";
                } else if (leftMinute == 0 && rightMinute != 0) {
                    return "右" + rightMinute + "m";
                } else if (leftMinute != 0 && rightMinute == 0) {
                    return "左" + leftMinute + "m";
                } else {
                    return null;
                }
            }
        } else if (menuType == 2L || menuType == 3L || menuType == 28L) {
            // The cast truncates rather than rounds: a number of 120.7 shows as 120ml.
            return (int) number + "ml";
        } else if (menuType == 4L) {
            if (diaperType == 0) {
                return "干爽";
            } else if (diaperType == 1) {
                return "嘘嘘";
            } else if (diaperType == 2) {
                return "便便";
            } else if (diaperType == 3) {
                return "嘘嘘+便便";
            }
        } else if (menuType == 8L) {
            return NumberUtils.formatNumber(number) + "cm";
        } else if (menuType == 9L) {
            return NumberUtils.formatNumber(number) + "kg";
        } else if (menuType == 7L) {
            return NumberUtils.formatNumber(number) + "℃";
        } else if (menuType == 15L || menuType == 16L) {
            return NumberUtils.formatNumber(number) + "cm";
        } else if (menuType == 13L && number > 0) {
            return (int) number + "g";
        }
        return null;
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

    /**
     * May return null when no list was set and addFile was never called; the field itself is
     * returned, so changes to it change this record.
     */
    public List<Long> getFileList() {
        return fileList;
    }

    /**
     * An endTime above 0 wins. Otherwise type 1 adds both side durations to startTime, e.g. start
     * 1,000,000 with 5 and 10 minutes gives 1,000,000 + 900,000 = 1,900,000; every other type ends
     * at its start.
     */
    public long getFinishedTime() {
        if (endTime > 0) {
            return endTime;
        }
        if (menuType == 1L) {
            // The 60000L literal makes each product a long, so large minute counts don't overflow
            // int.
            return startTime + leftMinute * 60000L + rightMinute * 60000L;
        } else {
            return startTime;
        }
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

    public List<Long> getTagList() {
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

    /**
     * Decided by UserIdUtils.isCurrentUser applied to feedRecordId, not by the userId field.
     */
    public boolean isSelf() {
        return UserIdUtils.isCurrentUser(feedRecordId);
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

    public void setFileList(List<Long> fileList) {
        this.fileList = fileList;
    }

    public void setLastPosition(String lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setLeftMinute(int leftMinute) {
        this.leftMinute = leftMinute;
    }

    /**
     * The parameter is named menuId but is stored as menuType, the value every branch of
     * getCurrentContent tests.
     */
    public void setMenuType(long menuId) {
        this.menuType = menuId;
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

    public void setTagList(List<Long> tagList) {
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

    /**
     * Formats startTime with TimeUtils.millis2String but prints endTime as raw milliseconds;
     * minutes, diaperType, the lists, title and lastPosition are not printed.
     */
    @Override
    public String toString() {
        return "FeedRecord{" +
                "userId=" + userId +
                ", updateTime=" + updateTime +
                ", feedRecordId=" + feedRecordId +
                ", babyId=" + babyId +
                ", menuId=" + menuType +
                ", startTime=" + TimeUtils.millis2String(startTime) +
                ", endTime=" + endTime +
                ", remark='" + remark + '\'' +
                ", number=" + number +
                '}';
    }
}

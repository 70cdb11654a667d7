/*
 * Holds one log tag: a name, color and position with its own recordTagId and the menuId, babyId
 * and userId values it carries. It has no equals override, so two instances with the same
 * recordTagId are still distinct objects to collections. Only the implicit no-argument constructor
 * exists, so every field is 0 or null until its setter runs.
 */
package com.galvono.baby.database.entity;

/**
 * 日志标记
 */
public class RecordTag extends BaseLitePal {
    private int userId;
    private long updateTime;
    private long recordTagId;
    private long menuId;
    private long babyId;

    private String name;
    /**
     * Stored as a double, like the position fields of RecordMenu and Tag.
     */
    private double position;
    private int color;

    public long getBabyId() {
        return babyId;
    }

    public int getColor() {
        return color;
    }

    public long getMenuId() {
        return menuId;
    }

    public String getName() {
        return name;
    }

    public double getPosition() {
        return position;
    }

    public long getRecordTagId() {
        return recordTagId;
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

    public void setColor(int color) {
        this.color = color;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public void setRecordTagId(long recordTagId) {
        this.recordTagId = recordTagId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Prints all eight fields in declaration order.
     */
    @Override
    public String toString() {
        return "RecordTag{" +
                "userId=" + userId +
                ", updateTime=" + updateTime +
                ", recordTagId=" + recordTagId +
                ", menuId=" + menuId +
                ", babyId=" + babyId +
                ", name='" + name + '\'' +
                ", position=" + position +
                ", color=" + color +
                '}';
    }
}

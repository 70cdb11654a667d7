/*
 * Holds one timestamp in milliseconds per user id and type string, for the last server pull; the
 * class only stores and returns these three values.
 */
package com.galvono.baby.database.entity;

/**
 * 数据更新时间：某用户某类数据（type）上次从服务端拉取到的时间（毫秒）。
 */
public class DataUpdate extends BaseLitePal {
    private int userId;
    /**
     * The type is a string here, while DataPosition uses an int.
     */
    private String type;
    private long updateTime;

    public DataUpdate() {
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}

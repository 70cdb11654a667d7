/*
 * Holds one tag with its name, group name, color, position and tagId, tied to a user and a baby.
 * Identity rests on tagId alone: equals and hashCode ignore every other field, and isSelf passes
 * the tagId to UserIdUtils.
 */
package com.galvono.baby.database.entity;

import com.galvono.baby.utils.UserIdUtils;

/**
 * 标签对象
 */
public class Tag extends BaseLitePal {
    private int userId;
    private long updateTime;
    private long tagId;
    private String groupName;
    private String name;
    private double position;
    private int color;
    private long babyId;

    public Tag(){
    }

    /**
     * The id arrives as an int and is widened to the long tagId; userId, babyId and updateTime
     * stay 0.
     */
    public Tag(String groupName, String name, int id, int color, double position) {
        this.tagId = id;
        this.name = name;
        this.groupName = groupName;
        this.position = position;
        this.color = color;
    }

    /**
     * Leaves tagId at 0, so every tag built this way equals every other one, whatever its name.
     */
    public Tag( String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Tag tag = (Tag) o;
        return tagId == tag.tagId;
    }

    /**
     * Folds the 64-bit id into 32 bits by xoring its two halves, e.g. tagId 5 hashes to 5; equal
     * tagIds give equal hashes, as equals requires.
     */
    @Override
    public int hashCode() {
        return (int) (tagId ^ (tagId >>> 32));
    }

    public long getBabyId() {
        return babyId;
    }

    public int getColor() {
        return color;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getName() {
        return name;
    }

    public double getPosition() {
        return position;
    }

    public long getTagId() {
        return tagId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isSelf(){
        return UserIdUtils.isCurrentUser(tagId);
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public void setTagId(long id) {
        this.tagId = id;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}

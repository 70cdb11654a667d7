/*
 * Describes one entry of a log-type menu: its name, icon, color, position, hidden flag and the
 * menuType and menuId it carries, scoped by userId and babyId. Equality covers only the
 * identifying fields, so two menus that differ only in looks or order compare equal. isSelf checks
 * ownership against the user held by MyApplication.
 */
package com.galvono.baby.database.entity;

import com.galvono.baby.MyApplication;

/**
 * 日志类型菜单
 */
public class RecordMenu extends BaseLitePal {

    private int userId;
    private long updateTime;

    private long menuId;
    private long menuType;

    private String name;
    private String icon;
    private double position;
    private int color;
    private boolean hide;

    private long babyId;

    public RecordMenu(){
    }

    /**
     * menuId, userId and babyId stay 0 here, so two menus built this way compare equal whenever
     * their menuType matches.
     */
    public RecordMenu(long menuType, String name, String icon, int color, double position) {
        this.menuType = menuType;
        this.name = name;
        this.icon = icon;
        this.position = position;
        this.color = color;
    }

    public RecordMenu(long menuType, String name) {
        this.menuType = menuType;
        this.name = name;
    }

    /**
     * Compares userId, menuId, menuType and babyId only; name, icon, color, position, hide and
     * updateTime are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RecordMenu menu = (RecordMenu) o;
        return userId == menu.userId &&
                menuId == menu.menuId &&
                menuType == menu.menuType &&
                babyId == menu.babyId;
    }

    /**
     * Hashes the same four fields equals compares, so menus that are equal also hash alike.
     */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(userId, menuId, menuType, babyId);
    }

    public long getBabyId() {
        return babyId;
    }

    public int getColor() {
        return color;
    }

    public String getIcon() {
        return icon;
    }

    public long getMenuId() {
        return menuId;
    }

    public long getMenuType() {
        return menuType;
    }

    public String getName() {
        return name;
    }

    public double getPosition() {
        return position;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isHide() {
        return hide;
    }

    /**
     * Returns false when MyApplication holds no user. Otherwise it checks whether menuId's decimal
     * text ends with the user id's digits: menuId 1200045 with user 45 gives true, with user 46
     * false.
     */
    public boolean isSelf(){
        if(MyApplication.getInstance().getUser() != null) {
            String idString =  menuId +"";
            return idString.endsWith(MyApplication.getInstance().getUser().getUserId() + "");
        }
        return false;
    }
    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public void setMenuType(long menuType) {
        this.menuType = menuType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Prints every field, including hide and updateTime.
     */
    @Override
    public String toString() {
        return "RecordMenu{" +
                "userId=" + userId +
                ", updateTime=" + updateTime +
                ", menuId=" + menuId +
                ", menuType=" + menuType +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", position=" + position +
                ", color=" + color +
                ", hide=" + hide +
                ", babyId=" + babyId +
                '}';
    }
}

/*
 * Persisted membership row linking a user to a baby. It carries the display name, remark, avatar,
 * a vip value and the permission string that Baby's permission checks compare with its PERMISSION_
 * constants.
 */
package com.galvono.baby.database.entity;

public class BabyUser extends BaseLitePal {


    /**
     * 操作者的ID
     */
    private int userId;
    /**
     * 宝宝ID
     */
    private long babyId;


    /**
     * 用户昵称
     */
    private String nickName;

    private String avatar;

    /**
     * 成员备注
     */
    private String remark;

    /**
     * 宝宝的邀请权限
     */
    private String permission;

    private int vipInfo;

    /**
     * Leaves permission null. Until setPermission is called the row passes none of Baby's
     * permission checks, because they call equals on the constant, which is false for null.
     */
    public BabyUser(int userId, long babyId, String nickName, String remark, int vipInfo, String avatar) {
        this.userId = userId;
        this.babyId = babyId;
        this.nickName = nickName;
        this.remark = remark;
        this.vipInfo = vipInfo;
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getBabyId() {
        return babyId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPermission() {
        return permission;
    }

    public String getRemark() {
        return remark;
    }

    public int getUserId() {
        return userId;
    }

    public int getVipInfo() {
        return vipInfo;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Matched against Baby's PERMISSION_ constants with exact equals, so any other string, even
     * one differing only in case, matches no check.
     */
    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVipInfo(int vipInfo) {
        this.vipInfo = vipInfo;
    }

    @Override
    public String toString() {
        return "BabyUser{" +
                "userId=" + userId +
                ", babyId=" + babyId +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", remark='" + remark + '\'' +
                ", permission='" + permission + '\'' +
                ", vipInfo=" + vipInfo +
                '}';
    }
}

/*
 * Carries an invitation for a baby: the baby's id, name and icon, the inviter's id, avatar and
 * nickname, an expiry time, a permission string and a token. All numeric fields use wrapper types,
 * so each can be null when a value is absent, unlike the primitive fields in the other entity
 * classes.
 */
package com.galvono.baby.http.entity;

//邀请码
public class InvitationCode {

    /**
     * A fixed public prefix string kept on the class; nothing in this class adds it or strips it.
     */
    public static final String QR_CODE_HEAD = "yimubb:";
    private String babyIconUrl;//宝宝头像
    private Long babyId;//宝宝id
    private String babyName;//宝宝名字
    /**
     * Because expireTime is a Long, unboxing it into a long while it is null throws a
     * NullPointerException, so check for null first.
     */
    private Long expireTime;//过期时间
    private Integer inviter;//邀请人
    private String inviterAvatar;//邀请人头像
    private String inviterNickName;//邀请人昵称
    private String permission;//权限
    private String token;

    public String getBabyIconUrl() {
        return babyIconUrl;
    }

    public Long getBabyId() {
        return babyId;
    }

    public String getBabyName() {
        return babyName;
    }

    public Long getExpireTime() {
        return expireTime;
    }

    public Integer getInviter() {
        return inviter;
    }

    public String getInviterAvatar() {
        return inviterAvatar;
    }

    public String getInviterNickName() {
        return inviterNickName;
    }

    public String getPermission() {
        return permission;
    }

    public String getToken() {
        return token;
    }

    public void setBabyIconUrl(String babyIconUrl) {
        this.babyIconUrl = babyIconUrl;
    }

    public void setBabyId(Long babyId) {
        this.babyId = babyId;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public void setExpireTime(Long expireTime) {
        this.expireTime = expireTime;
    }

    public void setInviter(Integer inviter) {
        this.inviter = inviter;
    }

    public void setInviterAvatar(String inviterAvatar) {
        this.inviterAvatar = inviterAvatar;
    }

    public void setInviterNickName(String inviterNickName) {
        this.inviterNickName = inviterNickName;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

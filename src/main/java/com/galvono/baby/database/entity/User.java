/*
 * Holds one account's profile and login data: contact details, password, registration and login
 * times, membership state, signature, avatar, and the tokens and names from QQ or WeChat sign-in.
 * Callers fill and read it through setters and getters; the one derived value is getAvatar's
 * null-to-empty step.
 */
package com.galvono.baby.database.entity;

/**
 * 用户
 */
public class User extends BaseLitePal {
    /**
     * 普通用户
     */
    public static final int VIP_NORMAL = 0;
    /**
     * 有时效的付费会员
     */
    public static final int VIP_TIME = 1;
    /**
     * 无限期付费会员
     */
    public static final int VIP_FOREVER = 2;

    private int userId;
    private String nickName;
    private String email;
    private String mobile;
    private String password;
    /**
     * 注册时间
     */
    private long registerTime;
    /**
     * 注册类型
     */
    private String registerType = TYPE_EMAIL;
    /**
     * 最近一次登录时间
     */
    private long lastLoginTime;
    /**
     * 用户会员状态
     */
    private int vipInfo;
    /**
     * 用户会员到期时间
     */
    private long vipTime;
    /**
     * 用户签名
     */
    private String signInfo;
    /**
     * 用户头像id
     */
    private String avatar;
    /**
     * qq验证返回的token
     */
    private String qqToken;
    /**
     * qq验证返回的nick
     */
    private String qqName;
    /**
     * 微信验证返回的token
     */
    private String wechatToken;
    /**
     * 微信验证返回的nick
     */
    private String wechatName;

    /**
     * registerType starts as TYPE_EMAIL through its field initializer, so a user built without
     * setRegisterType reads as an email registration; the setter accepts any string, not only
     * these three.
     */
    public static final String TYPE_EMAIL = "EMAIL";
    public static final String TYPE_QQ = "QQ";
    public static final String TYPE_WECHAT = "WECHAT";


    /**
     * Turns a null avatar into an empty string so callers can use the result without a null check;
     * the other string getters return null as stored.
     */
    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }


    public String getEmail() {
        return email;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPassword() {
        return password;
    }

    public String getQqName() {
        return qqName;
    }

    public String getQqToken() {
        return qqToken;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    /**
     * Returns TYPE_EMAIL for a new instance unless it is set otherwise; setRegisterType(null)
     * makes it null.
     */
    public String getRegisterType() {
        return registerType;
    }

    public String getSignInfo() {
        return signInfo;
    }


    public int getUserId() {
        return userId;
    }

    /**
     * Returns whatever int was stored; setVipInfo does not check it against VIP_NORMAL, VIP_TIME
     * or VIP_FOREVER.
     */
    public int getVipInfo() {
        return vipInfo;
    }

    /**
     * Returned as stored; nothing here compares it with the current time or with vipInfo.
     */
    public long getVipTime() {
        return vipTime;
    }

    public String getWechatName() {
        return wechatName;
    }

    public String getWechatToken() {
        return wechatToken;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setQqName(String qqName) {
        this.qqName = qqName;
    }

    public void setQqToken(String qqToken) {
        this.qqToken = qqToken;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public void setSignInfo(String signInfo) {
        this.signInfo = signInfo;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVipInfo(int vipInfo) {
        this.vipInfo = vipInfo;
    }

    public void setVipTime(long vipTime) {
        this.vipTime = vipTime;
    }

    public void setWechatName(String wechatName) {
        this.wechatName = wechatName;
    }

    public void setWechatToken(String wechatToken) {
        this.wechatToken = wechatToken;
    }
}

/*
 * Carries a third-party sign-in result: openId, accessToken and a type for which TYPE_QQ and
 * TYPE_WECHAT are the provided values. The constructor sets these three, while channel, name and
 * signInfo stay null until their setters run. Because the fields are public, direct field access
 * and the getters and setters all reach the same state.
 */
package com.galvono.baby.entity;

public class ThirdParty {

    public static final String TYPE_QQ = "QQ";
    public static final String TYPE_WECHAT = "WECHAT";

    /**
     * Public fields can be read or written directly without the setters, and neither path runs any
     * checks.
     */
    public String openId;
    public String accessToken;
    public String type;


    public String channel;
    public String name;
    public String signInfo;

    public ThirdParty(String openId, String accessToken, String type) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.type = type;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }

    public String getSignInfo() {
        return signInfo;
    }

    public String getType() {
        return type;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSignInfo(String signInfo) {
        this.signInfo = signInfo;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}

/*
 * Holds contact details as plain strings: an app version number, an email address and three group
 * numbers, each set and read through its own accessor with no checks or conversion.
 */
package com.galvono.baby.http.entity;

//联系信息
public class ContactInfo {
    private String appNumber;//APP版本号
    private String email;//联系邮箱
    private String harmonyGroup;//鸿蒙版本交流群号
    private String iosGroup;//IOS交流群
    private String qqGroup;//QQ交流群

    /**
     * Each getter returns the stored value as is, so a field that was never set reads back as
     * null.
     */
    public String getAppNumber() {
        return appNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getHarmonyGroup() {
        return harmonyGroup;
    }

    public String getIosGroup() {
        return iosGroup;
    }

    public String getQqGroup() {
        return qqGroup;
    }

    public void setAppNumber(String appNumber) {
        this.appNumber = appNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHarmonyGroup(String harmonyGroup) {
        this.harmonyGroup = harmonyGroup;
    }

    public void setIosGroup(String iosGroup) {
        this.iosGroup = iosGroup;
    }

    public void setQqGroup(String qqGroup) {
        this.qqGroup = qqGroup;
    }
}

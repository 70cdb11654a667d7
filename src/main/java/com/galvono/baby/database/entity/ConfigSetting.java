/*
 * Persisted app settings: agreement consent, the last token and related strings, lock and exit
 * checks, calendar and font options, float ball position and two hide flags. It extends
 * LitePalSupport directly instead of BaseLitePal, so it has no soft-delete fields or getId. Values
 * are stored as given, and no setter checks ranges.
 */
package com.galvono.baby.database.entity;

import org.litepal.crud.LitePalSupport;

public class ConfigSetting extends LitePalSupport {


    /**
     * 是否同意用户协议
     */
    private boolean agreeAgreement = false;


    /**
     * Stored and returned unchanged, like lastToken.
     */
    private String lastP;

    /**
     * token
     */
    private String lastToken;

    /**
     * 邮箱
     */
    private String email;

    /**
     * 退出程序时检查
     */
    private boolean exitCheck;

    private boolean isLock;

    /**
     * Stored as a raw int; this class defines no constants for its values.
     */
    private int calendarWeekStart;

    /**
     * 字体大小设置
     */
    private int fontSize;


    /**
     * 浮球位置设置
     */
    private int floatBallPosition;

    /**
     * 隐藏地址
     */
    private boolean hideAddress;

    /**
     * 隐藏宝宝成长语句
     */
    private boolean hideBabyGrowth;

    public int getCalendarWeekStart() {
        return calendarWeekStart;
    }

    public String getEmail() {
        return email;
    }

    public int getFloatBallPosition() {
        return floatBallPosition;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getLastP() {
        return lastP;
    }

    public String getLastToken() {
        return lastToken;
    }

    /**
     * False until setAgreeAgreement(true) is called, because the field is initialised to false.
     */
    public boolean isAgreeAgreement() {
        return agreeAgreement;
    }

    public boolean isExitCheck() {
        return exitCheck;
    }

    public boolean isHideAddress() {
        return hideAddress;
    }

    public boolean isHideBabyGrowth() {
        return hideBabyGrowth;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setAgreeAgreement(boolean agreeAgreement) {
        this.agreeAgreement = agreeAgreement;
    }

    public void setCalendarWeekStart(int calendarWeekStart) {
        this.calendarWeekStart = calendarWeekStart;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExitCheck(boolean exitCheck) {
        this.exitCheck = exitCheck;
    }

    public void setFloatBallPosition(int floatBallPosition) {
        this.floatBallPosition = floatBallPosition;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setHideAddress(boolean hideAddress) {
        this.hideAddress = hideAddress;
    }

    public void setHideBabyGrowth(boolean hideBabyGrowth) {
        this.hideBabyGrowth = hideBabyGrowth;
    }

    public void setLastP(String lastP) {
        this.lastP = lastP;
    }

    public void setLastToken(String lastToken) {
        this.lastToken = lastToken;
    }

    /**
     * Writes the isLock field; the accessor pair is isLock and setLock.
     */
    public void setLock(boolean lock) {
        isLock = lock;
    }
}

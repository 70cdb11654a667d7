/*
 * Reads and writes the app's settings in the first row of the LitePal ConfigSetting table: font
 * size, floating ball position, week start, lock, agreement, login values and more. Every getter
 * and setter shares one static cached object, loaded by findFirst on first use and kept for the
 * life of the process, and each setter changes that object and saves it at once. initConfigSetting
 * has to store a row before any of these is called, since the cache is filled from findFirst.
 * getConfigSetting skips the cache and returns a fresh copy, so edits to that copy do not reach
 * the cached one.
 */
package com.galvono.baby.database.action;

import com.galvono.baby.database.entity.ConfigSetting;

import org.litepal.LitePal;

public class ConfigSettingAction {


    /**
     * Font size levels. setFontSize stores any int without checking it against these.
     */
    public static final int FONT_SIZE_STANDARD = 0;

    public static final int FONT_SIZE_LARGE = 1;

    public static final int FONT_SIZE_EXTRA_LARGE = 2;

    /**
     * Floating ball positions as stored by setFloatBallPosition; 3 and 4 have no other name.
     */
    public static final int FLOAT_BALL_POSITION_RIGHT = 0;
    public static final int FLOAT_BALL_POSITION_CENTER = 1;
    public static final int FLOAT_BALL_POSITION_LEFT = 2;
    public static final int FLOAT_BALL_POSITION_3 = 3;
    public static final int FLOAT_BALL_POSITION_4 = 4;


    /**
     * Week start choices stored by setCalendarWeekStart.
     */
    public static final int WEEK_START_SUNDAY = 0;
    public static final int WEEK_START_MONDAY = 1;
    public static final int WEEK_START_SATURDAY = 2;


    /*
     * 缓存的配置记录
     */
    private static ConfigSetting cachedSetting;

    /**
     * 初始化配置记录（不存在时保存）
     */
    public static void initConfigSetting(ConfigSetting configSetting) {
        // The given object is saved only when the table is empty; otherwise the stored row is kept
        // and the argument is dropped. The cache is not touched.
        ConfigSetting music = LitePal.findFirst(ConfigSetting.class);
        if (music == null) {
            configSetting.save();
        }
    }

    /**
     * 接受用户协议
     */
    public static void acceptAgreement() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        // Marks agreement in the cached row and writes it straight to the database.
        cachedSetting.setAgreeAgreement(true);
        cachedSetting.save();
    }

    /**
     * 获取日历周起始配置
     */
    public static int getCalendarWeekStart() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        // The first call fills the cache, and later calls read memory, so they do not see table
        // changes made through other objects.
        return cachedSetting.getCalendarWeekStart();
    }

    /**
     * 获取配置记录
     */
    public static ConfigSetting getConfigSetting() {
        // Not cached: each call queries again and returns a separate object.
        return LitePal.findFirst(ConfigSetting.class);
    }

    /**
     * 获取悬浮球位置
     */
    public static int getFloatBallPosition() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.getFloatBallPosition();
    }

    /**
     * 获取页面字体
     */
    public static int getFontSize() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.getFontSize();
    }

    /**
     * 获取邮箱
     */
    public static String getEmail() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.getEmail();
    }

    /**
     * 获取保存的lastP
     */
    public static String getLastP() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.getLastP();
    }

    /**
     * 获取保存的Token
     */
    public static String getLastToken() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.getLastToken();
    }

    /**
     * 获取用户是否已经同意用户协议
     */
    public static boolean isAgreeAgreement() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        // Reads the cached flag that acceptAgreement sets and saves.
        return cachedSetting.isAgreeAgreement();
    }

    /**
     * 获取退出检查设置
     */
    public static boolean isExitCheck() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.isExitCheck();
    }

    /**
     * 隐藏地址
     */
    public static boolean isHideAddress() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.isHideAddress();
    }

    /**
     * 是否隐藏宝宝成长数据
     */
    public static boolean isHideBabyGrowth() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        return cachedSetting.isHideBabyGrowth();
    }

    /**
     * 是否加锁
     */
    public static boolean isLock() {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        // Reads the cached lock flag that setLock last wrote.
        return cachedSetting.isLock();
    }

    /**
     * 设置日历周起始配置
     */
    public static void setCalendarWeekStart(int calendarWeekStart) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setCalendarWeekStart(calendarWeekStart);
        // Saving right after the change keeps the table and the cache equal.
        cachedSetting.save();
    }

    /**
     * 设置退出检查
     */
    public static void setExitCheck(boolean exitCheck) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setExitCheck(exitCheck);
        cachedSetting.save();
    }

    /**
     * 设置悬浮球位置
     */
    public static void setFloatBallPosition(int floatBallPosition) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setFloatBallPosition(floatBallPosition);
        // Any int is stored; values outside the FLOAT_BALL_POSITION range are not rejected here.
        cachedSetting.save();
    }

    /**
     * 设置页面字体
     */
    public static void setFontSize(int fontSize) {
        if (cachedSetting == null) {
            cachedSetting =  LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setFontSize(fontSize);
        // Any int is stored, including ones that match no FONT_SIZE value.
        cachedSetting.save();
    }

    /**
     * 设置隐藏地址
     */
    public static void setHideAddress(boolean hideAddress) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setHideAddress(hideAddress);
        cachedSetting.save();
    }

    /**
     * 设置是否隐藏宝宝成长数据
     */
    public static void setHideBabyGrowth(boolean hideBabyGrowth) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setHideBabyGrowth(hideBabyGrowth);
        cachedSetting.save();
    }

    /**
     * 设置邮箱
     */
    public static void setEmail(String email) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setEmail(email);
        cachedSetting.save();
    }

    /**
     * 设置lastP
     */
    public static void setLastP(String lastP) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setLastP(lastP);
        // lastP is stored as given, with the same cache-then-save steps as the other setters.
        cachedSetting.save();
    }

    /**
     * 设置Token
     */
    public static void setLastToken(String lastToken) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setLastToken(lastToken);
        // The token is saved in the same settings row; it has no separate store.
        cachedSetting.save();
    }

    /**
     * 设置是否加锁
     */
    public static void setLock(boolean lock) {
        if (cachedSetting == null) {
            cachedSetting = LitePal.findFirst(ConfigSetting.class);
        }
        cachedSetting.setLock(lock);
        // The lock state takes effect in the cache at once and is persisted by the save.
        cachedSetting.save();
    }

}

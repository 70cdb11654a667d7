/*
 * Extra keys shared by widget click intents, list rows and the quick-add launch.
 */
package com.galvono.baby.widget;

/**
 * 小部件常量类
 * 统一管理小部件相关的常量定义
 */
public final class WidgetConstants {

    // ================= Intent Extra Keys =================
    public static final String KEY_MENU_TYPE = "menuType";
    /**
     * The value is the key under which a widget id travels in fill-in and request intents.
     */
    public static final String EXTRA_APPWIDGET_ID = "appWidgetId";
}

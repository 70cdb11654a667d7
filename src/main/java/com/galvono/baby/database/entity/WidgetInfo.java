package com.galvono.baby.database.entity;

import android.content.Context;
import android.content.res.Configuration;

import java.util.List;

/**
 * 桌面小组件配置，按 widgetId 保存一行。
 */
public class WidgetInfo extends BaseLitePal {
    public static final String COLOR_WHITE = "白色";
    public static final String COLOR_BLACK = "黑色";
    public static final String COLOR_SYSTEM = "跟随系统";

    private int widgetId;
    private long babyId;
    /**
     * 背景不透明度，0 到 1。
     */
    private float alpha;
    /**
     * 白色、黑色或跟随系统。
     */
    private String color;
    /**
     * 小组件布局，如 "breast_timer"、"2x2"、"4x6"。
     */
    private String desktopLayoutType;
    /**
     * 小组件上显示的记录菜单（menuType）。
     */
    private List<Long> menuList;

    public WidgetInfo() {
    }

    /**
     * 黑色为深色；跟随系统时取系统的夜间模式；其它（白色或未设置）为浅色。
     */
    public boolean isDark(Context context) {
        if (COLOR_BLACK.equals(color)) {
            return true;
        }
        if (COLOR_SYSTEM.equals(color)) {
            int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            return mode == Configuration.UI_MODE_NIGHT_YES;
        }
        return false;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public long getBabyId() {
        return babyId;
    }

    public void setBabyId(long babyId) {
        this.babyId = babyId;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getDesktopLayoutType() {
        return desktopLayoutType;
    }

    public void setDesktopLayoutType(String desktopLayoutType) {
        this.desktopLayoutType = desktopLayoutType;
    }

    public List<Long> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<Long> menuList) {
        this.menuList = menuList;
    }
}

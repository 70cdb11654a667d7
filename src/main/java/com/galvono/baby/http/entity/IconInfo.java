/*
 * Holds two lists of icon categories, colour and line.
 */
package com.galvono.baby.http.entity;

import java.util.List;

public class IconInfo {
    private List<ParentCategory> colorIcon;//彩色图标
    private List<ParentCategory> lineIcon;//线条图标

    public List<ParentCategory> getColorIcon() {
        return colorIcon;
    }

    public List<ParentCategory> getLineIcon() {
        return lineIcon;
    }

    /**
     * The setter keeps the list it is given, not a copy, so later changes to that list show here.
     */
    public void setColorIcon(List<ParentCategory> colorIcon) {
        this.colorIcon = colorIcon;
    }

    public void setLineIcon(List<ParentCategory> lineIcon) {
        this.lineIcon = lineIcon;
    }
}

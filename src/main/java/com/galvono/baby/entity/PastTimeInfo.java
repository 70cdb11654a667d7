/*
 * Bundles a colour int, a GradientDrawable and an info string; the constructor sets all three and
 * each setter replaces one.
 */
package com.galvono.baby.entity;

import android.graphics.drawable.GradientDrawable;

public class PastTimeInfo {

    private int color;
    private GradientDrawable gradientDrawable;
    private String info;


    /**
     * The drawable is stored by reference, so changes made to it elsewhere are seen through
     * getGradientDrawable.
     */
    public PastTimeInfo(int color, GradientDrawable gradientDrawable, String info) {
        this.color = color;
        this.info = info;
        this.gradientDrawable = gradientDrawable;
    }

    public int getColor() {
        return color;
    }

    public GradientDrawable getGradientDrawable() {
        return gradientDrawable;
    }

    public String getInfo() {
        return info;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setGradientDrawable(GradientDrawable gradientDrawable) {
        this.gradientDrawable = gradientDrawable;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}

/*
 * Describes one span to draw: float start and end positions, a colour int and a Bitmap icon. All
 * four are set independently, and the class does not enforce any order between start and end.
 */
package com.galvono.baby.entity;

import android.graphics.Bitmap;

public class RecordDrawInfo {

    private float startPosition; //开始位置

    private float endPosition; //结束位置

    private int color; //颜色

    /**
     * The Bitmap is held by reference and is neither copied nor recycled by this class.
     */
    private Bitmap icon; // 图标

    public int getColor() {
        return color;
    }

    public float getEndPosition() {
        return endPosition;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public float getStartPosition() {
        return startPosition;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setEndPosition(float endPosition) {
        this.endPosition = endPosition;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setStartPosition(float startPosition) {
        this.startPosition = startPosition;
    }
}

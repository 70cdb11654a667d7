// Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting): the chart size and the content rectangle the data is drawn in.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF content = new RectF();
    private float chartWidth;
    private float chartHeight;

    public void setChartDimens(float width, float height) {
        chartWidth = width;
        chartHeight = height;
    }

    /** Offsets are the distances of the content rectangle from the chart's edges. */
    public void restrainViewPort(float left, float top, float right, float bottom) {
        content.set(left, top, Math.max(left, chartWidth - right), Math.max(top, chartHeight - bottom));
    }

    public RectF getContentRect() {
        return content;
    }

    public float contentTop() {
        return content.top;
    }

    public float contentBottom() {
        return content.bottom;
    }

    public float contentLeft() {
        return content.left;
    }

    public float contentRight() {
        return content.right;
    }

    public float contentWidth() {
        return content.width();
    }

    public float contentHeight() {
        return content.height();
    }

    /** The chart does not zoom, so the scale is always 1. */
    public float getScaleX() {
        return 1f;
    }

    public boolean isInBoundsLeft(float x) {
        return content.left <= x + 1f;
    }

    public boolean isInBoundsRight(float x) {
        return content.right >= x - 1f;
    }

    public boolean isInBoundsX(float x) {
        return isInBoundsLeft(x) && isInBoundsRight(x);
    }
}

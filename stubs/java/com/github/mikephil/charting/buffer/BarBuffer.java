// Stand-in for MPAndroidChart's BarBuffer (com.github.mikephil.charting): left, top, right, bottom of each bar in value units.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarBuffer {
    public final float[] buffer;
    private float phaseX = 1f;
    private float phaseY = 1f;
    private float barWidth = 1f;
    private boolean inverted;
    private int size;

    public BarBuffer(int size) {
        buffer = new float[size];
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void setDataSet(int index) {
        // One buffer serves one data set; nothing depends on the index here.
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public void feed(IBarDataSet data) {
        size = 0;
        int count = (int) Math.ceil(data.getEntryCount() * phaseX);
        for (int i = 0; i < count && size + 4 <= buffer.length; i++) {
            BarEntry e = data.getEntryForIndex(i);
            float y = e.getY() * phaseY;
            float top = y >= 0 ? y : 0f;
            float bottom = y >= 0 ? 0f : y;
            if (inverted) {
                float t = top;
                top = bottom;
                bottom = t;
            }
            buffer[size++] = e.getX() - barWidth / 2f;
            buffer[size++] = top;
            buffer[size++] = e.getX() + barWidth / 2f;
            buffer[size++] = bottom;
        }
    }

    /** The number of floats filled by the last feed, four per bar. */
    public int size() {
        return size;
    }
}

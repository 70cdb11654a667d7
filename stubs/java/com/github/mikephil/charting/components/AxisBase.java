// Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting): range, label positions, formatter and lines of an axis.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    private static final ValueFormatter DEFAULT_FORMATTER = new ValueFormatter() {
    };

    /** The label values computed by calculate. */
    public float[] mEntries = new float[0];

    private int labelCount = 6;
    private boolean forceLabels;
    private ValueFormatter valueFormatter;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private boolean customMin;
    private boolean customMax;
    private float axisMinimum;
    private float axisMaximum;

    public void setAxisMinimum(float min) {
        customMin = true;
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMax = true;
        axisMaximum = max;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = force;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter == null ? DEFAULT_FORMATTER : valueFormatter;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setGranularity(float granularity) {
        // Unlike MPAndroidChart, which also turns granularity on here, this stub only stores the
        // value, so setGranularityEnabled(true) must be called before computeEntries applies it.
        this.granularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public String getFormattedLabel(int index) {
        return index < 0 || index >= mEntries.length ? "" : getValueFormatter().getAxisLabel(mEntries[index], this);
    }

    /**
     * Sets the range from the data's min and max (a value set on the axis wins), then places the
     * labels: evenly from end to end when forced, else on round steps.
     */
    public void calculate(float dataMin, float dataMax, float spaceFraction) {
        float min = customMin ? axisMinimum : dataMin;
        float max = customMax ? axisMaximum : dataMax;
        if (min > max || min == Float.MAX_VALUE) {
            min = customMin ? axisMinimum : 0f;
            max = customMax ? axisMaximum : min + 1f;
        }
        float range = max - min;
        // When both ends are equal, this stub widens each non-custom end by half of max(1, |max|),
        // while MPAndroidChart moves each end by 1.
        if (range == 0f) {
            range = Math.max(1f, Math.abs(max));
            if (!customMax) max += range / 2f;
            if (!customMin) min -= range / 2f;
        } else {
            if (!customMin) min -= range * spaceFraction;
            if (!customMax) max += range * spaceFraction;
        }
        axisMinimum = min;
        axisMaximum = max;
        // In MPAndroidChart the label positions are computed by the axis renderer, not by
        // calculate.
        computeEntries();
    }

    private void computeEntries() {
        float min = axisMinimum;
        float max = axisMaximum;
        if (forceLabels) {
            mEntries = new float[labelCount];
            float step = (max - min) / (labelCount - 1);
            for (int i = 0; i < labelCount; i++) mEntries[i] = min + step * i;
            return;
        }
        double raw = (max - min) / (double) (labelCount - 1);
        if (granularityEnabled && raw < granularity) raw = granularity;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / magnitude;
        double step = (norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10) * magnitude;
        double first = Math.ceil(min / step) * step;
        int n = 0;
        for (double v = first; v <= max + step * 1e-6 && n < 100; v += step) n++;
        mEntries = new float[n];
        for (int i = 0; i < n; i++) mEntries[i] = (float) (first + step * i);
    }
}

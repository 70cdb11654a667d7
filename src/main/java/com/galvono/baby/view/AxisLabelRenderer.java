/*
 * Draws the chart library's standard Y-axis labels and then a second set of caller-supplied text
 * labels at the right edge of the plot area. Each custom label is placed by its numeric value,
 * using the minimum and maximum of a separate axis object rather than the axis handed to the base
 * renderer. The label list is held by reference, so changes to it show on the next render pass.
 */
package com.galvono.baby.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.entity.AxisRender;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class AxisLabelRenderer extends YAxisRenderer {

    /**
     * Drawn in list order; each entry supplies a value to position by and the text to show.
     */
    private final List<AxisRender> labels;
    private final Paint textPaint;
    private final YAxis axis;

    public AxisLabelRenderer(
            ViewPortHandler viewPortHandler,
            YAxis axis, YAxis yAxis, Transformer trans,
            List<AxisRender> labels) {
        super(viewPortHandler, yAxis, trans);
        this.labels = labels;
        // 用于计算自定义标签位置的坐标轴
        this.axis = axis;
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(SkinCompatResources.getColor(MyApplication.getInstance(), R.color.black));
        textPaint.setTextSize(Utils.convertDpToPixel(11f));
        textPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Labels land 5dp right of the content area and are left-aligned, so they grow outward from
     * the chart; the computed y is the text baseline.
     */
    private void drawCustomLabels(Canvas c) {
        float yMin = axis.getAxisMinimum();
        float yMax = axis.getAxisMaximum();

        for (AxisRender item : labels) {

            float value = item.getValue();
            // Maps the value onto 0..1 across the axis range, e.g. min 0, max 100, value 25 gives
            // 0.25.
            float normalized = (value - yMin) / (yMax - yMin); // 归一化位置
            // Screen y grows downward, so the fraction is inverted: 0.25 lands at contentTop +
            // 0.75 × contentHeight, and the maximum lands at contentTop.
            float y = mViewPortHandler.contentTop() + (1f - normalized) * mViewPortHandler.contentHeight();

            float x = mViewPortHandler.contentRight() + Utils.convertDpToPixel(5f);

            c.drawText(item.getCustomText(), x, y, textPaint);

        }
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        // The base labels are drawn first, so the custom text is painted over them.
        super.renderAxisLabels(c);
        drawCustomLabels(c);
    }
}

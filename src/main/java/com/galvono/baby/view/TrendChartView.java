/*
 * Draws a compact trend chart on the Canvas: horizontal grid lines, one rounded bar per value,
 * date labels under the bars, and, when there are at least two values, a gradient area, a line and
 * dots through the bar tops. setData stores the values and labels, derives the vertical scale and
 * invalidates; onDraw does all geometry from the current size on each pass. Colors come from the
 * skin's primary color at construction and can be replaced with setChartColor.
 */
package com.galvono.baby.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.galvono.baby.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 轻量级趋势图 — 纯 Canvas 绘制，无 MPAndroidChart 依赖
 * 带 X 轴标签和网格线
 */
public class TrendChartView extends View {

    private List<Float> values = new ArrayList<>();
    private List<String> labels = new ArrayList<>();

    private Paint linePaint;
    private Paint pointPaint;
    private Paint fillPaint;
    private Paint textPaint;
    private Paint gridPaint;
    private Paint gradientPaint;

    /**
     * The value drawn at the top of the plot area, worked out by setData with headroom included.
     */
    private float maxValue = 0f;
    private int chartColor;
    /**
     * The bar color: the chart color at a quarter of its alpha.
     */
    private int fillColor;

    public TrendChartView(Context context) {
        super(context);
        init();
    }

    public TrendChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TrendChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int withAlpha(int color, float alphaFraction) {
        // Scales the existing alpha instead of replacing it, e.g. opaque 255 × 0.25 = 63.75,
        // rounded to 64.
        int alpha = Math.round(Color.alpha(color) * alphaFraction);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    private void init() {
        // Read once here; later skin changes are not picked up unless setChartColor is called.
        chartColor = SkinCompatResources.getColor(getContext(), R.color.colorPrimary);
        fillColor = withAlpha(chartColor, 0.25f);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(SizeUtils.dp2px(2));
        linePaint.setColor(chartColor);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(chartColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(SizeUtils.sp2px(10));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#999999"));

        // 网格线画笔
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1);
        gridPaint.setColor(Color.parseColor("#EEEEEE"));

        // 渐变填充画笔
        gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置数据
     */
    public void setData(List<Float> values, List<String> labels) {
        // A null list becomes empty, and onDraw then draws nothing.
        this.values = values != null ? values : new ArrayList<>();
        this.labels = labels != null ? labels : new ArrayList<>();
        this.maxValue = 0f;
        for (float v : this.values) {
            if (v > maxValue) maxValue = v;
        }
        // If no value is positive the max would be 0 and every bar height a division by zero, so 1
        // is used as the scale.
        if (maxValue == 0f) maxValue = 1f;
        // 留出顶部空间（15%）
        maxValue = maxValue * 1.15f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (values.isEmpty()) return;

        int w = getWidth();
        int h = getHeight();
        float paddingLeft = SizeUtils.dp2px(8);
        float paddingRight = SizeUtils.dp2px(8);
        float paddingTop = SizeUtils.dp2px(8);
        // The larger bottom padding leaves room for the labels, drawn 4dp above the bottom edge.
        float paddingBottom = SizeUtils.dp2px(20);

        float chartWidth = w - paddingLeft - paddingRight;
        float chartHeight = h - paddingTop - paddingBottom;

        int count = values.size();
        // Each value gets an equal slot across the width; its bar takes the middle half of that
        // slot.
        float itemWidth = chartWidth / count;
        float barWidth = itemWidth * 0.5f;

        // 绘制网格线（4条水平线）
        int gridLines = 3;
        // With gridLines 3 the loop runs 0 to 3 inclusive, giving four lines: the baseline, one
        // third, two thirds and the top of the plot area.
        for (int i = 0; i <= gridLines; i++) {
            float y = paddingTop + chartHeight * (1f - (float) i / gridLines);
            canvas.drawLine(paddingLeft, y, w - paddingRight, y, gridPaint);
        }

        float[] xPositions = new float[count];
        float[] yPositions = new float[count];

        // 先绘制柱状背景和计算点位置
        for (int i = 0; i < count; i++) {
            float x = paddingLeft + itemWidth * i + itemWidth / 2f;
            // Ratios are relative to the scaled maximum, so even the largest value stops below the
            // top.
            float valueRatio = values.get(i) / maxValue;
            float barHeight = valueRatio * chartHeight;
            float barTop = paddingTop + chartHeight - barHeight;
            float barBottom = paddingTop + chartHeight;

            // 绘制柱状
            RectF barRect = new RectF(
                    x - barWidth / 2f,
                    barTop,
                    x + barWidth / 2f,
                    barBottom
            );
            fillPaint.setColor(fillColor);
            float radius = SizeUtils.dp2px(3);
            canvas.drawRoundRect(barRect, radius, radius, fillPaint);

            xPositions[i] = x;
            // The bar top doubles as the point for the line and the gradient area drawn later.
            yPositions[i] = barTop;

            // 绘制日期标签
            if (i % Math.max(1, count / 7) == 0 && i < labels.size()) {
                String label = labels.get(i);
                canvas.drawText(label, x, h - SizeUtils.dp2px(4), textPaint);
            }
        }

        // 绘制渐变填充区域
        if (count > 1) {
            Path fillPath = new Path();
            // The area runs from the baseline under the first point, along every point, down to
            // the baseline under the last point, and closes back along the baseline.
            fillPath.moveTo(xPositions[0], paddingTop + chartHeight);
            for (int i = 0; i < count; i++) {
                fillPath.lineTo(xPositions[i], yPositions[i]);
            }
            fillPath.lineTo(xPositions[count - 1], paddingTop + chartHeight);
            fillPath.close();

            // A vertical gradient from 30% to 2% of the chart color's alpha, fading from the plot
            // top toward the baseline.
            LinearGradient gradient = new LinearGradient(
                    0, paddingTop,
                    0, paddingTop + chartHeight,
                    withAlpha(chartColor, 0.3f),
                    withAlpha(chartColor, 0.02f),
                    Shader.TileMode.CLAMP
            );
            gradientPaint.setShader(gradient);
            canvas.drawPath(fillPath, gradientPaint);

            // 绘制折线
            Path linePath = new Path();
            linePath.moveTo(xPositions[0], yPositions[0]);
            for (int i = 1; i < count; i++) {
                linePath.lineTo(xPositions[i], yPositions[i]);
            }
            canvas.drawPath(linePath, linePaint);

            // 绘制数据点
            for (int i = 0; i < count; i++) {
                canvas.drawCircle(xPositions[i], yPositions[i], SizeUtils.dp2px(3), pointPaint);
            }
        }
    }

    /**
     * 设置图表颜色
     */
    public void setChartColor(int color) {
        // Only the line, the dots, the bars and the next gradient follow the new color; the grid
        // and text colors stay as they are.
        this.chartColor = color;
        this.fillColor = withAlpha(color, 0.25f);
        linePaint.setColor(chartColor);
        pointPaint.setColor(chartColor);
        invalidate();
    }
}

/*
 * Draws a round progress indicator sized to the smaller side of the view and centred in it.
 * setAdProgress clamps the value and invalidates. onDraw then draws a faint full ring, a white arc
 * from the top whose sweep matches the percentage, and the percentage text in the middle.
 */
package com.galvono.baby.view.circleProgress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 上传/下载进度圆环：半透明底环上按百分比画出白色弧线，中间显示百分比。
 */
public class AdCircleProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public AdCircleProgress(Context context) {
        this(context, null);
    }

    public AdCircleProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(0x66FFFFFF);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * density);
    }

    /**
     * @param percent 0 到 100，超出范围的值按边界处理
     */
    public void setAdProgress(int percent) {
        // For example, 150 becomes 100 and -5 becomes 0, so the sweep never goes past a full
        // circle.
        progress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the stroke width keeps the stroke inside the view. With a 100x60 view at
        // density 2, size is 60 and the inset is 6, so the oval spans x 26 to 74 and y 6 to 54.
        float inset = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + inset;
        float top = (getHeight() - size) / 2f + inset;
        oval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawOval(oval, ringPaint);
        // -90 degrees starts at 12 o'clock and a positive sweep runs clockwise, so 25 percent
        // sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, arcPaint);
        // Shifting by half of ascent plus descent puts the vertical middle of the text on the
        // oval's centre.
        float baseline = oval.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progress + "%", oval.centerX(), baseline, textPaint);
    }
}

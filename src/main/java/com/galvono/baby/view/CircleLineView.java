/*
 * Draws a horizontal progress bar with round ends: a faint full-width track and an opaque line
 * whose length follows a 0–100 progress value. setProgress turns a count into that percentage, and
 * setColor changes the stroke color; both trigger a redraw.
 */
package com.galvono.baby.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;

public class CircleLineView extends View {
    private Paint paint;
    private int progress;
    private int color=Color.WHITE;
    public static int padding = ConvertUtils.dp2px(5.0F);//内边距

    public CircleLineView(Context context) {
        super(context);
        initPaint();
    }

    public CircleLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CircleLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(ConvertUtils.dp2px(5.0F));// 设置画笔宽度
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);//设置圆角线头
        paint.setAntiAlias(true);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setProgress(int progress, int total) {
        // Multiplies as a long so large counts don't overflow: 3 of 4 gives 75. With a total of 0
        // or less, the raw value is taken as the percentage.
        this.progress = total > 0 ? (int) (progress * 100L / total) : progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Alpha is reset on every draw, so only the RGB part of a color given to setColor matters:
        // 50 for the track, 255 for progress.
        paint.setAlpha(50);//设置透明值0~255
        // The track ends at the width minus padding, the same point the progress line reaches at
        // 100.
        canvas.drawLine(padding, getHeight() / 2.0F, getWidth()-padding*2 + padding, getHeight() / 2.0F, paint);// 画背景线

        // Zero draws only the track. Values above 100 are clamped and written back to the field,
        // so later draws use the clamped value.
        if (progress==0)//没有设置进度则不画
            return;
        else if (progress > 100)//进度大于100以100为主
            progress = 100;
        paint.setAlpha(255);//设置透明值0~255
        // Integer arithmetic: width 200, padding 10 and progress 50 give (180*50)/100+10 = 100.
        canvas.drawLine(padding, getHeight() / 2.0F, (getWidth()-padding*2) * progress / 100+padding, getHeight() / 2.0F, paint);// 画进度线
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
    public void setColor(int color) {
        this.color=color;
        paint.setColor(color);//设置画笔颜色
        invalidate();
    }
}

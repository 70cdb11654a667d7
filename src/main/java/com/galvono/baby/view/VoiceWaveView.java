/*
 * Animates a row of rounded vertical bars centered in the view, whose heights rise and fall out of
 * phase to form a wave. startAnimation runs an endless linear animator from 0 to 1 whose every
 * frame recomputes each bar's height from that phase and redraws; stopAnimation cancels it and
 * drops every bar back to the minimum height. Detaching from the window stops the animation as
 * well. The sizes are raw pixels, not dp.
 */
package com.galvono.baby.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

/**
 * 立体麦克风波浪形线条。
 */
public class VoiceWaveView extends View {

    private Paint paint;
    /**
     * Exists only while animating; null after stopAnimation.
     */
    private ValueAnimator animator;

    /**
     * 波浪线的个数，
     */
    private int lineCount = 5;
    /**
     * 每条竖线的宽度
     */
    private float lineWidth = 6;

    /**
     * 每条竖线之间的间距
     */
    private float lineSpacing = 8;

    /**
     * 每条竖线的当前高度（动画过程中会动态变化）
     */
    private float[] lineHeights;

    /**
     * 线条颜色
     */
    private int lineColor = 0xFF666666;

    /**
     * 是否正在动画中
     */
    private boolean animating = false;

    /**
     * 最小高度/最大高度
     */
    private float minLineHeight = 12;
    /**
     * Heights stay in 12..36 px by default, because the sine term below is scaled into this range.
     */
    private float maxLineHeight = 36;

    public boolean isAnimating() {
        return animating;
    }

    public VoiceWaveView(Context context) {
        super(context);
        init();
    }

    public VoiceWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoiceWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // 初始化每条竖线的高度（均为最小高度）
        lineHeights = new float[lineCount];
        for (int i = 0; i < lineCount; i++) {
            lineHeights[i] = minLineHeight;
        }
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        // Progress within the 600ms cycle, running linearly from 0 to 1 and then starting over.
        float phase = (float) animation.getAnimatedValue();
        updateLineHeights(phase);
        invalidate();
    }

    /**
     * 根据动画进度更新每条线的高度
     */
    private void updateLineHeights(float phase) {
        for (int i = 0; i < lineCount; i++) {
            // 不同位置的线不同相位差，形成波浪效果
            float offset = i * 0.15f;
            // |sin| 输出范围0~1，映射到min~max高度
            float sinVal = (float) Math.abs(Math.sin((phase + offset) % 1f * Math.PI * 2));
            // For example, at phase 0 bar 1 has sin(0.3π) ≈ 0.81, giving 12 + 24 × 0.81 ≈ 31.4 px.
            lineHeights[i] = minLineHeight + (maxLineHeight - minLineHeight) * sinVal;
        }
    }

    /**
     * 启动动画
     */
    public void startAnimation() {
        // Keeps a second call from starting a second animator that would never be cancelled.
        if (animating) return;
        animating = true;

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(this::onAnimationUpdate);
        animator.start();
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        animating = false;
        if (animator != null) {
            // Cancelling stops the update callbacks, so the reset heights below are not
            // overwritten by a late frame.
            animator.cancel();
            animator = null;
        }
        // 恢复所有线到最小高度
        for (int i = 0; i < lineCount; i++) {
            lineHeights[i] = minLineHeight;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the repeating animator so it does not keep running for a view that is off screen.
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Set on every draw, so a color change made after init always shows.
        paint.setColor(lineColor);

        // 计算居中绘制的起始位置
        float totalWidth = lineCount * lineWidth + (lineCount - 1) * lineSpacing;
        // Centers the row: the default 5 bars of 6px with 8px gaps span 62px, so on a 200px view
        // the first bar starts at x = 69.
        float startX = (getWidth() - totalWidth) / 2f;
        float centerY = getHeight() / 2f;

        for (int i = 0; i < lineCount; i++) {
            float left = startX + i * (lineWidth + lineSpacing);
            float right = left + lineWidth;
            float halfHeight = lineHeights[i] / 2f;

            // 绘制竖线（带圆角）
            float centerX = (left + right) / 2f;
            canvas.drawRoundRect(
                    centerX - lineWidth / 2f,
                    centerY - halfHeight,
                    centerX + lineWidth / 2f,
                    centerY + halfHeight,
                    lineWidth / 2f,
                    lineWidth / 2f,
                    paint
            );
        }
    }

    // ---- Setter 方法 ----

    public void setLineColor(int color) {
        this.lineColor = color;
        paint.setColor(lineColor);
        invalidate();
    }

    public void setLineCount(int count) {
        this.lineCount = count;
        // Resets every height to the minimum; if an animation is running, its next frame fills in
        // the new bars.
        this.lineHeights = new float[count];
        for (int i = 0; i < lineCount; i++) {
            lineHeights[i] = minLineHeight;
        }
        invalidate();
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
        invalidate();
    }

    public void setMaxLineHeight(float height) {
        // No redraw here; the new maximum applies from the next animation frame, and an idle view
        // keeps the minimum height.
        this.maxLineHeight = height;
    }
}

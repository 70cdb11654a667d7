/*
 * Draws a column of integers around the current value and changes that value when dragged up or
 * down. Touch moves add up in offset, each half row of travel steps the value by one (wrapping
 * when cyclic), and onDraw shifts the rows by the leftover offset. On release the offset resets,
 * and the listener hears the value only if it differs from the value at touch down. setRange and
 * setValue clamp without notifying.
 */
package com.galvono.baby.view.datePicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 日期选择器的一个滚轮：显示 min 到 max 的整数，居中的一项为选中项。上下拖动切换选中项，
 * 手指抬起时如选中项变了就通知监听器。
 */
class DateWheelView extends View {

    interface OnValueChangedListener {
        void onValueChanged(DateWheelView wheel, int value);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int minValue;
    private int maxValue;
    private int value;
    private int visibleItems = 5;
    private float lineSpacing;
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.BLACK;
    private boolean cyclic;
    /**
     * Pixels of drag not yet turned into steps; positive after the finger moves up.
     */
    private float offset;
    private float lastY;
    /**
     * The value at ACTION_DOWN, compared on release so that a drag ending where it started sends
     * nothing.
     */
    private int valueAtDown;
    private OnValueChangedListener listener;

    DateWheelView(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        lineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    void setRange(int min, int max) {
        minValue = min;
        maxValue = max;
        value = Math.max(min, Math.min(max, value));
        invalidate();
    }

    void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        invalidate();
    }

    int getValue() {
        return value;
    }

    void setTextSize(float px) {
        textPaint.setTextSize(px);
        requestLayout();
    }

    void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    void setVisibleItems(int count) {
        // OR with 1 forces an odd count so one row sits in the middle: 4 gives 5, 0 gives 1, and
        // negative counts fall back to 1.
        visibleItems = Math.max(1, count | 1);
        requestLayout();
    }

    void setLineSpacing(float px) {
        lineSpacing = px;
        requestLayout();
    }

    void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    private float itemHeight() {
        return textPaint.getFontSpacing() + lineSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width fits four digits, which is enough for a year.
        int width = (int) Math.ceil(textPaint.measureText("0000")) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        // One extra row on each side fills the gap while a drag shifts the rows by up to half a
        // row.
        int half = visibleItems / 2 + 1;
        int count = maxValue - minValue + 1;
        for (int k = -half; k <= half; k++) {
            int v = value + k;
            if (cyclic && count > 0) {
                // floorMod wraps in both directions: with 1..12 and value 12, k = 1 gives 13,
                // which becomes 1 + 12 mod 12 = 1. The count > 0 check skips wrapping when the
                // range is empty.
                v = minValue + Math.floorMod(v - minValue, count);
            } else if (v < minValue || v > maxValue) {
                continue;
            }
            float y = centerY + k * itemHeight - offset;
            textPaint.setColor(k == 0 ? selectedColor : normalColor);
            canvas.drawText(String.valueOf(v), getWidth() / 2f, y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parents such as scroll containers from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                valueAtDown = value;
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += lastY - event.getY();
                lastY = event.getY();
                float itemHeight = itemHeight();
                // Example: with an item height of 40 and an offset of 50, the value steps once and
                // the offset becomes 10. If step refuses at an end, the loop stops.
                while (offset >= itemHeight / 2 && step(1)) {
                    offset -= itemHeight;
                }
                while (offset <= -itemHeight / 2 && step(-1)) {
                    offset += itemHeight;
                }
                // 到了首尾项不能再滚时不留偏移
                offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (value != valueAtDown && listener != null) {
                    listener.onValueChanged(this, value);
                }
                break;
            default:
        }
        // Returning true keeps the following MOVE and UP events coming to this view.
        return true;
    }

    private boolean step(int direction) {
        int next = value + direction;
        if (next < minValue || next > maxValue) {
            // An empty range never wraps; a cyclic wheel jumps from one end to the other.
            if (!cyclic || maxValue < minValue) {
                return false;
            }
            next = next < minValue ? maxValue : minValue;
        }
        value = next;
        return true;
    }
}

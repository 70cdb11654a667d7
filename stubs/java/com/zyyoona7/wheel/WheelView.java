// Stand-in for WheelPicker's WheelView (com.zyyoona7:wheelview): a vertical list of texts, dragged to select one, drawn without 3D effects.
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's wheel, this stub has no curve, fling or scroll animation: it draws flat
 * rows and, on release, jumps by the dragged distance alone.
 */
public class WheelView<T> extends View {
    /** Told the new position when a drag ends on another item. */
    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<T> data = new ArrayList<>();
    private int selectedPosition;
    private int visibleItems = 5;
    private boolean cyclic;
    private boolean resetSelectedPosition;
    private float textBoundaryMargin;
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.BLACK;
    private float downY;
    private float dragOffset;
    private OnItemSelectedListener<T> listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
        if (resetSelectedPosition || selectedPosition >= this.data.size()) {
            selectedPosition = 0;
        }
        requestLayout();
        invalidate();
    }

    public List<T> getData() {
        return data;
    }

    public void setSelectedItemPosition(int position) {
        if (position >= 0 && position < data.size() && position != selectedPosition) {
            selectedPosition = position;
            invalidate();
        }
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public T getSelectedItemData() {
        return selectedPosition >= 0 && selectedPosition < data.size() ? data.get(selectedPosition) : null;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    public void setTextSize(float size, boolean isSp) {
        paint.setTextSize(isSp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()) : size);
        requestLayout();
        invalidate();
    }

    public void setTextBoundaryMargin(float margin, boolean isDp) {
        textBoundaryMargin = isDp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, getResources().getDisplayMetrics()) : margin;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = Math.max(1, visibleItems);
        requestLayout();
    }

    public void setResetSelectedPosition(boolean reset) {
        resetSelectedPosition = reset;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setNormalItemTextColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedColor = color;
        invalidate();
    }

    private float itemHeight() {
        return paint.getTextSize() * 1.8f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0f;
        for (T item : data) width = Math.max(width, paint.measureText(String.valueOf(item)));
        int w = resolveSize((int) (width + textBoundaryMargin * 2 + getPaddingLeft() + getPaddingRight()), widthMeasureSpec);
        int h = resolveSize((int) (itemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    private int indexAt(int offset) {
        int size = data.size();
        int index = selectedPosition + offset;
        if (cyclic && size > 0) {
            return ((index % size) + size) % size;
        }
        return index >= 0 && index < size ? index : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float ih = itemHeight();
        float centerY = getHeight() / 2f + dragOffset;
        float baseline = -(paint.ascent() + paint.descent()) / 2f;
        int half = (int) Math.ceil(getHeight() / ih / 2f) + 1;
        for (int i = -half; i <= half; i++) {
            int index = indexAt(i);
            if (index < 0) continue;
            paint.setColor(i == 0 && dragOffset == 0f ? selectedColor : normalColor);
            canvas.drawText(String.valueOf(data.get(index)), getWidth() / 2f, centerY + i * ih + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only the distance counts, not the speed. At 15sp on a density-2 screen, the text
                // is 30px and a row is 54px, so a 120px upward drag gives round(2.22) = 2 and
                // moves two items down the list. Past either end, a non-cyclic wheel stops at the
                // first or last item.
                int shift = Math.round(-(event.getY() - downY) / itemHeight());
                dragOffset = 0f;
                int target = indexAt(shift);
                if (target < 0) {
                    target = shift < 0 ? 0 : data.size() - 1;
                }
                boolean changed = target != selectedPosition;
                selectedPosition = target;
                invalidate();
                if (changed && listener != null) {
                    listener.onItemSelected(this, data.get(target), target);
                }
                return true;
            default:
                return true;
        }
    }
}

// Stand-in for CalendarView's MonthView (com.haibin:calendarview): a six-row month grid drawn cell by cell through the subclass's hooks.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

public abstract class MonthView extends BaseView {
    static final int ROWS = 6;

    public MonthView(Context context) {
        super(context);
    }

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, mDelegate == null ? 0 : mDelegate.itemHeight * ROWS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDelegate == null || mItems.isEmpty()) {
            return;
        }
        measureCells(getWidth());
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar c = mItems.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean selected = isSelected(c);
            // hasScheme is always false here and onDrawScheme is never called, so no scheme is
            // drawn; the library passes whether the day has a scheme and draws it through
            // onDrawScheme.
            boolean drewSelected = selected && onDrawSelected(canvas, c, x, y, false);
            onDrawText(canvas, c, x, y, false, drewSelected);
        }
    }

    @Override
    Calendar calendarAt(float x, float y) {
        if (mItemWidth == 0 || mItemHeight == 0) {
            measureCells(getWidth());
        }
        if (mItemWidth == 0 || mItemHeight == 0 || x < 0 || y < 0) {
            return null;
        }
        int index = (int) (y / mItemHeight) * 7 + Math.min(6, (int) (x / mItemWidth));
        return index < mItems.size() ? mItems.get(index) : null;
    }
}

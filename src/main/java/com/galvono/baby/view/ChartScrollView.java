/*
 * A horizontal scroll view for charts that handles touches only when its content is wider than
 * itself. When it cannot scroll either way, both touch hooks return false, so events stay with the
 * chart inside or go back to the parent.
 */
package com.galvono.baby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ChartScrollView extends HorizontalScrollView {
    public ChartScrollView(Context context) {
        super(context);
    }

    public ChartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChartScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * True if any scroll room remains to the right or to the left.
     */
    public boolean canScroll() {
        return canScrollHorizontally(1) || canScrollHorizontally(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!canScroll()) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canScroll()) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}

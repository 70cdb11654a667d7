/*
 * Wraps a ViewPager2 so CalendarLayout can ask whether the visible day page is scrolled to its
 * top. After inflation it keeps the first ViewPager2 child. isScrollToTop looks up the current
 * page through the pager's internal RecyclerView and checks whether it can still scroll up.
 */
package com.galvono.baby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.haibin.calendarview.CalendarLayout;

/**
 * 日视图布局，用来解决滑动冲突
 */
public class DayPagerContainer extends FrameLayout implements CalendarLayout.CalendarScrollView {

    private ViewPager2 viewPager;

    public DayPagerContainer(Context context) {
        super(context);
    }

    public DayPagerContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Nullable
    private View getCurrentPage() {
        if (viewPager == null || viewPager.getChildCount() == 0) return null;
        // Pages live in ViewPager2's internal RecyclerView; if child 0 is not one, no page is
        // returned.
        View child = viewPager.getChildAt(0);
        if (!(child instanceof RecyclerView)) return null;
        RecyclerView recyclerView = ((RecyclerView) child);
        // Null when the current item has no bound holder, for example before layout.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(viewPager.getCurrentItem());
        return holder == null ? null : holder.itemView;
    }

    @Override
    public boolean isScrollToTop() {
        View currentView = getCurrentPage();
        // A missing page counts as being at the top.
        return currentView == null || !currentView.canScrollVertically(-1);
    }

    /**
     * Only the first direct ViewPager2 child is found. Without one, isScrollToTop() always returns true.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View itemView = getChildAt(i);
            if (itemView instanceof ViewPager2) {
                //解析vp
                viewPager = ((ViewPager2) getChildAt(i));
                break;
            }
        }
    }
}

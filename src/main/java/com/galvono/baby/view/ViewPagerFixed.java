/*
 * A ViewPager whose swiping can be turned off and whose touch handling swallows
 * IllegalArgumentException from the base class, treating such an event as not handled. It also
 * joins skin switching for its background through a helper loaded at construction and kept in step
 * by setBackgroundResource.
 */
package com.galvono.baby.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.DrawableRes;
import androidx.viewpager.widget.ViewPager;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * 可设置是否可滑动的 viewpager，并忽略触摸事件中的 IllegalArgumentException
 */

public class ViewPagerFixed extends ViewPager implements SkinCompatSupportable {

    /**
     * When false, the pager neither intercepts nor consumes touches, so page changes can only come
     * from code while child views still get their touches.
     */
    private boolean canScroll = true;
    private SkinCompatBackgroundHelper skinHelper;


    public ViewPagerFixed(Context context) {
        super(context);
        init(null);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        skinHelper = new SkinCompatBackgroundHelper(this);
        // Style attribute 0: only the background declared in attrs is tracked.
        skinHelper.loadFromAttributes(attrs, 0);
    }

    @Override
    public void applySkin() {
        if (skinHelper != null) {
            skinHelper.applySkin();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canScroll) {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Reached only after an exception; returning false leaves the event to the children.
            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            if (canScroll) {
                // Only a true result is passed on; a false from the base class, a caught exception
                // or disabled scrolling all return false.
                if (super.onTouchEvent(ev)) {
                    return true;
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        super.setBackgroundResource(resid);
        if (skinHelper != null) {
            skinHelper.onSetBackgroundResource(resid);
        }
    }

    /**
     * Takes effect from the next touch event; a drag already in progress gets no further events.
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}

/*
 * A relative layout whose height is always forced to equal its measured width.
 */
package com.galvono.baby.view;

import android.content.Context;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatRelativeLayout;

/**
 * 强制布局为正方形（高度取宽度）
 */

public class SquareLayout extends SkinCompatRelativeLayout {
    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the sizes the parent allows, ignoring content, so the width does not depend on the
        // children.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        //高度和宽度一样
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // Both specs become EXACTLY the width, e.g. a parent offering 300 by 500 gives a 300 by
        // 300 layout, and the children are measured in that square.
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

/*
 * RecyclerView whose height is capped at a maxHeight read from XML attributes. The cap works by
 * replacing the height measure spec with AT_MOST maxHeight.
 */
package com.galvono.baby.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.galvono.baby.R;

public class MaxHeightRecyclerView extends SkinCompatRecyclerView {
    
    /**
     * Stays 0, which means no cap, when the attribute is absent and in the context-only
     * constructor, which reads no attributes.
     */
    private int maxHeight;
    
    public MaxHeightRecyclerView(Context context) {
        super(context);
    }
    
    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleable(context, attrs);
    }
    
    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readStyleable(context, attrs);
    }

    private void readStyleable(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // 样式中的第一个属性为最大高度
        maxHeight = array.getLayoutDimension(0, maxHeight);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int newSpec = heightSpec;
        if (maxHeight > 0) {
            // The parent's spec is replaced, not combined: with maxHeight 600, content of 400
            // measures 400 and content of 900 measures 600, even under a parent limit of 500.
            newSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, newSpec);
    }
}

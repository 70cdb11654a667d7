/*
 * Animates a view's layout height between two values by rewriting its LayoutParams on each frame.
 * setHeightRange must be called before the animation starts; otherwise both values stay 0.
 */
package com.galvono.baby.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
     private View targetView;
    private int startHeight;
    private int heightDelta;

    public HeightAnimation(View targetView) {
        this.targetView = targetView;
    }

    public void setHeightRange(int startHeight, int endHeight) {
        this.startHeight = startHeight;
        this.heightDelta = endHeight - startHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in interpolatedTime: from 100 to 300, a time of 0.5 gives 200.
        int newHeight = (int) (startHeight + heightDelta * interpolatedTime);
        targetView.getLayoutParams().height = newHeight;
        targetView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}

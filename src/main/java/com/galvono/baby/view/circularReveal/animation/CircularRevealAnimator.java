/*
 * Wraps ViewAnimationUtils.createCircularReveal and switches the view to the given layer type
 * while the animation runs. The animator is returned without being started, so the caller must
 * start it.
 */
package com.galvono.baby.view.circularReveal.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * 圆形揭示动画：以 (centerX, centerY) 为圆心，半径从 startRadius 变到 endRadius。
 * 动画期间视图使用给定的图层类型（如 View.LAYER_TYPE_HARDWARE），结束后恢复原来的类型。
 */
public class CircularRevealAnimator {

    public static Animator createAnimator(View view, int centerX, int centerY,
                                          float startRadius, float endRadius, int layerType) {
        Animator animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
        // The layer type is captured when the animator is created, not when it starts, and is
        // restored on end. Animator also calls onAnimationEnd after a cancel.
        int previousLayerType = view.getLayerType();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setLayerType(layerType, null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setLayerType(previousLayerType, null);
            }
        });
        return animator;
    }
}

/*
 * Shows one line of text at a time in a TextSwitcher and swaps lines with a vertical 3D flip.
 * Callers pick the flip direction by calling showNextAnimation or showPrevAnimation before
 * changing the text. Each of those installs one of two prebuilt in/out pairs of FlipAnimation.
 * FlipAnimation rotates a child around the X axis through a Camera while sliding it vertically by
 * half the switcher's height. makeView supplies the grey single-line TextViews the switcher
 * alternates between.
 */
package com.galvono.baby.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;

import skin.support.content.res.SkinCompatResources;

public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Built once in initAnimations and reused for every switch; showNextAnimation and
     * showPrevAnimation compare the installed animations against these fields by reference.
     */
    private FlipAnimation prevInAnimation;
    private FlipAnimation prevOutAnimation;
    private FlipAnimation nextInAnimation;
    private FlipAnimation nextOutAnimation;
    private Context mContext;

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAnimations();
    }

    /**
     * Every flip lasts 300 ms and speeds up toward its end; fillAfter is off, so the final
     * transformation is not kept once the animation ends.
     */
    private FlipAnimation createAnimation(float start, float end,
                                          boolean turnIn, boolean turnUp) {
        FlipAnimation rotation = new FlipAnimation(start, end, turnIn, turnUp);
        rotation.setDuration(300);
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());
        return rotation;
    }

    private void initAnimations() {
        // setFactory has to run before any text is set, because the switcher calls makeView here
        // to create the two TextViews it alternates between.
        setFactory(this);
        // In the "next" pair the new line turns from -90 to 0 degrees while the old one turns from
        // 0 to 90, both with isDownward true. The "prev" pair mirrors the angles and the
        // direction.
        nextInAnimation = createAnimation(-90, 0, true, true);
        nextOutAnimation = createAnimation(0, 90, false, true);
        prevInAnimation = createAnimation(90, 0, true, false);
        prevOutAnimation = createAnimation(0, -90, false, false);
    }


    /**
     * Animations are only swapped when the installed ones differ, so repeated calls in one
     * direction leave the pair untouched. Call this before setText so that change uses this
     * direction.
     */
    public void showNextAnimation() {
        if (getInAnimation() != nextInAnimation) {
            setInAnimation(nextInAnimation);
        }
        if (getOutAnimation() != nextOutAnimation) {
            setOutAnimation(nextOutAnimation);
        }
    }

    public void showPrevAnimation() {
        if (getInAnimation() != prevInAnimation) {
            setInAnimation(prevInAnimation);
        }
        if (getOutAnimation() != prevOutAnimation) {
            setOutAnimation(prevOutAnimation);
        }
    }

    @Override
    public View makeView() {
        // Built from the stored constructor context. The text color is read from skin resources
        // when the view is made, so both views take the color active at that moment.
        TextView textView = new TextView(mContext);
        textView.setHeight(ConvertUtils.dp2px(35.0F));
        textView.setTextColor(SkinCompatResources.getColor(getContext(), R.color.grey));
        textView.setTextSize(12);
        textView.setPadding(0, 0, ConvertUtils.dp2px(10.0F), 0);
        textView.setMaxLines(1);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    /**
     * An inner class so initialize can read the enclosing switcher's size. The pivots come from
     * AutoTextView itself, not from the width and height passed to initialize.
     */
    class FlipAnimation extends Animation {

        private final float fromDegrees;
        private final float toDegrees;
        private Camera camera;
        private float pivotX;
        private float pivotY;
        private final boolean isReversed;
        private final boolean isDownward;

        public FlipAnimation(float fromDegrees, float toDegrees, boolean isReversed, boolean isDownward) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.isReversed = isReversed;
            this.isDownward = isDownward;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float fromDegrees = this.fromDegrees;
            // Linear between the two angles over the interpolated time: nextIn (-90 to 0) at
            // interpolatedTime 0.5 gives -45 degrees.
            float degrees = fromDegrees
                    + ((this.toDegrees - fromDegrees) * interpolatedTime);
            float centerX = this.pivotX;
            float centerY = this.pivotY;
            Camera camera = this.camera;
            final int direction = isDownward ? 1 : -1;

            final Matrix matrix = t.getMatrix();

            camera.save();

            // Incoming (reversed) views start offset by direction*centerY and slide to 0; outgoing
            // views slide from 0 to direction*centerY. With a 70 px tall switcher (centerY 35) and
            // direction 1, an incoming view starts at camera Y -35 and an outgoing one ends at 35.
            if (isReversed) {
                camera.translate(0, direction * (centerY * (interpolatedTime - 1.0f)), 0);
            } else {
                camera.translate(0, direction * (centerY * interpolatedTime), 0);
            }

            camera.rotateX(degrees);

            camera.getMatrix(matrix);
            camera.restore();

            // Moving the origin to the center before the camera matrix and back after it makes the
            // rotation and slide happen around the switcher's center instead of its top-left
            // corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // A fresh Camera is made on each initialize; applyTransformation depends on initialize
            // having run first, as the Animation framework does before the first frame.
            camera = new Camera();
            pivotY = AutoTextView.this.getHeight() / 2.0f;
            pivotX = AutoTextView.this.getWidth() / 2.0f;
        }
    }
}

/*
 * Clips the normal image drawing to a circle or a rounded rectangle. The shape mode is read once
 * from layout attributes in the constructor. Every onDraw rebuilds the clip path from the current
 * size and padding, then lets the image view draw inside it.
 */
package com.galvono.baby.view.RoundImage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.galvono.baby.R;

/**
 * 圆角或圆形的 ImageView（头像、颜色预览）。布局可用 riv_corner_radius 设圆角半径；
 * 不设圆角半径或 riv_oval="true" 时画成圆形。
 */
public class RoundedImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float cornerRadius;
    /**
     * Stays true for views created in code, since attributes are read only when attrs is non-null.
     */
    private boolean oval = true;

    public RoundedImageView(@NonNull Context context) {
        this(context, null);
    }

    public RoundedImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyleAttr, 0);
            cornerRadius = array.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
            // riv_oval defaults to whether no positive radius was given: a radius of 8dp alone
            // gives a rounded rectangle, and neither attribute gives an oval.
            oval = array.getBoolean(R.styleable.RoundedImageView_riv_oval, cornerRadius <= 0);
            array.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        clipPath.reset();
        if (oval) {
            clipPath.addOval(bounds, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // Saving and restoring the canvas limits the clip to the image drawing, so later drawing
        // on the same canvas is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}

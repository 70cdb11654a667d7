// Stand-in for skin-support's SkinCompatBackgroundHelper (skin.support:skin-support): re-reads a view's background resource.
package skin.support.widget;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatBackgroundHelper {
    private final View view;
    private int backgroundResId;

    public SkinCompatBackgroundHelper(View view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(
                attrs, new int[]{android.R.attr.background}, defStyleAttr, 0);
        try {
            backgroundResId = a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
        applySkin();
    }

    public void onSetBackgroundResource(int resId) {
        backgroundResId = resId;
        applySkin();
    }

    public void applySkin() {
        // Only 0 is skipped here; skin-support also skips framework ids (those beginning 0x01).
        if (backgroundResId == 0) {
            return;
        }
        Drawable d = SkinCompatResources.getDrawable(view.getContext(), backgroundResId);
        if (d != null && d != view.getBackground()) {
            int l = view.getPaddingLeft(), t = view.getPaddingTop(), r = view.getPaddingRight(), b = view.getPaddingBottom();
            view.setBackground(d);
            view.setPadding(l, t, r, b);
        }
    }
}

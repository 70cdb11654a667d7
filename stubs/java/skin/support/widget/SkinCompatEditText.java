// Stand-in for skin-support's SkinCompatEditText (skin.support:skin-support): an EditText whose background and text colours follow the skin.
package skin.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatEditText extends AppCompatEditText implements SkinCompatSupportable {
    private final SkinCompatBackgroundHelper backgroundHelper;
    private int textColorResId;
    private int hintColorResId;

    public SkinCompatEditText(Context context) {
        this(context, null);
    }

    public SkinCompatEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SkinCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundHelper = new SkinCompatBackgroundHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.textColor, android.R.attr.textColorHint}, defStyleAttr, 0);
        try {
            textColorResId = a.getResourceId(0, 0);
            hintColorResId = a.getResourceId(1, 0);
        } finally {
            a.recycle();
        }
        applyTextColors();
    }

    /**
     * Only text and hint colours follow the skin here; skin-support's text helper also reskins
     * compound drawables and colours set through setTextAppearance.
     */
    private void applyTextColors() {
        if (textColorResId != 0) {
            setTextColor(SkinCompatResources.getColorStateList(getContext(), textColorResId));
        }
        if (hintColorResId != 0) {
            setHintTextColor(SkinCompatResources.getColorStateList(getContext(), hintColorResId));
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (backgroundHelper != null) {
            backgroundHelper.onSetBackgroundResource(resId);
        }
    }

    @Override
    public void applySkin() {
        backgroundHelper.applySkin();
        applyTextColors();
    }
}

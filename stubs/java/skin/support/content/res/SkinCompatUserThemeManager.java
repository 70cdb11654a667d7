// Stand-in for skin-support's SkinCompatUserThemeManager (skin.support:skin-support): colours and drawables the app sets by resource id.
package skin.support.content.res;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public class SkinCompatUserThemeManager {
    private static final SkinCompatUserThemeManager INSTANCE = new SkinCompatUserThemeManager();

    private final Map<Integer, Integer> colors = new HashMap<>();
    private final Map<Integer, Drawable> drawables = new HashMap<>();

    public static SkinCompatUserThemeManager get() {
        return INSTANCE;
    }

    /** colorDefault is a colour string such as "#FF336699". */
    public void addColorState(int colorRes, String colorDefault) {
        synchronized (colors) {
            colors.put(colorRes, Color.parseColor(colorDefault));
        }
    }

    public void addDrawable(int drawableRes, Drawable drawable) {
        synchronized (drawables) {
            drawables.put(drawableRes, drawable);
        }
    }

    /** The values take effect as they are added; this marks the end of a batch. */
    public void apply() {
    }

    public void clearColors() {
        synchronized (colors) {
            colors.clear();
        }
    }

    public void clearDrawables() {
        synchronized (drawables) {
            drawables.clear();
        }
    }

    Integer getColor(int colorRes) {
        synchronized (colors) {
            return colors.get(colorRes);
        }
    }

    Drawable getDrawable(int drawableRes) {
        Drawable d;
        synchronized (drawables) {
            d = drawables.get(drawableRes);
        }
        if (d == null) {
            return null;
        }
        // Each caller gets its own copy, so views do not share bounds or state.
        Drawable.ConstantState state = d.getConstantState();
        return state != null ? state.newDrawable().mutate() : d;
    }
}

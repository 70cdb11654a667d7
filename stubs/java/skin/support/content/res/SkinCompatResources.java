// Stand-in for skin-support's SkinCompatResources (skin.support:skin-support): resources as the user theme and the loaded skin give them.
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import skin.support.SkinCompatManager;

public class SkinCompatResources {
    private static final SkinCompatResources INSTANCE = new SkinCompatResources();

    private volatile SkinCompatManager.SkinLoaderStrategy strategy;

    public static SkinCompatResources getInstance() {
        return INSTANCE;
    }

    /** Makes strategy the loaded skin; the built-in "none" strategy means the app's own resources. */
    public void reset(SkinCompatManager.SkinLoaderStrategy strategy) {
        // skin-support's reset also drops any loaded skin back to the app's own resources. Here
        // only the strategy is kept, and every later lookup maps its resId through it.
        this.strategy = strategy;
    }

    private int target(Context context, int resId) {
        SkinCompatManager.SkinLoaderStrategy s = strategy;
        return s == null ? resId : s.getTargetResId(context, resId);
    }

    public static int getColor(Context context, int resId) {
        Integer user = SkinCompatUserThemeManager.get().getColor(resId);
        if (user != null) {
            return user;
        }
        return ContextCompat.getColor(context, INSTANCE.target(context, resId));
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        Integer user = SkinCompatUserThemeManager.get().getColor(resId);
        if (user != null) {
            return ColorStateList.valueOf(user);
        }
        return ContextCompat.getColorStateList(context, INSTANCE.target(context, resId));
    }

    public static Drawable getDrawable(Context context, int resId) {
        Drawable user = SkinCompatUserThemeManager.get().getDrawable(resId);
        if (user != null) {
            return user;
        }
        Integer color = SkinCompatUserThemeManager.get().getColor(resId);
        if (color != null) {
            return new ColorDrawable(color);
        }
        return ContextCompat.getDrawable(context, INSTANCE.target(context, resId));
    }
}

/*
 * Resolves the current theme once per instance and applies it to widget RemoteViews. The
 * constructor reads the theme name from ThemeManager, falling back to "default" on error. It sets
 * isDark from ThemeColors.isDefaultTheme and picks either the display color or the named color.
 * The apply methods then tint a drawable through setColorFilter and setImageAlpha, or set a
 * generated bitmap. Bitmaps are drawn for the menu-bar pill and, outside the dark theme, for the
 * recolored timer button. Each falls back to a plain resource when generation fails.
 */
package com.galvono.baby.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.BaseBundle;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;
import com.galvono.baby.manager.ThemeManager;
import com.galvono.baby.utils.BitmapColorizer;
import com.galvono.baby.utils.ThemeColorUtils;

import app.config.ThemeColors;

/**
 * 桌面小部件主题颜色解析、纯色换肤与按钮底色（Bitmap）生成。
 */
public class WidgetThemeUtils {

    private static final String logTag = "WidgetThemeUtils";
    /**
     * The timer button size, passed to the colorizer both as dp and as its px value.
     */
    private static final int buttonSizeDp = 40;

    private final Context context;
    private final boolean isDark;
    /**
     * Resolved once in the constructor; a theme change is only picked up by a new instance.
     */
    private final int themeColor;

    private WidgetThemeUtils(Context context, boolean useDisplayColor) {
        this.context = context;
        String themeStr;
        try {
            themeStr = ThemeManager.getCurrentTheme();
        } catch (Exception e) {
            LogUtils.e(logTag, "读取主题失败: " + e.getMessage());
            themeStr = "default";
        }
        this.isDark = ThemeColors.isDefaultTheme(themeStr);
        this.themeColor = useDisplayColor
                ? ThemeColors.getDisplayColor(themeStr)
                : ThemeColors.getColorByName(themeStr);
    }

    public static WidgetThemeUtils create(Context context, boolean useDisplayColor) {
        return new WidgetThemeUtils(context, useDisplayColor);
    }

    /**
     * 生成两端半圆的纯色条；宽度超过 1200px 时按比例缩小
     */
    private static Bitmap createPillBitmap(int widthPx, int heightPx, int color) {
        float width = widthPx;
        // For example, widthPx 2400 and heightPx 100 give scale 0.5, a 1200x50 bitmap and radius
        // 25, while widthPx 600 keeps scale 1. Height is scaled by the same factor, so the ends
        // stay semicircular. widthPx 0 gives scale 1 and, through the Math.max floors, a 1x1
        // bitmap.
        float scale = Math.min(1.0F, 1200.0F / width);
        int scaledWidth = Math.max(1, Math.round(width * scale));
        int scaledHeight = Math.max(1, Math.round(heightPx * scale));
        Bitmap bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        float height = scaledHeight;
        float radius = height / 2.0F;
        canvas.drawRoundRect(new RectF(0.0F, 0.0F, scaledWidth, height), radius, radius, paint);
        return bitmap;
    }

    /**
     * 读取小部件当前宽度（dp），横屏取最大宽度，竖屏取最小宽度
     */
    private int getWidgetWidthDp(AppWidgetManager manager, int appWidgetId) {
        // Returns 0 when the manager, the options or the width key are missing. In
        // applyMenuBarBackground, that leaves the width no greater than a non-negative bar height
        // and selects the circle fallback.
        if (manager == null) {
            return 0;
        }
        BaseBundle options = manager.getAppWidgetOptions(appWidgetId);
        if (options == null) {
            return 0;
        }
        return options.getInt(
                context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                        ? AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH
                        : AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0);
    }

    /**
     * 应用菜单栏底色：宽度足够时生成圆角纯色条，否则退回圆形蒙层
     */
    public void applyMenuBarBackground(RemoteViews rv, int viewId, AppWidgetManager manager,
                                       int appWidgetId, int horizontalPaddingDp, int heightDp) {
        // The same color rule as applyAccentTint applies: a fixed resource color in the dark
        // theme, otherwise the theme color lightened by 0.6. OR-ing with 0xFF000000 forces full
        // opacity.
        int barColor = isDark
                ? ContextCompat.getColor(context, R.color.colorPrimaryLightNoAlpha)
                : ThemeColorUtils.lightenColor(themeColor, 0.6f);
        Bitmap barBmp = null;
        try {
            // For example, a 250 dp widget with 16 dp padding and a 40 dp bar gives 250 - 32 = 218
            // dp > 40, so a pill is drawn. OutOfMemoryError is caught along with exceptions, so a
            // failed bitmap only leads to the circle fallback.
            int widthDp = getWidgetWidthDp(manager, appWidgetId) - horizontalPaddingDp * 2;
            if (widthDp > heightDp) {
                barBmp = createPillBitmap(ConvertUtils.dp2px(widthDp), ConvertUtils.dp2px(heightDp), barColor | 0xFF000000);
            }
        } catch (Exception | OutOfMemoryError e) {
            LogUtils.e(logTag, "生成菜单栏底色失败: " + e.getMessage());
        }
        if (barBmp == null) {
            rv.setImageViewResource(viewId, R.drawable.shape_widget_tint_circle);
            rv.setInt(viewId, "setColorFilter", barColor | 0xFF000000);
            rv.setInt(viewId, "setImageAlpha", 255);
            return;
        }
        rv.setImageViewBitmap(viewId, barBmp);
        // The bitmap already carries its color, so the filter is set to 0, which is fully
        // transparent and leaves the drawn color unchanged.
        rv.setInt(viewId, "setColorFilter", 0);
        rv.setInt(viewId, "setImageAlpha", 255);
    }

    public int getThemeColor() {
        return themeColor;
    }

    /**
     * 应用圆角背景 + 淡主题色蒙层（菜单/实时记录等矩形卡片）
     */
    public void applyRoundedTint(RemoteViews rv, int viewId) {
        // Alpha 26 of 255 is about 10%, which gives a faint theme-colored card.
        rv.setImageViewResource(viewId, R.drawable.shape_widget_tint_8);
        rv.setInt(viewId, "setColorFilter", themeColor | 0xFF000000);
        rv.setInt(viewId, "setImageAlpha", 26);
    }

    /**
     * 应用圆形背景 + 主题色蒙层（浅色主题使用）
     */
    public void applyCircleTint(RemoteViews rv, int viewId) {
        // Unlike applyRoundedTint, the circle is drawn at full alpha.
        rv.setImageViewResource(viewId, R.drawable.shape_widget_tint_circle);
        rv.setInt(viewId, "setColorFilter", themeColor | 0xFF000000);
        rv.setInt(viewId, "setImageAlpha", 255);
    }

    /**
     * 应用圆形背景 + 强调色蒙层（深色主题用 colorPrimaryLightNoAlpha）
     */
    public void applyAccentTint(RemoteViews rv, int viewId) {
        int accentColor = isDark
                ? ContextCompat.getColor(context, R.color.colorPrimaryLightNoAlpha)
                : ThemeColorUtils.lightenColor(themeColor, 0.6f);
        rv.setImageViewResource(viewId, R.drawable.shape_widget_tint_circle);
        rv.setInt(viewId, "setColorFilter", accentColor | 0xFF000000);
        rv.setInt(viewId, "setImageAlpha", 255);
    }

    /**
     * 母乳计时左右侧背景：正在计时的一侧用强调色，其余用淡主题色蒙层
     */
    public void applySideBackground(RemoteViews rv, int viewId, boolean active) {
        // The active side takes the accent circle and the other side the faint rounded card.
        if (active) {
            applyAccentTint(rv, viewId);
        } else {
            applyRoundedTint(rv, viewId);
        }
    }

    // ================= TextView =================

    public void setTextColors(RemoteViews rv, int... viewIds) {
        // Always uses themeColor, whether or not the theme is dark.
        for (int viewId : viewIds) {
            rv.setTextColor(viewId, themeColor);
        }
    }

    // ================= 计时按钮 =================

    /**
     * 设置计时按钮图标着色
     */
    public void setTimerButton(RemoteViews rv, int btnId, boolean isPaused) {
        // A paused timer shows ic_count_down_pause, and a running timer shows
        // ic_count_down_continue.
        int icon = isPaused ? R.mipmap.ic_count_down_pause : R.mipmap.ic_count_down_continue;
        Bitmap btnBmp = null;

        // 深色主题（默认）无需着色，直接用原图
        if (!isDark) {
            try {
                // Passes the fixed color 0xFF9082EA and themeColor to BitmapColorizer, together
                // with the 40 dp size and its px equivalent.
                btnBmp = BitmapColorizer.decodeScaledTintedBitmap(
                        context, icon,
                        0xFF9082EA, themeColor,
                        buttonSizeDp, ConvertUtils.dp2px((float) buttonSizeDp));
            } catch (Exception | OutOfMemoryError e) {
                LogUtils.e(logTag, "计时按钮着色失败: " + e.getMessage());
            }
        }

        // In the dark theme, or after any colorizing failure, btnBmp stays null and the original
        // resource icon is set.
        if (btnBmp != null) {
            rv.setImageViewBitmap(btnId, btnBmp);
        } else {
            rv.setImageViewResource(btnId, icon);
        }
    }
}

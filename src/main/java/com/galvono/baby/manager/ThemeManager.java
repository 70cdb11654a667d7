/*
 * Builds the app's color theme at runtime. It turns the saved theme name and the current day/night
 * state into color values and drawables, then registers them as overrides in the skin-support user
 * theme manager so skinned views repaint. applyTheme is the entry point: it bumps a shared version
 * counter, clears earlier overrides, picks a skin strategy and pushes colors before building
 * drawables, because the drawable builders read back the colors it has just registered. Icon
 * bitmaps are recolored from one fixed source color to the theme color; large ones missing from
 * the cache are decoded on a background executor and posted to the main thread, where results from
 * an outdated version are dropped. The theme name lives in shared preferences, VIP-only themes
 * fall back to "default" for non-VIP users, and a "day/night:theme" tag records the last applied
 * state to decide when widgets need a refresh.
 */
package com.galvono.baby.manager;

import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.utils.BitmapColorizer;
import com.galvono.baby.utils.ThemeColorUtils;
import com.galvono.baby.view.SkinCompatRecyclerView;
import com.galvono.baby.view.SkinCompatSwipeRecyclerView;
import com.galvono.baby.widget.WidgetUpdateUtils;

import java.util.ArrayList;
import java.util.List;

import settings.SkinSettings;
import skin.support.content.res.SkinCompatResources;
import skin.support.content.res.SkinCompatUserThemeManager;
import skinext.SkinViewInflater;
import skinwidget.SkinWidgetInflater;
import app.config.ThemeColors;

/**
 * 主题管理器
 * <p>
 * 根据当前主题与日夜间模式生成颜色和 Drawable，并替换到换肤框架中。
 */
public class ThemeManager {
    /**
     * Shared-preferences key; saveTheme writes the theme name under it and readSavedTheme reads it
     * back.
     */
    private static final String themeKey = "current_theme";
    private static final float tabRadius = 60;

    /**
     * Incremented once per applyTheme call. Background decode jobs capture it, and their results
     * are dropped once it has moved on, so a slow decode started for an earlier theme cannot
     * overwrite a newer one. volatile makes the main-thread increment visible to worker-thread
     * reads.
     */
    private static volatile int themeVersion;

    /**
     * Last applied tag, for example "night:default". It is null until the first applyTheme, so
     * that first call always counts as a change and schedules a widget update.
     */
    private static String currentThemeTag;

    /**
     * Icons recolored synchronously in preloadDrawables. Each result is registered under the id
     * listed here, even when its pixels were decoded from a "_night" variant.
     */
    private static final int[] iconIds = new int[]{R.mipmap.ic_time_axis, R.mipmap.ic_vaccines_time_axis,
            R.mipmap.ic_vaccines_info, R.mipmap.ic_vaccines_warn, R.mipmap.ic_vaccines_replant,
            R.mipmap.ic_more_bottom, R.mipmap.ic_my_about, R.mipmap.ic_my_baby, R.mipmap.ic_my_backup,
            R.mipmap.ic_my_evaluate, R.mipmap.ic_my_feedback, R.mipmap.ic_my_menu, R.mipmap.ic_my_photo,
            R.mipmap.ic_my_tag, R.mipmap.ic_my_theme, R.mipmap.ic_my_notice,};

    /**
     * Each row is {selector drawable, checked icon, unchecked icon}. preloadDrawables reads
     * indexes 0, 1 and 2 by position, so every row needs at least these three entries in this
     * order.
     */
    private static final int[][] tabIconSets = new int[][]{
            new int[]{R.drawable.selector_main, R.mipmap.ic_main_check, R.mipmap.ic_main_not_check},
            new int[]{R.drawable.selector_calendar, R.mipmap.ic_calendar_check,
                    R.mipmap.ic_calendar_not_check},
            new int[]{R.drawable.selector_vaccines, R.mipmap.ic_vaccines_check,
                    R.mipmap.ic_vaccines_not_check},
            new int[]{R.drawable.selector_statistics, R.mipmap.ic_statistics_check,
                    R.mipmap.ic_statistics_not_check},
            new int[]{R.drawable.selector_my, R.mipmap.ic_my_check, R.mipmap.ic_my_not_check}
    };

    static {
        // Runs once when the class loads, before any of this class's decodes. It registers both
        // count-down icons, which getPreloadIcons also lists, with BitmapColorizer's low-threshold
        // set.
        BitmapColorizer.registerLowThresholdColors(R.mipmap.ic_count_down_continue, R.mipmap.ic_count_down_pause);
    }

    /**
     * 更新 Toast 主题色
     */
    private void updateToastColors(Application application) {
        // Called at the end of applyTheme, after the overrides are registered, so
        // SkinCompatResources returns the new theme's values. The colorPrimary value becomes the
        // toast background and white its text color.
        int white = SkinCompatResources.getColor(application, R.color.white);
        int textColor = SkinCompatResources.getColor(application, R.color.colorPrimary);

        ToastUtils.getDefaultMaker().setTextColor(white);
        ToastUtils.getDefaultMaker().setBgColor(textColor);
    }

    /**
     * 检查当前是否为夜间模式（需已登录）
     */
    private static boolean isNightMode(Context context) {
        // Keeps only the night bits of uiMode. Even when the system is in night mode, the result
        // is false while no user is logged in, so logged-out sessions always take the day
        // branches.
        int nightModeFlags = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return (nightModeFlags == Configuration.UI_MODE_NIGHT_YES)
                && MyApplication.getInstance().getUser() != null;
    }

    /**
     * 检查指定主题颜色是否已经应用（用于避免重复应用相同主题）
     *
     * @return true 如果主题已应用，false 如果需要重新应用
     */
    public static boolean isThemeApplied(Application application) {
        // Builds the tag the same way applyTheme does, so a true result means the same mode and
        // theme name were applied last. getCurrentTheme may rewrite the saved theme as a side
        // effect.
        return buildThemeTag(isNightMode(application), getCurrentTheme()).equals(currentThemeTag);
    }

    /**
     * 检查是否为 VIP 用户
     */
    public static boolean isVip() {
        // No logged-in user means not VIP.
        User user = MyApplication.getInstance().getUser();
        if (user == null) {
            return false;
        }

        // Any non-zero vipInfo value counts as VIP.
        return user.getVipInfo() != 0;
    }

    /**
     * Looks the strategy up by skinType in the skin manager's registered strategies. An unknown
     * type returns here, so neither the skin nor SkinSettings changes.
     */
    private void switchSkin(String skinName, int skinType) {
        skin.support.SkinCompatManager.SkinLoaderStrategy strategy = skin.support.SkinCompatManager.getInstance().getStrategies().get(skinType);
        if (strategy == null) {
            return;
        }

        // applyTheme passes -1 for both day branches and 1 for night. -1 resets to built-in
        // resources through the strategy; any other type loads the named skin in the background.
        if (skinType == -1) {
            // 内置资源
            SkinCompatResources.getInstance().reset(strategy);
        } else {
            // 外部资源：切换具体皮肤
            strategy.loadSkinInBackground(MyApplication.getInstance(), skinName);
        }

        // 记录皮肤名称与类型
        SkinSettings.getInstance().setSkinName(skinName)
                .setSkinType(skinType)
                .save();
    }

    private static String buildThemeTag(boolean nightMode, String themeName) {
        // For example, (true, "default") gives "night:default" and (false, "blue") gives
        // "day:blue".
        return (nightMode ? "night" : "day") + ":" + themeName;
    }

    /**
     * Resolve night version of a drawable resource ID.
     * If night mode and a "_night" suffixed resource exists, use it; otherwise fall back to original.
     */
    private static int resolveNightResId(Context context, int resId, boolean nightMode) {
        // Day mode skips the lookup and keeps the id as given.
        if (!nightMode) {
            return resId;
        }
        try {
            // Appends "_night" to the entry name within the same resource type and package; for
            // example, mipmap ic_my_tag looks for mipmap ic_my_tag_night. getIdentifier returns 0
            // when there is no such entry, which falls back to the original id.
            String name = context.getResources().getResourceEntryName(resId);
            String type = context.getResources().getResourceTypeName(resId);
            int nightResId = context.getResources().getIdentifier(
                    name + "_night", type, context.getPackageName());
            return nightResId != 0 ? nightResId : resId;
        } catch (Exception e) {
            // Lookup failures, such as an id with no resource entry, also fall back to the
            // original id.
            return resId;
        }
    }

    /**
     * Used as the last inflater in installSkinInflaters. It swaps the two fully-qualified
     * RecyclerView tag names for their SkinCompat subclasses and returns null for every other
     * name.
     */
    private static View createCustomView(Context context, String name, AttributeSet attrs) {
        if ("androidx.recyclerview.widget.RecyclerView".equals(name)) {
            return new SkinCompatRecyclerView(context, attrs);
        }

        if ("com.yanzhenjie.recyclerview.SwipeRecyclerView".equals(name)) {
            return new SkinCompatSwipeRecyclerView(context, attrs);
        }

        return null;
    }

    private static int[] getPreloadIcons() {
        // The first entry depends on VIP status at the time of the call, so the banner chosen
        // matches the account logged in when the theme is applied.
        return new int[]{
                isVip() ? R.mipmap.bg_open_vip_vip : R.mipmap.bg_open_vip_normal,
                R.mipmap.banner_vaccines_time,
                R.mipmap.ic_count_down_continue,
                R.mipmap.ic_count_down_pause};
    }

    private static void applyBitmapDrawables(int version, List iconList, SkinCompatUserThemeManager manager, Context appContext, List bitmapList) {
        // Runs on the main thread. If applyTheme has run again since the job captured its version,
        // the whole batch is discarded. iconList and bitmapList are parallel: index i of one
        // belongs to index i of the other.
        if (version != themeVersion) return;
        for (int i = 0; i < iconList.size(); i++) {
            int resId = (int) iconList.get(i);
            Bitmap bitmap = (Bitmap) bitmapList.get(i);
            // Registered under the original id rather than the night id, so views that reference
            // the base resource receive it.
            manager.addDrawable(resId, new BitmapDrawable(appContext.getResources(), bitmap));
        }
        // This runs after applyTheme's own notify, so a second notify is needed for views already
        // on screen to pick up the late bitmaps.
        skin.support.SkinCompatManager.getInstance().notifyUpdateSkin();
    }

    /**
     * Runs on a background executor from preloadDrawables and only decodes; registration is posted
     * to the main thread.
     */
    private static void buildDrawableBitmaps(List iconList, int version, Context appContext,
                                             boolean nightMode, int sourceColor, int targetColor,
                                             SkinCompatUserThemeManager manager) {
        // 收集到列表中
        List validIcons = new ArrayList();
        // validIcons and validBitmaps grow together and take only successful decodes, which keeps
        // them aligned for applyBitmapDrawables.
        List validBitmaps = new ArrayList();
        for (Object obj : iconList) {
            int resId = (int) obj;
            // Checked before each decode, so a superseded job stops at the next icon instead of
            // decoding the whole list; bitmaps already decoded are discarded.
            if (version != themeVersion) return;
            int resolvedResId = resolveNightResId(appContext, resId, nightMode);
            // Uses the same source color, target color and tolerance as the cache lookup in
            // preloadDrawables.
            Bitmap bitmap = BitmapColorizer.decodeTintedBitmapWithTolerance(
                    appContext, resolvedResId, sourceColor, targetColor, 40f);
            if (bitmap != null) {
                validIcons.add(resId);
                validBitmaps.add(bitmap);
            }
        }
        // If every decode failed, there is nothing to post.
        if (validIcons.isEmpty()) return;
        // 创建 Drawable 并批量提交到主线程
        AppExecutors.postToMainThread(() ->
                applyBitmapDrawables(version, validIcons, manager, appContext, validBitmaps)
        );
    }

    private static Drawable createTintedBitmapDrawable(Context context, int resId,
                                                       int sourceColor, int targetColor,
                                                       float sourceTolerance) {
        Bitmap bitmap = BitmapColorizer.decodeTintedBitmapWithTolerance(context, resId, sourceColor, targetColor, sourceTolerance);
        // Returns null when decoding fails; preloadDrawables checks for null before registering.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    private static Drawable createTintedIcon(Context context, int resId, int color) {
        Drawable source = ContextCompat.getDrawable(context, resId);
        if (source == null) {
            return null;
        }

        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        Drawable tinted = source.mutate();
        tinted.setTint(color);
        return tinted;
    }

    /**
     * The radius is in dp and converted to px. Callers pass 250 or 100 for circles and pills;
     * GradientDrawable clamps a radius larger than half the shorter side, so those values give
     * fully rounded ends.
     */
    private static GradientDrawable createRoundedDrawable(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(ConvertUtils.dp2px(radius));
        drawable.setColor(color);
        return drawable;
    }

    private static GradientDrawable createTopRoundedDrawable(int color, float radius) {
        // setCornerRadii takes four (x, y) pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the two top corners are rounded here.
        float cornerRadius = ConvertUtils.dp2px(radius);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadii(new float[]{
                cornerRadius, cornerRadius,
                cornerRadius, cornerRadius,
                0, 0,
                0, 0
        });
        drawable.setColor(color);
        return drawable;
    }

    /**
     * The radius is in dp, but strokeWidth is already in px; callers convert it with
     * ConvertUtils.dp2px.
     */
    private static GradientDrawable createStrokedDrawable(int color, float radius, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = createRoundedDrawable(color, radius);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    private static RippleDrawable createRipple(int rippleColor, Drawable content) {
        // With a null mask, the ripple is clipped to the content drawable's shape.
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, null);
    }

    private static GradientDrawable createDashedLine(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.LINE);
        // A 1 dp line drawn as 6 dp dashes with 4 dp gaps.
        drawable.setStroke(ConvertUtils.dp2px(1), color,
                ConvertUtils.dp2px(6), ConvertUtils.dp2px(4));
        return drawable;
    }

    private static GradientDrawable createVerticalGradient(int startColor, int endColor) {
        // The gradient runs from startColor at the top to endColor at the bottom.
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{startColor, endColor}
        );
        drawable.setShape(GradientDrawable.RECTANGLE);
        return drawable;
    }

    /**
     * Both layers use a 100 dp radius, so they are pill-shaped.
     */
    private static LayerDrawable createProgressDrawable(int backgroundColor, int progressColor) {
        GradientDrawable background = createRoundedDrawable(backgroundColor, 100);
        // The ClipDrawable shows a horizontal slice from the start edge in proportion to its
        // level, which is how the progress fill grows.
        ClipDrawable progress = new ClipDrawable(
                createRoundedDrawable(progressColor, 100),
                Gravity.START,
                ClipDrawable.HORIZONTAL
        );

        LayerDrawable drawable = new LayerDrawable(new Drawable[]{background, progress});
        // The android background and progress ids let a ProgressBar find these layers and set the
        // level on the progress layer.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }

    public static String readSavedTheme() {
        String saved = SPStaticUtils.getString(themeKey, "default");
        // A missing key or an empty stored value both give "default".
        return TextUtils.isEmpty(saved) ? "default" : saved;
    }

    public static String getCurrentTheme() {
        String theme = readSavedTheme();
        // 非 VIP 用户不能使用 VIP 主题
        if (ThemeColors.isVipTheme(theme) && !isVip()) {
            if (MyApplication.getInstance().getUser() != null) {
                saveTheme("default");
            }
            return "default";
        }
        return theme;
    }

    public static int getThemeStyle() {
        String theme = getCurrentTheme();
        // The night decision here comes from MyApplication, not from the private isNightMode of
        // this class.
        if (MyApplication.getInstance().isNightMode()) {
            return ThemeColors.getNightThemeColor(theme);
        } else {
            return ThemeColors.getColorByName(theme);
        }
    }

    public static void saveTheme(String themeName) {
        // null or empty is stored as "default", matching the fallback in readSavedTheme.
        SPStaticUtils.put(themeKey, TextUtils.isEmpty(themeName) ? "default" : themeName);
    }

    public void applyCurrentTheme(Application application) {
        // Goes through getCurrentTheme, so the VIP fallback applies before the theme is built.
        applyTheme(application, getCurrentTheme());
    }

    public void applyTheme(Application application, String themeName) {
        if (TextUtils.isEmpty(themeName)) {
            themeName = "default";
        }

        // Night mode is decided once here, and the same value feeds the skin choice, the drawable
        // builders and the tag built below.
        boolean nightMode = isNightMode(application);
        // 使旧的后台解码结果失效
        themeVersion++;
        // Clearing first keeps overrides from the previous theme from lingering. The day default
        // branch registers none, so after this it shows built-in resources only.
        SkinCompatUserThemeManager.get().clearColors();
        SkinCompatUserThemeManager.get().clearDrawables();

        // Night applies to every theme: it loads the night skin and computed colors, with themed
        // drawables only for non-default themes. Day default uses built-in resources. Any other
        // day theme gets day colors and drawables.
        if (nightMode) {
            switchSkin("night", 1);
            int nightColor = ThemeColors.getNightThemeColor(themeName);
            int nightBackground = ThemeColors.getNightBackground(themeName);
            // The third argument is the statisticsBg color. The default theme uses a fixed
            // constant; other themes blend the night background with the night theme color at a
            // 0.45 factor.
            applyColors(nightColor, nightBackground,
                    ThemeColors.isDefaultTheme(themeName)
                            ? 0xFF4C3788
                            : ThemeColorUtils.blendColors(nightBackground, nightColor, 0.45f));
            // Common night drawables are built from the colors applyColors just registered, so
            // this call must come after it.
            applyCommonDrawables(MyApplication.getInstance());
            if (!ThemeColors.isDefaultTheme(themeName)) {
                // Must run after applyColors, because applyDrawables reads its colors back through
                // SkinCompatResources.
                applyDrawables(application, true);
            }
        } else if (ThemeColors.isDefaultTheme(themeName)) {
            switchSkin("default", -1);
        } else {
            switchSkin(themeName, -1);
            // Same ordering rule: colors are registered before applyDrawables reads them.
            applyDayColors(ThemeColors.getColorByName(themeName));
            applyDrawables(application, false);
        }

        String newThemeTag = buildThemeTag(nightMode, themeName);
        // Compared before currentThemeTag is overwritten on the next line.
        boolean needUpdateWidget = !newThemeTag.equals(currentThemeTag);// 小部件需要更新
        currentThemeTag = newThemeTag;

        // One notify after all synchronous overrides; bitmaps decoded in the background notify
        // again when they land.
        skin.support.SkinCompatManager.getInstance().notifyUpdateSkin();
        updateToastColors(application);

        // 小部件更新
        if (needUpdateWidget) {
            // Widgets are rescheduled only when the tag changes; for example, applying
            // "day:default" twice in a row schedules once.
            WidgetUpdateUtils.scheduleUpdate(application);
        }
    }

    /**
     * res is a color resource id resolved through SkinCompatResources at call time, so the
     * drawable takes whatever override is registered at that moment. radius is in dp.
     */
    public GradientDrawable createSolidDrawable(int res, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(ConvertUtils.dp2px(radius));
        drawable.setColor(SkinCompatResources.getColor(MyApplication.getInstance(), res));
        return drawable;
    }


    /**
     * alpha is 0–255 and applies to the whole drawable, on top of any alpha already in the color.
     */
    public GradientDrawable createAlphaSolidDrawable(int res, int radius, int alpha) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(ConvertUtils.dp2px(radius));
        drawable.setColor(SkinCompatResources.getColor(MyApplication.getInstance(), res));
        drawable.setAlpha(alpha);
        return drawable;
    }

    /**
     * Outline only, with no fill; width is in px and radius in dp.
     */
    public GradientDrawable createStrokeDrawable(int res, int radius, int width) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(ConvertUtils.dp2px(radius));
        drawable.setStroke(width, SkinCompatResources.getColor(MyApplication.getInstance(), res));
        return drawable;
    }

    /**
     * The ripple color comes from blackAlpha10, which is also resolved through the skin resources.
     */
    public RippleDrawable createRippleRounded(int res, int radius) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setCornerRadius(ConvertUtils.dp2px(radius));
        shapeDrawable.setColor(SkinCompatResources.getColor(MyApplication.getInstance(), res));
        // 涟漪颜色
        ColorStateList rippleColor = SkinCompatResources.getColorStateList(MyApplication.getInstance(), R.color.blackAlpha10);
        return new RippleDrawable(rippleColor, shapeDrawable, /* mask */null);
    }


    /**
     * alpha applies only to the shape layer; the ripple keeps the blackAlpha10 color unchanged.
     */
    public RippleDrawable createAlphaRippleRounded(int res, int radius, int alpha) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setCornerRadius(ConvertUtils.dp2px(radius));
        shapeDrawable.setColor(SkinCompatResources.getColor(MyApplication.getInstance(), res));
        shapeDrawable.setAlpha(alpha);
        // 涟漪颜色
        ColorStateList rippleColor = SkinCompatResources.getColorStateList(MyApplication.getInstance(), R.color.blackAlpha10);
        return new RippleDrawable(rippleColor, shapeDrawable, /* mask */null);
    }


    /**
     * StateListDrawable uses the first state set that matches, in the order added. Checked comes
     * before pressed, and the empty set, which matches any state, must be added last or it would
     * hide the others.
     */
    public StateListDrawable createCheckableDrawable(Context context, int checkedRes, int uncheckedRes) {
        StateListDrawable selectableDrawable = new StateListDrawable();
        selectableDrawable.addState(new int[]{android.R.attr.state_checked}, ContextCompat.getDrawable(context, checkedRes));// checked状态又必须放前面
        // 兼容press操作时覆盖结束的时状态
        selectableDrawable.addState(new int[]{android.R.attr.state_pressed}, ContextCompat.getDrawable(context, checkedRes));
        // 兼容 unchecked 其他状态
        selectableDrawable.addState(new int[]{}, ContextCompat.getDrawable(context, uncheckedRes));
        return selectableDrawable;
    }

    /**
     * The dp radii are given in the order top-left, top-right, bottom-right, bottom-left, and each
     * is repeated for x and y, as setCornerRadii expects.
     */
    public static GradientDrawable createCornerDrawable(int color, float vL, float vR, float hB, float hF) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setCornerRadii(new float[]{ConvertUtils.dp2px(vL), ConvertUtils.dp2px(vL),
                ConvertUtils.dp2px(vR), ConvertUtils.dp2px(vR),
                ConvertUtils.dp2px(hB), ConvertUtils.dp2px(hB),
                ConvertUtils.dp2px(hF), ConvertUtils.dp2px(hF)});
        shapeDrawable.setColor(color);
        return shapeDrawable;
    }

    /**
     * Same corner order as createCornerDrawable, but the color comes from a resource id resolved
     * through SkinCompatResources; alpha is 0–255.
     */
    private GradientDrawable createAlphaCornerDrawable(int res, float vL, float vR, float hB, float hF, int alpha) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setCornerRadii(new float[]{ConvertUtils.dp2px(vL), ConvertUtils.dp2px(vL),
                ConvertUtils.dp2px(vR), ConvertUtils.dp2px(vR),
                ConvertUtils.dp2px(hB), ConvertUtils.dp2px(hB),
                ConvertUtils.dp2px(hF), ConvertUtils.dp2px(hF)});
        shapeDrawable.setColor(SkinCompatResources.getColor(MyApplication.getInstance(), res));
        shapeDrawable.setAlpha(alpha);
        return shapeDrawable;
    }

    private RippleDrawable createRippleCorner(int res, float vL, float vR, float hB, float hF) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setCornerRadii(new float[]{ConvertUtils.dp2px(vL), ConvertUtils.dp2px(vL),
                ConvertUtils.dp2px(vR), ConvertUtils.dp2px(vR),
                ConvertUtils.dp2px(hB), ConvertUtils.dp2px(hB),
                ConvertUtils.dp2px(hF), ConvertUtils.dp2px(hF)});
        shapeDrawable.setColor(SkinCompatResources.getColor(MyApplication.getInstance(), res));
        // 涟漪颜色
        ColorStateList rippleColor = SkinCompatResources.getColorStateList(MyApplication.getInstance(), R.color.blackAlpha10);
        return new RippleDrawable(rippleColor, shapeDrawable, /* mask */null);
    }

    private RippleDrawable createAlphaRippleCorner(int res, float vL, float vR, float hB, float hF, int alpha) {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setCornerRadii(new float[]{ConvertUtils.dp2px(vL), ConvertUtils.dp2px(vL),
                ConvertUtils.dp2px(vR), ConvertUtils.dp2px(vR),
                ConvertUtils.dp2px(hB), ConvertUtils.dp2px(hB),
                ConvertUtils.dp2px(hF), ConvertUtils.dp2px(hF)});
        shapeDrawable.setColor(SkinCompatResources.getColor(MyApplication.getInstance(), res));
        shapeDrawable.setAlpha(alpha);
        // 涟漪颜色
        ColorStateList rippleColor = SkinCompatResources.getColorStateList(MyApplication.getInstance(), R.color.blackAlpha10);
        return new RippleDrawable(rippleColor, shapeDrawable, /* mask */null);
    }

    /**
     * Runs in three passes: small icons recolored synchronously, tab icons and their selectors,
     * then large images taken from BitmapColorizer's cache or sent to a background decode.
     * themeColor is colorPrimary read by applyDrawables.
     */
    private void preloadDrawables(Context context, boolean nightMode, int themeColor) {
        // The color in the source images that the decoder replaces with themeColor, within the
        // given tolerance.
        int sourceColor = 0xFF9082EA;
        SkinCompatUserThemeManager manager = SkinCompatUserThemeManager.get();
        Context appContext = context.getApplicationContext();

        // 1. Icons
        for (int resId : iconIds) {
            // Decodes the night variant when there is one, but registers the result under the base
            // id that layouts reference.
            int resolvedResId = resolveNightResId(appContext, resId, nightMode);
            Drawable tinted = createTintedBitmapDrawable(appContext, resolvedResId, sourceColor, themeColor, 40f);
            if (tinted != null) {
                manager.addDrawable(resId, tinted);
            }
        }

        // 2. Tabs
        for (int[] item : tabIconSets) {
            // item[1] is the checked icon. Tabs use a tolerance of 60, above the 40 used for the
            // other icons.
            int resId = item[1];
            int checkSourceColor = 0xFF9082EA;
            int checkTargetColor = themeColor;
            int checkSourceResId = resolveNightResId(appContext, resId, nightMode);
            Drawable checked = createTintedBitmapDrawable(appContext, checkSourceResId, checkSourceColor, checkTargetColor, 60f);
            Drawable pressed = createTintedBitmapDrawable(appContext, checkSourceResId, checkSourceColor, checkTargetColor, 60f);

            // If either decode fails, neither the checked icon nor the selector is overridden for
            // that tab, so its original resources stay in use.
            if (checked != null && pressed != null) {
                // 主题色
                manager.addDrawable(resId, createTintedBitmapDrawable(appContext, checkSourceResId, checkSourceColor, themeColor, 60f));

                int normalResId = item[2];
                int normalSourceResId = resolveNightResId(appContext, normalResId, nightMode);
                // The unchecked icon is loaded as-is, with no recoloring, from its night variant
                // when one exists.
                Drawable normal = ContextCompat.getDrawable(appContext, normalSourceResId);

                // Order matters: checked first, then pressed, then the empty-set fallback. If the
                // unchecked icon cannot be loaded, the selector has no fallback state.
                StateListDrawable selector = new StateListDrawable();
                selector.addState(new int[]{android.R.attr.state_checked}, checked);
                selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
                if (normal != null) {
                    selector.addState(new int[]{}, normal);
                }

                // Registered under the selector's own id, item[0], replacing the one layouts use.
                manager.addDrawable(item[0], selector);
            }
        }

        // 3. Large banner images — cached bitmaps applied immediately; cache misses decoded in background
        List pendingIds = new ArrayList();
        // getPreloadIcons is read at this moment, so the VIP banner choice reflects the current
        // user.
        int[] previewIcons = getPreloadIcons();
        for (int resId : previewIcons) {
            int resolvedResId = resolveNightResId(appContext, resId, nightMode);
            // The cache is looked up by the resolved id, source color, target color and tolerance;
            // each value must match the one the decode used for a hit.
            Bitmap cached = BitmapColorizer.getCachedBitmap(resolvedResId, 0xFF9082EA, themeColor, 40f);
            if (cached != null) {
                manager.addDrawable(resId, new BitmapDrawable(appContext.getResources(), cached));
            } else {
                pendingIds.add(resId);
            }
        }
        // When every image is cached, no background work is started.
        if (pendingIds.isEmpty()) {
            return;
        }

        // 在后台线程解码，完成后若主题未变化再提交
        final int capturedVersion = themeVersion;
        AppExecutors.executeCached(() ->
                buildDrawableBitmaps(pendingIds, capturedVersion, appContext, nightMode, 0xFF9082EA,
                        themeColor, manager)
        );
    }

    public void applyDayColors(int color) {
        // Derives every primary-related day color from one ARGB int. setAlphaComponent keeps the
        // RGB and sets the alpha: 0.2f gives round(0.2 × 255) = 51, so 0xFF112233 becomes
        // 0x33112233.
        String primaryHex = ColorUtils.int2ArgbString(color);
        SkinCompatUserThemeManager manager = SkinCompatUserThemeManager.get();
        manager.addColorState(R.color.colorPrimary, primaryHex);
        // Day colorPrimaryDark is a darkened color; the night version in applyColors is lightened
        // instead.
        manager.addColorState(R.color.colorPrimaryDark, ColorUtils.int2ArgbString(ThemeColorUtils.darkenColor(color, 40)));
        manager.addColorState(R.color.colorPrimaryLight, ColorUtils.int2ArgbString(ColorUtils.setAlphaComponent(color, 0.2f)));
        manager.addColorState(R.color.colorPrimaryAlpha6, ColorUtils.int2ArgbString(ThemeColorUtils.lightenColor(color, 0.06f)));
        manager.addColorState(R.color.colorPrimaryAlpha10, ColorUtils.int2ArgbString(ColorUtils.setAlphaComponent(color, 0.1f)));
        manager.addColorState(R.color.colorPrimaryAlpha20, ColorUtils.int2ArgbString(ColorUtils.setAlphaComponent(color, 0.2f)));
        manager.addColorState(R.color.colorPrimaryAlpha30, ColorUtils.int2ArgbString(ColorUtils.setAlphaComponent(color, 0.3f)));
        manager.addColorState(R.color.colorPrimaryAlpha50, ColorUtils.int2ArgbString(ColorUtils.setAlphaComponent(color, 0.5f)));
        manager.addColorState(R.color.colorPrimaryNoAlpha, ColorUtils.int2ArgbString(ThemeColorUtils.lightenColor(color, 0.8f)));
        manager.addColorState(R.color.colorPrimaryLightNoAlpha, ColorUtils.int2ArgbString(ThemeColorUtils.lightenColor(color, 0.6f)));
        manager.addColorState(R.color.colorPrimaryLightNoAlphaLight, ColorUtils.int2ArgbString(ThemeColorUtils.lightenColor(color, 0.38f)));
        manager.addColorState(R.color.backgroundLight, ColorUtils.int2ArgbString(ThemeColorUtils.lightenColor(color, 0.08f)));
        // statisticsBg, colorAccent and the primary text colors all reuse the exact primary value.
        manager.addColorState(R.color.statisticsBg, primaryHex);
        manager.addColorState(R.color.colorAccent, primaryHex);
        manager.addColorState(R.color.colorPrimaryText, primaryHex);
        manager.addColorState(R.color.textColorPrimary, primaryHex);
        // Commits all the color states added above in one call.
        manager.apply();
    }

    public void applyDrawables(Context context, boolean nightMode) {

        // Every color is read back through SkinCompatResources, so applyDayColors or applyColors
        // must already have registered the current overrides; in night mode these return the night
        // values.
        int colorPrimary = SkinCompatResources.getColor(context, R.color.colorPrimary);
        int colorPrimaryDark = SkinCompatResources.getColor(context, R.color.colorPrimaryDark);
        int colorPrimaryLight = SkinCompatResources.getColor(context, R.color.colorPrimaryLight);
        int colorPrimaryAlpha6 = SkinCompatResources.getColor(context, R.color.colorPrimaryAlpha6);
        int colorPrimaryAlpha10 = SkinCompatResources.getColor(context, R.color.colorPrimaryAlpha10);
        int colorPrimaryAlpha20 = SkinCompatResources.getColor(context, R.color.colorPrimaryAlpha20);
        int colorPrimaryAlpha30 = SkinCompatResources.getColor(context, R.color.colorPrimaryAlpha30);
        int colorPrimaryAlpha50 = SkinCompatResources.getColor(context, R.color.colorPrimaryAlpha50);
        int colorPrimaryLightNoAlpha = SkinCompatResources.getColor(context, R.color.colorPrimaryLightNoAlpha);
        int colorPrimaryLightNoAlphaLight = SkinCompatResources.getColor(context, R.color.colorPrimaryLightNoAlphaLight);
        int backgroundLight = SkinCompatResources.getColor(context, R.color.backgroundLight);
        // In night mode applyColors overrides white with a dark constant, so this value is dark
        // there.
        int white = SkinCompatResources.getColor(context, R.color.white);

        SkinCompatUserThemeManager manager = SkinCompatUserThemeManager.get();

        // 1. Rounded-corner drawables with primary color
        manager.addDrawable(R.drawable.shape_bg_primary_5, createRoundedDrawable(colorPrimary, 5));
        manager.addDrawable(R.drawable.shape_bg_primary_10, createRoundedDrawable(colorPrimary, 10));
        manager.addDrawable(R.drawable.shape_bg_primary_15, createRoundedDrawable(colorPrimary, 15));
        manager.addDrawable(R.drawable.shape_bg_primary_16, createRoundedDrawable(colorPrimary, 16));
        manager.addDrawable(R.drawable.selectable_item_primary_15, createRoundedDrawable(colorPrimary, 15));
        // A 250 dp radius, clamped by GradientDrawable, gives a circle or pill.
        manager.addDrawable(R.drawable.shape_bg_primary_circle, createRoundedDrawable(colorPrimary, 250));
        manager.addDrawable(R.drawable.shape_voice_bubble_bg, createRoundedDrawable(colorPrimary, 15));
        manager.addDrawable(R.drawable.shape_report_title_bar, createRoundedDrawable(colorPrimary, 1.5f));
        manager.addDrawable(R.drawable.shape_bg_purple_round, createRoundedDrawable(colorPrimary, 20));

        // 2. Top-rounded drawables
        manager.addDrawable(R.drawable.shape_bg_primary_10_top,
                createRipple(colorPrimaryLight, createTopRoundedDrawable(colorPrimary, 10)));

        // 3. Alpha variants
        manager.addDrawable(R.drawable.shape_bg_primary_alpha6_10,
                createRoundedDrawable(colorPrimaryAlpha6, 10));
        manager.addDrawable(R.drawable.shape_bg_primary_light_5,
                createRoundedDrawable(colorPrimaryAlpha10, 5));
        manager.addDrawable(R.drawable.shape_bg_primary_light_8,
                createRoundedDrawable(colorPrimaryAlpha10, 8));
        manager.addDrawable(R.drawable.shape_bg_primary_light_color_10,
                createRoundedDrawable(colorPrimaryAlpha10, 10));
        manager.addDrawable(R.drawable.shape_bg_primary_light_circle,
                createRoundedDrawable(colorPrimaryLightNoAlpha, 250));
        manager.addDrawable(R.drawable.shape_bg_primary_light_light_circle,
                createRoundedDrawable(colorPrimaryLightNoAlphaLight, 250));

        // 4. Stroke drawables
        manager.addDrawable(R.drawable.shape_bg_primary_line,
                createStrokedDrawable(Color.TRANSPARENT, 250, ConvertUtils.dp2px(1), colorPrimary));
        manager.addDrawable(R.drawable.shape_bg_choice,
                createStrokedDrawable(colorPrimaryAlpha20, 10, ConvertUtils.dp2px(2), colorPrimary));
        manager.addDrawable(R.drawable.shape_bg_vip_choice,
                createStrokedDrawable(colorPrimary, 10, ConvertUtils.dp2px(1), colorPrimaryDark));
        // The fill is black in night mode and the skin's white in day mode.
        manager.addDrawable(R.drawable.shape_bg_open_vip,
                createStrokedDrawable(nightMode ? Color.BLACK : white,
                        10, ConvertUtils.dp2px(1), colorPrimaryDark));

        // 5. Ripple drawables with colorPrimaryDark ripple color
        manager.addDrawable(R.drawable.selectable_item_primary_background,
                createRipple(colorPrimaryDark, createRoundedDrawable(colorPrimary, 10)));
        manager.addDrawable(R.drawable.selectable_item_primary_circle,
                createRipple(colorPrimaryDark, createRoundedDrawable(colorPrimary, 250)));
        manager.addDrawable(R.drawable.selectable_item_light_primary_background,
                createRipple(colorPrimaryAlpha50, createRoundedDrawable(colorPrimaryLight, 10)));

        // 6. Ripple drawables with colorPrimaryAlpha20 ripple color
        manager.addDrawable(R.drawable.shape_bg_filter_chip,
                createRipple(colorPrimaryAlpha20, createRoundedDrawable(colorPrimaryAlpha10, 13)));
        manager.addDrawable(R.drawable.shape_report_period_chip,
                createRipple(colorPrimaryAlpha20, createRoundedDrawable(colorPrimaryAlpha6, 18)));

        // 7. Gradient drawables
        manager.addDrawable(R.drawable.bg_chart_fade,
                createVerticalGradient(colorPrimaryAlpha30, Color.TRANSPARENT));

        // 8. Dashed line
        manager.addDrawable(R.drawable.line_stroke_horizontal, createDashedLine(colorPrimary));

        // 9. Horizontal progress
        manager.addDrawable(R.drawable.progress_horizontal_primary,
                createProgressDrawable(colorPrimaryLight, colorPrimary));

        // 10. Tinted icons
        manager.addDrawable(R.drawable.ic_chevron_left,
                createTintedIcon(context, R.drawable.ic_chevron_left, colorPrimary));
        manager.addDrawable(R.drawable.ic_chevron_right,
                createTintedIcon(context, R.drawable.ic_chevron_right, colorPrimary));

        // 10b. Top-rounded backgroundLight drawable with ripple
        manager.addDrawable(R.drawable.shape_bg_background_10_top,
                createRipple(0x1A000000, createTopRoundedDrawable(backgroundLight, 10)));

        // Skipped at night because applyCommonDrawables has already registered this id with a
        // night-specific fill, and that must not be overwritten.
        if (!nightMode) {
            manager.addDrawable(R.drawable.shape_bg_primary_light_10, createRoundedDrawable(backgroundLight, 10));
        }

        // Top color of the header gradients: at night it blends backgroundLight with colorPrimary
        // at 0.7; by day it lightens colorPrimary by 0.56.
        int statsTop = nightMode ? ThemeColorUtils.blendColors(backgroundLight, colorPrimary, 0.7f)
                : ThemeColorUtils.lightenColor(colorPrimary, 0.56f);
        manager.addDrawable(R.drawable.shape_bg_my, createVerticalGradient(statsTop, backgroundLight));

        manager.addDrawable(R.drawable.shape_bg_add_baby, createVerticalGradient(statsTop, white));

        // Preload icons tinted with colorPrimary
        preloadDrawables(context, nightMode, colorPrimary);

        manager.apply();
    }

    public void applyColors(int primaryColor, int backgroundLight, int statisticsBg) {
        // Colors for the night branch of applyTheme. Several fixed values swap light and dark
        // names: black is set to opaque white and white to a dark constant, so layouts that use
        // these names invert without changes.
        String primaryHex = ColorUtils.int2ArgbString(primaryColor);

        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimary, primaryHex);
        // At night colorPrimaryDark is lightened by 0.6 rather than darkened, so it keeps contrast
        // on dark backgrounds.
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryDark, ColorUtils.int2ArgbString(ThemeColorUtils.lightenColor(primaryColor, 0.6f)));

        // Other related colors
        SkinCompatUserThemeManager.get().addColorState(R.color.backgroundLight, ColorUtils.int2ArgbString(backgroundLight));
        SkinCompatUserThemeManager.get().addColorState(R.color.black, ColorUtils.int2ArgbString(0xFFFFFFFF));
        SkinCompatUserThemeManager.get().addColorState(R.color.white, ColorUtils.int2ArgbString(0xFF212A33));
        SkinCompatUserThemeManager.get().addColorState(R.color.darkGrey, ColorUtils.int2ArgbString(0xFFCAC2C2));
        SkinCompatUserThemeManager.get().addColorState(R.color.divider, ColorUtils.int2ArgbString(0xFF595959));
        SkinCompatUserThemeManager.get().addColorState(R.color.iconTint, ColorUtils.int2ArgbString(0x0FFFFFFF));
        SkinCompatUserThemeManager.get().addColorState(R.color.whiteAlpha95, ColorUtils.int2ArgbString(0xF2000000));
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPaintBackground, ColorUtils.int2ArgbString(0xFFBBAC2C));
        SkinCompatUserThemeManager.get().addColorState(R.color.openVipBg, ColorUtils.int2ArgbString(0xFF151D24));
        SkinCompatUserThemeManager.get().addColorState(R.color.openVipText, ColorUtils.int2ArgbString(0xFFDEDEFF));

        // The alpha variants use setAlphaComponent as in day mode, except Alpha6, which the day
        // path lightens instead.
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryLight, ColorUtils.int2ArgbString(ColorUtils.setAlphaComponent(primaryColor, 0.2f)));
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryAlpha6, ColorUtils.int2ArgbString(ColorUtils.setAlphaComponent(primaryColor, 0.06f)));
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryAlpha10, ColorUtils.int2ArgbString(ColorUtils.setAlphaComponent(primaryColor, 0.1f)));
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryAlpha20, ColorUtils.int2ArgbString(ColorUtils.setAlphaComponent(primaryColor, 0.2f)));
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryAlpha30, ColorUtils.int2ArgbString(ColorUtils.setAlphaComponent(primaryColor, 0.3f)));
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryAlpha50, ColorUtils.int2ArgbString(ColorUtils.setAlphaComponent(primaryColor, 0.5f)));
        // Lightened by 0.2 here, whereas the day path lightens by 0.6.
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryLightNoAlpha, ColorUtils.int2ArgbString(ThemeColorUtils.lightenColor(primaryColor, 0.2f)));
        // statisticsBg comes from applyTheme: a fixed value for the default theme and a blend for
        // the others.
        SkinCompatUserThemeManager.get().addColorState(R.color.statisticsBg, ColorUtils.int2ArgbString(statisticsBg));
        SkinCompatUserThemeManager.get().addColorState(R.color.black6NoAlpha, ColorUtils.int2ArgbString(ColorUtils.setAlphaComponent(Color.WHITE, 0.2f)));
        SkinCompatUserThemeManager.get().addColorState(R.color.colorAccent, primaryHex);
        SkinCompatUserThemeManager.get().addColorState(R.color.colorPrimaryText, primaryHex);
        SkinCompatUserThemeManager.get().addColorState(R.color.textColorPrimary, primaryHex);

        // 语义色：文字主色/次色, 间距线, 卡片背景
        SkinCompatUserThemeManager.get().addColorState(R.color.text_primary, ColorUtils.int2ArgbString(0xFFE8E8EE));
        SkinCompatUserThemeManager.get().addColorState(R.color.text_secondary, ColorUtils.int2ArgbString(0xFF8C8C99));
        SkinCompatUserThemeManager.get().addColorState(R.color.report_divider, ColorUtils.int2ArgbString(0x14FFFFFF));
        SkinCompatUserThemeManager.get().addColorState(R.color.report_card_bg, ColorUtils.int2ArgbString(0xFF2A2A33));

        // Batch apply all colors at once
        SkinCompatUserThemeManager.get().apply();
    }

    /**
     * Night-only drawables. Each createSolidDrawable call resolves its color when it runs, so
     * applyColors must come first; R.color.white then yields the dark night value.
     */
    public void applyCommonDrawables(Context context) {
        SkinCompatUserThemeManager.get().addDrawable(
                R.drawable.shape_bg_primary_circle,
                createSolidDrawable(R.color.colorPrimary, 250)
        );
        SkinCompatUserThemeManager.get().addDrawable(
                R.drawable.shape_bg_white_10,
                createSolidDrawable(R.color.white, 10)
        );

        SkinCompatUserThemeManager.get().addDrawable(
                R.drawable.shape_bg_white_circle,
                createSolidDrawable(R.color.white, 250)
        );

        SkinCompatUserThemeManager.get().addDrawable(
                R.drawable.shape_bg_grey_10,
                createSolidDrawable(R.color.white, 10)
        );

        SkinCompatUserThemeManager.get().addDrawable(
                R.drawable.shape_edit_frame,
                createSolidDrawable(R.color.textColorBlack, 10)
        );

        // The same id is skipped in applyDrawables when nightMode is true, so this version
        // survives.
        SkinCompatUserThemeManager.get().addDrawable(
                R.drawable.shape_bg_primary_light_10,
                createSolidDrawable(R.color.textColorBlack, 10)
        );

        SkinCompatUserThemeManager.get().addDrawable(
                R.drawable.shape_bg_white_10_top,
                createAlphaCornerDrawable(R.color.white, 10, 10, 0, 0, 255)
        );

        SkinCompatUserThemeManager.get().addDrawable(
                R.drawable.shape_bg_white_top_round,
                createAlphaCornerDrawable(R.color.white, 15, 15, 0, 0, 255)
        );

        // 涟漪颜色
        ColorStateList rippleColor = SkinCompatResources.getColorStateList(context, R.color.blackAlpha10);
        // The ripple starts with no content; the solid layer added next, with radius 0, becomes
        // its only child and gives it bounds.
        RippleDrawable expand = new RippleDrawable(rippleColor, null, null);
        expand.addLayer(createSolidDrawable(R.color.white, 0));

        SkinCompatUserThemeManager.get().addDrawable(
                R.drawable.selectable_item_expand,
                expand
        );

        // 夜间版本的背景资源
        SkinCompatUserThemeManager.get().addDrawable(
                R.drawable.background_home_popup, ContextCompat.getDrawable(context, R.drawable.background_home_popup_night));
        SkinCompatUserThemeManager.get().addDrawable(
                R.drawable.dialog_common_bg, ContextCompat.getDrawable(context, R.drawable.dialog_common_bg_night));
        SkinCompatUserThemeManager.get().addDrawable(
                R.drawable.background_market_item, ContextCompat.getDrawable(context, R.drawable.background_market_item_night));

        // 报表资源
        SkinCompatUserThemeManager.get().addDrawable(
                R.drawable.shape_report_card,
                createSolidDrawable(R.color.report_card_bg, 14));
        SkinCompatUserThemeManager.get().addDrawable(
                R.drawable.shape_report_summary_chip,
                createSolidDrawable(R.color.report_card_bg, 10));
        SkinCompatUserThemeManager.get().addDrawable(
                R.drawable.shape_report_tab_selected,
                createSolidDrawable(R.color.report_card_bg, 14));
        SkinCompatUserThemeManager.get().addDrawable(
                R.drawable.shape_report_tab_bg,
                createSolidDrawable(R.color.backgroundLight, 17));

        // Commits all the drawables above in one call.
        SkinCompatUserThemeManager.get().apply();

    }

    /**
     * 初始化换肤框架，注册各 inflater 以及自定义 RecyclerView 的创建。
     */
    public void installSkinInflaters(Application application) {
        // Inflaters are added in order, and the custom lambda comes last, replacing only the two
        // RecyclerView classes named in createCustomView.
        skin.support.SkinCompatManager.withoutActivity(application)
                .addInflater(new skin.support.app.SkinAppCompatViewInflater())
                .addInflater(new SkinViewInflater())
                .addInflater(new SkinWidgetInflater())
                .addInflater(new skin.support.app.SkinCardViewInflater())
                .addInflater((context, name, attrs) -> createCustomView(context, name, attrs));
    }
}

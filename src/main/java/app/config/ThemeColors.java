/*
 * Maps theme keys to ARGB colors and derives the colors shown in day and night mode. Themes come
 * in two unmodifiable lists of display name and key, sixteen basic and twenty extra.
 * getColorByName turns a key into its base color, getDisplayColor lightens base colors whose
 * luminance is below 0.35, and getNightThemeColor mixes that display color into the fixed night
 * base. A null, empty or "default" key short-circuits to the fixed default or night color before
 * any lookup.
 */
package app.config;

import android.graphics.Color;

import com.galvono.baby.entity.SimpleTheme;
import com.galvono.baby.utils.ThemeColorUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ThemeColors {
    public static final String defaultThemeName = "default";
    public static final String nightThemeName = "night";

    public static final int defaultColor = 0xFF9082EA;
    /**
     * Same value as defaultColor; a key with no case in getColorByName also resolves to this
     * color.
     */
    public static final int fallbackColor = defaultColor;
    public static final int nightColor = 0xFF151C24;

    public static final List<SimpleTheme> simpleThemes = Collections.unmodifiableList(Arrays.asList(
            new SimpleTheme("默认", defaultThemeName),
            new SimpleTheme("绿色", "simplegreen"),
            new SimpleTheme("蓝色", "simpleblue"),
            new SimpleTheme("黑色", "simpleblack"),
            new SimpleTheme("红色", "simplered"),
            new SimpleTheme("黄色", "simpleyellow"),
            new SimpleTheme("灰色", "simplegrey"),
            new SimpleTheme("深蓝", "simpleone"),
            new SimpleTheme("胭脂", "simpletwo"),
            new SimpleTheme("翠绿", "simplethree"),
            new SimpleTheme("葡萄红", "simplefour"),
            new SimpleTheme("莫兰迪", "simplefive"),
            new SimpleTheme("活力橙", "simplesix"),
            new SimpleTheme("紫色", "simpleseven"),
            new SimpleTheme("粉色", "simpleeight"),
            new SimpleTheme("青色", "simplenine")
    ));

    public static final List<SimpleTheme> extraThemes = Collections.unmodifiableList(Arrays.asList(
            new SimpleTheme("藏青", "navy"),
            new SimpleTheme("墨绿", "inkgreen"),
            new SimpleTheme("绛紫", "violet"),
            new SimpleTheme("酒红", "winered"),
            new SimpleTheme("松石绿", "teal"),
            new SimpleTheme("雾霭蓝", "mistblue"),
            new SimpleTheme("丁香紫", "lilac"),
            new SimpleTheme("青瓷", "celadon"),
            new SimpleTheme("可可", "cocoa"),
            new SimpleTheme("焦糖", "caramel"),
            new SimpleTheme("陶土", "terracotta"),
            new SimpleTheme("豆沙", "beanpaste"),
            new SimpleTheme("暖灰", "warmgrey"),
            new SimpleTheme("香槟金", "champagne"),
            new SimpleTheme("驼色", "camel"),
            new SimpleTheme("鼠尾草", "sage"),
            new SimpleTheme("雾粉", "dustypink"),
            new SimpleTheme("蜜桃", "peach"),
            new SimpleTheme("奶咖", "latte"),
            new SimpleTheme("燕麦", "oat")
    ));

    /**
     * Weighted brightness in 0..1, since the weights 0.299, 0.587 and 0.114 sum to 1; for
     * defaultColor, (144*0.299 + 130*0.587 + 234*0.114)/255 ≈ 0.57.
     */
    public static float luminance(int color) {
        return (Color.red(color) * 0.299f + Color.green(color) * 0.587f + Color.blue(color) * 0.114f) / 255f;
    }

    public static int getNightThemeColor(String themeName) {
        if (isDefaultTheme(themeName)) {
            return nightColor;
        }
        // Only non-default themes are tinted: ThemeColorUtils.blendColors mixes the night base
        // with the theme's display color, not its raw color, using factor 0.12.
        return ThemeColorUtils.blendColors(nightColor, getDisplayColor(themeName), 0.12f);
    }

    public static int getDisplayColor(String themeName) {
        if (isDefaultTheme(themeName)) {
            return defaultColor;
        }
        int color = getColorByName(themeName);
        // Dark colors are lightened for display: navy 0xFF2F4858 gives (47*0.299 + 72*0.587 +
        // 88*0.114)/255 ≈ 0.26, below 0.35, so it goes through lightenColor with 0.55;
        // simpleblack, at 0, is lightened too.
        if (luminance(color) < 0.35f) {
            return ThemeColorUtils.lightenColor(color, 0.55f);
        }
        return color;
    }

    public static int getColorByName(String name) {
        // The null check must come first, because a switch on a null String throws
        // NullPointerException.
        if (name == null) {
            return defaultColor;
        }
        switch (name) {
            case "simpleblue": return 0xFF5AC5FC;
            case "simplegrey": return 0xFFBDBEC0;
            case "simpleblack": return 0xFF000000;
            case "simplered": return 0xFFF04A5E;
            case "simpleyellow": return 0xFFFCBD1A;
            case "simplegreen": return 0xFF48AB93;
            case "simpleone": return 0xFF347497;
            case "simpletwo": return 0xFFE6A7A2;
            case "simplethree": return 0xFFAFD892;
            case "simplefour": return 0xFFCC528F;
            case "simplefive": return 0xFFA1BECC;
            case "simplesix": return 0xFFFD823F;
            case "simpleseven": return 0xFF8A6FD1;
            case "simpleeight": return 0xFFF87BA8;
            case "simplenine": return 0xFF17BEBB;
            case "navy": return 0xFF2F4858;
            case "inkgreen": return 0xFF2E5245;
            case "violet": return 0xFF5C4472;
            case "winered": return 0xFF7D2E3E;
            case "teal": return 0xFF3E7C76;
            case "mistblue": return 0xFF6C8EA4;
            case "lilac": return 0xFF8E7BA6;
            case "celadon": return 0xFF7FA8A0;
            case "cocoa": return 0xFF6E4B3A;
            case "caramel": return 0xFFA97142;
            case "terracotta": return 0xFFB06A4F;
            case "beanpaste": return 0xFFA05C5C;
            case "warmgrey": return 0xFFA39B94;
            case "champagne": return 0xFFB4924C;
            case "camel": return 0xFFA98B62;
            case "sage": return 0xFF8A9A7B;
            case "dustypink": return 0xFFC08E97;
            case "peach": return 0xFFC97F6E;
            case "latte": return 0xFFBFA183;
            case "oat": return 0xFFC2B49C;
            // Unknown keys, an empty key and "default" all fall through here, so no string makes
            // this method fail.
            default:
                return defaultColor;
        }
    }

    public static boolean isDefaultTheme(String theme) {
        // Null and empty count as the default theme, so callers need not normalize a missing key
        // first.
        return theme == null || theme.length() == 0 || defaultThemeName.equals(theme);
    }

    public static boolean isCustomTheme(String theme) {
        return !isDefaultTheme(theme);
    }

    /**
     * The extra themes are the VIP ones; a simple theme or an unknown key is not.
     */
    public static boolean isVipTheme(String theme) {
        // Only extraThemes is searched; a null theme never matches, because equals(null) is false.
        for (SimpleTheme t : extraThemes) {
            if (t.getKey().equals(theme)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The night background is the plain night base for every theme; only the primary is tinted.
     */
    public static int getNightBackground(String themeName) {
        return nightColor;
    }
}

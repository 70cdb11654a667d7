/*
 * Builds and pushes the RemoteViews for three home-screen widget kinds: a record widget with up to
 * three menu cards and a scrolling menu list, a square widget for one menu item, and a
 * breast-feeding timer with left, right and total times. Each public update method first checks
 * for a logged-in user. It then loads this widget's WidgetInfo, or defaults, and saves it back,
 * and applies background and theme. After that it fills text from the DAOs, binds click
 * PendingIntents and calls updateAppWidget. Any failure falls back to a prompt layout that opens
 * MainActivity. Timer state is read from SharedPreferences through readBreastState and is shown
 * either by ticking Chronometers or, on MIUI home, by static texts that refreshBreastTimerTexts
 * can rewrite.
 */
package com.galvono.baby.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.MainActivity;
import com.galvono.baby.activities.shortcut.SpeechRecordActivity;
import com.galvono.baby.activities.widget.BreastTimerClickActivity;
import com.galvono.baby.activities.widget.WidgetMoreChoiceActivity;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.action.WidgetInfoDao;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.database.entity.WidgetInfo;
import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static helpers, plus the process-wide miuiHomeCache, so any widget provider can call
 * the update methods directly with the id it is refreshing.
 */
public class BabyWidgetUpdater {

    private static final String TAG = "WidgetManager";

    /**
     * Rebuilds one record widget from scratch. The steps run in a fixed order: config, then
     * padding, then background and theme colours, then baby header, then card contents, then click
     * bindings, then the list refresh and the push. Any exception that escapes the helpers
     * replaces the whole widget with the "加载失败" error prompt instead of leaving it half drawn.
     */
    public static void updateRecordWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        try {
            // Without a user there is no data to show, so the widget gets the login prompt and
            // nothing is read from the DAOs.
            if (MyApplication.getInstance().getUser() == null) {
                showLoginPrompt(context, appWidgetManager, appWidgetId);
                return;
            }

            // Missing config is replaced by defaults, and saving it straight away means later
            // reads for this id find the same alpha, colour and menu list.
            WidgetInfo widgetInfo = loadRecordWidgetInfo(appWidgetId);
            WidgetInfoDao.saveWidgetInfo(widgetInfo);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_app_widget_record_v2);
            // Padding is applied before anything else, but it only touches the root container, so
            // its position in the sequence does not affect the later setters.
            applyPadding(views);

            boolean isDark = widgetInfo.isDark(context);
            // 透明度统一使用 layout 里的 background 图片容器达成。
            applyBackgroundTheme(context, views, isDark, widgetInfo.getAlpha());
            // The theme works on the same isDark flag as the background. Text and tints therefore
            // match the black or white background drawable chosen just before.
            applyRecordTheme(context, views, isDark, appWidgetManager, appWidgetId);

            // The baby comes from the widget's own babyId and falls back to the app's current
            // baby. A null result still renders, with a placeholder name and "无记录" in each card.
            Baby currentBaby = loadBaby(widgetInfo);
            applyBabyInfo(context, views, currentBaby);

            // The same list drives two things: the first three entries fill the fixed cards, and
            // the menu_list collection is bound separately through MenuWidgetService.
            List<Long> menuList = widgetInfo.getMenuList();
            fillMenuItems(context, views, menuList, currentBaby);
            // Both click-binding steps must come after fillMenuItems. That way the cards whose
            // visibility was just set also get their handlers in the same RemoteViews.
            bindRecordActions(context, views, appWidgetId);
            bindMenuCards(context, views, appWidgetId, menuList);

            // This asks the collection behind menu_list to reload its data. Otherwise the list
            // could keep showing rows built before the latest record change, even after the rest
            // of the widget is redrawn.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.menu_list);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (Exception e) {
            // Only the message is logged, not the stack trace. The error prompt that follows makes
            // a tap open MainActivity.
            LogUtils.e(TAG, "更新小部件失败: " + e.getMessage());
            showErrorPrompt(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * The padding depends on the string DeviceUtils.getManufacturer() returns. The Xiaomi branch applies only on API 35
     * and later, and all other values keep the layout's padding. Failures are only logged.
     */
    private static void applyPadding(RemoteViews views) {
        try {
            if ("HUAWEI".equals(DeviceUtils.getManufacturer())) {// 华为手机上的适配
                views.setViewPadding(R.id.total_layout, ConvertUtils.dp2px(5.0f), ConvertUtils.dp2px(5.0f), ConvertUtils.dp2px(5.0f), ConvertUtils.dp2px(5.0f));
            } else if ("Xiaomi".equals(DeviceUtils.getManufacturer())) {//小米手机上的适配
                if (Build.VERSION.SDK_INT >= 35) {
                    views.setViewPadding(R.id.total_layout, 0, ConvertUtils.dp2px(10.0f), 0, 0);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "设置padding失败: " + e.getMessage());
        }
    }

    /**
     * Colours the secondary texts, tints the three card backgrounds and paints the menu bar.
     * Errors are logged and swallowed, so a theme failure leaves layout defaults without aborting
     * the update.
     */
    private static void applyRecordTheme(
            Context context,
            RemoteViews views,
            boolean isDark,
            AppWidgetManager appWidgetManager,
            int appWidgetId
    ) {
        try {
            WidgetThemeUtils theme = WidgetThemeUtils.create(context, isDark);
            theme.setTextColors(
                    views,
                    R.id.baby_age,
                    R.id.one_time, R.id.one_info,
                    R.id.two_time, R.id.two_info,
                    R.id.three_time, R.id.three_info
            );
            theme.applyRoundedTint(views, R.id.one_layout_bg);
            theme.applyRoundedTint(views, R.id.two_layout_bg);
            theme.applyRoundedTint(views, R.id.three_layout_bg);
            // The widget manager and id are passed so the helper can size or shape the bar for
            // this widget instance. The two numbers are forwarded as given.
            theme.applyMenuBarBackground(views, R.id.menu_list_bg, appWidgetManager, appWidgetId, 10, 35);
        } catch (Exception e) {
            LogUtils.e(TAG, "设置记录小部件主题色失败: " + e.getMessage());
        }
    }

    /**
     * Theme pass for the square layout: the info texts and the circular wake-button background.
     * Failures are only logged.
     */
    private static void applySquareTheme(Context context, RemoteViews views, boolean isDark) {
        try {
            WidgetThemeUtils theme = WidgetThemeUtils.create(context, isDark);
            theme.setTextColors(views, R.id.one_info, R.id.one_last_info);
            theme.applyCircleTint(views, R.id.btn_wake_bg);
        } catch (Exception e) {
            LogUtils.e(TAG, "设置方形小部件主题色失败: " + e.getMessage());
        }
    }

    /**
     * Returns the theme object so callers can also call applySideBackground on it.
     */
    private static WidgetThemeUtils applyBreastTheme(Context context, RemoteViews views, boolean isDark) {
        // create runs outside the try. If it throws, the exception reaches the caller's catch,
        // which shows the breast prompt, rather than being swallowed here.
        WidgetThemeUtils theme = WidgetThemeUtils.create(context, isDark);
        try {
            theme.setTextColors(views, R.id.total_time_text, R.id.total_time);
            theme.applyCircleTint(views, R.id.btn_save_bg);
        } catch (Exception e) {
            LogUtils.e(TAG, "设置母乳计时小部件主题色失败: " + e.getMessage());
        }
        return theme;
    }

    /**
     * Picks the white or black text colour and the matching rounded background image for the
     * record layout. Transparency is applied to that image only, so text stays fully opaque.
     */
    private static int applyBackgroundTheme(Context context, RemoteViews views, boolean isDark, float alpha) {
        int textColor;
        if (isDark) {
            textColor = ContextCompat.getColor(context, R.color.white);
            views.setImageViewResource(R.id.background, R.drawable.shape_bg_black_15);
        } else {
            textColor = ContextCompat.getColor(context, R.color.black);
            views.setImageViewResource(R.id.background, R.drawable.shape_bg_white_15);
        }
        // Converts the 0..1 alpha to the 0..255 image alpha. For example, the default 0.9 gives
        // 229.5, which is truncated to 229, the same value the prompt layouts hard-code.
        views.setInt(R.id.background, "setImageAlpha", (int) (255 * alpha));

        views.setTextColor(R.id.baby_name, textColor);
        views.setTextColor(R.id.one_title, textColor);
        views.setTextColor(R.id.two_title, textColor);
        views.setTextColor(R.id.three_title, textColor);
        return textColor;
    }

    /**
     * When breastTimer is true, each side's hot area, background and layout share one
     * PendingIntent, so a tap anywhere on a side counts the same. When false, as used by the
     * prompt, every interactive view just opens the app.
     */
    private static void bindClickIntents(Context context, RemoteViews views, int appWidgetId, boolean breastTimer) {
        if (breastTimer) {
            // Click types 1, 2 and 3 stand for left, right and save. BreastTimerClickActivity
            // reads them from the "breast_timer_click" extra.
            PendingIntent leftIntent = breastTimerIntent(context, appWidgetId, 1);
            PendingIntent rightIntent = breastTimerIntent(context, appWidgetId, 2);
            PendingIntent saveIntent = breastTimerIntent(context, appWidgetId, 3);
            views.setOnClickPendingIntent(R.id.left_hot, leftIntent);
            views.setOnClickPendingIntent(R.id.left_bg, leftIntent);
            views.setOnClickPendingIntent(R.id.left_layout, leftIntent);
            views.setOnClickPendingIntent(R.id.right_hot, rightIntent);
            views.setOnClickPendingIntent(R.id.right_bg, rightIntent);
            views.setOnClickPendingIntent(R.id.right_layout, rightIntent);
            views.setOnClickPendingIntent(R.id.btn_save, saveIntent);
        } else {
            // One shared PendingIntent is enough here, because every view in the prompt state
            // leads to the same screen.
            PendingIntent mainIntent = mainActivityIntent(context, appWidgetId);
            views.setOnClickPendingIntent(R.id.total_layout, mainIntent);
            views.setOnClickPendingIntent(R.id.left_hot, mainIntent);
            views.setOnClickPendingIntent(R.id.right_hot, mainIntent);
            views.setOnClickPendingIntent(R.id.left_bg, mainIntent);
            views.setOnClickPendingIntent(R.id.right_bg, mainIntent);
            views.setOnClickPendingIntent(R.id.btn_save, mainIntent);
            views.setOnClickPendingIntent(R.id.title_layout, mainIntent);
            views.setOnClickPendingIntent(R.id.one_title, mainIntent);
        }
    }

    /**
     * Builds a PendingIntent for BreastTimerClickActivity carrying the widget id and the click
     * type, both as extras and inside the action and data.
     */
    private static PendingIntent breastTimerIntent(Context context, int appWidgetId, int clickType) {
        Intent action = new Intent(context, BreastTimerClickActivity.class);
        // Putting the click type in the action and the widget id in the data URI makes each intent
        // differ under Intent.filterEquals. Without this, FLAG_UPDATE_CURRENT would let one
        // button's PendingIntent overwrite another's extras.
        action.setAction("com.galvono.baby.BREAST_TIMER_CLICK_" + clickType);
        action.setData(Uri.parse("baby://breast-timer/" + appWidgetId + "/" + clickType));
        action.putExtra("breast_timer_click", clickType);
        action.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                appWidgetId * 10 + clickType,
                action,
                getImmutableFlags()
        );
        BreastTimerLog.logInfo("bind click=" + clickType + " widgetId=" + appWidgetId + " pi=" + (pendingIntent != null));
        return pendingIntent;
    }

    /**
     * Plain launcher-style intent to MainActivity. The request code is the widget id, so each
     * widget owns its own PendingIntent.
     */
    private static PendingIntent mainActivityIntent(Context context, int appWidgetId) {
        Intent mainActivity = new Intent(context, MainActivity.class);
        mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, appWidgetId, mainActivity, getImmutableFlags());
    }

    /**
     * FLAG_UPDATE_CURRENT refreshes the extras of a matching existing PendingIntent, and
     * FLAG_IMMUTABLE stops the launcher from filling in or changing the intent.
     */
    private static int getImmutableFlags() {
        return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    }

    /**
     * Looks the baby up by the id stored in the widget config. If nothing is found, the app's
     * current baby is used. If the lookup throws, the result is null and callers fall back to
     * placeholders.
     */
    private static Baby loadBaby(WidgetInfo widgetInfo) {
        try {
            Baby baby = BabyDao.findBabyById(widgetInfo.getBabyId());
            return baby != null ? baby : MyApplication.getInstance().getCurrentBaby();
        } catch (Exception e) {
            LogUtils.e(TAG, "获取宝宝信息失败: " + e.getMessage());
        }
        return null;
    }

    /**
     * Reads the record widget's stored config. When none exists, or the read fails, it returns
     * defaults: alpha 0.9, colour "白色", layout "4x6" and menu types 1 to 4.
     */
    private static WidgetInfo loadRecordWidgetInfo(int appWidgetId) {
        WidgetInfo widgetInfo = null;
        try {
            widgetInfo = WidgetInfoDao.findWidgetInfo(appWidgetId);
        } catch (Exception e) {
            LogUtils.e(TAG, "获取小部件配置失败: " + e.getMessage());
        }

        // Defaults are built only when nothing was loaded. A stored config with an empty menu list
        // is kept as it is, and the record widget then shows no filled cards.
        if (widgetInfo == null) {
            widgetInfo = new WidgetInfo();
            widgetInfo.setWidgetId(appWidgetId);
            widgetInfo.setAlpha(0.9f);
            widgetInfo.setColor("白色");
            widgetInfo.setDesktopLayoutType("4x6");
            List<Long> menuList = new ArrayList<>();
            menuList.add(1L);
            menuList.add(2L);
            menuList.add(3L);
            menuList.add(4L);
            widgetInfo.setMenuList(menuList);
        }
        return widgetInfo;
    }

    /**
     * Same lookup as the record variant, but the defaults describe a "2x2" layout whose single
     * menu entry is type 1.
     */
    private static WidgetInfo loadSquareWidgetInfo(int appWidgetId) {
        WidgetInfo widgetInfo = null;
        try {
            widgetInfo = WidgetInfoDao.findWidgetInfo(appWidgetId);
        } catch (Exception e) {
            LogUtils.e(TAG, "获取方形小部件配置失败: " + e.getMessage());
        }

        if (widgetInfo == null) {
            widgetInfo = new WidgetInfo();
            widgetInfo.setWidgetId(appWidgetId);
            widgetInfo.setAlpha(0.9f);
            widgetInfo.setColor("白色");
            widgetInfo.setDesktopLayoutType("2x2");
            List<Long> menuList = new ArrayList<>();
            menuList.add(1L);
            widgetInfo.setMenuList(menuList);
        }
        return widgetInfo;
    }

    /**
     * Defaults for the timer widget carry no menu list, because the timer always shows menu type 1
     * regardless of config.
     */
    private static WidgetInfo loadBreastWidgetInfo(int appWidgetId) {
        WidgetInfo widgetInfo = null;
        try {
            widgetInfo = WidgetInfoDao.findWidgetInfo(appWidgetId);
        } catch (Exception e) {
            LogUtils.e(TAG, "获取母乳计时小部件配置失败: " + e.getMessage());
        }

        if (widgetInfo == null) {
            widgetInfo = new WidgetInfo();
            widgetInfo.setWidgetId(appWidgetId);
            widgetInfo.setAlpha(0.9f);
            widgetInfo.setColor("白色");
            widgetInfo.setDesktopLayoutType("breast_timer");
        }
        return widgetInfo;
    }

    /**
     * Writes name, age and avatar into the header. An empty name becomes "宝宝". The age text is the
     * duration from birth time to now, as formatted by DateUtils2.
     */
    private static void applyBabyInfo(Context context, RemoteViews views, Baby baby) {
        try {
            if (baby != null) {
                String name = baby.getName();
                views.setTextViewText(R.id.baby_name, TextUtils.isEmpty(name) ? "宝宝" : name);
                views.setTextViewText(R.id.baby_age, DateUtils2.formatDuration(baby.getBirthTime(), System.currentTimeMillis()));

                // When the avatar cannot be loaded, the layout's default header image stays in
                // place rather than being cleared.
                Bitmap headerBitmap = BitmapUtils.loadHeaderBitmap(baby.getAvatar());
                if (headerBitmap != null) {
                    views.setImageViewBitmap(R.id.baby_header, headerBitmap);
                }
            } else {
                views.setTextViewText(R.id.baby_name, "宝宝");
                views.setTextViewText(R.id.baby_age, "");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "设置宝宝信息失败: " + e.getMessage());
            views.setTextViewText(R.id.baby_name, "宝宝");
        }
    }

    /**
     * Gives each of the first three visible cards its own broadcast to AppWidgetRecord with the
     * card's menu type. A null entry is skipped, which leaves that card without a click handler.
     */
    private static void bindMenuCards(Context context, RemoteViews views, int appWidgetId, List<Long> menuList) {
        if (menuList == null) {
            return;
        }

        int[] cardIds = new int[]{R.id.one_layout, R.id.two_layout, R.id.three_layout};
        // Both bounds matter: the layout has only three card ids, and the menu list may be
        // shorter. With two entries, only one_layout and two_layout are bound.
        for (int i = 0; i < 3 && i < menuList.size(); i++) {
            Long menuType = menuList.get(i);
            if (menuType == null) {
                continue;
            }

            try {
                Intent itemIntent = new Intent("com.galvono.baby.CLICK_ITEM_ACTION");
                itemIntent.setComponent(new ComponentName(context.getPackageName(), AppWidgetRecord.class.getName()));
                // The data URI carries the widget id and card position. This keeps the three card
                // intents distinct under filterEquals, so FLAG_UPDATE_CURRENT cannot merge their
                // menuType extras.
                itemIntent.setData(Uri.parse("babywidget://card/" + appWidgetId + "/" + i));
                itemIntent.putExtra("menuType", menuType.longValue());
                itemIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context,
                        appWidgetId * 10 + i + 1,
                        itemIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
                views.setOnClickPendingIntent(cardIds[i], pendingIntent);
            } catch (Exception e) {
                LogUtils.e(TAG, "设置卡片点击失败: " + e.getMessage());
            }
        }
    }

    /**
     * Each timer has two views: a Chronometer that counts by itself and a static TextView. Exactly
     * one of them is made visible, depending on whether the time should keep running.
     */
    private static void setTimerView(
            Context context,
            RemoteViews views,
            int chronometerId,
            int textId,
            String label,
            int seconds,
            boolean keepTicking
    ) {
        // Negative seconds are clamped to zero, so a bad stored value shows 00:00 instead of a
        // negative time.
        int baseSeconds = Math.max(seconds, 0);
        // The static text is always written, even when the Chronometer is the one shown. Callers
        // that later flip visibility, or rewrite the text through partial updates, then start from
        // the right value. For example, label "左 " and 90 seconds give "左 01:30".
        views.setTextViewText(textId, label + DateUtils.formatElapsedTime(baseSeconds));
        if (keepTicking && !isMiuiHome(context)) {
            // Backdating the base by the elapsed seconds makes the Chronometer start at that
            // value. With 90 seconds, it opens at 01:30 and keeps counting up. The "%s" in the
            // format is replaced by the running time.
            long base = SystemClock.elapsedRealtime() - baseSeconds * 1000L;
            views.setChronometer(chronometerId, base, label + "%s", true);
            views.setViewVisibility(chronometerId, View.VISIBLE);
            views.setViewVisibility(textId, View.GONE);
        } else {
            // The stopped branch still sets a Chronometer, but with started=false and hidden. On
            // MIUI home, running timers also land here so that static text is what the user sees.
            views.setChronometer(chronometerId, SystemClock.elapsedRealtime(), label + "%s", false);
            views.setViewVisibility(chronometerId, View.GONE);
            views.setViewVisibility(textId, View.VISIBLE);
        }
    }

    /**
     * Binds the record widget's fixed buttons (header, more, voice) and connects menu_list to its
     * RemoteViewsService together with the template used for row clicks.
     */
    private static void bindRecordActions(Context context, RemoteViews views, int appWidgetId) {
        // On Android 12 and later the flag is FLAG_MUTABLE. The template PendingIntent for
        // menu_list must be mutable there, so each row's fill-in intent can be merged into it.
        int mutableFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_MUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;

        Intent mainActivity = new Intent(context, MainActivity.class);
        mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The header and the more button both use the widget id as request code. They stay
        // separate PendingIntents because their target components differ, and the component is
        // part of filterEquals.
        views.setOnClickPendingIntent(R.id.baby_info,
                PendingIntent.getActivity(context, appWidgetId, mainActivity, mutableFlag));

        Intent moreChoice = new Intent(context, WidgetMoreChoiceActivity.class);
        moreChoice.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        moreChoice.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        views.setOnClickPendingIntent(R.id.btn_more,
                PendingIntent.getActivity(context, appWidgetId, moreChoice, mutableFlag));

        Intent speechRecord = new Intent(context, SpeechRecordActivity.class);
        speechRecord.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Adding 10000 to the request code keeps the voice PendingIntent's code apart from the
        // header and more buttons, which use the plain widget id.
        views.setOnClickPendingIntent(R.id.btn_voice,
                PendingIntent.getActivity(context, appWidgetId + 10000, speechRecord, mutableFlag));

        // The widget id in the extra lets MenuWidgetService build the rows for this widget's own
        // config.
        Intent serviceIntent = new Intent(context, MenuWidgetService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        views.setRemoteAdapter(R.id.menu_list, serviceIntent);

        // Each row's fill-in intent is merged into this template on click, so the final broadcast
        // reaches AppWidgetRecord with CLICK_ITEM_ACTION, the widget id and the row's own extras.
        Intent template = new Intent();
        template.setAction("com.galvono.baby.CLICK_ITEM_ACTION");
        template.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        template.setComponent(new ComponentName(context.getPackageName(), AppWidgetRecord.class.getName()));
        views.setPendingIntentTemplate(R.id.menu_list,
                PendingIntent.getBroadcast(context, appWidgetId, template, mutableFlag));
    }

    /**
     * Sets card visibility from the size of the menu list and fills each visible card. An empty or
     * null list returns early, leaving the layout's default visibility and texts untouched.
     */
    private static void fillMenuItems(Context context, RemoteViews views, List<Long> menuList, Baby currentBaby) {
        if (menuList == null || menuList.isEmpty()) {
            return;
        }

        // Visibility follows the count. For example, a list of two shows the first and second
        // cards and hides the third. Entries past the third are not drawn as cards here.
        views.setViewVisibility(R.id.one_layout, menuList.size() > 0 ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.two_layout, menuList.size() > 1 ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.three_layout, menuList.size() > 2 ? View.VISIBLE : View.GONE);

        if (menuList.size() > 0) {
            fillMenuItem(views, menuList.get(0), currentBaby,
                    R.id.one_title, R.id.one_icon, R.id.one_time, R.id.one_info, R.id.one_total_info);
        }
        if (menuList.size() > 1) {
            fillMenuItem(views, menuList.get(1), currentBaby,
                    R.id.two_title, R.id.two_icon, R.id.two_time, R.id.two_info, R.id.two_total_info);
        }
        if (menuList.size() > 2) {
            fillMenuItem(views, menuList.get(2), currentBaby,
                    R.id.three_title, R.id.three_icon, R.id.three_time, R.id.three_info, R.id.three_total_info);
        }
    }

    /**
     * Fills one card: the menu name and icon, the relative time of the latest record, a detail
     * line and today's summary. Every path that finds no data shows "无记录" and hides both info
     * rows.
     */
    private static void fillMenuItem(
            RemoteViews views,
            Long menuType,
            Baby currentBaby,
            int titleId,
            int iconId,
            int lastTimeId,
            int lastInfoId,
            int totalInfoId
    ) {
        try {
            RecordMenu menu = RecordMenuAction.findMenuByType(menuType);
            // An unknown menu type leaves the layout's title and icon untouched and only marks the
            // card as empty.
            if (menu == null) {
                views.setTextViewText(lastTimeId, "无记录");
                views.setViewVisibility(lastInfoId, View.GONE);
                views.setViewVisibility(totalInfoId, View.GONE);
                return;
            }

            views.setTextViewText(titleId, menu.getName());
            BitmapUtils.setWidgetIcon(views, iconId, menu.getIcon());

            // Records are per baby, so with no baby only the menu's name and icon are shown.
            if (currentBaby != null) {
                FeedRecord lastRecord = FeedRecordAction.findLatestRecordOfMenu(menu.getMenuType(), currentBaby.getBabyId());
                if (lastRecord != null) {
                    views.setTextViewText(lastTimeId, DateUtils2.getRelativeTime(lastRecord.getFinishedTime()));

                    // The detail text prefers the record's current content and falls back to its
                    // remark. When both are empty, the row is hidden rather than left blank.
                    String remark = lastRecord.getCurrentContent(false);
                    if (TextUtils.isEmpty(remark)) {
                        remark = lastRecord.getRemark();
                    }
                    if (TextUtils.isEmpty(remark)) {
                        views.setViewVisibility(lastInfoId, View.GONE);
                    } else {
                        views.setViewVisibility(lastInfoId, View.VISIBLE);
                        views.setTextViewText(lastInfoId, remark);
                    }

                    // The summary is computed independently of the latest record. It is only
                    // queried once a latest record exists, so a menu with no records never shows a
                    // total.
                    String totalInfo = FeedRecordAction.buildTodaySummary(menu.getMenuType(), currentBaby.getBabyId());
                    if (TextUtils.isEmpty(totalInfo)) {
                        views.setViewVisibility(totalInfoId, View.GONE);
                    } else {
                        views.setViewVisibility(totalInfoId, View.VISIBLE);
                        views.setTextViewText(totalInfoId, totalInfo);
                    }
                } else {
                    views.setTextViewText(lastTimeId, "无记录");
                    views.setViewVisibility(lastInfoId, View.GONE);
                    views.setViewVisibility(totalInfoId, View.GONE);
                }
            } else {
                views.setTextViewText(lastTimeId, "无记录");
                views.setViewVisibility(lastInfoId, View.GONE);
                views.setViewVisibility(totalInfoId, View.GONE);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "设置菜单项失败: " + e.getMessage());
            // On any failure the card falls back to the same empty look as the "no record"
            // branches. The other cards are not affected, because each card is filled in its own
            // call.
            views.setTextViewText(lastTimeId, "无记录");
            views.setViewVisibility(lastInfoId, View.GONE);
            views.setViewVisibility(totalInfoId, View.GONE);
        }
    }

    /**
     * Fills the single-item square layout: the menu name and icon, today's summary, and a bottom
     * area with the latest record's detail, date time and age. Errors are only logged, so earlier
     * setters stay in effect.
     */
    private static void fillSquareItem(Context context, RemoteViews views, Long menuType, Baby currentBaby) {
        try {
            RecordMenu menu = RecordMenuAction.findMenuByType(menuType);
            if (menu == null) {
                views.setTextViewText(R.id.one_title, "无记录");
                views.setViewVisibility(R.id.one_info, View.GONE);
                views.setViewVisibility(R.id.bottom_layout, View.GONE);
                return;
            }

            views.setTextViewText(R.id.one_title, menu.getName());
            BitmapUtils.setWidgetIcon(views, R.id.one_icon, menu.getIcon());
            if (currentBaby == null) {
                views.setViewVisibility(R.id.one_info, View.GONE);
                views.setViewVisibility(R.id.bottom_layout, View.GONE);
                return;
            }

            // Both the summary and the record lookups are scoped to this baby's id.
            long babyId = currentBaby.getBabyId();
            String todaySummary = FeedRecordAction.buildTodaySummary(menuType, babyId);
            if (TextUtils.isEmpty(todaySummary)) {
                views.setViewVisibility(R.id.one_info, View.GONE);
            } else {
                views.setViewVisibility(R.id.one_info, View.VISIBLE);
                views.setTextViewText(R.id.one_info, todaySummary);
            }

            FeedRecord latestRecord = null;
            // For menu type 1, the latest record is the newest by start time among types 1, 2 and
            // 3. For example, start times 100, 300 and 200 make type 2 the one shown. A record
            // replaces the current pick only when its start time is strictly later, so on a tie
            // the earlier-checked type wins.
            if (menuType == 1L) {
                FeedRecord breast = FeedRecordAction.findLatestRecordOfMenu(1L, babyId);
                FeedRecord left = FeedRecordAction.findLatestRecordOfMenu(2L, babyId);
                FeedRecord right = FeedRecordAction.findLatestRecordOfMenu(3L, babyId);
                latestRecord = breast;
                if (left != null && (latestRecord == null || left.getStartTime() > latestRecord.getStartTime())) {
                    latestRecord = left;
                }
                if (right != null && (latestRecord == null || right.getStartTime() > latestRecord.getStartTime())) {
                    latestRecord = right;
                }
            } else {
                latestRecord = FeedRecordAction.findLatestRecordOfMenu(menuType, babyId);
            }

            // With no record, the bottom area stays visible with "暂无记录", and both time views are
            // hidden so no stale time from the layout appears.
            if (latestRecord == null) {
                views.setViewVisibility(R.id.bottom_layout, View.VISIBLE);
                views.setTextViewText(R.id.one_last_info, "暂无记录");
                views.setViewVisibility(R.id.one_last_info, View.VISIBLE);
                views.setViewVisibility(R.id.one_time, View.GONE);
                views.setViewVisibility(R.id.one_time_ago, View.GONE);
                return;
            }

            views.setViewVisibility(R.id.bottom_layout, View.VISIBLE);
            long finishedTime = latestRecord.getFinishedTime();

            // Same fallback as the record cards: current content first, then remark, and the row
            // is hidden if both are empty.
            String info = latestRecord.getCurrentContent(false);
            if (TextUtils.isEmpty(info)) {
                info = latestRecord.getRemark();
            }
            if (TextUtils.isEmpty(info)) {
                views.setViewVisibility(R.id.one_last_info, View.GONE);
            } else {
                views.setViewVisibility(R.id.one_last_info, View.VISIBLE);
                views.setTextViewText(R.id.one_last_info, info);
            }

            // Both time views use the finish time: one as a formatted date time, the other as the
            // relative age including days.
            views.setViewVisibility(R.id.one_time, View.VISIBLE);
            views.setTextViewText(R.id.one_time, DateUtils2.formatSmartDateTime(finishedTime));

            views.setViewVisibility(R.id.one_time_ago, View.VISIBLE);
            views.setTextViewText(R.id.one_time_ago, DateUtils2.getRelativeTimeWithDays(finishedTime));
        } catch (Exception e) {
            LogUtils.e(TAG, "设置方形小部件项失败: " + e.getMessage());
        }
    }

    /**
     * A snapshot of the timer: whether it runs, which side is active, and the seconds per side. It
     * is built fresh by readBreastState on each call and holds no reference back to storage.
     */
    public static class BreastTimerState {
        public boolean running;
        public boolean sideLeft;
        public int leftSeconds;
        public int rightSeconds;
    }

    /**
     * Caches the launcher check for the life of the process. After the first call, a change of
     * default launcher is not seen until the process restarts.
     */
    private static Boolean miuiHomeCache = null;

    /**
     * 当前桌面是否为小米 Miui Home（含 MIUI 全局桌面）。
     */
    public static boolean isMiuiHome(Context context) {
        // The first call resolves the launcher and stores the result, including a false result
        // after an exception. Later calls return the cached value without querying PackageManager
        // again.
        if (miuiHomeCache != null) {
            return miuiHomeCache;
        }
        boolean miui = false;
        try {
            // Resolving ACTION_MAIN with CATEGORY_HOME returns the default home activity. Only its
            // package name is compared.
            Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            ResolveInfo info = context.getPackageManager().resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
            String pkg = null;
            if (info != null && info.activityInfo != null) {
                pkg = info.activityInfo.packageName;
            }
            // Only these two launcher packages count as MIUI home. Any other package, or no
            // resolved activity, gives false.
            miui = "com.miui.home".equals(pkg)
                    || "com.mi.android.globallauncher".equals(pkg);
            BreastTimerLog.logInfo("home launcher=" + pkg + " miuiHome=" + miui);
        } catch (Exception e) {
            BreastTimerLog.logError("resolve home launcher 失败", e);
        }
        miuiHomeCache = miui;
        return miui;
    }

    /**
     * Combines the per-side seconds saved by AppWidgetBreastTimer with the seconds of the current
     * run, as stored in SharedPreferences. The running flag defaults to false and the side
     * defaults to left.
     */
    public static BreastTimerState readBreastState() {
        BreastTimerState state = new BreastTimerState();
        state.leftSeconds = AppWidgetBreastTimer.getSavedSeconds("widget_breast_left_sec");
        state.rightSeconds = AppWidgetBreastTimer.getSavedSeconds("widget_breast_right_sec");
        state.running = SPStaticUtils.getBoolean("widget_breast_running", false);
        state.sideLeft = SPStaticUtils.getBoolean("widget_breast_side_left", true);

        // 实时时间 = 静态累计秒 + 本次已走秒
        int live = AppWidgetBreastTimer.getElapsedSeconds();
        // Live seconds are added only while running, and only to the active side. For example, a
        // saved left value of 120, running on the left with 30 live seconds, gives 150 left while
        // right stays unchanged.
        if (state.running && live > 0) {
            if (state.sideLeft) {
                state.leftSeconds += live;
            } else {
                state.rightSeconds += live;
            }
        }
        return state;
    }

    /**
     * 仅更新母乳计时小部件里的时间文本（partially）。
     */
    public static void refreshBreastTimerTexts(Context context) {
        // Pushes new time texts to every timer widget through partiallyUpdateAppWidget, which
        // changes only these three text views and keeps each widget's clicks, theme and
        // visibility. It only has a visible effect where the static texts are shown, such as on
        // MIUI home or while paused.
        try {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            ComponentName provider = new ComponentName(context, AppWidgetBreastTimer.class);
            int[] ids = manager.getAppWidgetIds(provider);
            // With no timer widgets placed, or no logged-in user, nothing is pushed, so the login
            // prompt is never overwritten with times.
            if (ids == null || ids.length == 0) {
                return;
            }
            if (MyApplication.getInstance() == null || MyApplication.getInstance().getUser() == null) {
                return;
            }
            BreastTimerState state = readBreastState();
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_app_widget_breast_timer_v2);
            views.setTextViewText(R.id.left_time_text, "左 " + DateUtils.formatElapsedTime(state.leftSeconds));
            views.setTextViewText(R.id.right_time_text, "右 " + DateUtils.formatElapsedTime(state.rightSeconds));
            // The total is the sum of the live side values. For example, 150 and 60 show as 03:30.
            views.setTextViewText(R.id.total_time_text, DateUtils.formatElapsedTime(state.leftSeconds + state.rightSeconds));
            manager.partiallyUpdateAppWidget(ids, views);
        } catch (Exception e) {
            BreastTimerLog.logError("refreshBreastTimerTexts 失败", e);
        }
    }

    /**
     * Fully rebuilds one timer widget. In order, it applies config, background and theme, the
     * menu-1 icon, the three timers, the side highlights and the clicks. It then pushes the views
     * and, on MIUI home, starts the tick service while the timer runs.
     */
    public static void updateBreastTimer(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        try {
            BreastTimerLog.logInfo("updateView start id=" + appWidgetId + " " + BreastTimerLog.getLogText());
            if (MyApplication.getInstance() == null || MyApplication.getInstance().getUser() == null) {
                BreastTimerLog.logInfo("updateView 走登录提示 id=" + appWidgetId);
                showBreastPrompt(context, appWidgetManager, appWidgetId, "请先登录");
                return;
            }

            // Loading and saving the defaults means a newly placed timer widget gets a stored
            // config with the "breast_timer" layout type.
            WidgetInfo widgetInfo = loadBreastWidgetInfo(appWidgetId);
            WidgetInfoDao.saveWidgetInfo(widgetInfo);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_app_widget_breast_timer_v2);
            applyPadding(views);

            boolean isDark = widgetInfo.isDark(context);
            int textColor;
            if (isDark) {
                textColor = ContextCompat.getColor(context, R.color.white);
                views.setImageViewResource(R.id.background, R.drawable.shape_bg_black_15);
            } else {
                textColor = ContextCompat.getColor(context, R.color.black);
                views.setImageViewResource(R.id.background, R.drawable.shape_bg_white_15);
            }
            // Uses the same alpha mapping as the record widget. The default 0.9 gives 229.
            views.setInt(R.id.background, "setImageAlpha", (int) (255 * widgetInfo.getAlpha()));
            views.setTextColor(R.id.one_title, textColor);
            views.setTextViewText(R.id.one_title, "母乳亲喂");

            // The returned theme is kept for applySideBackground after the timers are set.
            WidgetThemeUtils theme = applyBreastTheme(context, views, isDark);

            RecordMenu breastMenu = RecordMenuAction.findMenuByType(1L);
            if (breastMenu != null) {
                BitmapUtils.setWidgetIcon(views, R.id.one_icon, breastMenu.getIcon());
            }

            // State is read once and copied to locals, so all three timers and the log line use
            // one consistent snapshot.
            BreastTimerState state = readBreastState();
            boolean running = state.running;
            boolean sideLeft = state.sideLeft;
            int liveLeft = state.leftSeconds;
            int liveRight = state.rightSeconds;

            // Only the active side ticks, plus the total whenever the timer runs. For example,
            // running on the left leaves the right timer as static text at its saved value.
            setTimerView(context, views, R.id.left_time, R.id.left_time_text, "左 ", liveLeft, running && sideLeft);
            setTimerView(context, views, R.id.right_time, R.id.right_time_text, "右 ", liveRight, running && !sideLeft);
            setTimerView(context, views, R.id.total_time, R.id.total_time_text, "", liveLeft + liveRight, running);

            // Highlights the background of the side that is currently running. Both sides are
            // unhighlighted when paused.
            theme.applySideBackground(views, R.id.left_bg, running && sideLeft);
            theme.applySideBackground(views, R.id.right_bg, running && !sideLeft);
            bindClickIntents(context, views, appWidgetId, true);

            // The push happens before the service start, so the service's later partial updates
            // apply on top of this full layout.
            appWidgetManager.updateAppWidget(appWidgetId, views);
            BreastTimerLog.logInfo("updateView 完成 id=" + appWidgetId
                    + " liveLeft=" + liveLeft + " liveRight=" + liveRight
                    + " running=" + running + " sideLeft=" + sideLeft);
            // Miui 桌面上不使用 Chronometer 计时，改由服务刷新
            if (running && isMiuiHome(context)) {
                BreastTimerTickService.start(context);
            }
        } catch (Exception e) {
            BreastTimerLog.logError("更新母乳计时小部件失败", e);
            showBreastPrompt(context, appWidgetManager, appWidgetId, "加载失败");
        }
    }

    /**
     * Rebuilds one square widget. It shows the item for the first menu type in its config, binds a
     * tap on the body to MainActivity, binds the add button to a broadcast, and shows a wake
     * button only when the rule in needsWakeButton holds.
     */
    public static void updateSquareWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        try {
            if (MyApplication.getInstance().getUser() == null) {
                showLoginSquare(context, appWidgetManager, appWidgetId);
                return;
            }

            // Saving the loaded config keeps a new square widget's defaults ("2x2", menu type 1)
            // in storage for later updates.
            WidgetInfo widgetInfo = loadSquareWidgetInfo(appWidgetId);
            WidgetInfoDao.saveWidgetInfo(widgetInfo);

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_app_widget_record_square_v2);
            applyPadding(views);

            boolean isDark = widgetInfo.isDark(context);
            int textColor;
            if (isDark) {
                textColor = ContextCompat.getColor(context, R.color.white);
                views.setImageViewResource(R.id.background, R.drawable.shape_bg_black_15);
            } else {
                textColor = ContextCompat.getColor(context, R.color.black);
                views.setImageViewResource(R.id.background, R.drawable.shape_bg_white_15);
            }
            views.setInt(R.id.background, "setImageAlpha", (int) (255 * widgetInfo.getAlpha()));
            views.setTextColor(R.id.one_title, textColor);
            applySquareTheme(context, views, isDark);

            Baby currentBaby = loadBaby(widgetInfo);
            // Menu type 1 is the fallback when the list is null or empty. A null first entry
            // throws while unboxing, and the catch then shows the load-failed prompt.
            long menuType = 1L;
            List<Long> menuList = widgetInfo.getMenuList();
            if (menuList != null && !menuList.isEmpty()) {
                menuType = menuList.get(0);
            }

            fillSquareItem(context, views, menuType, currentBaby);

            // Unlike bindRecordActions, this flag also includes FLAG_UPDATE_CURRENT on Android 12
            // and later, so the add intent's extras are refreshed on every update.
            int mutableFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                    : PendingIntent.FLAG_UPDATE_CURRENT;

            Intent mainActivity = new Intent(context, MainActivity.class);
            mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            views.setOnClickPendingIntent(R.id.total_layout,
                    PendingIntent.getActivity(context, appWidgetId, mainActivity, mutableFlag));

            // The add button broadcasts to AppWidgetSquareRecord with the widget id and menu type.
            // The receiver can then add a record of that type for this widget.
            Intent addIntent = new Intent(context, AppWidgetSquareRecord.class);
            addIntent.setAction("com.galvono.baby.SQUARE_ADD_ACTION");
            addIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            addIntent.putExtra("menuType", menuType);
            views.setOnClickPendingIntent(R.id.btn_add, PendingIntent.getBroadcast(context,
                    appWidgetId * 100 + (int) menuType,
                    addIntent,
                    mutableFlag));

            // The wake button is considered only for menu type 5 with a known baby. Every other
            // type keeps it hidden.
            boolean needWake = false;
            if (menuType == 5L && currentBaby != null) {
                needWake = needsWakeButton(currentBaby.getBabyId());
            }

            // The add button is shown again on each update because the prompt layouts hide it.
            views.setViewVisibility(R.id.btn_add, View.VISIBLE);
            if (needWake) {
                views.setViewVisibility(R.id.btn_wake, View.VISIBLE);
                Intent wakeIntent = new Intent(context, AppWidgetSquareRecord.class);
                wakeIntent.setAction("com.galvono.baby.SQUARE_WAKE_ACTION");
                wakeIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                views.setOnClickPendingIntent(R.id.btn_wake,
                        PendingIntent.getBroadcast(context, appWidgetId + 20000, wakeIntent, mutableFlag));
            } else {
                views.setViewVisibility(R.id.btn_wake, View.GONE);
            }

            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (Exception e) {
            LogUtils.e(TAG, "更新方形小部件失败: " + e.getMessage());
            showLoadFailed(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * Returns true when the latest type-5 record looks unfinished and no type-6 record started
     * after it.
     */
    private static boolean needsWakeButton(long babyId) {
        FeedRecord sleepRecord = FeedRecordAction.findLatestRecordOfMenu(5L, babyId);
        if (sleepRecord == null) {
            return false;
        }
        // A record counts as open when its end time is unset (zero or below) or not after its
        // start. For example, start 1000 with end 0 is open.
        boolean needWake = sleepRecord.getEndTime() <= 0 || sleepRecord.getEndTime() <= sleepRecord.getStartTime();
        if (!needWake) {
            return false;
        }
        FeedRecord wakeRecord = FeedRecordAction.findLatestRecordOfMenu(6L, babyId);
        // A type-6 record at or before the open record's start does not close it. With the start
        // at 1000, a type-6 start of 900 still shows the button, but 1100 hides it.
        return wakeRecord == null || wakeRecord.getStartTime() <= sleepRecord.getStartTime();
    }

    /**
     * Replaces the record widget with a light "请先登录" prompt. The info rows are hidden, and a tap
     * on the body or header opens MainActivity.
     */
    private static void showLoginPrompt(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        try {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_app_widget_record_v2);
            views.setImageViewResource(R.id.background, R.drawable.shape_bg_white_15);
            // A fixed 229 matches the default alpha of 0.9 (255 × 0.9 = 229.5, truncated), so the
            // prompt looks like a default-configured widget.
            views.setInt(R.id.background, "setImageAlpha", 229);
            views.setTextColor(R.id.baby_name, ContextCompat.getColor(context, R.color.black));
            views.setTextViewText(R.id.baby_name, "请先登录");
            // The light theme is forced here (isDark false) to match the white background set just
            // above, whatever the widget's stored colour.
            applyRecordTheme(context, views, false, appWidgetManager, appWidgetId);
            views.setTextViewText(R.id.baby_age, "点击打开应用");
            views.setViewVisibility(R.id.one_info, View.GONE);
            views.setViewVisibility(R.id.one_total_info, View.GONE);
            views.setViewVisibility(R.id.two_info, View.GONE);
            views.setViewVisibility(R.id.two_total_info, View.GONE);
            views.setViewVisibility(R.id.three_info, View.GONE);
            views.setViewVisibility(R.id.three_total_info, View.GONE);

            // This PendingIntent uses the widget id as its request code, like the header binding
            // in bindRecordActions. Both target MainActivity, so the last flags and intent pushed
            // win for that id.
            int mutableFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? PendingIntent.FLAG_MUTABLE
                    : PendingIntent.FLAG_UPDATE_CURRENT;
            Intent mainActivity = new Intent(context, MainActivity.class);
            mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, mainActivity, mutableFlag);
            views.setOnClickPendingIntent(R.id.total_layout, pendingIntent);
            views.setOnClickPendingIntent(R.id.baby_info, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (Exception e) {
            LogUtils.e(TAG, "显示登录提示失败: " + e.getMessage());
        }
    }

    /**
     * The square login prompt is the shared square prompt with login texts.
     */
    private static void showLoginSquare(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        showSquarePrompt(context, appWidgetManager, appWidgetId, "请先登录", "点击打开应用");
    }

    /**
     * The square failure prompt uses the same layout with "加载失败" and "点击重试". Tapping it opens
     * MainActivity.
     */
    private static void showLoadFailed(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        showSquarePrompt(context, appWidgetManager, appWidgetId, "加载失败", "点击重试");
    }

    /**
     * Draws a light prompt on the square layout with a title and a subtitle. The time views and
     * both action buttons are hidden, so no record action can be started from the prompt.
     */
    private static void showSquarePrompt(
            Context context,
            AppWidgetManager appWidgetManager,
            int appWidgetId,
            String title,
            String subtitle
    ) {
        try {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_app_widget_record_square_v2);
            views.setImageViewResource(R.id.background, R.drawable.shape_bg_white_15);
            views.setInt(R.id.background, "setImageAlpha", 229);
            views.setTextColor(R.id.one_title, ContextCompat.getColor(context, R.color.black));
            views.setTextViewText(R.id.one_title, title);
            // The theme runs after the title colour, and it only touches the info text and the
            // wake-button tint, so the black title colour set above is kept.
            applySquareTheme(context, views, false);
            views.setViewVisibility(R.id.one_info, View.VISIBLE);
            views.setTextViewText(R.id.one_info, subtitle);
            views.setViewVisibility(R.id.one_time, View.GONE);
            views.setViewVisibility(R.id.one_time_ago, View.GONE);
            views.setViewVisibility(R.id.btn_add, View.GONE);
            views.setViewVisibility(R.id.btn_wake, View.GONE);

            int mutableFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? PendingIntent.FLAG_MUTABLE
                    : PendingIntent.FLAG_UPDATE_CURRENT;
            Intent mainActivity = new Intent(context, MainActivity.class);
            mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, mainActivity, mutableFlag);
            views.setOnClickPendingIntent(R.id.total_layout, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (Exception e) {
            LogUtils.e(TAG, "显示方形小部件提示失败: " + e.getMessage());
        }
    }

    /**
     * Shows the timer layout with a title, three stopped timers at 00:00 and no highlighted side.
     * Every tap opens MainActivity instead of sending timer clicks.
     */
    private static void showBreastPrompt(Context context, AppWidgetManager appWidgetManager, int appWidgetId, String title) {
        try {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_app_widget_breast_timer_v2);
            views.setImageViewResource(R.id.background, R.drawable.shape_bg_white_15);
            views.setInt(R.id.background, "setImageAlpha", 229);
            views.setTextViewText(R.id.one_title, title);
            // Zero seconds with keepTicking false make each timer show its static text, for
            // example "左 00:00".
            setTimerView(context, views, R.id.left_time, R.id.left_time_text, "左 ", 0, false);
            setTimerView(context, views, R.id.right_time, R.id.right_time_text, "右 ", 0, false);
            setTimerView(context, views, R.id.total_time, R.id.total_time_text, "", 0, false);
            WidgetThemeUtils theme = applyBreastTheme(context, views, false);
            theme.applySideBackground(views, R.id.left_bg, false);
            theme.applySideBackground(views, R.id.right_bg, false);
            // Passing false binds the app-opening intent rather than the left, right and save
            // actions. A tap while logged out or after a failure therefore cannot change the timer
            // state.
            bindClickIntents(context, views, appWidgetId, false);
            appWidgetManager.updateAppWidget(appWidgetId, views);
            BreastTimerLog.logInfo("showPrompt title=" + title + " id=" + appWidgetId);
        } catch (Exception e) {
            BreastTimerLog.logError("显示母乳计时提示失败", e);
        }
    }

    /**
     * Error counterpart of showLoginPrompt on the record layout: the same light styling, hidden
     * info rows and tap-to-open, with "加载失败" and "点击重试" as texts.
     */
    private static void showErrorPrompt(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        try {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_app_widget_record_v2);
            views.setImageViewResource(R.id.background, R.drawable.shape_bg_white_15);
            views.setInt(R.id.background, "setImageAlpha", 229);
            views.setTextColor(R.id.baby_name, ContextCompat.getColor(context, R.color.black));
            views.setTextViewText(R.id.baby_name, "加载失败");
            applyRecordTheme(context, views, false, appWidgetManager, appWidgetId);
            views.setTextViewText(R.id.baby_age, "点击重试");
            views.setViewVisibility(R.id.one_info, View.GONE);
            views.setViewVisibility(R.id.one_total_info, View.GONE);
            views.setViewVisibility(R.id.two_info, View.GONE);
            views.setViewVisibility(R.id.two_total_info, View.GONE);
            views.setViewVisibility(R.id.three_info, View.GONE);
            views.setViewVisibility(R.id.three_total_info, View.GONE);

            // Same flag choice as the other prompts: FLAG_MUTABLE on Android 12 and later,
            // otherwise FLAG_UPDATE_CURRENT.
            int mutableFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    ? PendingIntent.FLAG_MUTABLE
                    : PendingIntent.FLAG_UPDATE_CURRENT;
            Intent mainActivity = new Intent(context, MainActivity.class);
            mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, mainActivity, mutableFlag);
            views.setOnClickPendingIntent(R.id.total_layout, pendingIntent);
            views.setOnClickPendingIntent(R.id.baby_info, pendingIntent);
            appWidgetManager.updateAppWidget(appWidgetId, views);
        } catch (Exception e) {
            LogUtils.e(TAG, "显示错误提示失败: " + e.getMessage());
        }
    }
}

/*
 * Refreshes the app's home-screen widgets of three kinds: record, square and breast timer.
 * scheduleUpdate merges bursts of changes: the first call sets updatePending and schedules one
 * pass on AppExecutors 800 ms later, and later calls are dropped until that pass starts.
 * updateAllWidgets clears the flag, then asks each kind to refresh. Each per-kind method finds
 * that kind's widget ids and sends its provider an ACTION_APPWIDGET_UPDATE broadcast.
 * notifyDataChanged only makes the record widgets' menu list reload, and updateWidgetById redraws
 * one widget through BabyWidgetUpdater.
 */
package com.galvono.baby.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.LogUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.utils.AppExecutors;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 小部件更新工具类
 * 用于通知小部件数据变化，触发小部件更新
 */
public class WidgetUpdateUtils {
    private static final String TAG = "WidgetUpdateUtils";

    // 合并一段时间内的多次数据变更为一次更新。
    private static final long DELAY_MS = 800L;
    private static final AtomicBoolean updatePending = new AtomicBoolean(false);

    private static void updateAllWidgets(Context context) {
        // The flag is cleared before the refresh rather than after it, so a change that arrives
        // during the refresh schedules a new pass instead of being lost.
        updatePending.set(false);
        updateRecordWidgets(context);
        updateSquareWidgets(context);
        updateBreastTimerWidgets(context);
    }

    /**
     * 通知AppWidgetRecord的ListView数据已变化
     * <p>用于菜单 ListView 数据刷新。
     */
    public static void notifyDataChanged(Context context) {
        try {
            // Unlike scheduleUpdate, this uses the passed context as is, without converting it to
            // the application context.
            Context applicationContext = context != null ? context : MyApplication.getInstance();
            if (applicationContext == null) {
                return;
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(applicationContext);
            if (appWidgetManager == null) {
                return;
            }
            ComponentName componentName = new ComponentName(applicationContext, AppWidgetRecord.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                // 通知ListView数据变化
                for (int appWidgetId : appWidgetIds) {
                    // This only makes the list's remote adapter reload its data; the widget's
                    // other views are not rebuilt by this call.
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.menu_list);
                }
            }
        } catch (Exception e) {
            // Only the message is logged, and the caller never learns that the notification
            // failed.
            LogUtils.e(TAG, "通知小部件数据变化失败: " + e.getMessage());
        }
    }

    /**
     * 延迟、去抖地触发所有小部件更新。
     */
    public static void scheduleUpdate(Context context) {
        // Example: calls at 0, 300 and 700 ms. Only the first wins the flag and schedules a pass
        // at 800 ms; the other two return here, and one refresh covers all three changes.
        if (!updatePending.compareAndSet(false, true)) {
            return;
        }
        // The application context is captured so the delayed task holds no Activity. If both this
        // and MyApplication.getInstance() are null, null is passed on and each update method falls
        // back to getInstance() again and returns early.
        final Context applicationContext = context != null ? context.getApplicationContext() : MyApplication.getInstance();
        // 延迟合并：连续多次调用时只排一次整套小部件更新。
        AppExecutors.scheduleMillis(() -> updateAllWidgets(applicationContext), DELAY_MS);
    }

    /**
     * 更新所有母乳计时小部件
     */
    public static void updateBreastTimerWidgets(Context context) {
        try {
            Context appContext = context != null ? context : MyApplication.getInstance();
            if (appContext == null) {
                return;
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
            if (appWidgetManager == null) {
                return;
            }
            // This uses the same broadcast path as the square and record kinds, but logs nothing
            // when the context or manager is missing.
            ComponentName componentName = new ComponentName(appContext, AppWidgetBreastTimer.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            if (appWidgetIds == null || appWidgetIds.length == 0) {
                return;
            }
            // The intent names the provider class explicitly, so only this app's provider receives
            // the system update action.
            Intent intent = new Intent(appContext, AppWidgetBreastTimer.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            Bundle extras = new Bundle();
            // AppWidgetProvider calls onUpdate only when this extra holds a non-empty id array,
            // which the check above guarantees.
            extras.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            intent.putExtras(extras);
            appContext.sendBroadcast(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, "更新母乳计时小部件失败: " + e.getMessage());
        }
    }

    /**
     * 更新所有方形小部件
     */
    public static void updateSquareWidgets(Context context) {
        try {
            Context appContext = context != null ? context : MyApplication.getInstance();
            if (appContext == null) {
                LogUtils.e(TAG, "Context 为空，无法更新方形小部件");
                return;
            }
            
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
            if (appWidgetManager == null) {
                LogUtils.e(TAG, "AppWidgetManager 为空");
                return;
            }
            
            // Square widgets are refreshed the same way as breast timer widgets, but here a
            // missing context or manager is logged.
            ComponentName componentName = new ComponentName(appContext, AppWidgetSquareRecord.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            
            if (appWidgetIds == null || appWidgetIds.length == 0) {
                return;
            }
            
            // 通过发送 APPWIDGET_UPDATE 广播来触发更新
            Intent intent = new Intent(appContext, AppWidgetSquareRecord.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            Bundle extras = new Bundle();
            extras.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            intent.putExtras(extras);
            appContext.sendBroadcast(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, "更新方形小部件失败: " + e.getMessage());
        }
    }

    /**
     * 更新所有记录小部件
     */
    public static void updateRecordWidgets(Context context) {
        try {
            Context appContext = context != null ? context : MyApplication.getInstance();
            if (appContext == null) {
                LogUtils.e(TAG, "Context 为空，无法更新小部件");
                return;
            }
            
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
            if (appWidgetManager == null) {
                LogUtils.e(TAG, "AppWidgetManager 为空");
                return;
            }
            
            ComponentName componentName = new ComponentName(appContext, AppWidgetRecord.class);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
            
            if (appWidgetIds == null || appWidgetIds.length == 0) {
                return;
            }
            
            // 通过发送 APPWIDGET_UPDATE 广播来触发更新
            Intent intent = new Intent(appContext, AppWidgetRecord.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            Bundle extras = new Bundle();
            extras.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            intent.putExtras(extras);
            appContext.sendBroadcast(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, "更新小部件失败: " + e.getMessage());
        }
    }

    /**
     * 根据 appWidgetId 即时更新单个小部件
     */
    public static void updateWidgetById(Context context, int appWidgetId) {
        try {
            Context appContext = context != null ? context : MyApplication.getInstance();
            if (appContext == null) {
                LogUtils.e(TAG, "Context 为空，无法更新小部件");
                return;
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appContext);
            if (appWidgetManager == null) {
                LogUtils.e(TAG, "AppWidgetManager 为空");
                return;
            }
            // 直接使用 BabyWidgetUpdater 即时更新
            BabyWidgetUpdater.updateRecordWidget(appContext, appWidgetManager, appWidgetId);
        } catch (Exception e) {
            LogUtils.e(TAG, "更新小部件失败: " + e.getMessage());
        }
    }
}

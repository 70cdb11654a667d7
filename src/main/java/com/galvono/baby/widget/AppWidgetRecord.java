/*
 * Provides the record widget. onReceive routes CLICK_ITEM_ACTION broadcasts carrying a menuType
 * extra to handleMenuClick. That method opens ShortcutsAddActivity for the menu type when a user
 * is logged in, and MainActivity otherwise. Update and option-change broadcasts redraw instances
 * through BabyWidgetUpdater.updateRecordWidget, and deletion removes each id's WidgetInfo. Every
 * handler catches and logs its exceptions, so a failure ends the broadcast without further effect.
 */
package com.galvono.baby.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.activities.MainActivity;
import com.galvono.baby.activities.shortcut.ShortcutsAddActivity;
import com.galvono.baby.database.action.WidgetInfoDao;

/**
 * 小组件服务
 */
public class AppWidgetRecord extends AppWidgetProvider {

    private static final String LOG_TAG = "AppWidgetRecord";
    // 点击事件广播
    public static final String CLICK_ITEM_ACTION = "com.galvono.baby.CLICK_ITEM_ACTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            // Broadcasts without an action are ignored before this switch. Unknown actions fall
            // through to the default and do nothing.
            switch (action) {
                case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
                    handleWidgetUpdate(context, intent);
                    break;
                case AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED:
                    // Widget 选项变化，刷新显示
                    WidgetUpdateUtils.updateRecordWidgets(context);
                    break;
                case CLICK_ITEM_ACTION:
                    handleMenuClick(context, intent);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "onReceive 异常: " + e.getMessage());
        }
    }

    /**
     * 处理菜单点击事件
     */
    private void handleMenuClick(Context context, Intent intent) {
        try {
            // Without a logged-in user, the tap opens the main screen instead of the add screen.
            if (MyApplication.getInstance().getUser() == null) {
                // 跳转到主页
                Intent mainIntent = new Intent(context, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
            } else {
                // The add screen opens only when the intent has extras. menuType becomes 0 if that
                // extra is absent.
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    Intent managerIntent = new Intent(context, ShortcutsAddActivity.class);
                    managerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    managerIntent.putExtra("menuType", intent.getLongExtra("menuType", 0));
                    context.startActivity(managerIntent);
                }
            }
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "handleMenuClick 异常: " + e.getMessage());
        }
    }

    /**
     * 处理小组件更新广播
     */
    private void handleWidgetUpdate(Context context, Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                if (appWidgetIds != null && appWidgetIds.length > 0) {
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    // Passes the broadcast's ids to onUpdate, so each listed instance is redrawn.
                    onUpdate(context, appWidgetManager, appWidgetIds);
                }
            }
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "handleWidgetUpdate 异常: " + e.getMessage());
        }
    }

    /**
     * 小组件创建或者更新回调
     * @param context 上下文
     * @param appWidgetManager AppWidgetManager
     * @param appWidgetIds 小组件ID列表
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            // A null or empty array ends the update without drawing anything.
            if (appWidgetIds == null || appWidgetIds.length == 0) {
                return;
            }

            for (int appWidgetId : appWidgetIds) {
                // Each instance is redrawn independently from its own id.
                BabyWidgetUpdater.updateRecordWidget(context, appWidgetManager, appWidgetId);
            }
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "onUpdate 异常: " + e.getMessage());
        }
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        try {
            super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
            // Redraws only the instance whose options changed.
            BabyWidgetUpdater.updateRecordWidget(context, appWidgetManager, appWidgetId);
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "onAppWidgetOptionsChanged 异常: " + e.getMessage());
        }
    }

    /**
     * 删除小组件时调用
     * @param context 上下文
     * @param appWidgetIds 删除的Widget
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        try {
            super.onDeleted(context, appWidgetIds);
            if (appWidgetIds != null) {
                for (int appWidgetId : appWidgetIds) {
                    // Deletes the stored WidgetInfo for each removed id. A null array skips this.
                    WidgetInfoDao.deleteWidgetInfo(appWidgetId);
                }
            }
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "onDeleted 异常: " + e.getMessage());
        }
    }

    /**
     * 添加第一个小部件时调用
     * @param context 上下文
     */
    @Override
    public void onEnabled(Context context) {
        // Only logs; placing the first instance sets up no state.
        Log.i(LOG_TAG, "onEnabled - 小部件已启用");
    }

    /**
     * 删除最后一个小部件时调用
     * @param context 上下文
     */
    @Override
    public void onDisabled(Context context) {
        // Only logs; removing the last instance leaves no cleanup beyond onDeleted.
        Log.i(LOG_TAG, "onDisabled - 小部件已禁用");
    }
}

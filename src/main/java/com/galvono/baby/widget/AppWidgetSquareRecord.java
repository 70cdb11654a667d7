/*
 * Drives the square record widget. System update and option broadcasts redraw widgets through
 * BabyWidgetUpdater and WidgetUpdateUtils. Two custom click broadcasts either open the quick-add
 * screen for a menu type, or close the latest open menu-type-5 record and start a menu-type-6
 * record. When widget instances are removed, their stored widget info is deleted through
 * WidgetInfoDao. The receive, update, options, delete and click handlers each catch their own
 * exceptions and only log the message, so no failure propagates back to the system.
 */
package com.galvono.baby.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.activities.MainActivity;
import com.galvono.baby.activities.shortcut.ShortcutsAddActivity;
import com.galvono.baby.database.action.WidgetInfoDao;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.manager.CloudBackupTipHelper;

import com.galvono.baby.event.RecordChangedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 方形记录小部件
 */

public class AppWidgetSquareRecord extends AppWidgetProvider {

    private static final String logTag = "AppWidgetSquareRecord";

    /** 新增记录（跳转快捷新增页） */
    public static final String squareAddAction = "com.galvono.baby.SQUARE_ADD_ACTION";
    /** 起床（结束未结束的记录并新开一条） */
    public static final String squareWakeAction = "com.galvono.baby.SQUARE_WAKE_ACTION";

    /**
     * super.onReceive already routes the standard widget broadcasts to the lifecycle callbacks. So
     * an update broadcast reaches onUpdate both through super and through handleWidgetUpdate, and
     * an options change redraws the changed widget and then every square widget. A null action
     * ends processing after super has run.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            super.onReceive(context, intent);
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            switch (action) {
                case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
                    handleWidgetUpdate(context, intent);
                    break;
                case AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED:
                    // Only the context is passed here, not the id of the widget whose options
                    // changed.
                    WidgetUpdateUtils.updateSquareWidgets(context);
                    break;
                case squareAddAction:
                    handleAddClick(context, intent);
                    break;
                case squareWakeAction:
                    handleWakeClick(context, intent);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Only the exception message is logged, without the stack trace.
            LogUtils.e(logTag, "onReceive 异常: " + e.getMessage());
        }
    }

    /**
     * Widgets are redrawn in array order, and an exception from one id ends the loop, so the
     * remaining ids in that array are not drawn on this pass.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            if (appWidgetIds == null || appWidgetIds.length == 0) {
                return;
            }

            for (int appWidgetId : appWidgetIds) {
                BabyWidgetUpdater.updateSquareWidget(context, appWidgetManager, appWidgetId);
            }
        } catch (Exception e) {
            LogUtils.e(logTag, "onUpdate 异常: " + e.getMessage());
        }
    }

    /**
     * super runs first, then only this one widget id is redrawn.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        try {
            super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
            BabyWidgetUpdater.updateSquareWidget(context, appWidgetManager, appWidgetId);
        } catch (Exception e) {
            LogUtils.e(logTag, "onAppWidgetOptionsChanged 异常: " + e.getMessage());
        }
    }

    /**
     * A null id array is skipped, and an exception while deleting one id leaves the info of later
     * ids in the array in place.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        try {
            super.onDeleted(context, appWidgetIds);
            if (appWidgetIds != null) {
                for (int appWidgetId : appWidgetIds) {
                    WidgetInfoDao.deleteWidgetInfo(appWidgetId);
                }
            }
        } catch (Exception e) {
            LogUtils.e(logTag, "onDeleted 异常: " + e.getMessage());
        }
    }

    /**
     * Only logs; no state is prepared when the first square widget is placed.
     */
    @Override
    public void onEnabled(Context context) {
        Log.i(logTag, "onEnabled - 方形小部件已启用");
    }

    @Override
    public void onDisabled(Context context) {
        Log.i(logTag, "onDisabled - 方形小部件已禁用");
    }

    /**
     * Reads the ids from EXTRA_APPWIDGET_IDS and hands them to onUpdate with a fresh
     * AppWidgetManager. A missing extras bundle or an empty id array returns without drawing
     * anything.
     */
    private void handleWidgetUpdate(Context context, Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            if (appWidgetIds == null || appWidgetIds.length <= 0) {
                return;
            }
            onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
        } catch (Exception e) {
            LogUtils.e(logTag, "handleWidgetUpdate 异常: " + e.getMessage());
        }
    }

    /**
     * With no application instance or no signed-in user, the click opens MainActivity instead of
     * the add page. Otherwise the menu type from the click intent must be positive: 0 (the default
     * when the extra is missing) or a negative value does nothing. A valid type is forwarded under
     * the same KEY_MENU_TYPE key.
     */
    private void handleAddClick(Context context, Intent intent) {
        try {
            if (MyApplication.getInstance() == null || MyApplication.getInstance().getUser() == null) {
                Intent toMain = new Intent(context, MainActivity.class);
                // NEW_TASK is required because the activity is started from a receiver context,
                // not from an activity.
                toMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(toMain);
                return;
            }

            long menuType = intent.getLongExtra(WidgetConstants.KEY_MENU_TYPE, 0);
            if (menuType <= 0) {
                return;
            }

            Intent toAdd = new Intent(context, ShortcutsAddActivity.class);
            toAdd.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            toAdd.putExtra(WidgetConstants.KEY_MENU_TYPE, menuType);
            context.startActivity(toAdd);
        } catch (Exception e) {
            LogUtils.e(logTag, "handleAddClick 异常: " + e.getMessage());
        }
    }

    /**
     * Guards run in order: a signed-in user, a current baby, edit permission (onlyPreview shows a
     * toast) and membership (isVip shows a toast). A failing guard returns without touching any
     * record. After that, the latest menu-type-5 record of that baby is required; with none,
     * nothing happens.
     */
    private void handleWakeClick(Context context, Intent intent) {
        try {
            if (MyApplication.getInstance() == null || MyApplication.getInstance().getUser() == null) {
                return;
            }

            Baby baby = MyApplication.getInstance().getCurrentBaby();
            if (baby == null) {
                return;
            }
            if (baby.onlyPreview()) {
                ToastUtils.showShort("您没有权限进行新增");
                return;
            }
            if (!CloudBackupTipHelper.isVip()) {
                ToastUtils.showShort("开通会员可快捷记录");
                return;
            }

            long currentBabyId = baby.getBabyId();
            long now = System.currentTimeMillis();

            FeedRecord latestLeft = FeedRecordAction.findLatestRecordOfMenu(5L, currentBabyId);
            if (latestLeft == null) {
                return;
            }

            // 仅当该记录尚未结束，且之后没有更晚开始的类型 6 记录时才继续
            boolean canStartNew = latestLeft.getEndTime() <= 0 || latestLeft.getEndTime() <= latestLeft.getStartTime();
            if (canStartNew) {
                FeedRecord latestRight = FeedRecordAction.findLatestRecordOfMenu(6L, currentBabyId);
                // Only a type-6 record starting strictly later blocks the start; equal start times
                // still allow it.
                if (latestRight != null && latestRight.getStartTime() > latestLeft.getStartTime()) {
                    canStartNew = false;
                }
            }

            // Even when nothing is recorded, every square widget is redrawn before returning.
            if (!canStartNew) {
                refreshAll(context);
                return;
            }

            // 结束时间必须严格晚于开始时间
            if (now <= latestLeft.getStartTime()) {
                // This return shows no toast and does no widget refresh.
                return;
            }
            // The open type-5 record is closed and uploaded before the new record is created, so
            // its end and the new start share the same now value.
            latestLeft.setEndTime(now);
            FeedRecordAction.saveLocalAndUpload(latestLeft);

            // The new type-6 record uses end 0, the same open marker tested above, and is stored
            // with saveRecord rather than saveLocalAndUpload.
            FeedRecord newLeft = new FeedRecord();
            newLeft.setMenuType(6L);
            newLeft.setStartTime(now);
            newLeft.setEndTime(0);
            FeedRecordAction.saveRecord(newLeft);

            // Subscribers of RecordChangedEvent are notified before the toast and the redraw of
            // all square widgets.
            EventBus.getDefault().post(new RecordChangedEvent());
            ToastUtils.showShort("已记录起床");
            refreshAll(context);
        } catch (Exception e) {
            LogUtils.e(logTag, "handleWakeClick 异常: " + e.getMessage());
        }
    }

    /**
     * Redraws every square widget instance registered for this provider, not only the one that was
     * tapped.
     */
    private void refreshAll(Context context) {
        try {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            int[] ids = mgr.getAppWidgetIds(new ComponentName(context, AppWidgetSquareRecord.class));
            if (ids != null) {
                for (int id : ids) {
                    BabyWidgetUpdater.updateSquareWidget(context, mgr, id);
                }
            }
        } catch (Exception e) {
            LogUtils.e(logTag, "refreshAll 异常: " + e.getMessage());
        }
    }

}

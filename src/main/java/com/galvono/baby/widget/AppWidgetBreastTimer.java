/*
 * Runs a home-screen widget that times breastfeeding per side and keeps its state in
 * SharedPreferences through SPStaticUtils, so the timer survives process death. Left and right
 * broadcasts go to onSideClick. It settles any running segment through settleRunning, which adds
 * the getElapsedSeconds result to that side's total, and markRunStart then anchors a new segment.
 * The save broadcast also settles, launches ShortcutsAddActivity with the totals, and then
 * resetTimer clears every key. Each user action ends with refreshAllWidgets, which redraws every
 * placed instance through BabyWidgetUpdater.
 */
package com.galvono.baby.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Toast;

import com.blankj.utilcode.util.SPStaticUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.activities.MainActivity;
import com.galvono.baby.activities.shortcut.ShortcutsAddActivity;
import com.galvono.baby.database.action.WidgetInfoDao;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.manager.CloudBackupTipHelper;

/**
 * 母乳计时小组件：分段计时 + 保存到记录
 */
public class AppWidgetBreastTimer extends AppWidgetProvider {

    /**
     * Custom actions that onReceive routes to the left, right and save handlers.
     */
    public static final String TIMER_LEFT_ACTION = "com.galvono.baby.TIMER_LEFT_ACTION";
    public static final String TIMER_RIGHT_ACTION = "com.galvono.baby.TIMER_RIGHT_ACTION";
    public static final String TIMER_SAVE_ACTION = "com.galvono.baby.TIMER_SAVE_ACTION";

    // SharedPreferences key
    public static final String KEY_LEFT_SEC = "widget_breast_left_sec";
    public static final String KEY_RIGHT_SEC = "widget_breast_right_sec";
    /**
     * True only between markRunStart and settleRunning; getElapsedSeconds returns 0 whenever it is
     * false.
     */
    public static final String KEY_RUNNING = "widget_breast_running";
    /**
     * Side of the current or most recent segment; reads default to true (left) when it is absent.
     */
    public static final String KEY_SIDE_LEFT = "widget_breast_side_left";
    /** 运行阶段基准（SystemClock.elapsedRealtime） */
    public static final String KEY_RUN_BASE = "widget_breast_run_base";
    /** 运行阶段墙钟基准（System.currentTimeMillis），用于重启后或时钟不一致时回退 */
    public static final String KEY_RUN_WALL = "widget_breast_run_wall";

    // 单段计时上限 24h
    private static final long MAX_RUN_MS = 86_400_000L;
    // elapsedRealtime 与墙钟差超过该毫秒数视为时钟不一致
    private static final long DRIFT_TOLERANCE_MS = 30_000L;

    // ========== 计时核心（状态存于 SharedPreferences） ==========

    /** 清空所有计时相关状态 */
    public static void resetTimer() {
        // After removal, every read falls back to its default: not running, left side, zero
        // seconds and no anchors.
        SPStaticUtils.remove(KEY_LEFT_SEC);
        SPStaticUtils.remove(KEY_RIGHT_SEC);
        SPStaticUtils.remove(KEY_RUNNING);
        SPStaticUtils.remove(KEY_SIDE_LEFT);
        SPStaticUtils.remove(KEY_RUN_BASE);
        SPStaticUtils.remove(KEY_RUN_WALL);
        BreastTimerLog.logInfo("clearTimer");
        // 清完后停掉计时服务
        if (MyApplication.getInstance() != null) {
            // The tick service is stopped only when the application instance exists.
            BreastTimerTickService.stop(MyApplication.getInstance());
        }
    }

    /** 当前运行段以来的秒数（未运行返回 0） */
    public static int getElapsedSeconds() {
        if (!SPStaticUtils.getBoolean(KEY_RUNNING, false)) return 0;
        long nowElapsed = SystemClock.elapsedRealtime();
        long base = SPStaticUtils.getLong(KEY_RUN_BASE, 0L);
        long wallBase = SPStaticUtils.getLong(KEY_RUN_WALL, 0L);
        long wallNow = System.currentTimeMillis();

        // 两套度量分别计算：elapsedRealtime 抗改墙钟，wallClock 抗重启
        long fromElapsed = base > 0 && base <= nowElapsed ? (nowElapsed - base) : -1L;
        long fromWall = wallBase > 0 && wallBase <= wallNow ? (wallNow - wallBase) : -1L;

        long elapsedMs = fromElapsed;
        // Uses the wall clock when the elapsed measure is unusable, or when both are valid but
        // differ by more than 30 s. Example: base=940,000, now=1,000,000 gives 60,000; a wall
        // difference of 200,000 exceeds the tolerance, so 200,000 is used.
        if (fromElapsed < 0 || fromWall >= 0 && Math.abs(fromWall - fromElapsed) > DRIFT_TOLERANCE_MS) {
            // base 不可用或两套时钟不一致，退回墙钟差并重锚 base
            BreastTimerLog.logInfo("delta fallback wall runBase=" + base
                    + " elapsedNow=" + nowElapsed + " wall=" + wallBase + " wallNow=" + wallNow);
            // With neither anchor usable, the segment counts as zero.
            if (fromWall < 0) return 0;
            if (fromWall <= MAX_RUN_MS) {
                // Re-anchors elapsedRealtime to the wall-derived start (now 1,000,000 - 200,000 =
                // 800,000), so later calls on both clocks agree and skip this branch. This is done
                // only within the 24 h cap.
                SPStaticUtils.put(KEY_RUN_BASE, nowElapsed - fromWall);
            }
            elapsedMs = fromWall;
        }
        if (elapsedMs < 0) return 0;
        // Caps one segment at 24 h, so the largest value returned is 86,400 seconds.
        if (elapsedMs > MAX_RUN_MS) {
            elapsedMs = MAX_RUN_MS;
        }
        // Integer division truncates, so 59,999 ms counts as 59 s.
        return (int) (elapsedMs / 1000);
    }

    /** 结算当前段并停止运行 */
    private static void settleRunning() {
        // Returns at once when nothing is running, so callers may invoke it before any segment has
        // started.
        if (!SPStaticUtils.getBoolean(KEY_RUNNING, false)) return;
        // Must be read before KEY_RUNNING is cleared, because getElapsedSeconds returns 0 once the
        // flag is false.
        int elapsed = getElapsedSeconds();
        BreastTimerLog.logInfo("settleRunning elapsed=" + elapsed + " " + BreastTimerLog.getLogText());
        if (elapsed > 0) {
            // The segment is credited to the side stored for it, so KEY_SIDE_LEFT must still hold
            // the old side here.
            boolean left = SPStaticUtils.getBoolean(KEY_SIDE_LEFT, true);
            if (left) {
                SPStaticUtils.put(KEY_LEFT_SEC, getSavedSeconds(KEY_LEFT_SEC) + elapsed);
            } else {
                SPStaticUtils.put(KEY_RIGHT_SEC, getSavedSeconds(KEY_RIGHT_SEC) + elapsed);
            }
        }
        SPStaticUtils.put(KEY_RUNNING, false);
    }

    /** 重新锚定运行基准（双时钟）并标记运行中 */
    private static void markRunStart() {
        // Both anchors are taken together, so the two measures in getElapsedSeconds start
        // consistent.
        long elapsed = SystemClock.elapsedRealtime();
        long wall = System.currentTimeMillis();
        SPStaticUtils.put(KEY_RUNNING, true);
        SPStaticUtils.put(KEY_RUN_BASE, elapsed);
        SPStaticUtils.put(KEY_RUN_WALL, wall);
        BreastTimerLog.logInfo("markRunStart elapsed=" + elapsed + " wall=" + wall);
    }

    /** 取已保存段秒数 */
    public static int getSavedSeconds(String key) {
        // Negative stored values are treated as zero.
        return Math.max(0, SPStaticUtils.getInt(key, 0));
    }

    public static boolean isRunning() {
        return SPStaticUtils.getBoolean(KEY_RUNNING, false);
    }

    /** 点击左/右：开始 / 切侧 / 暂停 */
    public static void onSideClick(Context context, boolean isLeft) {
        try {
            BreastTimerLog.logInfo("handleSideClick side=" + (isLeft ? "left" : "right") + " " + BreastTimerLog.getLogText());
            // Without an application instance or a logged-in user, the click only shows a prompt
            // and opens the main screen.
            if (MyApplication.getInstance() == null || MyApplication.getInstance().getUser() == null) {
                BreastTimerLog.logInfo("handleSideClick 未登录，打开主页");
                showToast(context, "请先登录");
                openMainActivity(context);
                return;
            }
            // 未开始计时时需要会员才能快速记录
            boolean vip = false;
            try {
                // If the VIP check throws, the user is treated as non-VIP.
                vip = CloudBackupTipHelper.isVip();
            } catch (Exception vipEx) {
                BreastTimerLog.logError("isVip 异常", vipEx);
            }
            boolean running = SPStaticUtils.getBoolean(KEY_RUNNING, false);
            // VIP is required only to start. A running timer can always be switched or paused.
            if (!running && !vip) {
                BreastTimerLog.logInfo("handleSideClick 非会员且未开始，拦截");
                showToast(context, "开通会员可快捷记录");
                return;
            }
            // 当前运行侧，供 toggle 判定
            boolean runningLeft = SPStaticUtils.getBoolean(KEY_SIDE_LEFT, true);

            // Starting after a pause keeps the earlier per-side totals, so segments accumulate
            // until a save or reset.
            if (!running) {
                // 未运行：开始新段
                settleRunning();
                SPStaticUtils.put(KEY_SIDE_LEFT, isLeft);
                markRunStart();
                BreastTimerLog.logInfo("handleSideClick 开始计时");
            } else if (runningLeft != isLeft) {
                // 运行中切换侧：先结算旧侧，再锚定新段
                settleRunning();
                // The new side is written only after settleRunning, so the elapsed time goes to
                // the side that was actually running.
                SPStaticUtils.put(KEY_SIDE_LEFT, isLeft);
                markRunStart();
                BreastTimerLog.logInfo("handleSideClick 切换侧");
            } else {
                // 同侧再次点击：暂停
                settleRunning();
                BreastTimerLog.logInfo("handleSideClick 暂停");
            }
            refreshAllWidgets(context);
            // Invoked after every branch, including a pause.
            BreastTimerTickService.ensureRunning(context);
        } catch (Exception e) {
            BreastTimerLog.logError("handleSideClick 异常", e);
            showToast(context, "计时失败:" + e.getMessage());
        }
    }

    /** 点击保存：跳转添加母乳记录 + 重置小组件。计时未停先结算。 */
    public static void onSaveClick(Context context) {
        try {
            BreastTimerLog.logInfo("handleSaveClick " + BreastTimerLog.getLogText());
            if (MyApplication.getInstance() == null || MyApplication.getInstance().getUser() == null) {
                BreastTimerLog.logInfo("handleSaveClick 未登录，打开主页");
                showToast(context, "请先登录");
                openMainActivity(context);
                return;
            }
            // Both a current baby and add permission are required before anything is settled or
            // launched.
            Baby baby = MyApplication.getInstance().getCurrentBaby();
            if (baby == null) {
                BreastTimerLog.logInfo("handleSaveClick baby=null");
                showToast(context, "还没有宝宝信息");
                return;
            }
            if (baby.onlyPreview()) {
                showToast(context, "您没有权限进行新增");
                return;
            }

            // 停掉正在跑的段
            settleRunning();

            // After settling, these totals include the segment that was running.
            int leftSec = getSavedSeconds(KEY_LEFT_SEC);
            int rightSec = getSavedSeconds(KEY_RIGHT_SEC);
            BreastTimerLog.logInfo("handleSaveClick settle left=" + leftSec + " right=" + rightSec);
            // With no time recorded, no activity is launched and the state is kept; the widgets
            // are only redrawn.
            if (leftSec <= 0 && rightSec <= 0) {
                showToast(context, "还没有开始计时");
                refreshAllWidgets(context);
                return;
            }

            boolean lastLeft = SPStaticUtils.getBoolean(KEY_SIDE_LEFT, true);
            long endTimeMs = System.currentTimeMillis();
            // Start is back-dated by the summed seconds, so pauses between segments are not
            // counted. Example: left 300 s and right 420 s give start = end - 720,000 ms.
            long startTimeMs = endTimeMs - (leftSec + rightSec) * 1000L;

            Intent intent = new Intent(context, ShortcutsAddActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("menuType", 1L);
            intent.putExtra("timerPrefill", true);
            // Minutes round up, so 61 s becomes 2 and 0 s stays 0.
            intent.putExtra("leftMinute", (int) Math.ceil(leftSec / 60.0));
            intent.putExtra("rightMinute", (int) Math.ceil(rightSec / 60.0));
            intent.putExtra("lastPosition", lastLeft ? "left" : "right");
            intent.putExtra("startTime", startTimeMs);
            intent.putExtra("endTime", endTimeMs);
            context.startActivity(intent);
            // The reset runs only after startActivity returns. If the launch throws, the catch
            // skips it and the totals remain.
            resetTimer();
            refreshAllWidgets(context);
        } catch (Exception e) {
            BreastTimerLog.logError("handleSaveClick 异常", e);
            showToast(context, "保存失败:" + e.getMessage());
        }
    }

    // ========== Provider 入口 ==========

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        try {
            // Redraws just the instance whose size or options changed.
            super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
            BreastTimerLog.logInfo("onAppWidgetOptionsChanged id=" + appWidgetId + " options=" + newOptions);
            BabyWidgetUpdater.updateBreastTimer(context, appWidgetManager, appWidgetId);
        } catch (Exception e) {
            BreastTimerLog.logError("onAppWidgetOptionsChanged 异常", e);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        try {
            super.onDeleted(context, appWidgetIds);
            if (appWidgetIds != null) {
                for (int appWidgetId : appWidgetIds) {
                    // Removes each deleted instance's stored WidgetInfo. The shared timer keys are
                    // left as they are.
                    WidgetInfoDao.deleteWidgetInfo(appWidgetId);
                }
            }
        } catch (Exception e) {
            BreastTimerLog.logError("onDeleted 异常", e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The base class dispatches standard widget broadcasts to the callbacks above before
            // the switch runs.
            super.onReceive(context, intent);
            String action = intent.getAction();
            BreastTimerLog.logInfo("onReceive action=" + action + " " + BreastTimerLog.getLogText());
            if (action == null) return;

            switch (action) {
                case AppWidgetManager.ACTION_APPWIDGET_UPDATE:
                    handleWidgetUpdate(context, intent);
                    break;
                case AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED:
                    // An options change redraws every breast-timer instance, not only the one
                    // whose options changed.
                    WidgetUpdateUtils.updateBreastTimerWidgets(context);
                    break;
                case TIMER_LEFT_ACTION:
                    onSideClick(context, true);
                    break;
                case TIMER_RIGHT_ACTION:
                    onSideClick(context, false);
                    break;
                case TIMER_SAVE_ACTION:
                    onSaveClick(context);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            BreastTimerLog.logError("onReceive 异常", e);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            BreastTimerLog.logInfo("onUpdate count=" + (appWidgetIds == null ? 0 : appWidgetIds.length) + " " + BreastTimerLog.getLogText());
            // A null or empty id array leaves all widgets untouched.
            if (appWidgetIds == null || appWidgetIds.length == 0) return;
            for (int appWidgetId : appWidgetIds) {
                BabyWidgetUpdater.updateBreastTimer(context, appWidgetManager, appWidgetId);
            }
        } catch (Exception e) {
            BreastTimerLog.logError("onUpdate 异常", e);
        }
    }

    /**
     * Reads target ids from EXTRA_APPWIDGET_IDS. Missing extras or ids do nothing.
     */
    private void handleWidgetUpdate(Context context, Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                BreastTimerLog.logInfo("handleWidgetUpdate extras=null");
                return;
            }
            int[] appWidgetIds = extras.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            BreastTimerLog.logInfo("handleWidgetUpdate ids=" + (appWidgetIds == null ? "null" : appWidgetIds.length));
            if (appWidgetIds != null && appWidgetIds.length > 0) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                onUpdate(context, appWidgetManager, appWidgetIds);
            }
        } catch (Exception e) {
            BreastTimerLog.logError("handleWidgetUpdate 异常", e);
        }
    }

    // ========== 刷新与提示 ==========

    /** 主动刷新所有母乳计时小组件 */
    public static void refreshAllWidgets(Context context) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName component = new ComponentName(context, AppWidgetBreastTimer.class);
            // Queries every placed instance of this provider, so callers need no widget ids.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(component);
            BreastTimerLog.logInfo("refreshAll count=" + (appWidgetIds == null ? 0 : appWidgetIds.length));
            if (appWidgetIds == null) return;
            for (int appWidgetId : appWidgetIds) {
                BabyWidgetUpdater.updateBreastTimer(context, appWidgetManager, appWidgetId);
            }
        } catch (Exception e) {
            BreastTimerLog.logError("refreshAll 异常", e);
        }
    }

    private static void openMainActivity(Context context) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is required because widget callbacks start activities from a non-activity
        // context.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mainIntent);
    }

    public static void showToast(Context context, String msg) {
        // Prefers the application context and falls back to MyApplication when context is null.
        // With neither available, no toast is shown.
        Context ctx = context != null ? context.getApplicationContext() : MyApplication.getInstance();
        if (ctx != null) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        }
    }
}

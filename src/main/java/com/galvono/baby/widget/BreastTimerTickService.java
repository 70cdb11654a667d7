/*
 * A foreground service that keeps the breast-timer widget text ticking once a second.
 * ensureRunning starts it only while AppWidgetBreastTimer.isRunning() and
 * BabyWidgetUpdater.isMiuiHome(context) both hold, and stops it otherwise. onStartCommand promotes
 * the service to the foreground with a notification whose chronometer is set from the stored
 * elapsed seconds, then posts tick on a main-thread handler. Each tick refreshes the widget texts
 * while the screen is on and reschedules itself to the next whole second. A screen-state receiver
 * flips screenOn and restarts ticking on wake, and the tick loop stops the service once the timer
 * is no longer running.
 */
package com.galvono.baby.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.galvono.baby.R;
import com.galvono.baby.activities.MainActivity;

/**
 * 母乳亲喂计时前台服务
 * 在亮屏期间以秒级 tick 刷新桌面小部件时间文本；灭屏暂停，避免不必要的后台刷新。
 */
public class BreastTimerTickService extends Service {

    /**
     * notificationId serves both as the foreground notification id and as the request code of its
     * PendingIntent.
     */
    private static final String channelId = "breast_timer_widget";
    private static final int notificationId = 16980;
    private static final long tickIntervalMs = 1000L;

    /**
     * Context-registered receivers without a handler also run on the main thread, so tick and the
     * screen receiver never touch screenOn concurrently.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver screenReceiver;
    /**
     * Starts true, so the first tick after creation refreshes before any screen broadcast has
     * arrived.
     */
    private boolean screenOn = true;

    /**
     * Kept in one field so that removeCallbacks cancels exactly the instance that was posted.
     */
    private final Runnable tickRunnable = this::tick;

    /**
     * startForegroundService obliges the service to call startForeground soon afterwards, which
     * onStartCommand does. A failure to start is logged, not thrown.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, BreastTimerTickService.class);
            ContextCompat.startForegroundService(context, intent);
            BreastTimerLog.logInfo("TickService start requested");
        } catch (Exception e) {
            BreastTimerLog.logError("TickService start failed", e);
        }
    }

    /**
     * Errors are only logged; stopping a service that is not running simply has no effect.
     */
    public static void stop(Context context) {
        try {
            Intent intent = new Intent(context, BreastTimerTickService.class);
            context.stopService(intent);
        } catch (Exception e) {
            BreastTimerLog.logError("TickService stop failed", e);
        }
    }

    /**
     * 根据当前计时与桌面类型启停前台服务（计时运行且为 MIUI 时才保持 tick）
     */
    public static void ensureRunning(Context context) {
        if (context == null) {
            return;
        }
        if (AppWidgetBreastTimer.isRunning() && BabyWidgetUpdater.isMiuiHome(context)) {
            start(context);
        } else {
            stop(context);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Runs once per service instance, before the first onStartCommand, so the channel exists
     * before buildNotification uses it and the receiver is registered only once.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        createChannel();
        registerScreenReceiver();
    }

    /**
     * From API 34 the foreground service type must be passed, and SPECIAL_USE is given here. If
     * startForeground throws, the service stops itself. START_NOT_STICKY means the system does not
     * recreate the service after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Notification notification = buildNotification();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            } else {
                startForeground(notificationId, notification);
            }
        } catch (Exception e) {
            BreastTimerLog.logError("TickService startForeground failed", e);
            stopSelf();
            return START_NOT_STICKY;
        }

        // Checked after startForeground: a service started for the foreground must call it even
        // when it stops at once.
        if (!AppWidgetBreastTimer.isRunning()) {
            BreastTimerLog.logInfo("TickService onStartCommand but not running, stopSelf");
            stopSelf();
            return START_NOT_STICKY;
        }

        // Removing before posting keeps a single tick chain when start is requested again while
        // the service is already ticking.
        handler.removeCallbacks(tickRunnable);
        handler.post(tickRunnable);
        return START_NOT_STICKY;
    }

    /**
     * The pending tick is cancelled first so that no callback fires after destruction. Unregister
     * errors are swallowed, and stopForeground(true) also removes the notification.
     */
    @Override
    public void onDestroy() {
        handler.removeCallbacks(tickRunnable);
        if (screenReceiver != null) {
            try {
                unregisterReceiver(screenReceiver);
            } catch (Exception ignored) {
            }
            screenReceiver = null;
        }
        stopForeground(true);
        BreastTimerLog.logInfo("TickService destroyed");
        super.onDestroy();
    }

    /**
     * isRunning is checked on every pass, so the loop ends the service even if stop is never
     * called. While the screen is off, the refresh is skipped but rescheduling goes on.
     */
    private void tick() {
        if (!AppWidgetBreastTimer.isRunning()) {
            BreastTimerLog.logInfo("TickService tick: timer stopped, stopSelf");
            stopSelf();
            return;
        }

        if (screenOn) {
            BabyWidgetUpdater.refreshBreastTimerTexts(this);
        }

        // 每秒 tick；对齐到整秒，减小桌面显示漂移
        long now = SystemClock.elapsedRealtime();
        // For example, now = 12345 ms gives 1000 - 345 = 655 ms, so the next tick lands at 13000;
        // now = 13000 gives a full 1000 ms.
        long delay = tickIntervalMs - (now % tickIntervalMs);
        if (delay <= 0) {
            delay = tickIntervalMs;
        }
        handler.postDelayed(tickRunnable, delay);
    }

    private void registerScreenReceiver() {
        // SCREEN_OFF only pauses refreshing, and the already scheduled tick chain keeps running.
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    screenOn = false;
                } else if (Intent.ACTION_SCREEN_ON.equals(action)
                        || Intent.ACTION_USER_PRESENT.equals(action)) {
                    // USER_PRESENT is treated the same as SCREEN_ON.
                    screenOn = true;
                    // 亮屏后立即刷一帧并恢复 tick
                    handler.removeCallbacks(tickRunnable);
                    handler.post(tickRunnable);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);

        // From API 33 the registration carries an export flag. NOT_EXPORTED keeps other apps from
        // sending to this receiver, while the system screen broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(screenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(screenReceiver, filter);
        }
    }

    /**
     * Returns early when the channel already exists, so repeated service creations leave it
     * unchanged. IMPORTANCE_LOW makes it a channel without sound.
     */
    private void createChannel() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        if (nm.getNotificationChannel(channelId) != null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(
                channelId, "母乳计时", NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription("桌面母乳亲喂计时小部件运行时显示");
        channel.setShowBadge(false);
        nm.createNotificationChannel(channel);
    }

    /**
     * Elapsed time is left plus right seconds, and setWhen back-dates the chronometer start by
     * that amount. For example, 90 s left plus 30 s right gives when = now - 120000, so the
     * chronometer starts at 2:00. sideLeft only chooses the side label.
     */
    private Notification buildNotification() {
        BabyWidgetUpdater.BreastTimerState state = BabyWidgetUpdater.readBreastState();
        int elapsed = state.leftSeconds + state.rightSeconds;
        String sideText = state.sideLeft ? "左侧" : "右侧";

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // From API 31 a PendingIntent must declare its mutability, and FLAG_IMMUTABLE does that
        // here.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this,
                notificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        return new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("母乳亲喂计时中")
                .setContentText(sideText + "正在计时，点击小部件可暂停或保存")
                .setUsesChronometer(true)
                .setWhen(System.currentTimeMillis() - elapsed * 1000L)
                .setShowWhen(true)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setSilent(true)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_LOW)
                .build();
    }
}

/*
 * Logs breast-timer messages under one tag. Info messages pass only when the compile-time flag
 * debugEnabled is true, which it is not here, while errors are always written together with their
 * throwable.
 */
package com.galvono.baby.widget;

import android.util.Log;

/**
 * 母乳亲喂桌面计时专用日志（调试时将 debugEnabled 设为 true）。
 */
public final class BreastTimerLog {

    private BreastTimerLog() {
    }

    public static final String TAG = "BreastTimer";

    private static final boolean debugEnabled = false;

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void logInfo(String message) {
        if (debugEnabled) {
            Log.i(TAG, message);
        }
    }

    /** 异常信息始终输出 */
    public static void logError(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static String getLogText() {
        return "";
    }
}

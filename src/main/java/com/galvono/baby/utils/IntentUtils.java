package com.galvono.baby.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts the app's own activities, with or without extras, with or without a result.
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    public static void startActivity(Context context, Class<?> cls) {
        startActivityWithExtras(context, cls, null);
    }

    /** Same as {@link #startActivityWithExtras(Context, Class, Bundle)}. */
    public static void startActivity(Context context, Class<?> cls, Bundle extras) {
        startActivityWithExtras(context, cls, extras);
    }

    /**
     * Starts {@code cls} with the extras (may be null). A context that is not an Activity starts
     * it in a new task, as Android requires.
     */
    public static void startActivityWithExtras(Context context, Class<?> cls, Bundle extras) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        startActivityForResultWithExtras(activity, cls, null, requestCode);
    }

    /** The result comes back to {@code activity.onActivityResult} with {@code requestCode}. */
    public static void startActivityForResultWithExtras(Activity activity, Class<?> cls, Bundle extras,
                                                        int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}

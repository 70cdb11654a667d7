// Stand-in for Umeng share/login's com.umeng.socialize.UMShareAPI (third-party sign-in).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Signs in with the account that the host runner or a test has set for a platform through
 * {@link #setPlatformAccount}. The answer reaches the listener on the main thread, as the SDK's
 * does; a platform with no account set answers with an error.
 */
public class UMShareAPI {
    /** The action code the SDK reports for a profile request. */
    private static final int ACTION_GET_PROFILE = 2;

    /** The served Umeng common SDK's UMConfigure.init looks for this field and toasts that the share SDK is too old without it. */
    private static boolean isZyb = true;

    private static final Map<SHARE_MEDIA, Map<String, String>> ACCOUNTS = new EnumMap<>(SHARE_MEDIA.class);
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA pendingPlatform;
    private UMAuthListener pendingListener;

    /**
     * Sets the account that signing in with the platform returns: its user id (uid/openid), access
     * token and name. A null uid removes the account.
     */
    public static void setPlatformAccount(SHARE_MEDIA platform, String uid, String accessToken, String name) {
        if (uid == null) {
            ACCOUNTS.remove(platform);
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("openid", uid);
        data.put("unionid", uid);
        data.put("accessToken", accessToken);
        data.put("access_token", accessToken);
        data.put("name", name);
        data.put("screen_name", name);
        ACCOUNTS.put(platform, data);
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        pendingPlatform = platform;
        pendingListener = listener;
        listener.onStart(platform);
        mainHandler.post(() -> answer(listener, false));
    }

    /** Passes an activity result on to the sign-in still waiting for its answer. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (pendingListener != null) {
            answer(pendingListener, resultCode == Activity.RESULT_CANCELED);
        }
    }

    private void answer(UMAuthListener listener, boolean cancelled) {
        if (listener != pendingListener) {
            return;
        }
        SHARE_MEDIA platform = pendingPlatform;
        pendingListener = null;
        pendingPlatform = null;
        Map<String, String> account = ACCOUNTS.get(platform);
        if (cancelled) {
            listener.onCancel(platform, ACTION_GET_PROFILE);
        } else if (account == null) {
            listener.onError(platform, ACTION_GET_PROFILE,
                    new IllegalStateException("no " + platform + " account signed in"));
        } else {
            listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(account));
        }
    }
}

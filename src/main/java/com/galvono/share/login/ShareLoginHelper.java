/*
 * Starts third-party sign-in through the Umeng share SDK for WeChat, QQ or Sina and passes the
 * SDK's result to a LoginCallback. Each login method asks UMShareAPI for the user's platform info.
 * It adapts the UMAuthListener's four events to the callback's three methods, ignoring onStart and
 * dropping the platform and the Throwable. onActivityResult hands the hosting activity's result to
 * the SDK for this context.
 */
package com.galvono.share.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ShareLoginHelper {
    /**
     * getPlatformInfo fetches the user's profile, and the resulting map goes to the callback
     * unchanged.
     */
    public void loginWithWeixin(Activity act, final LoginCallback callback) {
        UMShareAPI.get(act).getPlatformInfo(act, SHARE_MEDIA.WEIXIN, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {
                
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // A null callback is allowed, and the result is then discarded; the other two
                // events follow the same rule.
                if(callback != null) {
                    callback.onComplete(map);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if(callback != null) {
                    // The SDK's int argument is passed on as errcode; the Throwable and its
                    // message are not forwarded.
                    callback.onError(i);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if(callback != null) {
                    callback.cancel();
                }
            }
        });
    }

    /**
     * This is the same flow as WeChat, aimed at QQ, with identical mapping of the listener events.
     */
    public void loginWithQQ(Activity act, final LoginCallback callback) {
        UMShareAPI.get(act).getPlatformInfo(act, SHARE_MEDIA.QQ, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                if(callback != null) {
                    callback.onComplete(map);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if(callback != null) {
                    callback.onError(i);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if(callback != null) {
                    callback.cancel();
                }
            }
        });
    }

    /**
     * This is the same flow again, aimed at Sina.
     */
    public void loginWithSina(Activity act, final LoginCallback callback) {
        UMShareAPI.get(act).getPlatformInfo(act, SHARE_MEDIA.SINA, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                if(callback != null) {
                    callback.onComplete(map);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if(callback != null) {
                    callback.onError(i);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if(callback != null) {
                    callback.cancel();
                }
            }
        });
    }

    /**
     * The hosting activity's result is handed to the SDK so it can deliver flows that come back
     * through that result to the pending listener.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }
}

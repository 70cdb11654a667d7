/*
 * Registers WeChat, QQ Zone, Alipay and DingTalk credentials with the Umeng share SDK at process
 * start, so later login and share calls can use them.
 */
package com.galvono.share;

import android.app.Application;

import com.umeng.socialize.PlatformConfig;

public class ShareApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setAlipay("YOUR_ALIPAY_APP_ID");
        PlatformConfig.setDing("YOUR_DING_APP_KEY");
    }
}

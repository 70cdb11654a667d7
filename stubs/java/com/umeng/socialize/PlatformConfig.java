// Stand-in for Umeng share/login's com.umeng.socialize.PlatformConfig (the platform app keys).
package com.umeng.socialize;

/**
 * The keys only identify the app to the real platforms, which no one reaches here; the accounts
 * that sign in are set on {@link UMShareAPI#setPlatformAccount}.
 */
public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setAlipay(String appId) {
    }

    public static void setDing(String appKey) {
    }
}

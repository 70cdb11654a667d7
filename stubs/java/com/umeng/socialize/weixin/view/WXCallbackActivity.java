// Stand-in for Umeng share/login's com.umeng.socialize.weixin.view.WXCallbackActivity (WeChat's return entry).
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * WeChat returns to the app through this activity. Here no WeChat app answers: the sign-in result
 * comes from {@link com.umeng.socialize.UMShareAPI}, so the entry just closes.
 */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        finish();
    }
}

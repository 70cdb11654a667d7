/*
 * Receives WeChat Open SDK callbacks, hands any pay-type response to a static callback set by the
 * paying screen, and closes after every response.
 */
package com.galvono.baby.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat pay result entry. The paying screen puts its callback into {@link #payCallback} before
 * sendReq: onCancel means "paid, ask the server", onAuthCode carries the error code otherwise.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static and shared; nothing in this class clears it, so it stays set across later responses.
     */
    public static WxAuthCallback payCallback;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        // handleIntent passes the SDK's request or response to onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the newest one when the activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && payCallback != null) {
            // ERR_OK calls onCancel; any other code goes to onAuthCode as its decimal string.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                payCallback.onCancel();
            } else {
                payCallback.onAuthCode(String.valueOf(resp.errCode));
            }
        }
        // Runs for every response, including non-pay ones and when no callback is set.
        finish();
    }
}

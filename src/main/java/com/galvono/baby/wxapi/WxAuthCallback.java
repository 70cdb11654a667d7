package com.galvono.baby.wxapi;

/**
 * Callback interface for authorization results.
 */
public interface WxAuthCallback {
    /**
     * Receives the authorization code string on success.
     */
    void onAuthCode(String code);
    void onCancel();
}

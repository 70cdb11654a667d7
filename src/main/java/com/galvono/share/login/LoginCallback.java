/*
 * Receives a third-party login's user data, cancellation or error code.
 */
package com.galvono.share.login;

import java.util.Map;

public interface LoginCallback {
    public void onComplete(Map<String, String> data);
    public void cancel();
    public void onError(int errcode);
}

// Stand-in for FingerprintIdentify's com.wei.android.lib.fingerprintidentify.FingerprintIdentify (fingerprint reader wrapper).
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

/**
 * A device with no fingerprint hardware: after init nothing is enabled, so identification never
 * starts and callers take their other unlock path.
 */
public class FingerprintIdentify {
    public FingerprintIdentify(Context context) {
    }

    public void setSupportAndroidL(boolean supportAndroidL) {
    }

    public void setExceptionListener(BaseFingerprint.ExceptionListener exceptionListener) {
    }

    public void init() {
    }

    public boolean isFingerprintEnable() {
        return false;
    }

    public void startIdentify(int maxAvailableTimes, BaseFingerprint.IdentifyListener listener) {
    }

    public void cancelIdentify() {
    }
}

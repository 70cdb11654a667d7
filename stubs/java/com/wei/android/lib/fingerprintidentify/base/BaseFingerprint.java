// Stand-in for FingerprintIdentify's com.wei.android.lib.fingerprintidentify.base.BaseFingerprint (its callback types).
package com.wei.android.lib.fingerprintidentify.base;

/**
 * Holds just the two callback interfaces, without the library's fingerprint logic.
 */
public abstract class BaseFingerprint {
    public interface IdentifyListener {
        void onSucceed();

        void onNotMatch(int availableTimes);

        void onFailed(boolean isDeviceLocked);

        void onStartFailedByDeviceLocked();
    }

    public interface ExceptionListener {
        void onCatchException(Throwable exception);
    }
}

/*
 * Runs a one-shot user authentication and reports the outcome through AuthCallback as success,
 * failure or cancel. On API 28 and later it first tries the androidx BiometricPrompt when strong
 * biometrics or device credentials can authenticate. Otherwise, or on older devices, it falls back
 * to the FingerprintIdentify library with its own FingerIdentifyDialog. Both paths cast the
 * context to AppCompatActivity, so callers must pass an activity of that type. The shared
 * singleton carries failCount across calls, and the count is reset each time a BiometricPrompt is
 * shown.
 */
package com.galvono.baby.manager;

import android.content.Context;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricManager;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.dialog.FingerIdentifyDialog;

/**
 * 指纹/生物识别认证 Helper
 * API 28+ 且生物识别可用时使用 BiometricPrompt，否则使用指纹识别库
 */
public class FingerprintAuthHelper {

    // 单例
    private static FingerprintAuthHelper instance;

    /**
     * Counts failed biometric attempts in the current prompt. It is shared through the singleton,
     * reset to 0 before each BiometricPrompt, and pushed past 3 once the caller has been told of
     * failure.
     */
    int failCount = 0;

    /**
     * Lazily creates the one shared instance on the first call; later calls return it, so
     * failCount persists between authentications.
     */
    public static FingerprintAuthHelper getInstance() {
        if (instance == null) {
            instance = new FingerprintAuthHelper();
        }
        return instance;
    }

    /**
     * 认证回调接口
     */
    public interface AuthCallback {
        /**
         * 认证成功
         */
        void onSuccess();

        /**
         * 认证失败
         */
        void onFailure();

        /**
         * 取消认证
         */
        void cancel();
    }

    /**
     * 启动认证
     * @param context Activity 上下文
     * @param callback 认证回调
     */
    public void authenticate(Context context, AuthCallback callback) {
        // Even on API 28+, the biometric path can still fall back to the fingerprint library when
        // canAuthenticate does not return 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // API 28+ 使用 BiometricPrompt
            authenticateWithBiometricPrompt(context, callback);
        } else {
            // API < 28 使用指纹识别库
            authenticateWithFingerprint(context, callback);
        }
    }

    /**
     * 使用 BiometricPrompt 认证 (API 28+)
     */
    private void authenticateWithBiometricPrompt(Context context, AuthCallback callback) {
        BiometricManager biometricManager = BiometricManager.from(context);
        // 32783：强生物识别或设备凭据
        int canAuth = biometricManager.canAuthenticate(32783);

        // Only a 0 result from canAuthenticate shows the system prompt; every other result takes
        // the fingerprint-library path.
        if (canAuth == 0) {
            // 清除失败计数
            failCount = 0;

            BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("身份验证")
                    .setAllowedAuthenticators(32783)
                    .build();

            // A one-element array lets the anonymous callback reach the prompt, which is created
            // after the callback. It is filled before authenticate, so onAuthenticationFailed can
            // cancel it.
            final BiometricPrompt[] promptHolder = new BiometricPrompt[1];
            BiometricPrompt.AuthenticationCallback authCallback = new BiometricPrompt.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, @androidx.annotation.NonNull CharSequence errString) {
                    super.onAuthenticationError(errorCode, errString);
                    // Once the fourth failed attempt has sent onFailure and raised failCount to 4,
                    // any error delivered afterwards, such as one that may follow
                    // cancelAuthentication, is ignored so the caller is not notified twice.
                    if (failCount > 3) return;
                    LogUtils.d("errorCode:" + errorCode);
                    ToastUtils.showShort("验证失败:" + errString);
                    // Error code 11 also switches the app lock setting off before the callback is
                    // chosen.
                    if (errorCode == 11) {
                        ConfigSettingAction.setLock(false);
                    }

                    // Code 10 is reported as cancel; every other code, including 11, is reported
                    // as onFailure.
                    if (errorCode == 10) {
                        if (callback != null) callback.cancel();
                    } else {
                        // 其他错误
                        if (callback != null) callback.onFailure();
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    super.onAuthenticationFailed();
                    // Wrong attempts are counted silently until the fourth. Attempts one to three
                    // raise failCount from 0 to 3; the fourth sees 3, raises it to 4, cancels the
                    // prompt and reports onFailure; later failures match neither branch.
                    if (failCount < 3) {
                        failCount++;
                    } else if (failCount == 3) {
                        failCount++;
                        promptHolder[0].cancelAuthentication();
                        ToastUtils.showShort("验证失败");
                        if (callback != null) callback.onFailure();
                    }
                }

                @Override
                public void onAuthenticationSucceeded(@androidx.annotation.NonNull BiometricPrompt.AuthenticationResult result) {
                    super.onAuthenticationSucceeded(result);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            };

            // Callbacks run on the context's main executor. promptHolder is set before
            // authenticate starts the prompt.
            BiometricPrompt prompt = new BiometricPrompt((AppCompatActivity) context,
                    context.getMainExecutor(), authCallback);
            promptHolder[0] = prompt;
            prompt.authenticate(promptInfo);
        } else {
            // 设备不支持生物识别或未注册，回退到指纹识别库
            authenticateWithFingerprint(context, callback);
        }
    }

    /**
     * 使用指纹识别库认证 (API < 28 或 BiometricPrompt 不可用时)
     */
    private void authenticateWithFingerprint(Context context, AuthCallback callback) {
        // The exception listener is set before init, so initialization errors reach
        // onFingerprintInitError and the caller gets onFailure.
        FingerprintIdentify bFingerprint = new FingerprintIdentify(context);
        bFingerprint.setSupportAndroidL(true);
        bFingerprint.setExceptionListener(throwable -> onFingerprintInitError(callback, throwable));
        bFingerprint.init();

        if (bFingerprint.isFingerprintEnable()) {
            // Closing the dialog through its listener stops identification and reports cancel
            // rather than failure.
            FingerIdentifyDialog dialog = FingerIdentifyDialog.newInstance()
                    .setListener(() -> cancelFingerprint(bFingerprint, callback));
            dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "finger");

            bFingerprint.startIdentify(3, new com.wei.android.lib.fingerprintidentify.base.BaseFingerprint.IdentifyListener() {
                @Override
                public void onFailed(boolean isDeviceLocked) {
                    dialog.dismiss();
                    if (callback != null) callback.onFailure();
                    ToastUtils.showShort("指纹验证失败");
                }

                @Override
                public void onSucceed() {
                    // 验证成功
                    dialog.dismiss();
                    if (callback != null) callback.onSuccess();
                }

                @Override
                public void onStartFailedByDeviceLocked() {
                    // 设备锁定
                    dialog.dismiss();
                    if (callback != null) callback.onFailure();
                    ToastUtils.showShort("设备锁定，指纹验证失败");
                }

                // Single mismatches are ignored. Only onFailed, onSucceed and the device-locked
                // start failure dismiss the dialog and report to the caller.
                @Override
                public void onNotMatch(int i) {
                }
            });
        } else {
            // 不支持指纹或未注册
            ToastUtils.showShort("指纹不可用或指纹尚未注册");
            // With no usable or enrolled fingerprint, the app lock setting is turned off and the
            // caller receives onFailure.
            ConfigSettingAction.setLock(false);
            if (callback != null) callback.onFailure();
        }
    }

    private static void cancelFingerprint(FingerprintIdentify bFingerprint, AuthCallback callback) {
        bFingerprint.cancelIdentify();
        ToastUtils.showShort("取消指纹验证");
        if (callback != null) callback.cancel();
    }

    private static void onFingerprintInitError(AuthCallback callback, Throwable throwable) {
        // 初始化异常
        ToastUtils.showShort("指纹验证初始化失败");
        if (callback != null) callback.onFailure();
    }
}

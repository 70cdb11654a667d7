/*
 * Wraps speech recognition for voice entry. It checks and requests the record-audio permission
 * from either a fragment or an activity host, then starts BaiduSpeechManager with a two-second
 * silence timeout. The final recognized text is turned into a RecordTextParser.ParseResult for the
 * listener. The recognizing flag blocks overlapping sessions and is cleared by a final result, a
 * speech stop, an error or stopRecognition. Listener calls are posted to the main thread, and the
 * menu type and start time held by the helper are passed to the parser.
 */
package com.galvono.baby.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.LogUtils;

public class VoiceRecordHelper {

    public interface VoiceRecordListener {
        void onStart();
        void onResult(String text, RecordTextParser.ParseResult result);
        void onError(String error);
        void onFinish();
    }

    private static final String TAG = "VoiceRecordHelper";

    private static final int REQUEST_CODE_RECORD_AUDIO = 1001;
    private static final int VAD_SILENCE_MS = 2000;

    /**
     * Only one of fragment and activity is set, depending on the constructor;
     * checkRecordPermission uses it to decide where the permission request goes.
     */
    private Context context;
    private Fragment fragment;
    private Activity activity;

    private Handler mainHandler;
    private VoiceRecordListener listener;
    private boolean recognizing = false;
    /**
     * Defaults to -1 until startRecognition or setMenuType sets it. It is read when the final
     * result is parsed, not when recognition starts.
     */
    private long menuType = -1;
    /**
     * Passed to the parser with each result. It defaults to when the helper was created unless
     * setStartTime replaces it.
     */
    private long startTime = System.currentTimeMillis();
    private Vibrator vibrator;

    public VoiceRecordHelper(Fragment fragment) {
        this.fragment = fragment;
        this.context = fragment.requireContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * For an activity host (the widget's speech screen); the permission result comes back to the
     * activity's onRequestPermissionsResult.
     */
    public VoiceRecordHelper(Activity activity) {
        this.activity = activity;
        this.context = activity;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }


    public static int getRequestCode() {
        return REQUEST_CODE_RECORD_AUDIO;
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts the request
     * with code 1001 and returns false, leaving the host to handle the answer.
     */
    public boolean checkRecordPermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (fragment != null) {
                fragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                        REQUEST_CODE_RECORD_AUDIO);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO},
                        REQUEST_CODE_RECORD_AUDIO);
            }
            return false;
        }
        return true;
    }

    /**
     * Returns true only for this helper's request code with a first result of granted. A denial
     * shows a toast, and any other code returns false without one.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_RECORD_AUDIO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ToastUtils.showShort("需要录音权限才能使用语音识别功能");
            }
        }
        return false;
    }

    public void releaseEngine() {
        BaiduSpeechManager.getInstance().release();
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getMenuType() {
        return menuType;
    }

    public void setListener(VoiceRecordListener listener) {
        this.listener = listener;
    }

    public boolean isRecognizing() {
        return recognizing;
    }

    public void setMenuType(long menuType) {
        this.menuType = menuType;
    }

    public void startRecognition(long menuType) {
        // A call while a session is active is ignored, including the menuType it passes.
        if (recognizing) {
            return;
        }
        this.menuType = menuType;
        recognizing = true;
        LogUtils.d(TAG, "Starting Baidu speech recognition with VAD, menuType: " + menuType);
        BaiduSpeechManager.getInstance().startWithSilenceTimeout(VAD_SILENCE_MS,
                new BaiduSpeechManager.SpeechCallback() {

                    @Override
                    public void onSpeechStart() {
                        LogUtils.d(TAG, "Baidu speech: startSpeak");
                        mainHandler.post(() -> {
                            if (listener != null) {
                                listener.onStart();
                            }
                        });
                    }

                    @Override
                    public void onResult(String text, boolean last) {
                        LogUtils.d(TAG, "Baidu speech: onText - " + text + ", last: " + last);
                        // Partial results are ignored; only the final one clears the flag and is
                        // dispatched.
                        if (last) {  // 只在最终结果时处理
                            recognizing = false;
                            mainHandler.post(() -> dispatchResult(text));
                        }
                    }

                    // Runs on the main thread. Empty or null text becomes onError, and onFinish
                    // follows either way; with no listener nothing is reported.
                    private void dispatchResult(String text) {
                        if (listener != null) {
                            if (text != null && !text.isEmpty()) {
                                RecordTextParser.ParseResult result = RecordTextParser.parse(text,
                                        VoiceRecordHelper.this.menuType, startTime);
                                listener.onResult(text, result);
                            } else {
                                listener.onError("未识别到语音");
                            }
                            listener.onFinish();
                        }
                    }

                    @Override
                    public void onSpeechStop() {
                        LogUtils.d(TAG, "Baidu speech: stopSpeak");
                        recognizing = false;
                        // 最终结果由 onResult(last=true) 处理，这里不触发 onFinish
                    }

                    @Override
                    public void onError(String error) {
                        LogUtils.e(TAG, "Baidu speech error: " + error);
                        recognizing = false;
                        // An error reports onError followed by onFinish, matching the result path.
                        mainHandler.post(() -> {
                            if (listener != null) {
                                listener.onError(error);
                                listener.onFinish();
                            }
                        });
                    }
                });
    }

    public void stopRecognition() {
        // Stops the engine only while a session is active, so repeated calls do nothing.
        if (recognizing) {
            BaiduSpeechManager.getInstance().stop();
            recognizing = false;
        }
    }

    public void vibrate() {
        if (vibrator != null) {
            // Gives a 50 ms one-shot vibration at default strength, skipped when no vibrator
            // service was returned.
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }
}

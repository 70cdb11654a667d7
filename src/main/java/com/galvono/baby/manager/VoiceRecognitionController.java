/*
 * Runs press-and-hold voice input over RecyclerView rows. A touch listener waits for a 500 ms
 * press that stays within 20 px on an eligible row. It then checks canStart, the daily quota and
 * the microphone permission, shows an overlay panel and starts touch-mode recognition through the
 * BaiduSpeechManager singleton. Releasing over the cancel button discards the session. Releasing
 * elsewhere sends stop after 100 ms, and the final text is parsed by RecordTextParser against
 * startTimeMillis and handed to the callback. Daily usage is stored as a yyyyMMdd date key plus a
 * count key, through static methods other screens can call.
 */
package com.galvono.baby.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.galvono.baby.R;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.view.VoiceWaveView;

import java.util.Calendar;

/**
 * 语音识别控制器 — 通用组件
 * 封装录音面板的浮现/消失、百度语音SDK生命周期、录制状态管理、长按手势检测。
 * 附着到 RecyclerView 后自动处理长按录音。
 * <p>
 * 使用方式：
 * <pre>
 * voiceController = new VoiceRecognitionController(fragment, container);
 * voiceController.setCallback(callback);
 * voiceController.attachToRecyclerView(recyclerView, adapter); // 自动处理长按录音
 * // 页面销毁时
 * voiceController.release();
 * </pre>
 */
public class VoiceRecognitionController {

    private static final String TAG = "VoiceRecognitionUI";

    // ── 语音识别配额 ──
    private static final String DATE_PREF_KEY = "voice_recognition_date";
    private static final String COUNT_PREF_KEY = "voice_recognition_count";
    /**
     * checkQuota refuses once usedCount >= limit, so a non-VIP user's first attempt of the day
     * passes and the second is refused; VIP users get 50.
     */
    private static final int FREE_DAILY_LIMIT = 1;
    private static final int VIP_DAILY_LIMIT  = 50;

    /** 语音识别回调 */
    public interface VoiceRecognitionCallback {
        void onPartialResult(String partialText);

        void onFinalResult(String text, RecordTextParser.ParseResult result);

        void onRecordCancelled();

        /** 是否可以启动录音（返回 false 则不显示面板、不启动语音） */
        boolean canStart();

        /** 获取指定位置的 menuType，用于录音面板上下文 */
        long getMenuTypeAt(int position);
    }

    private final Fragment fragment;
    private final Context context;
    private final ViewGroup container;
    private final Vibrator vibrator;

    /**
     * Inflated once in the constructor and shown or hidden afterwards; it is removed from the
     * container only in release.
     */
    private View panelView;
    private TextView voiceText;
    private VoiceWaveView waveView;
    private View bubbleLayout;
    private TextView cancelButton;
    private TextView releaseHint;

    /**
     * True from resetUiForListening until the panel is hidden; it also means the finger is
     * considered held, which changes how handleTouchEvent answers.
     */
    private boolean recording = false;
    /**
     * True from startSpeechRecognition until a final result, an error or a cancel; it blocks a
     * second start and gates stopSpeech.
     */
    private boolean recognizing = false;
    private boolean cancelHovered = false;
    private long menuType = -1L;
    /**
     * Base time for parsing and merging; defaults to construction time unless setStartTime is
     * called.
     */
    private long startTimeMillis = System.currentTimeMillis();
    private String partialText = "";

    // ── 长按检测状态 ──
    private VoiceRecognitionCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean longPressTriggered = false;
    /**
     * Set on a cancelling release and cleared on the next press; results or errors that arrive
     * afterwards are dropped while it is set.
     */
    private boolean cancelled = false;
    private static final int LONG_PRESS_DELAY_MS = 500;
    /**
     * Raw-pixel threshold: a move of more than 20 px on either axis before the long press fires
     * aborts it.
     */
    private static final int TOUCH_SLOP = 20;
    private float downRawX, downRawY;
    private View pressedView;

    public VoiceRecognitionController(Fragment fragment, ViewGroup container) {
        this.fragment = fragment;
        // The vibrator lookup and panel inflation below use this context, so the fragment must be
        // attached to an activity when constructing.
        this.context = fragment.getActivity();
        this.container = container;
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        inflatePanel();
    }

    /**
     * 设置解析识别文本时使用的基准时间。
     * 如果不调用，默认使用对象创建时的时间。
     *
     * @param startTimeMillis 基准时间戳（毫秒）
     */
    public void setStartTime(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    /**
     * 设置语音识别回调
     */
    public void setCallback(VoiceRecognitionCallback callback) {
        this.callback = callback;
    }

    /**
     * 将录音控制器附着到 RecyclerView，自动处理长按录音手势。<br>
     * 底部按钮位置（position == adapter.getItemCount()-1）不触发录音。
     *
     * @param recyclerView RecyclerView 实例
     * @param adapter      对应的 Adapter（用于判断底部按钮位置）
     */
    public void attachToRecyclerView(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        // When handleTouchEvent returns true, the RecyclerView intercepts, and later events of the
        // gesture arrive at onTouchEvent instead of the child rows.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                return handleTouchEvent(rv, e, adapter);
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                handleTouchEvent(rv, e, adapter);
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }
        });
    }

    // ── 生命周期 ──

    private void inflatePanel() {
        // Inflated with attachToRoot false so the layout params come from container, then added
        // explicitly below.
        panelView = LayoutInflater.from(context).inflate(R.layout.layout_voice_recognition_panel, container, false);
        panelView.setVisibility(View.GONE);
        voiceText = panelView.findViewById(R.id.voice_text);
        waveView = panelView.findViewById(R.id.voice_wave_view);
        bubbleLayout = panelView.findViewById(R.id.voice_bubble_layout);
        cancelButton = panelView.findViewById(R.id.cancel_btn);
        releaseHint = panelView.findViewById(R.id.release_hint);
        waveView.setLineColor(Color.WHITE);
        container.addView(panelView);
    }

    /**
     * 页面销毁时调用
     */
    public void release() {
        // Drops a pending long-press trigger; delayed tasks posted through AppExecutors are not on
        // this handler and are not removed.
        mainHandler.removeCallbacksAndMessages(null);
        if (recognizing) {
            // Only the running session is cancelled; the shared BaiduSpeechManager itself is not
            // released here.
            BaiduSpeechManager.getInstance().cancel();
        }
        if (panelView != null && container != null) {
            container.removeView(panelView);
        }
    }

    /**
     * 震动反馈
     */
    public void vibrate() {
        if (vibrator != null) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    // ── 录音面板动画 ──

    /**
     * 隐藏录音面板
     */
    private void hideRecordingPanel() {
        recording = false;
        panelView.setVisibility(View.GONE);
        waveView.stopAnimation();
    }

    private void dismissBubble() {
        waveView.stopAnimation();
        Animation dismiss = AnimationUtils.loadAnimation(context, R.anim.anim_voice_bubble_dismiss);
        dismiss.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                recording = false;
                panelView.setVisibility(View.GONE);
                bubbleLayout.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        bubbleLayout.startAnimation(dismiss);
        cancelButton.animate().alpha(0f).setDuration(300).start();
        // Alphas are restored once the fade ends so the next time the panel is shown its button
        // and hint are opaque.
        releaseHint.animate().alpha(0f).setDuration(300).withEndAction(() -> {
            restoreHintAlpha();
        }).start();
    }

    private void restoreHintAlpha() {
        cancelButton.setAlpha(1f);
        releaseHint.setAlpha(1f);
    }

    // ── 语音识别控制 ──

    private void startRecording() {
        LogUtils.d(TAG, "长按开始, menuType: " + menuType);
        // 外部条件检查
        if (callback != null && !callback.canStart()) return;

        // 配额检查
        if (!checkQuota(fragment.getActivity())) {
            return;
        }

        // 震动 - 设备振动以提供触觉反馈
        vibrate();
        // 权限检查
        if (!checkRecordPermission()) {
            return;
        }

        // 重录：重置所有状态
        resetUiForListening();
        // 启动语音识别
        startSpeechRecognition();
        // 记录使用次数
        recordDailyUsage();
    }

    /**
     * 重置 UI 并进入录音聆听状态
     */
    private void resetUiForListening() {
        recording = true;
        cancelHovered = false;
        cancelled = false;
        partialText = "";
        // updateCancelState(false) below also resets the cancel button and hint texts left over
        // from a previous session.
        voiceText.setText("正在聆听...");
        updateCancelState(false);
        panelView.setVisibility(View.VISIBLE);
        bubbleLayout.setVisibility(View.VISIBLE);
        waveView.startAnimation();
    }

    /**
     * 百度语音识别生命周期
     */
    private void startSpeechRecognition() {
        // Guards against starting a second engine session while the previous one has not yet
        // ended.
        if (recognizing) return;
        recognizing = true;
        LogUtils.d(TAG, "开始语音识别, menuType: " + menuType);

        BaiduSpeechManager.getInstance().startTouchMode(new BaiduSpeechManager.SpeechCallback() {
            @Override
            public void onSpeechStart() {
                LogUtils.d(TAG, "开始说话");
            }

            @Override
            public void onResult(String text, boolean isFinal) {
                LogUtils.d(TAG, "识别文字: " + text + ", last: " + isFinal);
                // Results are handled on the main thread because handleResult touches views and
                // the recording and recognizing flags.
                AppExecutors.postToMainThread(() -> {
                    handleResult(text, isFinal);
                });
            }

            private void handleResult(String text, boolean isFinal) {
                // An empty text leaves the panel showing the previous text, so an empty touch-mode
                // final does not blank what the user saw.
                if (text != null && !text.isEmpty()) {
                    partialText = text;
                    voiceText.setText(text);
                }
                // An empty final still ends recognizing and schedules the panel hide, but calls no
                // callback.
                if (isFinal && !cancelled) {
                    recognizing = false;
                    if (callback != null && text != null && !text.isEmpty()) {
                        RecordTextParser.ParseResult parsed = RecordTextParser.parse(text, menuType, startTimeMillis);
                        // Without a time keyword, the record keeps the base day and takes the
                        // current clock time. A base time of 08:00, merged at 21:15:30.250, gives
                        // that same day at 21:15:30.250.
                        if (!parsed.hasTime) {
                            // 无时间关键词时，合并当前时分秒作为记录时间
                            parsed.time = mergeWithCurrentTime(startTimeMillis);
                        }
                        callback.onFinalResult(text, parsed);
                    }
                    releaseHint.setText("识别完成");
                    AppExecutors.postToMainThreadDelayed(() -> {
                        // Checked when the delayed task runs because a cancel may already have
                        // hidden the panel during the one-second wait.
                        if (recording) {
                            hideRecordingPanel();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onSpeechStop() {
                LogUtils.d(TAG, "停止说话");
            }

            @Override
            public void onError(String errorMsg) {
                LogUtils.e(TAG, "识别错误: " + errorMsg);
                // Errors reach the caller through onPartialResult, not onFinalResult, and the
                // panel is hidden if still shown.
                recognizing = false;
                // 切到主线程分发错误信息
                AppExecutors.postToMainThread(() -> {
                    dispatchPartial(errorMsg);
                    if (recording) {
                        hideRecordingPanel();
                    }
                });
            }

            private void dispatchPartial(String text) {
                if (callback != null && !cancelled) {
                    callback.onPartialResult(text);
                }
            }
        });
    }

    private void stopSpeech() {
        // When recognizing is false, no stop is sent and no final result will follow.
        if (recognizing) {
            BaiduSpeechManager.getInstance().stop();
        }
    }

    private void updateCancelState(boolean isCancel) {
        if (isCancel) {
            cancelButton.setBackgroundResource(R.drawable.shape_cancel_btn_bg_active);
            cancelButton.setText("取消");
            releaseHint.setText("松手取消");
        } else {
            cancelButton.setBackgroundResource(R.drawable.shape_cancel_btn_bg);
            cancelButton.setText("取消");
            releaseHint.setText("松手识别");
        }

    }

    /**
     * The hit test compares raw screen coordinates with the button's on-screen position, edges
     * inclusive. A button at (100, 800) sized 200×80 covers x 100–300 and y 800–880. State and
     * vibration change only when the hover actually flips.
     */
    private void updateCancelHover(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        int[] loc = new int[2];
        cancelButton.getLocationOnScreen(loc);
        boolean wasCancel = cancelHovered;
        cancelHovered = x >= loc[0] && x <= loc[0] + cancelButton.getWidth()
                && y >= loc[1] && y <= loc[1] + cancelButton.getHeight();
        if (cancelHovered != wasCancel) {
            updateCancelState(cancelHovered);
            if (cancelHovered) vibrate();
        }
    }

    private void forwardMoveEvent(MotionEvent event) {
        if (recording) {
            updateCancelHover(event);
        }
    }

    private void onPressReleased(boolean cancelledByEvent) {
        LogUtils.d(TAG, "长按结束, cancelled: " + cancelledByEvent + ", isCancelHovered: " + cancelHovered);
        // cancelled is set before cancelSpeech so that any result still in flight is dropped in
        // handleResult.
        if (cancelHovered || cancelledByEvent) {
            hideRecordingPanel();
            cancelled = true;
            cancelSpeech();
            if (callback != null) callback.onRecordCancelled();
        } else {
            // On a normal release the panel stays up showing the recognising hint until
            // handleResult hides it after the final result.
            waveView.stopAnimation();
            releaseHint.setText("识别中...");
            // asr.stop is sent 100 ms after the release.
            AppExecutors.postToMainThreadDelayed(() -> stopSpeech(), 100);
        }
    }

    private void cancelSpeech() {
        BaiduSpeechManager.getInstance().cancel();
        recognizing = false;
    }

    // ── 权限检查 ──

    /**
     * 检查RECORD_AUDIO权限，未授权时弹窗提示。
     *
     * @return true=已授权（可以录音），false=未授权（弹窗引导）
     */
    private boolean checkRecordPermission() {
        // In both denied cases this returns false, so the user must long-press again after
        // granting, as the toast says; the request is shown only when the context is an
        // AppCompatActivity.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (context instanceof AppCompatActivity) {
                PermissionManager.getInstance().requestMicrophonePermission((AppCompatActivity) context, () -> showPermissionGrantedToast());
            }
            return false;
        }
        return true;
    }

    private static void showPermissionGrantedToast() {
        ToastUtils.showShort("录音权限已授权，请再次长按使用语音识别");
    }

    /**
     * 检查语音识别配额（桌面小部件的语音记录 SpeechRecordActivity 同样使用）
     */
    public static boolean checkQuota(android.app.Activity activity) {
        String today = TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMdd");
        String savedDate = SPStaticUtils.getString(DATE_PREF_KEY, "");
        // The stored count applies only when the saved date is today, so on a new day it reads as
        // 0 without anything being written.
        int usedCount = today.equals(savedDate) ? SPStaticUtils.getInt(COUNT_PREF_KEY, 0) : 0;
        boolean isVip = CloudBackupTipHelper.isVip();
        int limit = isVip ? VIP_DAILY_LIMIT : FREE_DAILY_LIMIT;

        // The refusal message depends on VIP status and on whether the activity can host the VIP
        // dialog.
        if (usedCount >= limit) {
            if (isVip) {
                ToastUtils.showShort("今日语音识别次数已用完(" + limit + "次)");
            } else if (activity instanceof AppCompatActivity) {
                CloudBackupTipHelper.showOpenVipDialog((AppCompatActivity) activity, "语音识别", "开通会员每日可使用50次语音识别");
            } else {
                ToastUtils.showShort("非会员每日可免费使用" + FREE_DAILY_LIMIT + "次，开通会员可使用" + VIP_DAILY_LIMIT + "次");
            }
            return false;
        }
        return true;
    }

    /**
     * 保留原时间的日期，时分秒毫秒取当前时间
     *
     * @param originalTime 原时间戳（毫秒）
     */
    private long mergeWithCurrentTime(long originalTime) {
        // Keeps the year, month and day of originalTime and takes hour, minute, second and
        // millisecond from the current moment.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(originalTime);
        Calendar now = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
        cal.set(Calendar.SECOND, now.get(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, now.get(Calendar.MILLISECOND));
        return cal.getTimeInMillis();
    }

    // ── 长按检测核心（附着到 RecyclerView 后自动触发长按录音）──

    private boolean handleTouchEvent(RecyclerView rv, MotionEvent e, RecyclerView.Adapter adapter) {
        // 通用长按逻辑
        View childView = rv.findChildViewUnder(e.getX(), e.getY());
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // While recording, every down is consumed so the panel gesture is not handed to
                // rows.
                if (recording) return true; // 录音中不响应
                if (childView == null) return false;
                int pos = rv.getChildAdapterPosition(childView);
                // Negative positions, and positions from getItemCount() - 1 upward, are ignored. With getItemCount() at
                // 5, only rows 0 to 3 can start a recording.
                if (pos < 0 || pos >= adapter.getItemCount() - 1) return false;
                // 从回调获取 menuType
                if (callback != null) {
                    // menuType is captured at press time so the parser later uses the pressed
                    // row's type.
                    menuType = callback.getMenuTypeAt(pos);
                }
                longPressTriggered = false;
                cancelled = false;
                pressedView = childView;
                downRawX = e.getRawX();
                downRawY = e.getRawY();
                // The only task posted on mainHandler in this class, so the
                // removeCallbacksAndMessages(null) calls below cancel exactly this trigger.
                mainHandler.postDelayed(this::onLongPressTriggered, LONG_PRESS_DELAY_MS);
                return false;

            case MotionEvent.ACTION_MOVE:
                // Before the trigger fires, moves are only checked against the slop, and false is
                // returned so the list can still scroll.
                if (!longPressTriggered && !recording) {
                    if (pressedView != null) {
                        float dx = Math.abs(e.getRawX() - downRawX);
                        float dy = Math.abs(e.getRawY() - downRawY);
                        if (dx > TOUCH_SLOP || dy > TOUCH_SLOP) {
                            mainHandler.removeCallbacksAndMessages(null);
                            pressedView = null;
                        }
                    }
                    return false;
                }
                if (recording) {
                    forwardMoveEvent(e);
                }
                // After the trigger, moves are consumed; they update the cancel hover only when
                // recording actually started.
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mainHandler.removeCallbacksAndMessages(null);
                // A tap, or a press already aborted by moving, ends here with nothing started.
                if (!longPressTriggered && !recording) {
                    pressedView = null;
                    return false;
                }
                if (recording) {
                    // A final hit test at the lift position, so lifting over the cancel button
                    // counts even without a preceding move.
                    updateCancelHover(e);
                }
                // ACTION_CANCEL counts as a cancel. If the trigger fired but startRecording
                // returned early, the release goes down the stop path, where stopSpeech sends
                // nothing because recognizing is false.
                onPressReleased(e.getAction() == MotionEvent.ACTION_CANCEL);
                longPressTriggered = false;
                return true;

            default:
                return false;
        }
    }

    private void onLongPressTriggered() {
        // Ignores a second trigger for the same press.
        if (longPressTriggered) return;
        longPressTriggered = true;
        startRecording();
    }

    /**
     * 记录当日使用次数
     */
    public static void recordDailyUsage() {
        // On a new day the date is rewritten and the count becomes 1; on the same day a stored
        // count of 3 becomes 4.
        String today = TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMdd");
        String savedDate = SPStaticUtils.getString(DATE_PREF_KEY, "");
        int usedCount = 0;
        if (!today.equals(savedDate)) {
            SPStaticUtils.put(DATE_PREF_KEY, today);
        } else {
            usedCount = SPStaticUtils.getInt(COUNT_PREF_KEY, 0);
        }
        SPStaticUtils.put(COUNT_PREF_KEY, usedCount + 1);
    }

    /** 是否正在录音面板中（手指按住 或 手指抬起但正在识别） */
    public boolean isRecording() {
        return recording;
    }

    /** 是否语音识别引擎正在运行（录音+识别阶段） */
    public boolean isRecognizing() {
        return recognizing;
    }
}

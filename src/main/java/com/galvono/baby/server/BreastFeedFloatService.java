/*
 * Runs a draggable overlay window that times breastfeeding on the left and right side while the
 * app may be in the background. start packs the per-side seconds, the active side and the timing
 * flag into an Intent. onStartCommand reads them, creates the overlay once, and then refresh
 * redraws the times and restarts the countdown if timing was on. A CountDownTimer adds seconds to
 * whichever side leftTicking names, and taps on either side switch sides or pause. Touches on the
 * content area either drag the window, which saves its position in shared preferences, or count as
 * taps.
 */
package com.galvono.baby.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.galvono.baby.R;

import java.util.Locale;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;
import skin.support.observe.SkinObserver;

public class BreastFeedFloatService extends Service {

    // Intent extras and saved window position keys
    private static final String LEFT_SECOND_KEY = "left_second";
    private static final String RIGHT_SECOND_KEY = "right_second";
    private static final String LEFT_TICK_KEY = "left_tick";
    private static final String IS_TIMING_KEY = "is_timing";
    private static final String FLOAT_WINDOW_X_KEY = "float_window_x";
    private static final String FLOAT_WINDOW_Y_KEY = "float_window_y";

    // Touch threshold
    private static final int MAX_MOVE_DISTANCE = 10;

    // Timer state
    private int leftSeconds = 0;
    private int rightSeconds = 0;
    /**
     * Chooses which side the running timer adds to. With no timer, it only decides which side
     * becomes active on the next start.
     */
    private boolean leftTicking = true;
    /**
     * Comes from the start intent and is set when a toggle starts the timer, and refresh starts
     * the countdown only while it is true. The buttons judge whether timing is running from timer
     * being non-null, not from this flag.
     */
    private boolean timing = false;
    /**
     * Wall-clock time of the previous tick, used to catch up when ticks arrive late.
     */
    private long lastTickTime;

    // Views
    private View floatView;
    private TextView totalTimeView;
    private TextView leftTimeView;
    private TextView rightTimeView;
    private ImageView leftBgView;
    private ImageView rightBgView;
    private FrameLayout leftLayout;
    private FrameLayout rightLayout;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private CountDownTimer timer;

    // Touch tracking
    private float downRawX, downRawY;
    private int downX, downY;
    /**
     * Set once a gesture passes the drag threshold. onRootClick also reads it, so no root click
     * fires after a drag.
     */
    private boolean moved = false;

    /**
     * Re-applies button icons and colours when the skin changes, because both come from skin
     * resources.
     */
    private final SkinObserver timingListener = (s, o) -> refreshButtons();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and removed in onDestroy so that the observer does not outlive the
        // service.
        SkinCompatManager.getInstance().addObserver(timingListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as in a sticky restart, leaves the fields as they are, which are their
        // defaults in a fresh instance.
        if (intent != null) {
            leftSeconds = intent.getIntExtra(LEFT_SECOND_KEY, 0);
            rightSeconds = intent.getIntExtra(RIGHT_SECOND_KEY, 0);
            leftTicking = intent.getBooleanExtra(LEFT_TICK_KEY, true);
            timing = intent.getBooleanExtra(IS_TIMING_KEY, false);
        }
        // Later start commands reuse the same overlay and only reload the times.
        if (floatView == null) {
            createFloatWindow();
        }
        refresh();
        // START_STICKY asks the system to recreate the service after it is killed, delivering a
        // null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SkinCompatManager.getInstance().deleteObserver(timingListener);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // removeView is attempted only when an overlay was added, so a stop before any start
        // command skips it.
        if (floatView != null && windowManager != null) {
            windowManager.removeView(floatView);
            floatView = null;
        }
    }

    private void createFloatWindow() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatView = LayoutInflater.from(this).inflate(R.layout.float_breast_feed, null);

        layoutParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY needs API 26 or later and the draw-over-other-apps permission,
        // and addView fails without them.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so keys and focus stay with the app underneath while the overlay still
        // receives touches.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // START|TOP gravity makes x and y offsets from the top-left corner, which is what the drag
        // code adds to.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Restores the last saved position, or 100,300 on first use.
        layoutParams.x = SPStaticUtils.getInt(FLOAT_WINDOW_X_KEY, 100);
        layoutParams.y = SPStaticUtils.getInt(FLOAT_WINDOW_Y_KEY, 300);

        findViews();
        setupListeners();
        windowManager.addView(floatView, layoutParams);
    }

    private void findViews() {
        totalTimeView = floatView.findViewById(R.id.float_total_time);
        leftTimeView = floatView.findViewById(R.id.float_left_time);
        rightTimeView = floatView.findViewById(R.id.float_right_time);
        leftBgView = floatView.findViewById(R.id.float_left_bg);
        rightBgView = floatView.findViewById(R.id.float_right_bg);
        leftLayout = floatView.findViewById(R.id.float_left_layout);
        rightLayout = floatView.findViewById(R.id.float_right_layout);

        leftLayout.setOnClickListener(this::onLeftLayoutClick);
        rightLayout.setOnClickListener(this::onRightLayoutClick);
        floatView.findViewById(R.id.float_close).setOnClickListener(this::onCloseClick);
    }

    private void setupListeners() {
        floatView.findViewById(R.id.float_root).setOnClickListener(this::onRootClick);
        floatView.findViewById(R.id.float_content).setOnTouchListener(this::onContentTouch);
    }

    // ==================== Event Handlers ====================

    private boolean onContentTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Moves are offsets from the window position at down. For example, a drag of
                // dx=50, dy=-20 from x=100, y=300 places the window at 150,280.
                downX = layoutParams.x;
                downY = layoutParams.y;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once either axis passes the threshold, the gesture stays a drag even if the
                // finger returns near its start.
                if (Math.abs(dx) > MAX_MOVE_DISTANCE || Math.abs(dy) > MAX_MOVE_DISTANCE) {
                    moved = true;
                }
                if (moved) {
                    layoutParams.x = downX + (int) dx;
                    layoutParams.y = downY + (int) dy;
                    windowManager.updateViewLayout(floatView, layoutParams);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    // The position is saved only after a drag, so the next overlay opens where the
                    // last one was left.
                    SPStaticUtils.put(FLOAT_WINDOW_X_KEY, layoutParams.x);
                    SPStaticUtils.put(FLOAT_WINDOW_Y_KEY, layoutParams.y);
                }
                // A tap is resolved by hit-testing the lift point against each side's on-screen
                // bounds. A lift outside both brings the app forward.
                if (!moved) {
                    int[] leftPos = new int[2];
                    int[] rightPos = new int[2];
                    leftLayout.getLocationOnScreen(leftPos);
                    rightLayout.getLocationOnScreen(rightPos);
                    float upRawX = event.getRawX();
                    float upRawY = event.getRawY();
                    if (isInside(upRawX, upRawY, leftPos, leftLayout.getWidth(), leftLayout.getHeight())) {
                        toggleLeft();
                    } else if (isInside(upRawX, upRawY, rightPos, rightLayout.getWidth(), rightLayout.getHeight())) {
                        toggleRight();
                    } else {
                        bringAppToFront();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private void onRootClick(View view) {
        // Does not open the app if the touch that led here was a drag.
        if (!moved) {
            bringAppToFront();
        }
    }

    private void onLeftLayoutClick(View view) {
        toggleLeft();
    }

    private void onRightLayoutClick(View view) {
        toggleRight();
    }

    private void onCloseClick(View view) {
        stopSelf();
    }

    // ==================== Timer Control ====================

    private void toggleLeft() {
        // With no timer, starts timing on the left. While the right side is running, switches to
        // the left without restarting the timer. While the left side is running, pauses by
        // cancelling the timer. The seconds are kept in every case.
        if (timer == null) {
            leftTicking = true;
            startTimer();
            timing = true;
        } else if (!leftTicking) {
            leftTicking = true;
        } else {
            timer.cancel();
            timer = null;
        }
        refreshButtons();
    }

    /**
     * Works like toggleLeft for the right side.
     */
    private void toggleRight() {
        if (timer == null) {
            leftTicking = false;
            startTimer();
            timing = true;
        } else if (leftTicking) {
            leftTicking = false;
        } else {
            timer.cancel();
            timer = null;
        }
        refreshButtons();
    }

    private void startTimer() {
        // Cancels any previous timer so that two countdowns never add seconds at the same time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        lastTickTime = System.currentTimeMillis();
        // Counts down one hour in one-second ticks. onFinish starts it again, so it keeps running
        // until cancelled.
        timer = new CountDownTimer(1000 * 60 * 60, 1000) {
            @Override
            public void onTick(long l) {
                if (leftTicking) {
                    // Catches up on late ticks. If 3.2 s passed since the last tick, round(3.2)=3
                    // seconds are added instead of 1, while gaps of up to 1.9 s add exactly one.
                    if (System.currentTimeMillis() - lastTickTime > 1900) {
                        leftSeconds += Math.round((System.currentTimeMillis() - lastTickTime) / 1000f);
                    } else {
                        leftSeconds++;
                    }
                } else {
                    if (System.currentTimeMillis() - lastTickTime > 1900) {
                        rightSeconds += Math.round((System.currentTimeMillis() - lastTickTime) / 1000f);
                    } else {
                        rightSeconds++;
                    }
                }
                lastTickTime = System.currentTimeMillis();
                updateTimeTexts();
            }

            @Override
            public void onFinish() {
                // This is CountDownTimer's own start, not the service's static start.
                start();
            }
        };
        timer.start();
    }

    public static void stop(Context context) {
        // Stopping triggers onDestroy, which cancels the timer and removes the overlay.
        context.stopService(new Intent(context, BreastFeedFloatService.class));
    }

    /**
     * Each call reaches onStartCommand, which overwrites the times and state, and it starts the
     * service if it is not running.
     */
    public static void start(Context context, int leftSecond, int rightSecond, boolean isLeftTicking, boolean isTiming) {
        Intent intent = new Intent(context, BreastFeedFloatService.class);
        intent.putExtra(LEFT_SECOND_KEY, leftSecond);
        intent.putExtra(RIGHT_SECOND_KEY, rightSecond);
        intent.putExtra(LEFT_TICK_KEY, isLeftTicking);
        intent.putExtra(IS_TIMING_KEY, isTiming);
        context.startService(intent);
    }

    // ==================== UI Update ====================

    private void refresh() {
        updateTimeTexts();
        if (timing) {
            startTimer();
        }
        refreshButtons();
    }

    private void refreshButtons() {
        // Returns early until the overlay views exist, because the skin observer can fire before
        // the first start command.
        if (leftBgView == null) return;
        // Running is judged by a live timer, so while paused both sides show as inactive.
        boolean isTiming = timer != null;
        updateButton(leftBgView, leftTimeView, isTiming && leftTicking);
        updateButton(rightBgView, rightTimeView, isTiming && !leftTicking);
    }

    private void updateTimeTexts() {
        leftTimeView.setText(formatSeconds(leftSeconds));
        rightTimeView.setText(formatSeconds(rightSeconds));
        totalTimeView.setText(formatSeconds(leftSeconds + rightSeconds));
    }

    private String formatSeconds(int seconds) {
        // Minutes are not capped at 59, so 3725 seconds shows as 62:05.
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    private void updateButton(ImageView bgView, TextView timeView, boolean active) {
        int iconRes = active ? R.mipmap.ic_count_down_pause : R.mipmap.ic_count_down_continue;
        // Uses the skinned drawable when the skin library supplies one and falls back to the plain
        // resource otherwise.
        Drawable drawable = SkinCompatResources.getDrawable(this, iconRes);
        if (drawable != null) {
            bgView.setImageDrawable(drawable);
        } else {
            bgView.setImageResource(iconRes);
        }
        timeView.setTextColor(active
                ? ContextCompat.getColor(this, R.color.white)
                : SkinCompatResources.getColor(this, R.color.colorPrimary));
    }

    // ==================== Helpers ====================

    private boolean isInside(float rawX, float rawY, int[] location, int width, int height) {
        // Bounds include both edges, so a lift exactly on the right or bottom edge still counts as
        // inside.
        return rawX >= location[0] && rawX <= location[0] + width
                && rawY >= location[1] && rawY <= location[1] + height;
    }

    private void bringAppToFront() {
        // A package with no launcher activity gives a null intent, and then nothing opens.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            // NEW_TASK is required when an activity is started from a service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    public boolean isTiming() {
        return timing;
    }
}

/*
 * Shows a floating add button that can be tapped, long-pressed and then swiped up, or dragged by
 * scrolling onto one of three dock targets or a cancel target. Touches on floatLayout go through
 * handleTouch, which ignores presses outside the button and handles long-press moves and the
 * release. Events that pass its filters then go to a GestureDetector whose GestureListener sets
 * longPressed, hasScrolled and selectedPosition. On release after a scroll, a chosen dock target
 * is saved through ConfigSettingAction, and updateLayout reads it back to realign the button and
 * the cancel icon. finishDrag then hides the targets and closes any long-press drag, and each
 * stage is reported to FloatBallCallback.
 */
package com.galvono.baby.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.galvono.baby.R;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.utils.MediaUtils;

import skin.support.content.res.SkinCompatResources;

public class FloatBallView extends RelativeLayout {
    /**
     * Values of selectedPosition, where 0 means no target. On release, LEFT is stored as 2, CENTER
     * as 1 and RIGHT as 0, which matches the switch in updateLayout.
     */
    private static final int POSITION_LEFT = 1;
    private static final int POSITION_CENTER = 2;
    private static final int POSITION_RIGHT = 3;
    private static final int POSITION_CANCEL = -1;
    @BindView(R.id.add_btn)
    public FloatingActionButton addBtn;
    @BindView(R.id.float_layout)
    public RelativeLayout floatLayout;
    @BindView(R.id.float_position_left)
    public ImageView floatPositionLeft;
    @BindView(R.id.float_position_center)
    public ImageView floatPositionCenter;
    @BindView(R.id.float_position_right)
    public ImageView floatPositionRight;
    @BindView(R.id.float_cancel)
    public ImageView floatCancel;
    /**
     * The stored dock value: 0 right, 1 centre, 2 left. onScroll uses it to show only the two
     * targets other than the current dock.
     */
    public int position;
    public FloatBallCallback callback;
    private GestureDetector gestureDetector;
    /**
     * Set by onLongPress and cleared only in finishDrag; while it is true, onScroll does nothing
     * and MOVE events report swipe state instead.
     */
    private boolean longPressed = false;
    private int selectedPosition = 0;
    /**
     * Set by the first onScroll of a gesture and cleared on DOWN, so a plain tap never reaches the
     * target handling on UP.
     */
    private boolean hasScrolled = false;
    /**
     * Saved on DOWN as the reference point for the 50dp swipe-up threshold used in MOVE and in
     * finishDrag.
     */
    private int touchStartY;

    public FloatBallView(Context context) {
        super(context);
        initView();
    }

    public FloatBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FloatBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_float_ball, this);
        // Binding must come before the next lines, because the touch listener and updateLayout use
        // the bound fields.
        ButterKnife.bind(this);

        gestureDetector = new GestureDetector(getContext(), new GestureListener());
        floatLayout.setOnTouchListener(this::handleTouch);
        updateLayout(true);
    }

    private boolean handleTouch(View v, MotionEvent motionEvent) {
        // While the button is hidden the whole gesture is ignored and the detector sees none of
        // it.
        if (!addBtn.isShown()) {
            return false;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            hasScrolled = false;
            touchStartY = (int) motionEvent.getY();
            // A down outside the button's bounds returns early, so the detector never starts a
            // gesture for it.
            if (motionEvent.getX() < addBtn.getX() || motionEvent.getX() > addBtn.getX() + addBtn.getWidth() || motionEvent.getY() < addBtn.getY() || motionEvent.getY() > addBtn.getY() + addBtn.getHeight())
                return false;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (longPressed && callback != null) {
                // Y grows downward, so a positive difference means the finger rose more than
                // ConvertUtils.dp2px(50) above the down point.
                boolean swipeUp = (touchStartY - motionEvent.getY()) > ConvertUtils.dp2px(50); // 检查上滑距离是否超过阈值
                callback.onDragSwipe(swipeUp);
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Only a scroll that did not start with a long press can pick a dock target; a
            // long-press drag ends in finishDrag alone.
            if (!longPressed && hasScrolled) {
                if (selectedPosition == POSITION_LEFT) {
                    ConfigSettingAction.setFloatBallPosition(2);
                    updateLayout(true);
                    callback.onRelease(motionEvent.getX(), motionEvent.getY(), true);
                } else if (selectedPosition == POSITION_CENTER) {
                    ConfigSettingAction.setFloatBallPosition(1);
                    updateLayout(true);
                    callback.onRelease(motionEvent.getX(), motionEvent.getY(), true);
                } else if (selectedPosition == POSITION_RIGHT) {
                    ConfigSettingAction.setFloatBallPosition(0);
                    updateLayout(true);
                    callback.onRelease(motionEvent.getX(), motionEvent.getY(), true);
                } else if (selectedPosition == POSITION_CANCEL) {
                    // Cancel restores the layout without saving a new dock value.
                    updateLayout(true);
                    callback.onRelease(motionEvent.getX(), motionEvent.getY(), true);
                } else if (callback != null) {
                    // With no target chosen, the release is reported as unhandled; the drop point
                    // was already sent through onDropAt during the scroll.
                    callback.onRelease(motionEvent.getX(), motionEvent.getY(), false);
                }
            }
            // finishDrag resets selectedPosition to 0, so it has to run after the release has been
            // read.
            finishDrag(motionEvent);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            finishDrag(motionEvent);
        }
        // onDown returns true, so the detector reports the down as handled and floatLayout keeps
        // receiving the rest of the gesture.
        return gestureDetector.onTouchEvent(motionEvent);
    }

    public void resetAddButton() {
        addBtn.hide();
    }

    public FloatingActionButton getAddBtn() {
        return addBtn;
    }

    public void updateLayout(boolean animation) {
        position = ConfigSettingAction.getFloatBallPosition();
        // True animates the button in with show(); false forces it VISIBLE and then calls hide().
        if (animation) {
            addBtn.show();
        } else {
            addBtn.setVisibility(VISIBLE);
            addBtn.hide();
        }
        LayoutParams layoutParamAddBtn = (LayoutParams) addBtn.getLayoutParams();
        LayoutParams layoutParamFloatCancel = (LayoutParams) floatCancel.getLayoutParams();

        // RelativeLayout keeps earlier rules, so all three horizontal rules are removed before one
        // is added; a stored value outside 0 to 2 leaves no horizontal rule at all.
        layoutParamAddBtn.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParamAddBtn.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParamAddBtn.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);

        layoutParamFloatCancel.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParamFloatCancel.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParamFloatCancel.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);

        switch (position) {
            case 0: {
                layoutParamAddBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParamFloatCancel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            }
            case 1: {
                layoutParamAddBtn.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParamFloatCancel.addRule(RelativeLayout.CENTER_HORIZONTAL);
                break;
            }
            case 2: {
                layoutParamAddBtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParamFloatCancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            }
        }
        addBtn.setLayoutParams(layoutParamAddBtn);
        floatCancel.setLayoutParams(layoutParamFloatCancel);
        // Undoes the content offset left by a scroll drag.
        resetScroll();
    }

    public void resetScroll() {
        floatLayout.scrollTo(0, 0);
    }

    @Override
    public boolean isShown() {
        return addBtn.isShown();
    }

    public void animateAddButton() {
        addBtn.show();
    }

    /**
     * Called on both UP and CANCEL. It hides every target and drops the cancel icon's scale
     * animation. Only after a long press does it clear the flag and report the final swipe state.
     * For example, with 50dp = 150px, a down at y 900 and an up at y 700 give 200 > 150, so
     * swipeUp is true.
     */
    public void finishDrag(MotionEvent motionEvent) {
        selectedPosition = 0;
        floatPositionCenter.setVisibility(GONE);
        floatPositionLeft.setVisibility(GONE);
        floatPositionRight.setVisibility(GONE);
        floatCancel.clearAnimation();
        floatCancel.setVisibility(GONE);
        if (longPressed) {
            longPressed = false;
            if (callback != null) {
                boolean swipeUp = (touchStartY - motionEvent.getY()) > ConvertUtils.dp2px(50);
                callback.onDragFinished(swipeUp);
            }
        }
    }

    public void setCallback(FloatBallCallback callback) {
        this.callback = callback;
    }

    public void setImage(int res) {
        addBtn.setImageResource(res);
    }

    /**
     * onDragStart fires on long press, onDragSwipe on each move after it and onDragFinished when
     * it ends. onDropAt fires while scrolling off all targets, onRelease after a scroll ends
     * (handled is true when a target was hit), and onClick on a single tap.
     */
    public interface FloatBallCallback {
        void onDragStart();

        void onDragFinished(boolean swipeUp);

        void onDragSwipe(boolean swipeUpState);

        void onRelease(float x, float y, boolean handled);

        void onDropAt(int x, int y);

        void onClick();
    }

    private class GestureListener implements GestureDetector.OnGestureListener {

        private boolean isInside(MotionEvent event, View view) {
            // The comparisons are strict, so a point exactly on a target's edge does not count as
            // inside.
            return event.getX() > view.getX() && event.getX() < view.getX() + view.getWidth() && event.getY() > view.getY() && event.getY() < view.getY() + view.getHeight();
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            LogUtils.d("ll", "MyGestureDetectorListener : onDown");
            return true;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
            LogUtils.d("ll", "MyGestureDetectorListener : onShowPress");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            LogUtils.d("ll", "onSingleTapUp : motionEvent");
            if (callback != null) {
                callback.onClick();
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Once a long press has started, scrolling neither moves the content nor picks
            // targets.
            if (longPressed) return false;
            hasScrolled = true;
            // Scroll offsets take the opposite sign: a finger moved 100px right gives
            // scrollTo(-100, …), which shifts the content 100px right with the finger.
            floatLayout.scrollTo((int) (e1.getX() - e2.getX()), (int) (e1.getY() - e2.getY()));
            // Targets are tested in a fixed order and the first hit wins. Haptic feedback fires
            // only when the selection changes to that target.
            if (floatPositionLeft.getVisibility() == VISIBLE && isInside(e2, floatPositionLeft)) {
                floatPositionLeft.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.colorPrimaryDark));
                if (selectedPosition != POSITION_LEFT) {
                    floatPositionLeft.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
                selectedPosition = POSITION_LEFT;
            } else if (floatPositionCenter.getVisibility() == VISIBLE && isInside(e2, floatPositionCenter)) {
                floatPositionCenter.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.colorPrimaryDark));
                if (selectedPosition != POSITION_CENTER) {
                    floatPositionCenter.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
                selectedPosition = POSITION_CENTER;
            } else if (floatPositionRight.getVisibility() == VISIBLE && isInside(e2, floatPositionRight)) {
                floatPositionRight.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.colorPrimaryDark));
                if (selectedPosition != POSITION_RIGHT) {
                    floatPositionRight.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }
                selectedPosition = POSITION_RIGHT;
            } else if (floatCancel.getVisibility() == VISIBLE && isInside(e2, floatCancel)) {
                if (selectedPosition != POSITION_CANCEL) {
                    // Grows the cancel icon to 1.3 times its size around its centre, and
                    // setFillAfter keeps it enlarged until the reverse animation at the branch
                    // below.
                    Animation anim = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, floatCancel.getWidth() / 2, floatCancel.getHeight() / 2);
                    anim.setFillAfter(true);
                    anim.setDuration(50);
                    floatCancel.startAnimation(anim);
                }
                selectedPosition = POSITION_CANCEL;
            } else if (callback != null) {
                if (selectedPosition == POSITION_CANCEL) {
                    Animation anim = new ScaleAnimation(1.3f, 1f, 1.3f, 1f, floatCancel.getWidth() / 2, floatCancel.getHeight() / 2);
                    anim.setFillAfter(true);
                    anim.setDuration(50);
                    floatCancel.startAnimation(anim);
                }
                selectedPosition = 0;
                floatPositionLeft.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.divider));
                floatPositionCenter.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.divider));
                floatPositionRight.setImageTintList(SkinCompatResources.getColorStateList(getContext(), R.color.divider));
                // When the callback is null this branch is skipped, so selectedPosition keeps its
                // last value.
                callback.onDropAt((int) e2.getX(), (int) e2.getY());
            }
            // On the first scroll step every target is still GONE, so the hit tests above fail.
            // The targets are then shown, and one of left or centre stays visible afterwards,
            // which stops this block from running again in the same drag.
            if (floatPositionLeft.getVisibility() == GONE && floatPositionCenter.getVisibility() == GONE) {
                floatCancel.setVisibility(VISIBLE);
                if (position == 0) {
                    floatPositionCenter.setVisibility(VISIBLE);
                    floatPositionLeft.setVisibility(VISIBLE);
                } else if (position == 1) {
                    floatPositionRight.setVisibility(VISIBLE);
                    floatPositionLeft.setVisibility(VISIBLE);
                } else if (position == 2) {
                    floatPositionCenter.setVisibility(VISIBLE);
                    floatPositionRight.setVisibility(VISIBLE);
                }
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            LogUtils.d("ll", "MyGestureDetectorListener : onLongPress");
            MediaUtils.performHapticFeedback(addBtn);
            // From here, onScroll returns early, and handleTouch reports MOVE events through
            // onDragSwipe until finishDrag clears the flag.
            longPressed = true;
            if (callback != null) {
                callback.onDragStart();
            }
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            LogUtils.d("ll", "MyGestureDetectorListener : onFling");
            return false;
        }

    }
}

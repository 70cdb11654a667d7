/*
 * Base for one cell of the gesture lock: it holds the state that GestureLock sets as the gesture
 * changes, and subclasses read that state in onDraw.
 */
package com.galvono.baby.view.gesturelock;

import android.content.Context;
import android.view.View;

/**
 * 手势锁的一个格子。GestureLock 按手势进度切换它的状态，子类按状态画出样子。
 */
public abstract class GestureLockView extends View {

    public enum LockerState {
        /** 未被手势经过 */
        NORMAL,
        /** 已被当前手势连上 */
        SELECTED,
        /** 手势与密码不符 */
        ERROR
    }

    private LockerState state = LockerState.NORMAL;

    public GestureLockView(Context context) {
        super(context);
    }

    public LockerState getLockerState() {
        return state;
    }

    public void setLockerState(LockerState state) {
        // Invalidates only on a real change, so the NORMAL resets in clear redraw only the cells
        // that had changed.
        if (this.state != state) {
            this.state = state;
            invalidate();
        }
    }
}

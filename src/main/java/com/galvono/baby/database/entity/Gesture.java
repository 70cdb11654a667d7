/*
 * Holds one user's gesture setting: the gesture as a list of integers and a flag for whether it is
 * in use. setPassword stores the given list object itself, and getPassword returns that same
 * object.
 */
package com.galvono.baby.database.entity;

import java.util.List;

/**
 * 手势识别类
 */
public class Gesture extends BaseLitePal {
    //用户id
    private int userId;
    //手势密码
    private List<Integer> password;
    //是否要用密码
    private boolean useGesture;

    public List<Integer>  getPassword() {
        return password;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isUseGesture() {
        return useGesture;
    }

    public void setPassword( List<Integer>password) {
        this.password = password;
    }

    public void setUseGesture(boolean useGesture) {
        this.useGesture = useGesture;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}

/*
 * Keeps one gesture-lock row per user. saveGesture loads the logged-in user's row or creates one,
 * overwrites the enabled flag and password, and saves it. getGesture and isGestureEnabled read the
 * same row. When no row exists they build an unsaved default with the gesture turned off.
 */
package com.galvono.baby.database.action;

import com.galvono.baby.MyApplication;
import com.galvono.baby.database.entity.Gesture;

import java.util.List;

import org.litepal.LitePal;

public class GestureAction {
    public static void saveGesture(boolean useGesture, List<Integer> password) {
        int userId = MyApplication.getInstance().getUser().getUserId();
        // The row is found by user id only, so saving again updates it rather than adding a second
        // one.
        Gesture gesture = LitePal.where("userId = ?", "" + userId).findFirst(Gesture.class);
        if (gesture == null) {
            gesture = new Gesture();
            gesture.setUserId(userId);
        }
        gesture.setUseGesture(useGesture);
        gesture.setPassword(password);
        gesture.save();
    }

    public static Gesture getGesture() {
        int userId = MyApplication.getInstance().getUser().getUserId();
        Gesture gesture = LitePal.where("userId = ?", "" + userId).findFirst(Gesture.class);

        // The fallback object is not saved, so callers get a non-null value without any row being
        // written.
        if (gesture == null) {
            gesture = new Gesture();
            gesture.setUserId(userId);
            gesture.setUseGesture(false);
        }
        return gesture;
    }

    public static boolean isGestureEnabled() {
        int userId = MyApplication.getInstance().getUser().getUserId();
        Gesture gesture = LitePal.where("userId = ?", "" + userId).findFirst(Gesture.class);

        if (gesture == null) {
            gesture = new Gesture();
            gesture.setUserId(userId);
            gesture.setUseGesture(false);
        }
        // A user who has never saved a gesture therefore reads as disabled.
        return gesture.isUseGesture();
    }
}

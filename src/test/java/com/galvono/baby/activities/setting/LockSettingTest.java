package com.galvono.baby.activities.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.action.GestureAction;
import com.galvono.baby.database.entity.User;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;

/** A5 and A6 from the settings screen: the fingerprint lock is stored once the finger is accepted; a gesture drawn twice. */
@RunWith(RobolectricTestRunner.class)
public class LockSettingTest {

    private SettingActivity settings;

    @Before
    public void signedIn() {
        User user = new User();
        user.setUserId(7);
        MyApplication.getInstance().setUser(user, true);
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void fingerprintLockIsStoredAfterTheFinger() {
        ((SwitchButton) settings.findViewById(R.id.switch_lock)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ConfigSettingAction.isLock());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConfigSettingAction.isLock());
    }

    @Test
    public void gestureDrawnTwiceIsStored() {
        ((SwitchButton) settings.findViewById(R.id.switch_gesture)).setChecked(true);
        Intent set = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GestureSettingActivity gesture = Robolectric.buildActivity(GestureSettingActivity.class, set).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GestureSettingActivityTest.draw(gesture.findViewById(R.id.gesture_lock), 0, 6, 12, 18);
        shadowOf(Looper.getMainLooper()).idle();
        GestureSettingActivityTest.draw(gesture.findViewById(R.id.gesture_lock), 0, 6, 12, 18);
        assertTrue(gesture.isFinishing());
        assertEquals(Arrays.asList(0, 6, 12, 18), GestureAction.getGesture().getPassword());

        ((SwitchButton) settings.findViewById(R.id.switch_gesture)).setChecked(false);
        assertFalse(GestureAction.isGestureEnabled());
    }
}

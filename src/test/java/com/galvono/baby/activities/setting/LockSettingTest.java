/*
 * Checks the fingerprint and gesture lock switches on the settings screen. Before each test, user
 * 7 is set and a fresh SettingActivity is built. The fingerprint tests tap the switch and drive
 * the prompt through ShadowBiometricPrompt, reading ConfigSettingAction.isLock() after each step.
 * The gesture test turns its switch on, draws the same stroke twice on the started gesture screen,
 * and then turns the switch off.
 */
package com.galvono.baby.activities.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;

import backend.BackendRunner;

/** From the settings screen: the fingerprint lock is stored once the finger is accepted, not otherwise; a gesture drawn twice. */
@RunWith(BackendRunner.class) // its reset of the app's cached settings between tests
public class LockSettingTest {

    /**
     * Rebuilt before each test, so switch state does not carry over from one test to the next.
     */
    private SettingActivity settings;

    @Before
    public void signedIn() {
        User user = new User();
        user.setUserId(7);
        MyApplication.getInstance().setUser(user, true);
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Taps the fingerprint switch as shown. */
    private SwitchButton tapLockSwitch() {
        SwitchButton lock = settings.findViewById(R.id.switch_lock);
        // Asserting the switch is shown first ensures the tap goes to a switch the user could see.
        assertTrue(lock.isShown());
        lock.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return lock;
    }

    @Test
    public void fingerprintLockIsStoredAfterTheFinger() {
        tapLockSwitch();
        // Tapping only opens the prompt; nothing is stored yet.
        assertFalse(ConfigSettingAction.isLock());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConfigSettingAction.isLock());
        // A newly built screen reads the stored setting, so the checked switch shows that the lock
        // was saved.
        SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((SwitchButton) reopened.findViewById(R.id.switch_lock)).isChecked());
    }

    @Test
    public void unknownFingerThenCancelLeavesTheLockOff() {
        SwitchButton lock = tapLockSwitch();
        // An unknown finger fails only this attempt, and the session stays open until the cancel
        // error below.
        ShadowBiometricPrompt.failCurrentSessionOnce();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ConfigSettingAction.isLock());
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "已取消");
        shadowOf(Looper.getMainLooper()).idle();
        // After the cancel, the switch is shown off again.
        assertFalse(lock.isChecked());
        assertFalse(ConfigSettingAction.isLock());
    }

    @Test
    public void gestureDrawnTwiceIsStored() {
        ((SwitchButton) settings.findViewById(R.id.switch_gesture)).setChecked(true);
        // Turning the gesture switch on starts the gesture screen, which is built from that
        // Intent.
        Intent set = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GestureSettingActivity gesture = Robolectric.buildActivity(GestureSettingActivity.class, set).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The first stroke sets the gesture and the second confirms it. The idle in between lets
        // the screen move to its confirm step.
        GestureSettingActivityTest.draw(gesture.findViewById(R.id.gesture_lock), 0, 6, 12, 18);
        shadowOf(Looper.getMainLooper()).idle();
        GestureSettingActivityTest.draw(gesture.findViewById(R.id.gesture_lock), 0, 6, 12, 18);
        assertTrue(gesture.isFinishing());
        assertEquals(Arrays.asList(0, 6, 12, 18), GestureAction.getGesture().getPassword());

        ((SwitchButton) settings.findViewById(R.id.switch_gesture)).setChecked(false);
        // Turning the switch off is stored at once, with no looper idle needed.
        assertFalse(GestureAction.isGestureEnabled());
    }
}

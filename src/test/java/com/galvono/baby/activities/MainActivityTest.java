/*
 * Exercises MainActivity's start-up behaviour against the test backend. It covers the lock
 * overlay, cleared by a biometric prompt or by a gesture fallback, and the press-back-twice exit.
 * It also covers a join prompt raised by an invitation code on the clipboard and a cloud backup
 * tip offered once to a VIP user. Most tests start from signedInWithBaby, which accepts the
 * agreement, signs in, and saves a fresh baby as the current one. The tests then change a setting
 * before building the activity. Because Robolectric's main looper is paused, each test idles it
 * after setup and after every simulated event, so prompts, dialogs and visibility changes have
 * happened before the assertions.
 */
package com.galvono.baby.activities;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.ClipboardUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.backup.BackupActivity;
import com.galvono.baby.activities.setting.GestureSettingActivity;
import com.galvono.baby.activities.setting.GestureSettingActivityTest;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.action.GestureAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.BabyUser;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.http.BackendTestSupport;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBiometricPrompt;

import backend.BackendRunner;

/** At the launcher: the lock at start, back twice to leave, an invitation code in the clipboard, the cloud backup tip. */
@RunWith(BackendRunner.class)
public class MainActivityTest {

    /** Agreed, signed in, with a baby of one's own. */
    private static User signedInWithBaby() {
        ConfigSettingAction.acceptAgreement();
        User user = BackendTestSupport.signIn();
        Baby baby = new Baby();
        baby.setName("小宝");
        // Thirty days before now: 30L * 86400000 = 2,592,000,000 ms, which exceeds
        // Integer.MAX_VALUE (2,147,483,647), so the L suffix is needed to keep the product in long
        // arithmetic.
        baby.setBirthTime(System.currentTimeMillis() - 30L * 86400000);
        BabyDao.saveBaby(baby);
        // The baby is both saved locally and set as current on the application singleton before
        // any screen is built.
        MyApplication.getInstance().setCurrentBaby(baby);
        return user;
    }

    @Test
    public void fingerprintUnlocks() {
        signedInWithBaby();
        ConfigSettingAction.setLock(true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With the lock setting on, the overlay is visible after startup; Robolectric's
        // ShadowBiometricPrompt then reports success for the running session, and after idling the
        // overlay is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.lock_frame).getVisibility());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.lock_frame).getVisibility());
    }

    @Test
    public void failedFingerprintAsksForGesture() {
        signedInWithBaby();
        ConfigSettingAction.setLock(true);
        // Stores an enabled gesture whose node sequence must match the one draw repeats below, or
        // the check would not unlock.
        GestureAction.saveGesture(true, Arrays.asList(0, 1, 2, 8, 14));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A lockout error ends the biometric session; the main screen then starts
        // GestureSettingActivity for a result, which getNextStartedActivityForResult reads back.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "尝试次数过多");
        shadowOf(Looper.getMainLooper()).idle();
        Intent check = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(GestureSettingActivity.class.getName(), check.getComponent().getClassName());

        GestureSettingActivity gesture = Robolectric.buildActivity(GestureSettingActivity.class, check).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GestureSettingActivityTest.draw(gesture.findViewById(R.id.gesture_lock), 0, 1, 2, 8, 14);
        // Robolectric does not carry results between separately built activities, so the gesture
        // screen's result code is handed to the main screen by hand; it is that result that hides
        // the overlay.
        shadowOf(main).receiveResult(check, shadowOf(gesture).getResultCode(), null);
        assertEquals(View.GONE, main.findViewById(R.id.lock_frame).getVisibility());
    }

    @Test
    public void backTwiceLeaves() {
        signedInWithBaby();
        // Turns on the exit check, so the first back press only shows a toast and the activity
        // keeps running.
        ConfigSettingAction.setExitCheck(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Each press is sent as a down event then an up event, as a real key produces; the first
        // pair shows the expected toast, and the second finishes the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", BackendTestSupport.latestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void invitationInClipboardJoinsTheBaby() {
        // The first sign-in owns the shared baby and creates a PREVIEW invitation code; clearing
        // the user and calling signedInWithBaby then signs in as the guest whose membership is
        // checked at the end.
        BackendTestSupport.signIn();
        Baby shared = BackendTestSupport.uploadedBaby("小满");
        String code = BackendTestSupport.inviteCode("PREVIEW");
        MyApplication.getInstance().setUser(null, false);
        User guest = signedInWithBaby();
        // The clipboard holds the app's share_code_start string followed by the code in square
        // brackets.
        ClipboardUtils.copyText(RuntimeEnvironment.getApplication().getString(R.string.share_code_start) + "[" + code + "]");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the looper by a full second of clock time, not only the tasks already due, so
        // delayed start-up work has run before the dialog lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The join prompt is found under the fragment tag "buy"; confirming it sends the join
        // request, and the test waits for the success toast before reading the local BabyUser row.
        DialogFragment ask = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("buy");
        assertNotNull(ask);
        ask.requireView().findViewById(R.id.confirm_btn).performClick();
        await(() -> "已加入小满的亲友团".equals(BackendTestSupport.latestToast()));
        // The LitePal query arguments are strings, hence the "" + id conversions.
        BabyUser member = LitePal.where("userId = ? and babyId = ?", "" + guest.getUserId(), "" + shared.getBabyId())
                .findFirst(BabyUser.class);
        assertEquals("PREVIEW", member.getPermission());
    }

    @Test
    public void vipWithoutCloudBackupIsOfferedItOnce() {
        signedInWithBaby();
        BackendTestSupport.redeemVip();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("cloud_backup_tip")).requireView()
                .findViewById(R.id.confirm_btn).performClick();
        // Confirming the tip starts BackupActivity.
        assertEquals(BackupActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // A second MainActivity built in the same test finds no tip, so the offer is not repeated
        // once it has been shown.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("cloud_backup_tip"));
    }
}

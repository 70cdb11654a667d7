/*
 * Checks what happens when a photo is added while photo compression is off: the code asks once
 * through a dialog tagged compress_ask, and confirming runs the add callback and turns compression
 * on. With compression off again, a second photo is then added without asking.
 */
package com.galvono.baby.utils.compress;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.galvono.baby.R;
import com.galvono.baby.activities.backup.BackupActivity;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.action.ConfigSettingBackupAction;
import com.galvono.baby.http.BackendTestSupport;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import backend.BackendRunner;

/** Photo compression turned off on the backup screen is offered once, when a photo is added. */
@RunWith(BackendRunner.class)
public class CompressConsentTest {

    @Test
    public void compressionTurnedOffIsOfferedOnce() {
        ConfigSettingAction.acceptAgreement();
        BackendTestSupport.signIn();
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        ((SwitchButton) activity.findViewById(R.id.switch_photo_zip)).setChecked(false);
        assertFalse(ConfigSettingBackupAction.isPhotoZip());

        // One flag for each add callback.
        boolean[] added = new boolean[2];
        CompressConsent.ensureCompressed(activity, "/sdcard/DCIM/a.jpg", () -> added[0] = true);
        // The dialog appears asynchronously, so the test waits for its fragment by tag.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("compress_ask") != null);
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("compress_ask");
        ask.requireView().findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming both runs the add callback and turns compression on.
        assertTrue(added[0]);
        assertTrue(ConfigSettingBackupAction.isPhotoZip());

        ConfigSettingBackupAction.setPhotoZip(false);
        CompressConsent.ensureCompressed(activity, "/sdcard/DCIM/b.jpg", () -> added[1] = true);
        // Checked right after the call, with no idling, so the callback must run synchronously.
        assertTrue(added[1]);
    }
}

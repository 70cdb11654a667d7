/*
 * Checks QrCodeScanActivity's handling of the camera permission. The first test lets the scan
 * screen ask for the camera and answers deny inside the permission activity Robolectric records.
 * It checks that the denial time is stored under "CAMERA", then expects a second scan screen to
 * show PermissionTipDialog instead of asking again. The second test grants the camera up front and
 * waits until CameraX reports the first camera open.
 */
package com.galvono.baby.activities;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.camera.core.CameraState;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.galvono.baby.database.action.PermissionHistoryAction;
import com.galvono.baby.dialog.PermissionTipDialog;
import com.google.common.util.concurrent.ListenableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRunner;

/** A denied camera permission is asked for again only after 48 hours; meanwhile the settings screen is offered. */
@RunWith(BackendRunner.class)
public class QrCodeScanActivityTest {

    @Test
    public void deniedCameraIsNotAskedAgainWithin48Hours() {
        // Building the scan screen starts the system's permission activity, whose intent is read
        // back as the application's next started activity.
        Robolectric.buildActivity(QrCodeScanActivity.class).setup();
        // the system's request, answered "deny" by the user
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // classOf resolves the recorded component name to a class, so Robolectric can build that
        // exact activity from the intent.
        Activity ask = Robolectric.buildActivity(classOf(request), request).setup().get();
        // Answers the last request with the request code it was made under, so the result reaches
        // the matching permission callback.
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // The stored check time must be within 5000 ms of now, which leaves room for the time the
        // test steps take.
        assertEquals(System.currentTimeMillis(), PermissionHistoryAction.getPermissionLastCheckTime("CAMERA"), 5000);

        QrCodeScanActivity again = Robolectric.buildActivity(QrCodeScanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The second scan screen opens right after the denial, well inside 48 hours, and shows the
        // tip dialog under the tag "tip" instead of a new request.
        assertEquals(PermissionTipDialog.class, again.getSupportFragmentManager().findFragmentByTag("tip").getClass());
    }

    /** With the camera allowed, the scan screen opens the phone's back camera. */
    @Test
    public void grantedCameraIsStarted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.buildActivity(QrCodeScanActivity.class).setup();
        // Takes CameraX's process-wide camera provider, waits for its future to complete, then
        // polls until the first available camera's state type is OPEN.
        ListenableFuture<ProcessCameraProvider> started = ProcessCameraProvider.getInstance(RuntimeEnvironment.getApplication());
        await(started::isDone);
        ProcessCameraProvider cameras = started.get();
        await(() -> cameras.getAvailableCameraInfos().get(0).getCameraState().getValue().getType() == CameraState.Type.OPEN);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}

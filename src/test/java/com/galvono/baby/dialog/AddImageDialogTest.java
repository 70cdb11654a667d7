/*
 * Drives the log-adding screen through its camera path. The test signs in with an uploaded baby,
 * grants camera permission, opens the add-image dialog from the first entry of the file list and
 * taps its photo button. It then acts as the camera app: it writes a small JPEG to the output Uri
 * carried by the capture intent and returns RESULT_OK. Finally it waits for the file list to reach
 * two items and checks that the media file on disk is not empty.
 */
package com.galvono.baby.dialog;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.R;
import com.galvono.baby.activities.log.AddLogActivity;
import com.galvono.baby.utils.MediaUtils;
import com.galvono.baby.http.BackendTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;

import backend.BackendRunner;

/** A photo taken with the camera from the log's "add" dialog joins the log's files. */
@RunWith(BackendRunner.class)
public class AddImageDialogTest {

    @Test
    public void cameraPhotoIsAddedToTheLog() throws Exception {
        BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("小满");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Makes sure the Pictures directory exists on the emulated external storage before a photo
        // is written there.
        new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();

        AddLogActivity addLog = Robolectric.buildActivity(AddLogActivity.class).setup().get();
        RecyclerView files = addLog.findViewById(R.id.file_list);
        files.getChildAt(0).findViewById(R.id.image).performClick();
        // Runs the pending fragment transaction, so findFragmentByTag below can find the dialog
        // under the tag add_image.
        shadowOf(Looper.getMainLooper()).idle();
        ((AddImageDialog) addLog.getSupportFragmentManager().findFragmentByTag("add_image")).requireView()
                .findViewById(R.id.add_photo).performClick();
        Intent capture = shadowOf(addLog).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera app writes the picture where it was asked to
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = addLog.getContentResolver().openOutputStream(output)) {
            // The picture content does not matter; a 30×20 bitmap compressed at quality 90 just
            // gives the file some bytes.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(addLog).receiveResult(capture, Activity.RESULT_OK, null);

        // Polls until the file list holds two items, one more than the first entry clicked above,
        // which shows the returned photo joined the list.
        await(() -> files.getAdapter().getItemCount() == 2);
        // A non-zero length shows that the bytes written through the output Uri landed in the file
        // at MediaUtils.getMediaFilePath.
        assertTrue(new File(MediaUtils.getMediaFilePath()).length() > 0);
    }
}

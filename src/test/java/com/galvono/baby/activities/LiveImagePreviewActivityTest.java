/*
 * Drives a diary log's media through the live-photo viewer and the full-screen video player
 * against the test backend, then checks that a photo stored only remotely is fetched to disk. The
 * file helper writes a two-byte file under the app's files directory, registers it as a BabyFile
 * and can link a video path to it. The first test opens AddLogActivity on a saved log and opens
 * the viewer from its file grid. It then deletes a photo there and checks that both the grid and
 * the database lost it. The second test builds the viewer from an intent carrying one remote-only
 * file and waits for the download to land.
 */
package com.galvono.baby.activities;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.R;
import com.galvono.baby.activities.log.AddLogActivity;
import com.galvono.baby.database.action.BabyFileAction;
import com.galvono.baby.database.action.BabyLogAction;
import com.galvono.baby.database.entity.BabyFile;
import com.galvono.baby.database.entity.BabyLog;
import com.galvono.baby.http.BackendTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import backend.BackendRunner;
import backend.BackendServer;

/** A log's photos open in the live-photo viewer, where one is deleted; its video opens full screen. */
@RunWith(BackendRunner.class)
public class LiveImagePreviewActivityTest {

    /**
     * The media file is written before createFileFromPath is given its path, and the record is
     * saved only after the video path is set, so the stored entity already carries the link; pass
     * null for a file with no linked video.
     */
    private static BabyFile file(String name, String videoPath) throws Exception {
        File media = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(media.toPath(), new byte[]{1, 2});
        BabyFile file = BabyFileAction.createFileFromPath(media.getPath());
        file.setLocalVideoPath(videoPath);
        BabyFileAction.createFile(file);
        return file;
    }

    /**
     * Runs every task queued on Robolectric's paused main looper, so posted UI updates land before
     * the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteInViewerRemovesFileFromLogAndVideoPlays() throws Exception {
        BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("小满");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        BabyFile plain = file("a.jpg", null);
        // The inner call creates and saves the b.mp4 record first, and its local path becomes
        // live's video path, which makes live the one entry with a linked video.
        BabyFile live = file("b.jpg", file("b.mp4", null).getLocalPath());
        BabyFile video = file("c.mp4", null);
        BabyLog log = new BabyLog();
        log.setTime(System.currentTimeMillis());
        // The order plain, live, video fixes each file's position in the grid, which the clicks at
        // child 1 below depend on.
        log.setFileList(new ArrayList<>(java.util.List.of(plain.getFileId(), live.getFileId(), video.getFileId())));
        BabyLogAction.saveLog(log);

        AddLogActivity edit = Robolectric.buildActivity(AddLogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddLogActivity.class).putExtra("logId", log.getLogId())).setup().get();
        RecyclerView files = edit.findViewById(R.id.file_list);
        assertEquals(4, files.getAdapter().getItemCount());
        // Child 1 is the second grid cell, which is live here; the click starts the viewer, whose
        // intent is read back as the application's next started activity.
        files.getChildAt(1).findViewById(R.id.image).performClick();
        ActivityController<LiveImagePreviewActivity> viewer = Robolectric.buildActivity(LiveImagePreviewActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        TextView index = viewer.get().findViewById(R.id.image_index);
        // The viewer counts two entries out of the log's three files and shows the second; after
        // live is deleted, the video is what sits at child 1, so plain and live were the two.
        assertEquals("2/2", index.getText().toString());
        assertEquals(View.VISIBLE, viewer.get().findViewById(R.id.live_photo_hint).getVisibility());
        viewer.get().findViewById(R.id.image_delete).performClick();
        assertEquals("1/1", index.getText().toString());
        // Tearing the viewer down and idling hands control back to the edit screen, where the grid
        // shrinks from four items to three and live's record no longer exists.
        viewer.pause().stop().destroy();
        idle();
        assertEquals(3, files.getAdapter().getItemCount());
        assertTrue(BabyFileAction.findFileById(live.getFileId()) == null);

        // With live gone, child 1 is the video, and clicking it starts VideoFullActivity with the
        // file's local path in the "path" extra.
        files.getChildAt(1).findViewById(R.id.image).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(video.getLocalPath(), play.getStringExtra("path"));
        VideoFullActivity full = Robolectric.buildActivity(VideoFullActivity.class, play).setup().get();
        full.findViewById(R.id.back_btn).performClick();
        assertTrue(full.isFinishing());
    }

    @Test
    public void photoUploadedFromAnotherPhoneIsDownloaded() throws Exception {
        BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("小满");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        byte[] photo = {1, 2, 3, 4};
        BackendServer.shared().putObject("example-file-bucket", "7/1_far.jpg", photo);
        BabyFile file = new BabyFile();
        file.setFileName("far.jpg");
        file.setRemotePath("7/1_far.jpg");
        BabyFileAction.createFile(file);

        // The file has only a remote path, and a copy of it was put into the backend bucket under
        // that key; the viewer receives the file list and the id of the file to show as extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveImagePreviewActivity.class)
                .putExtra("fileList", new ArrayList<>(java.util.List.of(file))).putExtra("fileId", file.getFileId());
        Robolectric.buildActivity(LiveImagePreviewActivity.class, intent).setup();
        // getDownloadLocalPath gives the file the download should produce; await polls until it
        // exists, and its bytes must equal the four put in the bucket.
        File original = new File(file.getDownloadLocalPath());
        await(original::exists);
        assertArrayEquals(photo, Files.readAllBytes(original.toPath()));
    }
}

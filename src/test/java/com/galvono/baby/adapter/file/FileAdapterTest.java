/*
 * Tests AddFileAdapter's handling of one BabyFile against the backend runner's object store. show
 * builds a bare activity whose content is a RecyclerView bound to the file, and binding the row
 * drives the adapter's upload or download. photo writes bytes into the upload folder and builds a
 * BabyFile for them with no remote path yet. The first test checks automatic upload, the quota
 * update and the download after the local copy is gone. The second checks that, with automatic
 * upload off, the row's upload button uploads the file.
 */
package com.galvono.baby.adapter.file;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.R;
import com.galvono.baby.database.action.ConfigSettingBackupAction;
import com.galvono.baby.database.action.StorageSpaceAction;
import com.galvono.baby.database.entity.BabyFile;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.http.BackendTestSupport;
import com.galvono.baby.utils.FileMediaUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import app.config.AppConstants;
import backend.BackendRunner;
import backend.BackendServer;

/** A log photo is uploaded to the object store, counted in the quota, and downloaded again. */
@RunWith(BackendRunner.class)
public class FileAdapterTest {

    /**
     * The adapter gets an ArrayList, not the fixed-size singletonList, and rows are bound only
     * after the looper is idled.
     */
    private static RecyclerView show(BabyFile file) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new AddFileAdapter(new ArrayList<>(Collections.singletonList(file))));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** A photo of the signed-in user in the upload folder, not uploaded yet. */
    private static BabyFile photo(User user, byte[] bytes) throws Exception {
        // Each call writes to the same photo.jpg, so a test works with one photo at a time.
        File local = new File(AppConstants.uploadDir, "photo.jpg");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), bytes);
        BabyFile file = new BabyFile();
        // The id joins the current millis and the user id as decimal digits; for example millis
        // 1000 and user 42 give 100042.
        file.setFileId(Long.parseLong(System.currentTimeMillis() + "" + user.getUserId()));
        file.setBabyId(1);
        file.setUserId(user.getUserId());
        file.setLocalPath(local.getPath());
        file.setFileSize(bytes.length);
        return file;
    }

    @Test
    public void logPhotoIsUploadedCountedAndDownloadedAgain() throws Exception {
        User user = BackendTestSupport.signIn();
        // Automatic upload is on, so binding the row alone starts the upload.
        ConfigSettingBackupAction.setFileUpload(true);
        byte[] photo = new byte[3000];
        // A seeded Random gives the same 3000 bytes on every run, so the contents can be compared
        // byte for byte.
        new java.util.Random(7).nextBytes(photo);
        BabyFile file = photo(user, photo);
        File local = new File(file.getLocalPath());

        show(file);
        // Waits for both the remote path and the storage record, which are filled in after the
        // background upload.
        await(() -> file.getRemotePath() != null && StorageSpaceAction.findStorageSpace() != null);
        assertArrayEquals(photo, BackendServer.shared().getObject("example-file-bucket", file.getRemotePath()));
        // Used space must equal the file size converted by bytesToMb, within 1e-6.
        assertEquals(FileMediaUtils.bytesToMb(photo.length), StorageSpaceAction.findStorageSpace().getUsedSpace(), 1e-6);

        // With the local copy deleted, showing the row again must fetch the object; it is written
        // to the thumbnail path.
        local.delete();
        show(file);
        File thumb = new File(file.getThumbLocalPath());
        await(thumb::exists);
        assertArrayEquals(photo, Files.readAllBytes(thumb.toPath()));
    }

    /** With automatic upload off, a saved photo shows the upload button, and a tap uploads it. */
    @Test
    public void photoIsUploadedByItsButtonWhenAutoUploadIsOff() throws Exception {
        User user = BackendTestSupport.signIn();
        ConfigSettingBackupAction.setFileUpload(false);
        BabyFile file = photo(user, new byte[3000]);

        RecyclerView list = show(file);
        // With the setting off, binding the row uploads nothing.
        assertEquals(null, file.getRemotePath());
        BackendTestSupport.click(list.getChildAt(0).findViewById(R.id.upload));
        await(() -> file.getRemotePath() != null);
        // The array was never filled, so the length alone shows the whole file arrived.
        assertEquals(3000, BackendServer.shared().getObject("example-file-bucket", file.getRemotePath()).length);
    }
}

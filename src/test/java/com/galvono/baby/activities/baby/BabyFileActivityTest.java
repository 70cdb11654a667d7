/*
 * Checks BabyFileActivity's VIP gate and its grouping of diary photos by day. logWithPhoto saves a
 * one-byte photo and a diary log holding only that file, dated a given number of whole days back.
 * The test first opens the album as a non-VIP user, dismisses the open_vip dialog by tapping its
 * background and waits for the album to finish. It then redeems a month CDK, stores the VIP user
 * the backend returns and reopens the album. This time the adapter must hold two day groups and no
 * dialog is shown.
 */
package com.galvono.baby.activities.baby;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.adapter.GalleryAdapter;
import com.galvono.baby.database.action.BabyFileAction;
import com.galvono.baby.database.action.BabyLogAction;
import com.galvono.baby.database.entity.BabyFile;
import com.galvono.baby.database.entity.BabyLog;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.http.BackendTestSupport;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendRunner;
import backend.BackendServer;
import retrofit2.Response;

/** The growth album shows the diary's photos by day to a VIP user and closes behind the VIP prompt for others. */
@RunWith(BackendRunner.class)
public class BabyFileActivityTest {

    private static void logWithPhoto(String name, long daysAgo) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(photo.toPath(), new byte[]{1});
        BabyFile file = BabyFileAction.createFileFromPath(photo.getPath());
        BabyFileAction.createFile(file);
        BabyLog log = new BabyLog();
        // The offset is computed in long: 3 days gives 3 * 86,400,000 = 259,200,000 ms before now,
        // and 0 days keeps the current time.
        log.setTime(System.currentTimeMillis() - daysAgo * 86400000L);
        log.setFileList(new ArrayList<>(List.of(file.getFileId())));
        BabyLogAction.saveLog(log);
    }

    @Test
    public void albumGroupsPhotosByDayForVipOnly() throws Exception {
        User user = BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("小满");
        // Two photos today and one three days back should form a group of two and a group of one.
        logWithPhoto("a.jpg", 0);
        logWithPhoto("b.jpg", 0);
        logWithPhoto("c.jpg", 3);

        BabyFileActivity album = Robolectric.buildActivity(BabyFileActivity.class).setup().get();
        ((DialogFragment) album.getSupportFragmentManager().findFragmentByTag("open_vip")).requireView()
                .findViewById(R.id.background).performClick();
        await(album::isFinishing);

        // A one-element array lets the callback raise the flag, since a captured local must be
        // effectively final.
        boolean[] vip = new boolean[1];
        HttpManager.getInstance().useCdk(user.getUserId(), BackendServer.shared().createCdk("MONTH"),
                new MyCallback<CommonBaseJson<User>>() {
                    @Override
                    public void onResponse(Response<CommonBaseJson<User>> response) {
                        // Replacing the application's user with the one the backend returns is
                        // what the reopened album sees as a VIP user.
                        MyApplication.getInstance().setUser(response.body().getResult(), false);
                        vip[0] = true;
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        throw new AssertionError(t);
                    }
                });
        await(() -> vip[0]);
        album = Robolectric.buildActivity(BabyFileActivity.class).setup().get();
        GalleryAdapter days = (GalleryAdapter) ((RecyclerView) album.findViewById(R.id.data_list)).getAdapter();
        // Waits for the asynchronous load to produce two groups; the first holds today's two files
        // and the second the single older file.
        await(() -> days.getData().size() == 2);
        assertEquals(2, days.getData().get(0).getFileList().size());
        assertEquals(1, days.getData().get(1).getFileList().size());
        assertTrue(album.getSupportFragmentManager().findFragmentByTag("open_vip") == null);
    }
}

/*
 * Covers two AddBabyActivity flows against the test backend, with native graphics so that real
 * bitmaps can be drawn, encoded and decoded. In the first, an owner uploads a baby and gets an
 * EDIT_ALL invitation code, which is drawn as a PNG QR picture. A newly signed-in user then goes
 * from the add screen to the scan screen and picks that picture. The scan result is passed back to
 * the add screen, and the shared baby must become current with MainActivity started. In the
 * second, a cropped avatar is returned to the add screen, uploaded and saved with a new baby; its
 * local copy is then deleted, and MainActivity must download it again.
 */
package com.galvono.baby.activities.baby;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.MainActivity;
import com.galvono.baby.activities.QrCodeScanActivity;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.http.BackendTestSupport;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.entity.InviteInfo;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.utils.MediaUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendRunner;
import retrofit2.Response;

/** A new user with no baby yet joins a shared baby by reading the owner's invitation QR code from a picture. */
@RunWith(BackendRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddBabyActivityTest {

    @Test
    public void scannedInvitationQrJoinsTheSharedBaby() throws Exception {
        BackendTestSupport.signIn();
        Baby shared = BackendTestSupport.uploadedBaby("小满");
        // A one-element array lets the anonymous callback store the code, since a captured local
        // must be effectively final; await polls it until the response arrives.
        String[] code = new String[1];
        HttpManager.getInstance().generateInvitationCode("EDIT_ALL", new MyCallback<CommonBaseJson<InviteInfo>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<InviteInfo>> response) {
                code[0] = response.body().getResult().getInviteCode();
            }

            @Override
            public void onFailure(Throwable t) {
                throw new AssertionError(t);
            }
        });
        await(() -> code[0] != null);
        // the picture of the code that the owner's invitation screen shows
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Draws the code with the prefix shown into a 400 by 400 bitmap and writes it as PNG;
            // PNG is lossless, so the quality value of 100 has no effect.
            MediaUtils.createQrCode("yimubb:" + code[0], 400, 400).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Clearing the user and signing in again changes the session from the owner to the user
        // who joins.
        MyApplication.getInstance().setUser(null, false);
        BackendTestSupport.signIn();
        AddBabyActivity add = Robolectric.buildActivity(AddBabyActivity.class).setup().get();
        add.findViewById(R.id.btn_qr_code).performClick();
        // The scan intent is kept because the add screen's result must later be delivered against
        // that same intent.
        Intent scanIntent = shadowOf(add).getNextStartedActivity();
        QrCodeScanActivity scan = Robolectric.buildActivity(QrCodeScanActivity.class, scanIntent).setup().get();
        // choice_image starts a picker; instead of running one, the test answers with RESULT_OK
        // and the picture's path in the "path" extra.
        scan.findViewById(R.id.choice_image).performClick();
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("path", picture.getPath()));
        // Forwards whatever result code and intent the scan screen set to the add screen, since
        // Robolectric does not deliver results between these activities.
        shadowOf(add).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());

        // The join goes through the backend, so the test polls until a current baby is set before
        // comparing its id with the shared one.
        await(() -> MyApplication.getInstance().getCurrentBaby() != null);
        assertEquals(shared.getBabyId(), MyApplication.getInstance().getCurrentBaby().getBabyId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void avatarUploadedWithTheBabyShowsOnAnotherPhone() throws Exception {
        ConfigSettingAction.acceptAgreement();
        BackendTestSupport.signIn();
        AddBabyActivity add = Robolectric.buildActivity(AddBabyActivity.class).setup().get();
        add.findViewById(R.id.baby_header).performClick();
        // Clicking the header starts an activity whose intent is used to deliver the crop result
        // below.
        Intent gallery = shadowOf(add).getNextStartedActivity();
        // what the gallery hands back after the crop
        File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cropped.png");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            // An empty 300 by 300 ARGB bitmap written as PNG stands as the crop output; its
            // content is not checked.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("com.yalantis.ucrop.OutputUri", Uri.fromFile(cropped)));
        View header = add.findViewById(R.id.baby_header);
        // The upload is asynchronous; the test waits until the header has a tag_icon_url tag
        // before naming and saving the baby.
        await(() -> header.getTag(R.id.tag_icon_url) != null);
        ((EditText) add.findViewById(R.id.baby_name)).setText("小满");
        add.findViewById(R.id.btn_save).performClick();
        String avatar = MyApplication.getInstance().getCurrentBaby().getAvatar();
        // The avatar is stored as a relative path containing /babyHeader/, which is resolved
        // against the files directory below.
        assertTrue(avatar.contains("/babyHeader/"));

        // on a phone without the local copy the header downloads it
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), avatar);
        // Once the local copy is deleted, the file can reappear only through a download started
        // when MainActivity shows the header.
        assertTrue(local.delete());
        Robolectric.buildActivity(MainActivity.class).setup();
        await(local::exists);
    }
}

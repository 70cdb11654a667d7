/*
 * Drives the home header of MainActivity in two tests, with native graphics so that JPEG encoding
 * and decoding produce real images. The banner test first upgrades the signed-in user through
 * useCdk. It writes a 470 × 400 JPEG and walks the pick and crop flow by starting the crop screen
 * itself and handing each result back to MainActivity by hand. The rating test backdates the
 * user's registration and checks that the tip opens the store, hides once closed, and stays hidden
 * in a new MainActivity.
 */
package com.galvono.baby.fragment;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.MainActivity;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.http.BackendTestSupport;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.utils.HomeBannerUtils;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendRunner;
import backend.BackendServer;
import retrofit2.Response;

/** The home header's banner (VIP) and the app-store rating tip. */
@RunWith(BackendRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeHeaderTest {

    /**
     * A depth-first search over the view tree that returns the first Button, in child order, whose
     * text equals the given text, or null if there is none.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void vipCropsPickedPictureIntoBanner() throws Exception {
        ConfigSettingAction.acceptAgreement();
        User user = BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("小满");
        // A one-element array lets the anonymous callback set a flag that the await lambda reads,
        // since captured locals must be effectively final.
        boolean[] vip = new boolean[1];
        HttpManager.getInstance().useCdk(user.getUserId(), BackendServer.shared().createCdk("MONTH"),
                new MyCallback<CommonBaseJson<User>>() {
                    @Override
                    public void onResponse(Response<CommonBaseJson<User>> response) {
                        // On success the returned user, upgraded by the month code, replaces the
                        // app's current user.
                        MyApplication.getInstance().setUser(response.body().getResult(), false);
                        vip[0] = true;
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Any failure of the code request fails the test.
                        throw new AssertionError(t);
                    }
                });
        // useCdk answers asynchronously, so the test waits until the callback has run.
        await(() -> vip[0]);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 470 × 400 picture is written; the crop must cut it to the banner's shape, checked
            // at the end.
            Bitmap.createBitmap(470, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_banner).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.custom_bg).performClick();
        // Robolectric only records the pick intent; receiveResult then delivers the picture's file
        // URI as the picker's answer.
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();

        // MainActivity answers the pick by starting UCropActivity. The test builds that activity
        // from the recorded intent, presses its button labelled with the platform's ok string, and
        // passes the crop's result code and intent back to MainActivity.
        Intent cropIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(UCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropIntent).setup().get();
        button(crop.getWindow().getDecorView(), crop.getString(android.R.string.ok)).performClick();
        shadowOf(main).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("背景设置成功", BackendTestSupport.latestToast());
        assertTrue(HomeBannerUtils.hasCustomBanner());
        // cut to the banner's shape: 470 x 200
        assertEquals(200, BitmapFactory.decodeFile(HomeBannerUtils.getCustomBannerPath()).getHeight());
    }

    @Test
    public void ratingTipOpensStoreUntilClosed() {
        ConfigSettingAction.acceptAgreement();
        User user = BackendTestSupport.signIn();
        // Registration is set 4 days back (4 × 86,400,000 ms), and the user is stored again so the
        // app reads the new time.
        user.setRegisterTime(System.currentTimeMillis() - 4L * 86400000);
        MyApplication.getInstance().setUser(user, false);
        BackendTestSupport.uploadedBaby("小满");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.comment_tip).getVisibility());
        main.findViewById(R.id.comment_btn).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=" + main.getPackageName(), market.getDataString());
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.comment_close).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.comment_tip).getVisibility());

        // A second MainActivity still hides the tip, so closing it is remembered beyond one
        // activity.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.comment_tip).getVisibility());
    }
}

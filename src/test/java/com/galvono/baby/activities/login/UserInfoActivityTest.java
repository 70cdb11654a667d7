/*
 * Tests the user screen for an account created by WeChat sign-in, with a fresh account per test.
 * Before each test, fake WeChat and QQ packages are installed, the share SDK is given a WeChat
 * account, and sign-in runs until the add-baby screen starts. After each test, both SDK accounts
 * are cleared. The tests cover several flows: logging out and in keeping a locally saved baby,
 * binding email and QQ and then unbinding email, deleting the account, changing then resetting the
 * password, and uploading a cropped avatar. Email steps read the six-digit code from the backend's
 * last mail to the address.
 */
package com.galvono.baby.activities.login;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.MainActivity;
import com.galvono.baby.activities.baby.AddBabyActivity;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.http.BackendTestSupport;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendRunner;
import backend.BackendServer;

/** The user screen, for an account made by WeChat sign-in (no baby yet). */
@RunWith(BackendRunner.class)
public class UserInfoActivityTest {

    /**
     * JUnit builds a new instance for each test, so every test signs in with its own WeChat openId
     * and gets a new backend account.
     */
    private final String openId = "wx" + System.nanoTime();

    @Before
    public void signedInWithWeChat() {
        // Both apps are installed so the app treats WeChat and QQ as present; QQ is needed by the
        // binding test.
        for (String name : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = name;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
        }
        UMShareAPI.setPlatformAccount(SHARE_MEDIA.WEIXIN, openId, "wx-token", "宝妈");
        weChatLogin();
        // Setup waits for the add-baby screen, so each test begins fully signed in with no baby on
        // the server.
        awaitStarted(AddBabyActivity.class);
    }

    @After
    public void signOutOfSdk() {
        // The SDK accounts are set statically, so they are cleared to keep them out of later tests
        // in the same JVM.
        UMShareAPI.setPlatformAccount(SHARE_MEDIA.WEIXIN, null, null, null);
        UMShareAPI.setPlatformAccount(SHARE_MEDIA.QQ, null, null, null);
    }

    private static void awaitStarted(Class<? extends Activity> cls) {
        // The slot holds each popped intent; started intents for other screens are consumed until
        // one for cls appears.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && cls.getName().equals(next[0].getComponent().getClassName()));
    }

    private static void weChatLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.agreement_layout).performClick();
        // Idles the main looper after the agreement tap so the next click is not swallowed by the
        // shared debounce.
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.login_wechat).performClick();
    }

    /** The code of the mail the screen sent, once it tells that it went out. */
    private static String mailedCode(Activity screen, String email) {
        // Waits for the sent tip so the mail exists before it is read.
        await(() -> screen.findViewById(R.id.send_success_tip).getVisibility() == View.VISIBLE);
        Matcher code = Pattern.compile("\\d{6}").matcher(BackendServer.lastMailTo(email));
        code.find();
        return code.group();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Binds a new email with the password secret1 from the user screen. */
    private static String bindEmail(UserInfoActivity info) {
        // A nanoTime-based address is new for every call, so binding never meets an existing
        // email.
        String email = "w" + System.nanoTime() + "@mail.example";
        info.findViewById(R.id.email_layout).performClick();
        awaitStarted(EmailSettingActivity.class);
        EmailSettingActivity setting = Robolectric.buildActivity(EmailSettingActivity.class).setup().get();
        type(setting, R.id.email, email);
        setting.findViewById(R.id.send_code).performClick();
        // mailedCode waits on this screen's tip, so the send click above must come first.
        type(setting, R.id.code, mailedCode(setting, email));
        type(setting, R.id.password, "secret1");
        type(setting, R.id.password_again, "secret1");
        setting.findViewById(R.id.btn_complete).performClick();
        // The success toast marks the binding as finished before the caller checks the user's
        // email.
        await(() -> "设置成功".equals(BackendTestSupport.latestToast()));
        return email;
    }

    @Test
    public void logOutAndInAgainKeepsTheBabyOnThePhone() {
        Baby baby = new Baby();
        baby.setName("小宝");
        // The baby is saved only in the phone's database and becomes the current baby.
        BabyDao.saveBaby(baby);
        MyApplication.getInstance().setCurrentBaby(baby);

        Robolectric.buildActivity(UserInfoActivity.class).setup().get().findViewById(R.id.login_out).performClick();
        awaitStarted(LoginActivity.class);
        assertNull(MyApplication.getInstance().getUser());
        weChatLogin();
        // Unlike setup, sign-in now leads to MainActivity, because a baby is on the phone.
        awaitStarted(MainActivity.class);
        // The current baby after signing in again is the one saved before logging out, matched by
        // id.
        assertEquals(baby.getBabyId(), MyApplication.getInstance().getCurrentBaby().getBabyId());
    }

    @Test
    public void bindEmailAndQqThenUnbindEmail() {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        String email = bindEmail(info);
        assertEquals(email, MyApplication.getInstance().getUser().getEmail());

        // The QQ account is given to the SDK just before the tap, so binding picks it up and its
        // nickname shows in qq_name.
        UMShareAPI.setPlatformAccount(SHARE_MEDIA.QQ, "qq" + System.nanoTime(), "qq-token", "QQ宝妈");
        info.findViewById(R.id.qq_layout).performClick();
        await(() -> "绑定成功".equals(BackendTestSupport.latestToast()));
        assertEquals("QQ宝妈", ((TextView) info.findViewById(R.id.qq_name)).getText().toString());

        // With an email bound, the same row now opens the unbind screen instead of the setting
        // screen.
        info.findViewById(R.id.email_layout).performClick();
        awaitStarted(EmailUnbindActivity.class);
        EmailUnbindActivity unbind = Robolectric.buildActivity(EmailUnbindActivity.class).setup().get();
        unbind.findViewById(R.id.send_code).performClick();
        type(unbind, R.id.code, mailedCode(unbind, email));
        unbind.findViewById(R.id.btn_complete).performClick();
        await(() -> "解绑成功".equals(BackendTestSupport.latestToast()));
        assertNull(MyApplication.getInstance().getUser().getEmail());
    }

    @Test
    public void deleteWeChatAccount() {
        // The id is kept to prove the account signed up after deletion is a different one.
        int userId = MyApplication.getInstance().getUser().getUserId();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        // right_icon opens a popup menu whose destroy_user entry is read from the latest popup
        // window.
        info.findViewById(R.id.right_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // past the buttons' shared debounce
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.destroy_user).performClick();
        // The confirmation dialog is shown asynchronously under the tag "cancellation", so the
        // lookup is polled.
        await(() -> info.getSupportFragmentManager().findFragmentByTag("cancellation") != null);
        View dialog = ((DialogFragment) info.getSupportFragmentManager().findFragmentByTag("cancellation")).requireView();
        ((EditText) dialog.findViewById(R.id.code_input)).setText(((TextView) dialog.findViewById(R.id.code)).getText());
        dialog.findViewById(R.id.confirm_btn).performClick();
        awaitStarted(LoginActivity.class);
        assertEquals("注销账号成功", BackendTestSupport.latestToast());
        assertNull(MyApplication.getInstance().getUser());
        // the server forgot the account: the same WeChat account signs up anew
        weChatLogin();
        awaitStarted(AddBabyActivity.class);
        // A new user id proves the backend removed the old account rather than signing it back in.
        assertNotEquals(userId, MyApplication.getInstance().getUser().getUserId());
    }

    @Test
    public void changeThenResetPassword() {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Binding gives the account the password secret1, which the change step uses as the
        // original.
        String email = bindEmail(info);

        info.findViewById(R.id.password_layout).performClick();
        awaitStarted(ModifyPasswordActivity.class);
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(modify, R.id.origin_password, "secret1");
        type(modify, R.id.password, "secret2");
        type(modify, R.id.password_again, "secret2");
        modify.findViewById(R.id.btn_complete).performClick();
        await(() -> "修改成功".equals(BackendTestSupport.latestToast()));

        // Signed out: the mailed code lets a new password be set
        MyApplication.getInstance().setUser(null, false);
        // VerifyEmailActivity takes the address from the "email" extra, so it is built from this
        // intent.
        Intent forget = new Intent(RuntimeEnvironment.getApplication(), VerifyEmailActivity.class).putExtra("email", email);
        VerifyEmailActivity verify = Robolectric.buildActivity(VerifyEmailActivity.class, forget).setup().get();
        verify.findViewById(R.id.send_code).performClick();
        type(verify, R.id.code, mailedCode(verify, email));
        verify.findViewById(R.id.btn_next).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && ForgetPasswordActivity.class.getName().equals(next[0].getComponent().getClassName()));
        // The reset screen is built from the intent the verify screen started, so it receives
        // whatever that screen passed on.
        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class, next[0]).setup().get();
        type(reset, R.id.password, "secret3");
        type(reset, R.id.password_again, "secret3");
        reset.findViewById(R.id.btn_complete).performClick();
        // Waiting for both the toast and the screen finishing ensures the reset is complete before
        // the user is checked.
        await(() -> "修改成功".equals(BackendTestSupport.latestToast()) && reset.isFinishing());
        // After the reset the app holds a signed-in user again with the bound email.
        assertEquals(email, MyApplication.getInstance().getUser().getEmail());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the new avatar is decoded and shown
    public void croppedPhotoBecomesTheAvatar() throws Exception {
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The head row starts a gallery pick for result, and the request must ask for cropping.
        info.findViewById(R.id.head_layout).performClick();
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        assertTrue(gallery.getBooleanExtra("crop", false));

        // what the gallery's crop screen hands back
        File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            // A blank 300×300 PNG in the cache directory stands in for the cropped image.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The crop result carries the image's file URI under uCrop's output-URI extra key, which
        // the screen reads.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("com.yalantis.ucrop.OutputUri", Uri.fromFile(cropped)));
        // The avatar key is set only after the upload finishes, so it is polled for.
        await(() -> !TextUtils.isEmpty(MyApplication.getInstance().getUser().getAvatar()));
        // The uploaded file must exist in the backend's "yimu-baby-file" bucket under the user's
        // avatar key.
        assertNotNull(BackendServer.shared().getObject("yimu-baby-file", MyApplication.getInstance().getUser().getAvatar()));
    }
}

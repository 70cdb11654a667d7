package com.galvono.baby.activities.login;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.baby.AddBabyActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRunner;
import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;

/** WeChat sign-in through the share SDK registers the account on the backend. */
@RunWith(BackendRunner.class)
public class LoginActivityTest {

    /**
     * ButterKnife's click debounce is one static flag, set again by a message on the main looper;
     * a test that ends right after a click has that message dropped with its looper, and every
     * later click in the JVM would be ignored.
     */
    @Before
    public void clicksEnabled() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void signOutOfWeChat() {
        UMShareAPI.setPlatformAccount(SHARE_MEDIA.WEIXIN, null, null, null);
    }

    @Test
    public void weChatAccountSignsIn() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        String openId = "wx" + System.nanoTime();
        UMShareAPI.setPlatformAccount(SHARE_MEDIA.WEIXIN, openId, openId + "-token", "宝妈");
        BackendServer.shared().addPlatformUser(openId + "-token", "宝妈");

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.agreement_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // past the buttons' shared debounce
        login.findViewById(R.id.login_wechat).performClick();

        // with no baby on the server yet the app goes on to add one
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && AddBabyActivity.class.getName().equals(next[0].getComponent().getClassName()));
        assertEquals(openId, MyApplication.getInstance().getUser().getWechatToken());
        assertEquals("宝妈", MyApplication.getInstance().getUser().getNickName());
    }
}

/*
 * Exercises email sign-up and email sign-in end to end against the test backend. Registration
 * sends a code, which is read from the backend's last mail to the address. A guaranteed-wrong code
 * must be refused with a toast before the real one succeeds and leads to the add-baby screen.
 * After the user is cleared, a wrong password must be refused before the right one signs in and
 * again leads to adding a baby.
 */
package com.galvono.baby.activities.login;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.baby.AddBabyActivity;
import com.galvono.baby.http.BackendTestSupport;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRunner;
import backend.BackendServer;

/** Register with the mailed code, log out, log in by email; a wrong code and a wrong password are refused. */
@RunWith(BackendRunner.class)
public class EmailRegisterActivityTest {

    /**
     * nanoTime makes each test instance use an address the shared backend has not seen, so
     * registration does not collide with an earlier run.
     */
    private final String email = "u" + System.nanoTime() + "@mail.example";

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void awaitToast(String text) {
        // Polls the most recent toast until it equals the expected text, so failures and successes
        // are judged by the message shown.
        await(() -> text.equals(BackendTestSupport.latestToast()));
    }

    /** The next screen: with no baby on the server the app goes on to add one. */
    private static void awaitAddBaby() {
        // Each poll pops the next started intent and keeps it in the slot; intents for other
        // screens are consumed and skipped until AddBabyActivity is found.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && AddBabyActivity.class.getName().equals(next[0].getComponent().getClassName()));
    }

    @Test
    public void registerThenLogInByEmail() {
        EmailRegisterActivity register = Robolectric.buildActivity(EmailRegisterActivity.class).setup().get();
        type(register, R.id.email, email);
        register.findViewById(R.id.send_code).performClick();
        // the tip shows once the app's own mail with the code went out
        await(() -> register.findViewById(R.id.send_success_tip).getVisibility() == View.VISIBLE);
        // The code is the first run of six digits in the latest mail to this address.
        Matcher mailed = Pattern.compile("\\d{6}").matcher(BackendServer.lastMailTo(email));
        mailed.find();
        String code = mailed.group();

        type(register, R.id.password, "secret1");
        // The wrong code always differs from the real one: "123456" is used unless it is the real
        // code, in which case "654321" is.
        type(register, R.id.code, code.equals("123456") ? "654321" : "123456");
        register.findViewById(R.id.btn_complete).performClick();
        awaitToast("验证码错误");
        type(register, R.id.code, code);
        register.findViewById(R.id.btn_complete).performClick();
        awaitAddBaby();

        // Clearing the current user stands for logging out before the email login screen is built.
        MyApplication.getInstance().setUser(null, false);
        LoginByEmailActivity login = Robolectric.buildActivity(LoginByEmailActivity.class).setup().get();
        login.findViewById(R.id.agreement_layout).performClick();
        type(login, R.id.email, email);
        type(login, R.id.password, "secret2");
        login.findViewById(R.id.login).performClick();
        awaitToast("登录失败，请检查邮箱地址和密码");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the button's debounce
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.login).performClick();
        awaitAddBaby();
        // The signed-in user must be the account registered above, matched by its email.
        assertEquals(email, MyApplication.getInstance().getUser().getEmail());
    }
}

package com.galvono.baby.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import backend.BackendRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import runner.HostRun;

/**
 * A fresh install from the launcher: the agreement, email registration with the mailed code, the first baby, the
 * main screen (the README's example script, followed as a person would).
 */
@RunWith(BackendRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class FirstLaunchTest {

    @Test
    public void agreeRegisterAndAddFirstBabyReachesMainScreen() throws Exception {
        Activity top = new HostRun().play(Files.readAllLines(new File("stubs/server/runner/first-job.txt").toPath()));

        assertTrue(top instanceof MainActivity);
        assertEquals(5, ((BottomNavigationView) top.findViewById(R.id.bottom_nav_view)).getMenu().size());
        assertEquals("小满", MyApplication.getInstance().getCurrentBaby().getName());
        assertEquals("mum@example.com", MyApplication.getInstance().getUser().getEmail());
        assertEquals("小满", ((TextView) top.findViewById(R.id.baby_name)).getText().toString());
        assertEquals("1天", ((TextView) top.findViewById(R.id.age_info)).getText().toString());
    }

    /** A returning user, logged out, starts the app again and logs in by email: the whole main screen. */
    @Test
    public void returningUserLogsInByEmail() throws Exception {
        List<String> steps = new ArrayList<>(Files.readAllLines(new File("stubs/server/runner/first-job.txt").toPath()));
        steps.replaceAll(step -> step.replace("mum@", "again@")); // the backend keeps other tests' accounts
        steps.addAll(Arrays.asList("click tab_my", "click user_layout", "click login_out", "back",
                "start com.galvono.baby.activities.MainActivity", "click agreement_layout", "click login_by_email",
                "click agreement_layout", "type email again@example.com", "type password secret123", "click login",
                "wait 2500"));
        Activity top = new HostRun().play(steps);

        assertTrue(top instanceof MainActivity);
        assertEquals("小满", ((TextView) top.findViewById(R.id.baby_name)).getText().toString());
    }

    /** 不同意, then 退出应用 on the reminder that follows, closes the app. */
    @Test
    public void declinedAgreementExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("userAgreement")).requireView()
                .findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View exit = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("userAgreementDefine")).requireView()
                .findViewById(R.id.cancel);
        assertTrue(exit.isShown());
        exit.performClick();
        assertTrue(main.isFinishing());
    }
}

package com.galvono.baby.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import backend.BackendRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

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
}

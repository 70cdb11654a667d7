/*
 * Taps the agreement link on OpenVipActivity, checks that the started intent targets
 * UserGuideActivity, then starts that activity with the same intent and checks that its WebView
 * loaded the intent's "url" extra.
 */
package com.galvono.baby.activities.collect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.galvono.baby.R;
import com.galvono.baby.activities.vip.OpenVipActivity;
import com.galvono.baby.http.BackendTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRunner;

/** The VIP agreement link shows its page in UserGuideActivity. */
@RunWith(BackendRunner.class)
public class UserGuideActivityTest {

    @Test
    public void vipAgreementShowsItsPage() {
        BackendTestSupport.signIn();
        OpenVipActivity vip = Robolectric.buildActivity(OpenVipActivity.class).setup().get();
        vip.findViewById(R.id.vip_agreement).performClick();
        // Started activities are read from the application's shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserGuideActivity.class.getName(), started.getComponent().getClassName());

        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, started).setup().get();
        WebView web = guide.findViewById(R.id.web_view);
        // The expected URL comes from the intent, so the test does not fix the page's address.
        assertEquals(started.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
    }
}

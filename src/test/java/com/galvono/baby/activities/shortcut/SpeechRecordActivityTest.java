/*
 * Checks the voice shortcut. With audio permission granted and a phrase queued on
 * EventManagerFactory, building SpeechRecordActivity runs recognition within three seconds of
 * looper time. The activity shows the recognised text and its parsed type, and the send button
 * saves a FeedRecord for the current baby. A second activity in the same test checks that a free
 * user's second voice record of the day opens the VIP prompt instead.
 */
package com.galvono.baby.activities.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.speech.EventManagerFactory;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.http.BackendTestSupport;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRunner;

/** The record widget's microphone: speech is parsed, shown and saved as a record, within the daily voice quota. */
@RunWith(BackendRunner.class)
public class SpeechRecordActivityTest {

    @Test
    public void spokenRecordIsShownAndSaved() {
        BackendTestSupport.signIn();
        Baby baby = new Baby();
        baby.setName("小宝");
        BabyDao.saveBaby(baby);
        MyApplication.getInstance().setCurrentBaby(baby);
        // Granted on the application shadow before the activity is built, so the activity has the
        // permission from its first lifecycle step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Queues the text that the next recognition returns.
        EventManagerFactory.speak("配方奶120毫升");

        SpeechRecordActivity activity = Robolectric.buildActivity(SpeechRecordActivity.class).setup().get();
        // idleFor moves the looper clock forward three seconds, so delayed posts run as well,
        // which a plain idle would not do.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("配方奶120毫升", ((TextView) activity.findViewById(R.id.speech_text)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.analysis_info)).getText().toString().startsWith("类型：配方奶"));

        activity.findViewById(R.id.send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FeedRecord record = LitePal.findLast(FeedRecord.class);
        // The phrase parses to menu type 3 with 120 as its number, and the baby id shows the
        // record went to the current baby.
        assertEquals(3L, record.getMenuType());
        assertEquals(120.0, record.getNumber(), 0.001);
        assertEquals(baby.getBabyId(), record.getBabyId());
        assertTrue(activity.isFinishing());

        // the free user's second voice record of the day is refused, as on the record tab
        EventManagerFactory.speak("尿布");
        // The first saved record used up the day's free voice record, so this activity must show
        // the open_vip fragment and leave speech_text empty, even though a phrase was queued.
        SpeechRecordActivity second = Robolectric.buildActivity(SpeechRecordActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(second.getSupportFragmentManager().findFragmentByTag("open_vip"));
        assertEquals("", ((TextView) second.findViewById(R.id.speech_text)).getText().toString());
    }
}

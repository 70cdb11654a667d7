/*
 * Drives voice entry on the record tab from start to finish, and also checks the text parser on
 * its own. The first test seeds a local baby, rebuilds the record menus and grants microphone
 * permission. It then hosts CalendarFragment in a bare activity, long-presses the first menu while
 * a phrase is queued, and reads the saved FeedRecord back through LitePal. The second test calls
 * RecordTextParser.parse directly.
 */
package com.galvono.baby.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.speech.EventManagerFactory;
import com.galvono.baby.R;
import com.galvono.baby.http.BackendTestSupport;
import com.galvono.baby.database.DatabaseInitializer;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.fragment.CalendarFragment;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** B: holding a record menu and saying "配方奶120毫升" saves a formula record of 120 ml. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecognitionControllerTest {

    @Test
    public void spokenFormulaAmountIsSaved() {
        // Birth is put 100 days back; 86_400_000 is the number of milliseconds in a day.
        BackendTestSupport.localBaby(System.currentTimeMillis() - 100 * 86_400_000L);
        // Menus are rebuilt before the fragment is created, so the menu list has rows to press.
        DatabaseInitializer.rebuildRecordMenus();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CalendarFragment fragment = new CalendarFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling the main looper runs the posted layout work, so the list's children exist and
        // have positions before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView menus = fragment.requireView().findViewById(R.id.menu_list);
        View first = menus.getChildAt(0);
        float x = first.getLeft() + first.getWidth() / 2f;
        float y = first.getTop() + first.getHeight() / 2f;
        // The phrase is queued before the press, so listening has it to return once it starts.
        EventManagerFactory.speak("配方奶120毫升");
        long down = SystemClock.uptimeMillis();
        menus.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the long press starts listening
        // The release is stamped 700 ms after the down, past the 600 ms already idled.
        menus.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // release stops it; the final result follows

        // The test counts menu type 3 as formula; exactly one such row must exist, and its amount
        // must be exactly 120.
        List<FeedRecord> formula = LitePal.where("menuType = ?", "3").find(FeedRecord.class);
        assertEquals(1, formula.size());
        assertEquals(120, formula.get(0).getNumber(), 0);
    }

    /** "1个半小时前" is a time, so the amount said after it is the bare number. */
    @Test
    public void hourAndAHalfAgoLeavesTheSpokenAmount() {
        // The current time is passed as the base for the relative time in the phrase.
        RecordTextParser.ParseResult result = RecordTextParser.parse("配方奶1个半小时前喂了120", -1, System.currentTimeMillis());
        assertEquals(120, result.amount, 0);
    }
}

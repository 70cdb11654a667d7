/*
 * Checks that a diary search started from the home tab matches a word both in log titles and in
 * tag names. Three logs are saved locally: one with the word in its title, one carrying a tag with
 * that name, and one matching neither. The test opens the search screen from MainActivity and
 * types the word. It expects three search modes, then runs the search and expects exactly two
 * results. Clearing the box must then show the history with the one search just made.
 */
package com.galvono.baby.activities.log;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.R;
import com.galvono.baby.activities.MainActivity;
import com.galvono.baby.adapter.BabyLogAdapter;
import com.galvono.baby.database.action.BabyLogAction;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.action.TagAction;
import com.galvono.baby.database.entity.BabyLog;
import com.galvono.baby.database.entity.Tag;
import com.galvono.baby.http.BackendTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendRunner;

/** Search the diary from the home tab by a word that is in one log's text and another's tag. */
@RunWith(BackendRunner.class)
public class BabyLogSearchActivityTest {

    /**
     * Saves a log stamped with the current time through BabyLogAction and returns it, so each test
     * log is persisted before the screens query it.
     */
    private static BabyLog log(String title, List<Long> tags) {
        BabyLog log = new BabyLog();
        log.setTitle(title);
        log.setTime(System.currentTimeMillis());
        log.setTagId(tags);
        BabyLogAction.saveLog(log);
        return log;
    }

    @Test
    public void findsLogsByTextAndTagAndRemembersTheSearch() {
        // The agreement is accepted and a user and baby set up before MainActivity is built, since
        // the screen is created only after this setup.
        ConfigSettingAction.acceptAgreement();
        BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("小满");
        Tag tag = new Tag("游泳");
        // The tag is created first so that getTagId() below has a value to attach to the second
        // log.
        TagAction.createTag(tag);
        // Matches by title only: "第一次游泳" contains "游泳".
        log("第一次游泳", new ArrayList<>());
        // Matches by tag only, since its title lacks the word. List.of is immutable, so the ids
        // are copied into a modifiable ArrayList.
        log("在水里玩", new ArrayList<>(List.of(tag.getTagId())));
        // Matches neither way, which is why exactly two results are expected.
        log("睡午觉", new ArrayList<>());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.search_btn).performClick();
        // The search screen was started from MainActivity, so its intent is taken from the
        // application's started queue and used to build it.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BabyLogSearchActivity search = Robolectric.buildActivity(BabyLogSearchActivity.class, open).setup().get();
        EditText input = search.findViewById(R.id.search_input);
        input.setText("游泳");
        RecyclerView actions = search.findViewById(R.id.search_action_list);
        // "all", "by text" and "by tag"
        await(() -> actions.getAdapter().getItemCount() == 3);
        // Pressing Done runs the search; results land in the BabyLogAdapter asynchronously, hence
        // the await on its data size.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        BabyLogAdapter results = (BabyLogAdapter) ((RecyclerView) search.findViewById(R.id.search_result_list)).getAdapter();
        await(() -> results.getData().size() == 2);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_result_layout).getVisibility());

        // Emptying the box must switch back from results to history; the idle lets the posted view
        // updates run before visibility is read.
        input.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_history).getVisibility());
        // One history row: the single "游泳" search run above.
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.search_history_list)).getAdapter().getItemCount());
    }
}

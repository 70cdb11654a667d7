/*
 * Checks that searching the feed records by a word finds the matching records. Records are seeded
 * through the list test's helpers. search() builds a fresh screen, types the key, fires the
 * keyboard's done action and returns the result adapter once its list shows. Each test then counts
 * the hits, and the first also checks that the query is stored in the search history.
 */
package com.galvono.baby.activities.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.R;
import com.galvono.baby.database.entity.SearchHistory;
import com.galvono.baby.http.BackendTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Searching the records by a word of their remarks; the query goes to the search history. */
@RunWith(RobolectricTestRunner.class)
public class FeedRecordSearchActivityTest {

    @Test
    public void remarkWordFindsItsRecords() {
        FeedRecordListActivityTest.loggedInWithBaby();
        // Two of the three remarks contain 吐奶. 又吐奶 matches too, so the match is on containment and
        // not on a prefix.
        FeedRecordListActivityTest.seed(3, 0, "吐奶了");
        FeedRecordListActivityTest.seed(4, 2, "");
        FeedRecordListActivityTest.seed(2, 5, "又吐奶");
        assertEquals(2, search("吐奶").getItemCount());
        assertEquals("吐奶", LitePal.findFirst(SearchHistory.class).getSearchKey());
    }

    /** A word that names a menu finds that menu's records and also other records with it in their remark. */
    @Test
    public void menuNameWordAlsoFindsItInRemarks() {
        FeedRecordListActivityTest.loggedInWithBaby();
        // The type-5 record has an empty remark, so only its menu's name can match. The type-4
        // record matches through its remark 睡觉前换的. Expecting two hits means the type-5 menu's name
        // contains 睡觉.
        FeedRecordListActivityTest.seed(5, 0, "");
        FeedRecordListActivityTest.seed(4, 1, "睡觉前换的");
        assertEquals(2, search("睡觉").getItemCount());
    }

    private static RecyclerView.Adapter<?> search(String key) {
        FeedRecordSearchActivity activity = Robolectric.buildActivity(FeedRecordSearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.search_input);
        input.setText(key);
        // The done action starts the search, so no search button is needed.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        RecyclerView results = activity.findViewById(R.id.search_result_list);
        // The result list becomes visible only once results are shown, so its visibility is polled
        // as the completion signal.
        BackendTestSupport.await(() -> results.isShown());
        return results.getAdapter();
    }
}

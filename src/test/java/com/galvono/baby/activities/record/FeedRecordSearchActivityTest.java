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

/** B13: searching the records by a word of their remarks; the query goes to the search history. */
@RunWith(RobolectricTestRunner.class)
public class FeedRecordSearchActivityTest {

    @Test
    public void remarkWordFindsItsRecords() {
        FeedRecordListActivityTest.loggedInWithBaby();
        FeedRecordListActivityTest.seed(3, 0, "吐奶了");
        FeedRecordListActivityTest.seed(4, 2, "");
        FeedRecordListActivityTest.seed(2, 5, "又吐奶");
        FeedRecordSearchActivity activity = Robolectric.buildActivity(FeedRecordSearchActivity.class).setup().get();

        EditText input = activity.findViewById(R.id.search_input);
        input.setText("吐奶");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        RecyclerView results = activity.findViewById(R.id.search_result_list);
        BackendTestSupport.await(() -> results.isShown());

        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals("吐奶", LitePal.findFirst(SearchHistory.class).getSearchKey());
    }
}

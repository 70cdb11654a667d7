/*
 * Signs in, uploads a baby and a 120 ml feed, then wipes local feeds, babies and DataUpdate rows
 * so the same account looks like a fresh client, and syncs. The feed and the baby must come back.
 * After the feed is deleted on the server, a second sync must remove it locally.
 */
package com.galvono.baby.manager;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.DataUpdate;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.http.BackendTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;

import backend.BackendRunner;
import backend.BackendServer;

/** A record saved on one client reaches an empty client through the sync, and a delete on one removes it there. */
@RunWith(BackendRunner.class)
public class SyncManagerTest {

    private static void sync() {
        SyncManager.getInstance().startSync();
        // startSync runs asynchronously; sync() returns only once the syncing flag has cleared.
        await(() -> !SyncManager.getInstance().syncing);
    }

    @Test
    public void recordReachesAnEmptyClientAndItsDeleteFollows() {
        User user = BackendTestSupport.signIn();
        Baby baby = BackendTestSupport.uploadedBaby("小满");
        FeedRecord record = BackendTestSupport.uploadedFeed(baby, user);
        // The upload is asynchronous, so the wipe waits until the server holds the feed.
        await(() -> BackendServer.shared().hasRow("FeedRecord", record.getFeedRecordId()));

        // the same account on a new phone: nothing stored yet
        LitePal.deleteAll(FeedRecord.class);
        LitePal.deleteAll(Baby.class);
        LitePal.deleteAll(DataUpdate.class);
        sync();
        FeedRecord pulled = FeedRecordAction.findByFeedRecordId(record.getFeedRecordId());
        assertEquals(120, pulled.getNumber(), 0);
        // Exactly one row with the baby's id shows the pull restored the baby without duplicating
        // it.
        assertEquals(1, LitePal.where("babyId = ?", "" + baby.getBabyId()).count(Baby.class));

        // the first phone deletes it
        FeedRecordAction.deleteOnServer(record);
        // The second sync starts only once the server no longer has the row.
        await(() -> !BackendServer.shared().hasRow("FeedRecord", record.getFeedRecordId()));
        sync();
        assertNull(FeedRecordAction.findByFeedRecordId(record.getFeedRecordId()));
    }
}

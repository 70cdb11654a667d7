/*
 * Covers what happens to a baby shared between an owner and a member who joined with an EDIT_ALL
 * invitation. sharedBaby builds that state and ends signed in as the member, and signInAs switches
 * between the two users with their saved tokens. members opens MemberActivity and waits for the
 * server's list. The owner's edits go through the member menu popup and dialogs found by tag, and
 * serverMembers asks the backend for the list to check what the screens show. The sync tests check
 * which records, logs and deletes reach the member's phone, including a delete that lands while
 * the member's delete query is being answered.
 */
package com.galvono.baby.activities.invitate;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.MainActivity;
import com.galvono.baby.activities.baby.AddBabyActivity;
import com.galvono.baby.activities.log.AddLogActivity;
import com.galvono.baby.activities.log.ChoiceLogMemberActivity;
import com.galvono.baby.adapter.BabyLogAdapter;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.action.BabyLogAction;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.BabyLog;
import com.galvono.baby.database.entity.BabyUser;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.http.BackendTestSupport;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.manager.CloudSyncManager;
import com.galvono.baby.manager.SyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import backend.BackendRunner;
import backend.BackendServer;
import retrofit2.Response;

/**
 * The owner sees and edits a member who joined by invitation, sets his permission and removes him; the
 * member leaves the baby; the member's refresh brings the owner's records, but not her logs for herself.
 */
@RunWith(BackendRunner.class)
public class MemberActivityTest {

    /**
     * Owner and member, each with the token taken right after signing in, so that signInAs can
     * restore either one later.
     */
    private User owner;
    private String ownerToken;
    private Baby baby;
    private User guest;
    private String guestToken;

    /**
     * Owner signs in and uploads a baby, makes an EDIT_ALL code, signs out; the member signs in
     * and accepts, and the wait ends once the shared baby is current on the member's side.
     */
    private void sharedBaby() {
        owner = BackendTestSupport.signIn();
        ownerToken = MyApplication.getInstance().getToken();
        baby = BackendTestSupport.uploadedBaby("小满");
        String code = BackendTestSupport.inviteCode("EDIT_ALL");
        MyApplication.getInstance().setUser(null, false);
        guest = BackendTestSupport.signIn();
        guestToken = MyApplication.getInstance().getToken();
        CloudSyncManager.getInstance().acceptShareInvite(code, null);
        await(() -> MyApplication.getInstance().getCurrentBaby() != null);
    }

    /** Signs out and in again as the given user. */
    private static void signInAs(User user, String token) {
        // The order matters: the user is cleared first, the saved token is set, then the user is
        // set, so the new session uses that token.
        MyApplication.getInstance().setUser(null, false);
        MyApplication.getInstance().setVerifyToken(token);
        MyApplication.getInstance().setUser(user, true);
    }

    /** The members screen of the current baby, once the server's list is shown. */
    private static MemberActivity members(RecyclerView[] list, int rows) {
        // Only create is run first, so that the data observer is in place before the load that
        // starts on resume; a change during resume would otherwise be missed.
        ActivityController<MemberActivity> controller = Robolectric.buildActivity(MemberActivity.class).create();
        list[0] = controller.get().findViewById(R.id.member_list);
        boolean[] loaded = new boolean[1];
        list[0].getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                loaded[0] = true;
            }
        });
        controller.start().postCreate(null).resume().visible(); // loads the members
        // Waits for both a data change and the expected number of child rows; rows is 0 for an
        // owner alone and 1 with one other person.
        await(() -> loaded[0] && list[0].getChildCount() == rows);
        return controller.get();
    }

    /** Answers the identity dialog that the member menu's "身份" row opens. */
    private static void editIdentity(MemberActivity activity, String remark) {
        // The identity row lives in the last popup window shown by the app; the "edit_name" dialog
        // it opens takes the new remark.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.remark_layout).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("edit_name") != null);
        DialogFragment edit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("edit_name");
        ((EditText) edit.requireView().findViewById(R.id.input_text)).setText(remark);
        edit.requireView().findViewById(R.id.confirm_btn).performClick();
    }

    /** The owner's own identity, edited from the header, shows at once. */
    @Test
    public void ownerEditsOwnIdentity() {
        BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("小满");
        MemberActivity activity = members(new RecyclerView[1], 0);
        activity.findViewById(R.id.user_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click after this one's frame
        editIdentity(activity, "姑妈");
        TextView name = activity.findViewById(R.id.owner_name);
        // The owner's header shows the remark followed by "（我）".
        await(() -> name.getText().toString().equals("姑妈（我）"));
    }

    @Test
    public void ownerRenamesMemberAndMemberLeaves() {
        sharedBaby();
        // the owner, signed in again: the member joined with the invitation's permission
        signInAs(owner, ownerToken);
        // Signing in again as the owner makes the shared baby current.
        assertEquals(baby.getBabyId(), MyApplication.getInstance().getCurrentBaby().getBabyId());
        RecyclerView[] list = new RecyclerView[1];
        MemberActivity activity = members(list, 1);
        // EDIT_ALL, the invitation's permission, shows as "可编辑所有记录".
        assertEquals("可编辑所有记录", ((TextView) list[0].getChildAt(0).findViewById(R.id.permission)).getText().toString());

        list[0].getChildAt(0).findViewById(R.id.user_edit).performClick();
        editIdentity(activity, "奶奶");
        // The member's row shows the nickname followed by the remark in full-width brackets.
        await(() -> ((TextView) list[0].getChildAt(0).findViewById(R.id.name)).getText().toString()
                .equals(guest.getNickName() + "（奶奶）"));

        // the member leaves; with no baby of their own left the app goes on to add one
        signInAs(guest, guestToken);
        // On the member's side the list has one row; right_icon starts leaving the baby.
        MemberActivity own = members(list, 1);
        own.findViewById(R.id.right_icon).performClick();
        Intent[] next = new Intent[1];
        // Skips any other started activities until one for AddBabyActivity appears, and keeps it
        // in the array.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && AddBabyActivity.class.getName().equals(next[0].getComponent().getClassName()));
        assertEquals("已退出小满的亲友团", BackendTestSupport.latestToast());
        // After leaving, the baby is gone from the member's local database.
        assertNull(BabyDao.findBabyById(baby.getBabyId()));
    }

    /** The baby's members as the server lists them. */
    private List<BabyUser> serverMembers() {
        // The list collects the callback's answer so the test can wait on it; a failed call throws
        // an AssertionError.
        List<List<BabyUser>> members = new ArrayList<>();
        HttpManager.getInstance().getBabyUsers(baby.getBabyId(), new MyCallback<CommonBaseJson<List<BabyUser>>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<List<BabyUser>>> response) {
                members.add(response.body().getResult());
            }

            @Override
            public void onFailure(Throwable t) {
                throw new AssertionError(t);
            }
        });
        await(() -> !members.isEmpty());
        return members.get(0);
    }

    /** The row of the member menu that the last tap on a member's edit button opened. */
    private static View menuRow(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static View dialogView(MemberActivity activity, String tag, int id) {
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).requireView().findViewById(id);
    }

    @Test
    public void ownerSetsMemberToPreviewThenRemovesHim() {
        sharedBaby();
        signInAs(owner, ownerToken);
        RecyclerView[] list = new RecyclerView[1];
        MemberActivity activity = members(list, 1);
        BackendTestSupport.click(list[0].getChildAt(0).findViewById(R.id.user_edit));
        BackendTestSupport.click(menuRow(R.id.permission_layout));
        BackendTestSupport.click(dialogView(activity, "choice_permission", R.id.preview_layout));
        await(() -> ((TextView) list[0].getChildAt(0).findViewById(R.id.permission)).getText().toString().equals("仅浏览"));
        // The backend must show the member with PREVIEW after the owner's change.
        assertTrue(serverMembers().stream().anyMatch(m -> m.getUserId() == guest.getUserId() && "PREVIEW".equals(m.getPermission())));

        BackendTestSupport.click(list[0].getChildAt(0).findViewById(R.id.user_edit));
        BackendTestSupport.click(menuRow(R.id.remove_layout));
        BackendTestSupport.click(dialogView(activity, "tip", R.id.confirm_btn));
        // After removal, no row is shown and the server no longer lists the member.
        await(() -> list[0].getChildCount() == 0);
        assertTrue(serverMembers().stream().noneMatch(m -> m.getUserId() == guest.getUserId()));
    }

    @Test
    public void memberRefreshBringsOwnersRecordAndItsDeleteButNotHerOwnLog() {
        sharedBaby();
        signInAs(owner, ownerToken);
        // Feed record made by the owner and uploaded; its number is 120.
        FeedRecord record = BackendTestSupport.uploadedFeed(baby, owner);
        AddLogActivity addLog = Robolectric.buildActivity(AddLogActivity.class).setup().get();
        // A log saved for the owner alone: choose members, pick only_self, confirm, then save the
        // log.
        BackendTestSupport.click(addLog.findViewById(R.id.choice_member));
        ChoiceLogMemberActivity choice = Robolectric.buildActivity(ChoiceLogMemberActivity.class,
                shadowOf(addLog).getNextStartedActivity()).setup().get();
        BackendTestSupport.click(choice.findViewById(R.id.only_self_layout));
        BackendTestSupport.click(choice.findViewById(R.id.right_text));
        BackendTestSupport.click(addLog.findViewById(R.id.right_text));
        long logId = LitePal.findFirst(BabyLog.class).getLogId();
        await(() -> BackendServer.shared().hasRow("FeedRecord", record.getFeedRecordId())
                && BackendServer.shared().hasRow("BabyLog", logId));

        // the member's phone, which has neither yet, syncs at start
        LitePal.deleteAll(FeedRecord.class);
        LitePal.deleteAll(BabyLog.class);
        signInAs(guest, guestToken);
        ConfigSettingAction.acceptAgreement();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait needs both the record and the log in the local database and the sync to have
        // ended.
        await(() -> FeedRecordAction.findByFeedRecordId(record.getFeedRecordId()) != null
                && BabyLogAction.findLogById(logId) != null && !SyncManager.getInstance().syncing);
        shadowOf(Looper.getMainLooper()).idle(); // the sync's end reloads the logs
        // The record arrives with its number, 120.
        assertEquals(120, FeedRecordAction.findByFeedRecordId(record.getFeedRecordId()).getNumber(), 0);
        RecyclerView logs = main.findViewById(R.id.data_list);
        // The owner's own-only log is stored locally but is not listed on the member's main
        // screen.
        assertEquals(0, ((BabyLogAdapter) logs.getAdapter()).getData().size());

        // the owner deletes the record on her phone
        signInAs(owner, ownerToken);
        // The owner deletes the record on the server, and the test waits for its row to be gone.
        FeedRecordAction.deleteOnServer(record);
        await(() -> !BackendServer.shared().hasRow("FeedRecord", record.getFeedRecordId()));
        signInAs(guest, guestToken);
        // pull to refresh ends in an animation that Robolectric does not run (robolectric#5375): the app starts again
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> FeedRecordAction.findByFeedRecordId(record.getFeedRecordId()) == null && !SyncManager.getInstance().syncing);
    }

    /** A delete that the server records while the member's delete query is being answered still reaches her next time. */
    @Test
    public void deleteMadeWhileTheDeleteQueryIsAnsweredReachesTheMemberNextTime() throws InterruptedException {
        sharedBaby();
        // The record here is the member's own, uploaded while she is signed in.
        FeedRecord record = BackendTestSupport.uploadedFeed(baby, guest);
        await(() -> BackendServer.shared().hasRow("FeedRecord", record.getFeedRecordId()));
        boolean[] done = new boolean[1];
        CloudSyncManager.SyncCallback callback = new CloudSyncManager.SyncCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailure() {
                done[0] = true;
            }
        };
        // Idling first empties the main looper, so that any task found there later can only be the
        // query's answer.
        shadowOf(Looper.getMainLooper()).idle();
        CloudSyncManager.getInstance().syncShareDeletes(baby.getBabyId(), callback);
        // The main looper is not run in this loop, so the answer stays queued while the server
        // deletes the record below.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(5); // until the empty answer waits on the main thread
        }
        FeedRecordAction.deleteOnServer(record);
        while (BackendServer.shared().hasRow("FeedRecord", record.getFeedRecordId())) {
            Thread.sleep(5);
        }
        // The first sync ends after the delete was recorded, yet its answer was fetched before it.
        await(() -> done[0]);

        done[0] = false;
        // The second call must bring that delete, so the record is then missing locally.
        CloudSyncManager.getInstance().syncShareDeletes(baby.getBabyId(), callback);
        await(() -> done[0]);
        assertNull(FeedRecordAction.findByFeedRecordId(record.getFeedRecordId()));
    }
}

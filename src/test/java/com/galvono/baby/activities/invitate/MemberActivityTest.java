package com.galvono.baby.activities.invitate;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.baby.AddBabyActivity;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.http.BackendTestSupport;
import com.galvono.baby.manager.CloudSyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendRunner;

/** L1, L4-L6: the owner sees and edits a member who joined by invitation; the member leaves the baby. */
@RunWith(BackendRunner.class)
public class MemberActivityTest {

    private User owner;
    private String ownerToken;
    private Baby baby;
    private User guest;
    private String guestToken;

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
        MyApplication.getInstance().setUser(null, false);
        MyApplication.getInstance().setVerifyToken(token);
        MyApplication.getInstance().setUser(user, true);
    }

    /** The members screen of the current baby, once the server's list is shown. */
    private static MemberActivity members(RecyclerView[] list, int rows) {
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
        await(() -> loaded[0] && list[0].getChildCount() == rows);
        return controller.get();
    }

    /** Answers the identity dialog that the member menu's "身份" row opens. */
    private static void editIdentity(MemberActivity activity, String remark) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.remark_layout).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("edit_name") != null);
        DialogFragment edit = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("edit_name");
        ((EditText) edit.requireView().findViewById(R.id.input_text)).setText(remark);
        edit.requireView().findViewById(R.id.confirm_btn).performClick();
    }

    /** L5: the owner's own identity, edited from the header, shows at once. */
    @Test
    public void ownerEditsOwnIdentity() {
        BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("小满");
        MemberActivity activity = members(new RecyclerView[1], 0);
        activity.findViewById(R.id.user_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click after this one's frame
        editIdentity(activity, "姑妈");
        TextView name = activity.findViewById(R.id.owner_name);
        await(() -> name.getText().toString().equals("姑妈（我）"));
    }

    @Test
    public void ownerRenamesMemberAndMemberLeaves() {
        sharedBaby();
        // the owner, signed in again: the member joined with the invitation's permission
        signInAs(owner, ownerToken);
        assertEquals(baby.getBabyId(), MyApplication.getInstance().getCurrentBaby().getBabyId());
        RecyclerView[] list = new RecyclerView[1];
        MemberActivity activity = members(list, 1);
        assertEquals("可编辑所有记录", ((TextView) list[0].getChildAt(0).findViewById(R.id.permission)).getText().toString());

        list[0].getChildAt(0).findViewById(R.id.user_edit).performClick();
        editIdentity(activity, "奶奶");
        await(() -> ((TextView) list[0].getChildAt(0).findViewById(R.id.name)).getText().toString()
                .equals(guest.getNickName() + "（奶奶）"));

        // the member leaves; with no baby of their own left the app goes on to add one
        signInAs(guest, guestToken);
        MemberActivity own = members(list, 1);
        own.findViewById(R.id.right_icon).performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && AddBabyActivity.class.getName().equals(next[0].getComponent().getClassName()));
        assertEquals("已退出小满的亲友团", BackendTestSupport.latestToast());
        assertNull(BabyDao.findBabyById(baby.getBabyId()));
    }
}

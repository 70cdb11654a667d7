/*
 * Shares a baby by invitation code. The owner signs in, uploads a baby and, in InvitationActivity,
 * picks the edit-own permission and shares the code; the test reads the code from the shared text.
 * A second user then signs in and accepts it through CloudSyncManager, and the test checks the
 * joined baby, the toast and the stored permission. A second test destroys the screen right after
 * asking for the code and checks that no share is started afterwards.
 */
package com.galvono.baby.activities.invitate;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.BabyUser;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.http.BackendTestSupport;
import com.galvono.baby.manager.CloudSyncManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendRunner;
/** The owner shares an invitation code with a chosen permission; a second user accepts it. */
@RunWith(BackendRunner.class)
public class InvitationActivityTest {

    /** Chooses the edit-own permission, then taps share on the code page that follows. */
    private static void shareWithEditSelf(InvitationActivity invitation) {
        // The permission dialog is tagged "choice_permission"; choosing a permission brings up the
        // page that holds the share_code button.
        invitation.findViewById(R.id.permission_layout).performClick();
        await(() -> invitation.getSupportFragmentManager().findFragmentByTag("choice_permission") != null);
        ((DialogFragment) invitation.getSupportFragmentManager().findFragmentByTag("choice_permission"))
                .requireView().findViewById(R.id.edit_self_layout).performClick();
        await(() -> invitation.findViewById(R.id.share_code) != null);
        invitation.findViewById(R.id.share_code).performClick();
    }

    @Test
    public void acceptedInvitationSharesTheBabyWithItsPermission() {
        BackendTestSupport.signIn();
        Baby baby = BackendTestSupport.uploadedBaby("小满");

        InvitationActivity invitation = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        shareWithEditSelf(invitation);
        Intent[] chooser = new Intent[1];
        // A one-element array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        await(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        String shared = chooser[0].<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // The code is the run of word characters inside the square brackets at the end of the
        // shared text; if nothing matches, group(1) throws IllegalStateException.
        Matcher code = Pattern.compile("\\[(\\w+)]$").matcher(shared);
        code.find();

        // Setting the user to null signs the owner out before the second user signs in.
        MyApplication.getInstance().setUser(null, false);
        User guest = BackendTestSupport.signIn();
        // The invitation is accepted with no callback; the test watches the current baby instead.
        CloudSyncManager.getInstance().acceptShareInvite(code.group(1), null);
        await(() -> MyApplication.getInstance().getCurrentBaby() != null);
        assertEquals(baby.getBabyId(), MyApplication.getInstance().getCurrentBaby().getBabyId());
        assertEquals("已加入小满的亲友团", BackendTestSupport.latestToast());
        BabyUser member = LitePal.where("userId = ? and babyId = ?", "" + guest.getUserId(), "" + baby.getBabyId())
                .findFirst(BabyUser.class);
        // The membership row stores the permission that was chosen when sharing, EDIT_SELF.
        assertEquals("EDIT_SELF", member.getPermission());
    }

    /** Leaving the screen before the code comes back does not crash the app. */
    @Test
    public void leavingBeforeTheCodeComesBackIsSafe() {
        BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("小满");
        ActivityController<InvitationActivity> controller = Robolectric.buildActivity(InvitationActivity.class).setup();
        InvitationActivity invitation = controller.get();
        shareWithEditSelf(invitation);
        invitation.finish();
        controller.pause().stop().destroy();
        // Two seconds of wall-clock time for the code request to be answered; afterwards no
        // activity may have been started from the destroyed screen.
        long answered = System.currentTimeMillis() + 2000;
        await(() -> System.currentTimeMillis() > answered);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

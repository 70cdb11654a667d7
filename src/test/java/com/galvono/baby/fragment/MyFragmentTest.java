/*
 * Drives MyFragment, the "my" tab of MainActivity, for a signed-in user with a locally saved
 * current baby. The setup switches to the tab, finds the fragment and clears recorded activity
 * starts. Each check then reads only the starts or child dialogs caused by its own click. Activity
 * entries are checked by the class name of the next started intent, and dialogs by the tag they
 * are shown under in the fragment's child manager. The theme checks use the preference and
 * ThemeManager.
 */
package com.galvono.baby.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.MainActivity;
import com.galvono.baby.activities.baby.BabyFileActivity;
import com.galvono.baby.activities.baby.BabyManagerActivity;
import com.galvono.baby.activities.backup.BackupActivity;
import com.galvono.baby.activities.login.LoginActivity;
import com.galvono.baby.activities.login.UserInfoActivity;
import com.galvono.baby.activities.setting.SettingActivity;
import com.galvono.baby.activities.tag.TagManagerActivity;
import com.galvono.baby.activities.vip.OpenVipActivity;
import com.galvono.baby.adapter.CommonChoiceAdapter;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.dialog.CommonChoiceDialog;
import com.galvono.baby.dialog.FeedbackDialog;
import com.galvono.baby.dialog.VipTipDialog;
import com.galvono.baby.http.BackendTestSupport;
import com.galvono.baby.manager.ThemeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRunner;

/** The "my" tab and the entries it alone opens. */
@RunWith(BackendRunner.class)
public class MyFragmentTest {

    private MainActivity activity;
    private MyFragment fragment;

    /** Signed in, agreement accepted and a baby saved as AddBabyActivity saves it; then the launcher, on the "my" tab. */
    @Before
    public void openMyTab() {
        ConfigSettingAction.acceptAgreement();
        BackendTestSupport.signIn();
        Baby baby = new Baby();
        baby.setName("小宝");
        // The birth time is 90 days before now (90 × 86,400,000 ms).
        baby.setBirthTime(System.currentTimeMillis() - 90L * 86400000);
        BabyDao.saveBaby(baby);
        MyApplication.getInstance().setCurrentBaby(baby);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The MyFragment instance is picked from the activity's fragments; get() throws if the tab
        // did not create one.
        fragment = (MyFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyFragment).findFirst().get();
        drainStarted();
    }

    /**
     * The loop has no body: each condition check pops one recorded start, until none is left.
     */
    private void drainStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /**
     * Reads only the next recorded start, so a click that starts two activities would leave one
     * for the next call. Returns null when the click starts none.
     */
    private String clickAndGetStarted(int id) {
        fragment.requireView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Idling first lets a dialog shown by a pending commit reach the child manager before the
     * lookup.
     */
    private Fragment shown(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getChildFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void opensEachScreen() {
        // Tapping tab_my leaves fragmentLayout on item 4.
        assertEquals(4, activity.fragmentLayout.getCurrentItem());
        assertEquals(UserInfoActivity.class.getName(), clickAndGetStarted(R.id.user_layout));
        assertEquals(OpenVipActivity.class.getName(), clickAndGetStarted(R.id.my_vip));
        assertEquals(BabyManagerActivity.class.getName(), clickAndGetStarted(R.id.my_baby_manager));
        assertEquals(BabyFileActivity.class.getName(), clickAndGetStarted(R.id.my_baby_file));
        assertEquals(TagManagerActivity.class.getName(), clickAndGetStarted(R.id.my_tag_manager));
        assertEquals(BackupActivity.class.getName(), clickAndGetStarted(R.id.my_backup));
        assertEquals(SettingActivity.class.getName(), clickAndGetStarted(R.id.my_setting));
        fragment.requireView().findViewById(R.id.my_feedback).performClick();
        assertTrue(shown("feedback") instanceof FeedbackDialog);
    }

    @Test
    public void loggedOutEntriesGoToLogin() {
        // With the user set to null, both entries start LoginActivity instead of their own
        // screens.
        MyApplication.getInstance().setUser(null, false);
        assertEquals(LoginActivity.class.getName(), clickAndGetStarted(R.id.my_baby_manager));
        assertEquals(LoginActivity.class.getName(), clickAndGetStarted(R.id.user_layout));
    }

    /**
     * The theme's position comes from the adapter data, and scrolling makes that row bound before
     * it is found. A name not in the list gives −1, and the holder lookup then fails.
     */
    private void pickTheme(String name) {
        fragment.requireView().findViewById(R.id.my_theme).performClick();
        CommonChoiceDialog dialog = (CommonChoiceDialog) shown("theme");
        RecyclerView list = dialog.requireView().findViewById(R.id.data_list);
        int position = ((CommonChoiceAdapter) list.getAdapter()).getData().indexOf(name);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.total_layout).performClick();
        dialog.requireView().findViewById(R.id.confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void themeChoiceKeepsVipThemesForVip() {
        pickTheme("绿色");
        assertEquals("simplegreen", SPStaticUtils.getString("current_theme"));
        assertEquals("simplegreen", ThemeManager.getCurrentTheme());

        // For this user the 会员 theme shows the open_vip VipTipDialog, and the current theme stays
        // simplegreen.
        pickTheme("藏青（会员）");
        assertTrue(shown("open_vip") instanceof VipTipDialog);
        assertEquals("simplegreen", ThemeManager.getCurrentTheme());
    }
}

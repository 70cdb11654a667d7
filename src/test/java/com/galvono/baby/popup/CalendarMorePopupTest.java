/*
 * Tests the record tab's more-menu popup under the backend runner, with a signed-in user and an
 * uploaded baby set up before each test. openMenu hosts a fresh CalendarFragment, clicks the menu
 * button and returns the popup's content view. Each test then clicks one entry and checks its
 * effect on the fragment, on a dialog or on a started service. openMenu fills the host and
 * fragment fields, so a test reads them only after calling it.
 */
package com.galvono.baby.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.entity.BabyUser;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.fragment.CalendarFragment;
import com.galvono.baby.http.BackendTestSupport;
import com.galvono.baby.server.BreastFeedFloatService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import backend.BackendRunner;

/** The record tab's more menu. */
@RunWith(BackendRunner.class)
public class CalendarMorePopupTest {

    /**
     * Kept as a controller rather than only the activity, so a test can drive the lifecycle
     * further, as the float-window test does with pause and stop.
     */
    private ActivityController<AppCompatActivity> host;
    private CalendarFragment fragment;

    @Before
    public void recordTab() {
        BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("小宝");
    }

    private View openMenu() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        fragment = new CalendarFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        fragment.requireView().findViewById(R.id.record_menu).performClick();
        // The main looper is idled after adding the fragment and again after the click, so the
        // view exists before it is clicked and the popup is shown before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is fetched as the application's most recently shown popup window, so this must
        // run right after the click that shows it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void floatWindowShowsTheRunningTimerWhenTheAppLeaves() {
        BackendTestSupport.redeemVip();
        ShadowSettings.setCanDrawOverlays(true);
        openMenu().findViewById(R.id.switch_float_window).performClick();

        RecyclerView menus = fragment.requireView().findViewById(R.id.menu_list);
        menus.getChildAt(0).findViewById(R.id.total_layout).performClick();
        // The dialog opened from the first menu's total layout starts a timer through its left
        // countdown; stopping the host then sends the app into the background.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_countdown_layout).performClick();
        host.pause().stop();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BreastFeedFloatService.class.getName(), started.getComponent().getClassName());

        // The service is built from the exact intent the app started, then created and sent one
        // start command with start id 1.
        BreastFeedFloatService service = Robolectric.buildService(BreastFeedFloatService.class, started).create().startCommand(0, 1).get();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The last view in the service's window manager is taken as the float window; no time is
        // advanced, so the timer still reads 00:00.
        View window = windows.get(windows.size() - 1);
        assertEquals("00:00", ((TextView) window.findViewById(R.id.float_right_time)).getText().toString());
    }

    @Test
    public void recorderNamesShowOnSharedBaby() {
        long babyId = MyApplication.getInstance().getCurrentBaby().getBabyId();
        User me = MyApplication.getInstance().getUser();
        new BabyUser(me.getUserId(), babyId, "妈妈", "", 0, "").save();
        // Two BabyUser rows for the same baby, one for the signed-in user and one for user 77,
        // make the baby shared.
        new BabyUser(77, babyId, "外婆", "", 0, "").save();
        FeedRecord record = new FeedRecord();
        record.setMenuType(4);
        // Started one minute ago, so the record lands on today's page.
        record.setStartTime(System.currentTimeMillis() - 60_000);
        FeedRecordAction.saveRecord(record);

        openMenu().findViewById(R.id.btn_record_member).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager2 pager = fragment.requireView().findViewById(R.id.day_pager);
        // The pager's first child is its internal RecyclerView. The holder at the current item is
        // the page on screen, and the first row of its data list is the record just saved.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        View row = ((RecyclerView) pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView
                .findViewById(R.id.data_list)).getChildAt(0);
        TextView recorder = row.findViewById(R.id.recorder);
        assertTrue(recorder.isShown());
        // The name shown is the one on the signed-in user's BabyUser row.
        assertEquals("妈妈", recorder.getText().toString());
    }

    @Test
    public void widgetGuideOpens() {
        openMenu().findViewById(R.id.btn_widget).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.total_layout).isShown());
    }

    /** Hiding the growth card from the menu takes it off the day shown, without leaving the tab. */
    @Test
    public void growthCardHidesAtOnce() {
        View menu = openMenu();
        ViewPager2 pager = fragment.requireView().findViewById(R.id.day_pager);
        // The page view is captured before the toggle and checked again after it, so the card must
        // be hidden on the page that is already bound, not on a rebuilt one.
        View page = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView;
        assertTrue(page.findViewById(R.id.baby_growth_card).isShown());
        menu.findViewById(R.id.btn_toggle_growth).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page.findViewById(R.id.baby_growth_card).getVisibility());
    }
}

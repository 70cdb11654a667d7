/*
 * Robolectric tests that place app widgets the way a launcher does, press their buttons, and check
 * both the widget's rendered text and the LitePal records that result. Each test signs in and
 * uploads babies through BackendTestSupport, then calls place, which binds a widget id to one
 * provider, runs its configure activity to RESULT_OK and returns the view the provider pushed. A
 * widget click only records the activity it would start. So next idles the main looper and pops
 * that intent, and the test builds the activity from it by hand to carry the flow on.
 */
package com.galvono.baby.widget;

import static com.galvono.baby.http.BackendTestSupport.await;
import static com.galvono.baby.http.BackendTestSupport.click;
import static com.galvono.baby.http.BackendTestSupport.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.R;
import com.galvono.baby.activities.shortcut.ShortcutsAddActivity;
import com.galvono.baby.activities.widget.BreastTimerClickActivity;
import com.galvono.baby.activities.widget.CreateWidgetBreastTimerActivity;
import com.galvono.baby.activities.widget.CreateWidgetRecordActivity;
import com.galvono.baby.activities.widget.CreateWidgetSquareActivity;
import com.galvono.baby.activities.widget.WidgetBabyChoiceActivity;
import com.galvono.baby.activities.widget.WidgetMoreChoiceActivity;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.dialog.BreastMilkFeedDialog;
import com.galvono.baby.dialog.CommonChoiceDialog;
import com.galvono.baby.http.BackendTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import backend.BackendRunner;

/** Widgets placed as a launcher places them (the configure activity first), their buttons and their refresh. */
@RunWith(BackendRunner.class)
public class WidgetsTest {

    /**
     * JUnit makes a new instance per test, so these fields are read fresh each time; the shadow of
     * this manager holds the bound widget ids and the views their providers last pushed.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    /** Binds a widget id to the provider and completes its configure activity, with the menu named by choice if any. */
    private View place(Class<? extends AppWidgetProvider> provider, Class<? extends FragmentActivity> configure, int id,
                       String choice) {
        // Robolectric hands an explicit broadcast to every receiver whose filter takes its action, a phone to the named one only
        for (ShadowApplication.Wrapper w : new ArrayList<>(shadowOf(app).getRegisteredReceivers())) {
            // The loop walks a copy because unregistering changes the registered list; receivers
            // that are not widget providers, and the provider under test, stay registered.
            if (w.broadcastReceiver instanceof AppWidgetProvider && !provider.isInstance(w.broadcastReceiver)) {
                app.unregisterReceiver(w.broadcastReceiver);
            }
        }
        // Binding tells the shadow manager that the id belongs to this provider, which getViewFor
        // needs before it can return the provider's views.
        shadowOf(manager).bindAppWidgetId(id, new ComponentName(app, provider));
        // The action and the widget id extra match what a launcher sends when it adds a widget
        // that has a configure activity.
        Intent intent = new Intent(app, configure).setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        FragmentActivity activity = Robolectric.buildActivity(configure, intent).setup().get();
        if (choice != null) {
            // Tapping the info row shows the menu choice dialog; the idle lets its fragment
            // transaction commit, without which findFragmentByTag returns null and the lookup
            // below fails.
            activity.findViewById(R.id.info_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View dialog = ((CommonChoiceDialog) activity.getSupportFragmentManager().findFragmentByTag("choiceInfo")).requireView();
            RecyclerView list = dialog.findViewById(R.id.data_list);
            ArrayList<View> found = new ArrayList<>();
            // Every row showing the choice's text is collected; get(0) throws if no row matches,
            // so a wrong choice fails here, and the click goes to the whole row that holds the
            // text.
            list.findViewsWithText(found, choice, View.FIND_VIEWS_WITH_TEXT);
            list.findContainingItemView(found.get(0)).performClick();
            dialog.findViewById(R.id.confirm_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.btn_complete).performClick();
        // A launcher keeps the widget only when the configure activity finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(manager).getViewFor(id);
    }

    /**
     * Looks the widget view up again on each call, so it reflects the latest update rather than
     * the view that place returned.
     */
    private String text(int widgetId, int viewId) {
        return ((TextView) shadowOf(manager).getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    /**
     * Idling first runs clicks and starts posted to the main looper; getNextStartedActivity then
     * removes and returns the oldest started intent, or null if there is none.
     */
    private Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static FeedRecord record(long menuType, long startTime) {
        FeedRecord record = new FeedRecord();
        record.setMenuType(menuType);
        record.setStartTime(startTime);
        FeedRecordAction.saveRecord(record);
        return record;
    }

    /** The "more" button's baby choice switches the record widget to the other baby's records. */
    @Test
    public void recordWidgetFollowsTheBabyChosenFromItsMoreMenu() {
        BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("大宝");
        // Saved while 大宝 is the only baby, so it is 大宝's record; 二宝, uploaded next, is the baby
        // the widget shows first, as the assertions below check.
        record(4, System.currentTimeMillis() - 3600000);
        BackendTestSupport.uploadedBaby("二宝");
        View widget = place(AppWidgetRecord.class, CreateWidgetRecordActivity.class, 7, null);
        assertEquals("二宝", text(7, R.id.baby_name));
        assertEquals("尿布", text(7, R.id.two_title));
        assertEquals("无记录", text(7, R.id.two_time));

        widget.findViewById(R.id.btn_more).performClick();
        // The click only records the intent; building the activity from it plays the launch, and
        // choice_baby in turn starts the baby list.
        WidgetMoreChoiceActivity more = Robolectric.buildActivity(WidgetMoreChoiceActivity.class, next()).setup().get();
        more.findViewById(R.id.choice_baby).performClick();
        WidgetBabyChoiceActivity babies = Robolectric.buildActivity(WidgetBabyChoiceActivity.class, next()).setup().get();
        // Idle so the list is filled before position 0, which the last assertions show is 大宝, is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) babies.findViewById(R.id.data_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("大宝", text(7, R.id.baby_name));
        assertEquals("今日1次", text(7, R.id.two_total_info));
    }

    /** The square widget's wake button ends the open sleep and starts a wake record, for members only. */
    @Test
    public void squareWakeButtonIsForMembers() {
        BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("大宝");
        // A record with a start time and no end time is the open sleep that the wake button ends.
        FeedRecord sleep = record(5, System.currentTimeMillis() - 3600000);
        View wake = place(AppWidgetSquareRecord.class, CreateWidgetSquareActivity.class, 8, "睡觉").findViewById(R.id.btn_wake);
        assertEquals("睡觉", text(8, R.id.one_title));
        assertEquals(View.VISIBLE, wake.getVisibility());

        wake.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without membership the click only shows a toast and saves no record of menu type 6.
        assertEquals("开通会员可快捷记录", latestToast());
        assertEquals(0, LitePal.where("menuType = 6").count(FeedRecord.class));

        BackendTestSupport.redeemVip();
        wake.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已记录起床", latestToast());
        FeedRecord woke = LitePal.where("menuType = 6").findFirst(FeedRecord.class);
        // The sleep is reloaded from LitePal rather than read from the object saved above, so its
        // end time comes from the database.
        assertEquals(woke.getStartTime(), LitePal.find(FeedRecord.class, sleep.getId()).getEndTime());
        // The view is fetched again because the widget is redrawn after the wake, and the redrawn
        // widget hides the wake button.
        assertEquals(View.GONE, shadowOf(manager).getViewFor(8).findViewById(R.id.btn_wake).getVisibility());
    }

    /** The square widget's add button opens its menu's quick-add sheet, whose 保存 records the diaper. */
    @Test
    public void squareAddButtonQuickAddsADiaper() {
        BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("大宝");
        BackendTestSupport.redeemVip();
        place(AppWidgetSquareRecord.class, CreateWidgetSquareActivity.class, 8, "尿布").findViewById(R.id.btn_add).performClick();
        // The add button's intent starts ShortcutsAddActivity, which shows the quick-add sheet as
        // a dialog once the looper idles.
        Robolectric.buildActivity(ShortcutsAddActivity.class, next()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        click(sheet.findViewById(R.id.stool_layout));
        click(sheet.findViewById(R.id.save_btn));

        assertEquals(2, LitePal.where("menuType = 4").findFirst(FeedRecord.class).getDiaperType());
    }

    /**
     * Clicks a timer button and plays the BreastTimerClickActivity launch it asks for; the timer
     * state checks that follow depend on that activity having run.
     */
    private void tap(View widget, int id) {
        widget.findViewById(id).performClick();
        Robolectric.buildActivity(BreastTimerClickActivity.class, next()).setup();
    }

    /** Members start the breast timer; save hands the timed minutes to the quick-add sheet, which records them. */
    @Test
    public void breastTimerSavesTheTimedFeed() throws InterruptedException {
        BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("大宝");
        View widget = place(AppWidgetBreastTimer.class, CreateWidgetBreastTimerActivity.class, 9, null);
        tap(widget, R.id.left_hot);
        assertEquals("开通会员可快捷记录", latestToast());
        assertFalse(AppWidgetBreastTimer.isRunning());

        BackendTestSupport.redeemVip();
        tap(widget, R.id.left_hot);
        assertTrue(AppWidgetBreastTimer.isRunning());
        // the timer reads both the uptime and the wall clock, so both must move
        Thread.sleep(1100);
        // idleFor moves Robolectric's uptime clock while the sleep moves the real wall clock;
        // about 1.1 s of timing is reported as leftMinute 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        tap(widget, R.id.btn_save);
        // Save starts ShortcutsAddActivity with the timed minutes and the start time as extras,
        // and it stops the timer.
        Intent quickAdd = next();
        assertEquals(ShortcutsAddActivity.class.getName(), quickAdd.getComponent().getClassName());
        assertEquals(1, quickAdd.getIntExtra("leftMinute", 0));
        assertFalse(AppWidgetBreastTimer.isRunning());

        Robolectric.buildActivity(ShortcutsAddActivity.class, quickAdd).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FeedRecord feed = LitePal.where("menuType = 1").findFirst(FeedRecord.class);
        assertEquals(1, feed.getLeftMinute());
        assertEquals(quickAdd.getLongExtra("startTime", 0), feed.getStartTime());
    }

    /** A record saved in the app shows on the placed widget without a refresh. */
    @Test
    public void recordSavedInTheAppRedrawsTheWidget() {
        BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("大宝");
        place(AppWidgetRecord.class, CreateWidgetRecordActivity.class, 7, null);
        assertEquals("无记录", text(7, R.id.one_time));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new BreastMilkFeedDialog().show(host);
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.left_countdown_layout).performClick();
        // Advancing the main looper by 60 s lets the left countdown time one minute, which the
        // widget shows as 今日1m.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        sheet.findViewById(R.id.save_btn).performClick();
        // await is given a condition on the widget text instead of a single check, so the redraw
        // need not be finished when save returns.
        await(() -> "今日1m".equals(text(7, R.id.one_total_info)));
    }

    /** A tick service asked to start for the foreground after the timer stopped still goes to the foreground before it stops. */
    @Test
    public void tickServiceStartedAfterTheTimerStoppedStillGoesToTheForeground() {
        BreastTimerTickService service = Robolectric.buildService(BreastTimerTickService.class).create().startCommand(0, 1).get();
        // With the timer stopped, the service stops itself at once. Android still requires a
        // service started for the foreground to call startForeground, so a notification must have
        // been posted.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).getLastForegroundNotification() != null);
    }
}

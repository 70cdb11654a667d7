/*
 * Drives the vaccines tab against the backend replacement. Each test signs in a fresh user, saves
 * a 75-day-old baby with cloud backup on, and hosts VaccinesFragment in a bare activity. Rows are
 * found by laying out the list and matching their name text, and dialogs by their fragment tag.
 * One test marks an overdue first dose as done today and checks that a later dose shifts by the
 * same number of days. The other two delete doses from the detail activity and check that the list
 * drops them.
 */
package com.galvono.baby.fragment;

import static com.galvono.baby.http.BackendTestSupport.await;
import static com.galvono.baby.http.BackendTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.vaccines.VaccinesInfoActivity;
import com.galvono.baby.database.action.ConfigSettingBackupAction;
import com.galvono.baby.database.action.VaccineDataAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.database.entity.Vaccines;
import com.galvono.baby.http.BackendTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendRunner;
import backend.BackendServer;

/** The vaccines tab (G): the plan of a 75-day-old baby, a dose marked done, a dose deleted. */
@RunWith(BackendRunner.class)
public class VaccinesFragmentTest {
    /**
     * Kept so dialog() can look up dialog fragments by tag in this activity's fragment manager.
     */
    private AppCompatActivity host;
    private RecyclerView list;

    @Before
    public void signedInWithBaby() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
        User user = BackendTestSupport.signIn();
        // Backup is switched on before the baby is saved, so the completed dose is uploaded; the
        // first test waits for that on the server.
        ConfigSettingBackupAction.setRemote(true);
        Baby baby = new Baby();
        // The id joins the current millis and the user id as decimal digits, e.g. millis 1234 and
        // user 56 give 123456.
        baby.setBabyId(Long.parseLong(System.currentTimeMillis() + "" + user.getUserId()));
        baby.setCreatorUser(user.getUserId());
        baby.setUserId(user.getUserId());
        baby.setName("小宝");
        // 75 days of 86,400,000 ms each, so a dose planned for month two is already about two
        // weeks overdue.
        baby.setBirthTime(System.currentTimeMillis() - 75 * 86_400_000L);
        baby.save();
        MyApplication.getInstance().setCurrentBaby(baby);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        VaccinesFragment fragment = VaccinesFragment.newInstance();
        // commitNow attaches the fragment synchronously, so requireView on the next line already
        // has a view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = fragment.requireView().findViewById(R.id.data_list);
    }

    /** The first row of the list showing this vaccine (its first dose). */
    private View row(String name) {
        // Pending main-thread work such as adapter updates runs first. The list then gets an exact
        // 800×30000 pixel measure and layout, because RecyclerView only creates child rows during
        // layout and this height lets it bind the whole plan at once.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 30000);
        // The loop starts at child 1, so child 0 is never matched. The first later child whose
        // name text equals the given name wins, which is the vaccine's first dose.
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                return row;
            }
        }
        // Null means no laid-out row carries that name; the delete tests assert exactly this.
        return null;
    }

    private View dialog(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        // The chain assumes a dialog with this tag is showing; if none is, the lookup returns null
        // and the call throws.
        return ((DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag)).getDialog()
                .getWindow().getDecorView();
    }

    @Test
    public void overdueDoseDoneTodayPushesLaterDosesBack() {
        Vaccines dtap = VaccineDataAction.findByName("百白破疫苗").get(0); // first dose, month 2
        // The later dose's planned time is read before completion, so the shift can be measured
        // afterwards.
        Vaccines later = VaccineDataAction.findPendingAfter(dtap).get(0);
        long laterPlanned = later.getCurrentExportTime();

        // The taps go in order: the dose's complete area opens the "choice_time" dialog, today is
        // picked and confirmed, then the "delay_vaccines" dialog is confirmed to push later doses
        // back. click() throws if a view is not on the screen.
        click(row("百白破疫苗").findViewById(R.id.complete_layout));
        click(dialog("choice_time").findViewById(R.id.today_btn));
        click(dialog("choice_time").findViewById(R.id.confirm_btn));
        click(dialog("delay_vaccines").findViewById(R.id.confirm_btn));

        Vaccines done = VaccineDataAction.findByVaccinesId(dtap.getVaccinesId());
        assertTrue(done.getCompleteTime() > 0);
        assertEquals("已接种", ((TextView) row("百白破疫苗").findViewById(R.id.complete_info)).getText().toString());
        // Integer division truncates to whole days, e.g. a completion 14.6 days after the plan
        // gives 14.
        int days = (int) ((done.getCompleteTime() - dtap.getCurrentExportTime()) / 86_400_000L);
        assertTrue(days >= 13);
        // The later dose moves by exactly those days, e.g. laterPlanned + 14 × 86,400,000 ms.
        assertEquals(laterPlanned + days * 86_400_000L,
                VaccineDataAction.findByVaccinesId(later.getVaccinesId()).getCurrentExportTime());
        // Passes once the backend holds the completed dose's row, i.e. the upload went through;
        // await fails after about 20 seconds.
        await(() -> BackendServer.shared().hasRow("Vaccines", dtap.getVaccinesId()));
    }

    @Test
    public void doseDeletedInItsDetailLeavesTheList() {
        row("卡介苗").findViewById(R.id.total_layout).performClick();
        // Robolectric records the started intent instead of launching the detail, so the intent is
        // replayed to build VaccinesInfoActivity.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AppCompatActivity info = Robolectric.buildActivity(VaccinesInfoActivity.class, detail).setup().get();
        // The right icon opens a popup menu; its delete item then shows a dialog tagged "delete",
        // which is confirmed.
        info.findViewById(R.id.right_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) info.getSupportFragmentManager().findFragmentByTag("delete")).getDialog()
                .findViewById(R.id.confirm_btn).performClick();

        // Confirming finishes the detail, and row() lays the fragment's list out again, where the
        // dose must be gone.
        assertTrue(info.isFinishing());
        assertNull(row("卡介苗"));
    }

    /** Every dose of a vaccine deleted from its detail stays deleted once the detail has closed. */
    @Test
    public void allDosesDeletedInTheDetailStayDeleted() {
        // The vaccine must have more than one dose, so the test shows that every dose goes, not
        // only one.
        assertTrue(VaccineDataAction.findByName("乙肝疫苗").size() > 1);
        row("乙肝疫苗").findViewById(R.id.total_layout).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<VaccinesInfoActivity> info = Robolectric.buildActivity(VaccinesInfoActivity.class, detail).setup();
        info.get().findViewById(R.id.right_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "仅删除当次接种" left unticked
        ((DialogFragment) info.get().getSupportFragmentManager().findFragmentByTag("delete")).getDialog()
                .findViewById(R.id.confirm_btn).performClick();
        assertTrue(info.get().isFinishing());
        // The detail runs through pause, stop and destroy, so anything it does on closing happens
        // before the checks.
        info.pause().stop().destroy();

        // Both the database and the list must be free of every dose.
        assertTrue(VaccineDataAction.findByName("乙肝疫苗").isEmpty());
        assertNull(row("乙肝疫苗"));
    }
}

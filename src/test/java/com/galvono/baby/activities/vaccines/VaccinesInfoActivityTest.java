/*
 * Tests the vaccine detail screen against LitePal and the backend runner. Each test starts from a
 * local baby born ten days earlier and the plan vaccine 卡介苗, whose remark is cleared first.
 * VaccinesInfoActivity is opened by vaccinesId. The tests cover three cases. A photo returned by
 * the gallery stays attached to the vaccine. A name changed in AddSelfVaccinesActivity survives a
 * later remark save on the detail. A remark typed before the screen is destroyed is shown on the
 * next open.
 */
package com.galvono.baby.activities.vaccines;

import static com.galvono.baby.http.BackendTestSupport.await;
import static com.galvono.baby.http.BackendTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.R;
import com.galvono.baby.http.BackendTestSupport;
import com.galvono.baby.database.action.VaccineDataAction;
import com.galvono.baby.database.entity.Vaccines;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendRunner;

/** The vaccine detail: a photo added from the gallery, a remark typed. */
@RunWith(BackendRunner.class)
public class VaccinesInfoActivityTest {

    /**
     * The plan vaccine that every test works on, set in babyWithPlan.
     */
    private Vaccines bcg;

    @Before
    public void babyWithPlan() {
        // 10 * 86_400_000 ms is ten days, so the baby's birth time is ten days before now; the
        // plan lookup on the next line expects at least one row.
        BackendTestSupport.localBaby(System.currentTimeMillis() - 10 * 86_400_000L);
        bcg = VaccineDataAction.findByName("卡介苗").get(0);
        bcg.setRemark(""); // as an earlier visit of the detail leaves it
        // Saved so the cleared remark is in the database before the screen reads it.
        bcg.save();
    }

    /**
     * Opens the detail with the plan vaccine's id in vaccinesId and runs it to resumed; the
     * controller is returned so a test can drive later lifecycle steps.
     */
    private ActivityController<VaccinesInfoActivity> open() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VaccinesInfoActivity.class)
                .putExtra("vaccinesId", bcg.getVaccinesId());
        return Robolectric.buildActivity(VaccinesInfoActivity.class, open).setup();
    }

    @Test
    public void photoFromTheGalleryStaysWithTheVaccine() throws Exception {
        // A real 40 by 40 PNG is written into the app's files dir, so the path handed back as the
        // gallery result points to a readable image.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bcg.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        VaccinesInfoActivity info = open().get();
        info.findViewById(R.id.add_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) info.getSupportFragmentManager().findFragmentByTag("add_image")).requireView()
                .findViewById(R.id.add_image).performClick();
        // The gallery intent is only captured; its result is delivered with receiveResult,
        // carrying the photo's path in choiceResult.
        Intent gallery = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("choiceResult", new String[]{photo.getPath()}));
        RecyclerView images = info.findViewById(R.id.image_list);
        // The picked image is added asynchronously, so await polls until the list shows one item.
        await(() -> images.getAdapter().getItemCount() == 1);

        // Reading the vaccine back shows the file is stored with it, not only shown in the list.
        assertEquals(1, VaccineDataAction.findByVaccinesId(bcg.getVaccinesId()).getFileList().size());
    }

    /** A vaccine renamed in its editor keeps the new name when a remark is then typed on its detail. */
    @Test
    public void renamedVaccineKeepsItsNameWhenItsRemarkIsSaved() {
        // A self-added vaccine, so the detail's right_icon popup offers the edit item that opens
        // AddSelfVaccinesActivity.
        Vaccines own = new Vaccines();
        own.setName("流感疫苗");
        own.setCurrentExportTime(System.currentTimeMillis());
        VaccineDataAction.addVaccines(own);
        ActivityController<VaccinesInfoActivity> info = Robolectric.buildActivity(VaccinesInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VaccinesInfoActivity.class)
                        .putExtra("vaccinesId", own.getVaccinesId())).setup();
        click(info.get().findViewById(R.id.right_icon));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edit));
        AddSelfVaccinesActivity editor = Robolectric.buildActivity(AddSelfVaccinesActivity.class,
                shadowOf(info.get()).getNextStartedActivity()).setup().get();
        // The detail is paused and stopped while the editor is in front, so the rename happens
        // with the detail in the background.
        info.pause().stop();
        ((EditText) editor.findViewById(R.id.name)).setText("四价流感疫苗");
        click(editor.findViewById(R.id.right_icon));

        // Restarting and resuming the detail, then pausing it after the remark is typed, makes it
        // save; that save must keep the name written by the editor.
        info.restart().resume();
        ((EditText) info.get().findViewById(R.id.remark)).setText("无发热");
        info.pause().stop();
        assertEquals("四价流感疫苗", VaccineDataAction.findByVaccinesId(own.getVaccinesId()).getName());
    }

    /** A remark typed on the detail is kept when the screen closes and shown when it opens again. */
    @Test
    public void typedRemarkIsShownAgainWhenReopened() {
        ActivityController<VaccinesInfoActivity> first = open();
        EditText remark = first.get().findViewById(R.id.remark);
        click(remark);
        remark.setText("左臂接种，无发热");
        // The first instance is destroyed, so the reopened screen must get the remark from the
        // database, not from the first instance's views.
        first.pause().stop().destroy();

        TextView reopened = open().get().findViewById(R.id.remark);
        assertEquals("左臂接种，无发热", reopened.getText().toString());
    }
}

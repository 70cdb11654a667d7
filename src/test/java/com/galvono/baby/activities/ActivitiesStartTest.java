/*
 * Robolectric test that prepares a signed-in state with a saved baby, a widget record and a small
 * image, then creates every activity declared in the manifest with the extras it needs. It drives
 * each through its lifecycle. Problems are collected instead of thrown, so one broken activity
 * does not hide the others. An activity fails if it throws, or if finishing in onCreate disagrees
 * with CLOSE_AT_ONCE.
 */
package com.galvono.baby.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.galvono.baby.MyApplication;
import com.galvono.baby.activities.reference.PdfViewerActivity;
import com.galvono.baby.activities.vaccines.VaccinesInfoActivity;
import com.galvono.baby.activities.widget.BreastTimerClickActivity;
import com.galvono.baby.activities.widget.CreateWidgetBreastTimerActivity;
import com.galvono.baby.activities.widget.CreateWidgetRecordActivity;
import com.galvono.baby.activities.widget.CreateWidgetSquareActivity;
import com.galvono.baby.activities.widget.WidgetBabyChoiceActivity;
import com.galvono.baby.activities.widget.WidgetMoreChoiceActivity;
import com.galvono.baby.database.DatabaseInitializer;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.action.VaccineDataAction;
import com.galvono.baby.database.action.WidgetInfoDao;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.WidgetInfo;
import com.galvono.baby.http.BackendTestSupport;
import com.galvono.baby.wxapi.WXEntryActivity;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.yalantis.ucrop.UCropActivity;

import me.kareluo.imaging.IMGEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.BackendRunner;

/** Every activity of the manifest is created, bound, shown and destroyed in turn (signed in, with a current baby). */
@RunWith(BackendRunner.class)
public class ActivitiesStartTest {

    /** These close by themselves once they have handled their intent (utilcode's without one to run). */
    private static final Set<String> CLOSE_AT_ONCE = Set.of(BreastTimerClickActivity.class.getName(),
            WXEntryActivity.class.getName(), WXCallbackActivity.class.getName(),
            "com.blankj.utilcode.util.UtilsTransActivity", "com.blankj.utilcode.util.UtilsTransActivity4MainProcess");

    @Test
    public void everyActivityStartsAndBinds() throws Exception {
        // All shared state is built before the loop, because each activity reads it when created.
        ConfigSettingAction.acceptAgreement();
        BackendTestSupport.signIn();
        Baby baby = new Baby();
        baby.setName("小宝");
        // 90 days in milliseconds; the long literal matters because 90 * 86400000 = 7,776,000,000
        // overflows an int.
        baby.setBirthTime(System.currentTimeMillis() - 90L * 86400000);
        BabyDao.saveBaby(baby);
        MyApplication.getInstance().setCurrentBaby(baby);
        // menus and vaccines of the current baby, as the app's start-up makes them
        DatabaseInitializer.restoreSession();

        MyApplication app = MyApplication.getInstance();
        WidgetInfo widgetInfo = new WidgetInfo();
        // Id 1 matches the EXTRA_APPWIDGET_ID in the widget intent below.
        widgetInfo.setWidgetId(1);
        widgetInfo.setBabyId(baby.getBabyId());
        widgetInfo.setMenuList(new ArrayList<>(List.of(1L, 4L, 5L)));
        WidgetInfoDao.saveWidgetInfo(widgetInfo);
        // An 8x8 PNG in the cache dir, used by the UCrop and IMGEdit extras.
        File image = new File(app.getCacheDir(), "start.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // extras without which an activity closes at once
        Intent widget = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1);
        // Exactly ten pairs, the most Map.of accepts; an eleventh would need Map.ofEntries. The
        // vaccine id is looked up now, so restoreSession must run first.
        Map<Class<?>, Intent> extras = Map.of(
                VideoFullActivity.class, new Intent().putExtra("path", new File(app.getCacheDir(), "v.mp4").getPath()),
                PdfViewerActivity.class, new Intent().putExtra("pdf_url", "http://127.0.0.1:1/a.pdf"),
                VaccinesInfoActivity.class, new Intent().putExtra("vaccinesId", VaccineDataAction.findNextPending().getVaccinesId()),
                CreateWidgetBreastTimerActivity.class, widget, CreateWidgetRecordActivity.class, widget,
                CreateWidgetSquareActivity.class, widget, WidgetBabyChoiceActivity.class, widget,
                WidgetMoreChoiceActivity.class, widget,
                UCropActivity.class, new Intent().putExtra("com.yalantis.ucrop.InputUri", Uri.fromFile(image)),
                IMGEditActivity.class, new Intent().putExtra(IMGEditActivity.EXTRA_IMAGE_PATH, image.getPath()));
        // Every activity declared in the app's manifest, including those from libraries.
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            try {
                // A declared class that is not an Activity throws here and is recorded as a
                // failure.
                Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
                // Copies the prepared intent, so setClass does not change the widget intent that
                // several activities share.
                Intent intent = new Intent(extras.getOrDefault(type, new Intent())).setClass(app, type);
                ActivityController<?> controller = Robolectric.buildActivity(type, intent).create();
                // isFinishing right after create shows whether onCreate called finish.
                boolean closed = controller.get().isFinishing();
                // Either direction of mismatch is a failure.
                if (closed != CLOSE_AT_ONCE.contains(info.name)) {
                    failed.add(info.name + (closed ? " closed at once" : " stayed open"));
                }
                // as on a phone, an activity that finishes in onCreate goes straight to onDestroy
                if (!closed) {
                    controller.start().postCreate(null).resume().visible();
                    // Runs posted main-thread work while the activity is visible, so errors from
                    // it surface before pause.
                    shadowOf(Looper.getMainLooper()).idle();
                    controller.pause().stop();
                }
                // Every activity is destroyed, whichever branch it took.
                controller.destroy();
            } catch (Throwable t) {
                StringWriter trace = new StringWriter();
                t.printStackTrace(new PrintWriter(trace));
                failed.add(info.name + ": " + trace);
            }
        }
        // The message gives the total count and each failure with its stack trace.
        assertTrue(activities.length + " activities, failed:\n" + String.join("\n", failed), failed.isEmpty());
    }
}

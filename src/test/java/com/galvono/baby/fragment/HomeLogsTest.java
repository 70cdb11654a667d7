/*
 * Drives the diary list on MainActivity's home tab, its log editor AddLogActivity, and the screens
 * that editor opens, with a signed-in user and an uploaded baby. The helpers depend on each other:
 * open fills the main and list fields and clears recorded activity starts. firstRow lays the list
 * out and returns the first log row, and tap sends touches. Later intents are taken with
 * drainStarted or a shadow's getNextStartedActivity and used to build the next screen by hand.
 * Uploads and deletions reach the test backend asynchronously and are checked with await.
 */
package com.galvono.baby.fragment;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.LiveImagePreviewActivity;
import com.galvono.baby.activities.MainActivity;
import com.galvono.baby.activities.log.AddLogActivity;
import com.galvono.baby.activities.log.ChoiceLogMemberActivity;
import com.galvono.baby.adapter.BabyLogAdapter;
import com.galvono.baby.database.action.BabyFileAction;
import com.galvono.baby.database.action.BabyLogAction;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.action.ConfigSettingBackupAction;
import com.galvono.baby.database.action.TagAction;
import com.galvono.baby.database.entity.BabyFile;
import com.galvono.baby.database.entity.BabyLog;
import com.galvono.baby.database.entity.Comment;
import com.galvono.baby.database.entity.Tag;
import com.galvono.baby.http.BackendTestSupport;
import com.galvono.baby.view.FloatBallView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.config.AppConstants;
import backend.BackendRunner;
import backend.BackendServer;

/** The diary on the home tab: add a log with a photo, like it, comment on it, edit and delete it. */
@RunWith(BackendRunner.class)
public class HomeLogsTest {

    /**
     * Set by open; firstRow reads list, so open must run first.
     */
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void home() {
        ConfigSettingAction.acceptAgreement();
        BackendTestSupport.signIn();
        BackendTestSupport.uploadedBaby("小满");
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.data_list);
        // Starts recorded while MainActivity opened are dropped, so later drainStarted calls
        // return only what the test itself started.
        drainStarted();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops every intent the application has recorded as started and returns the last one, or null
     * if none.
     */
    private static Intent drainStarted() {
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    /**
     * Coordinates are relative to the view; a down and an up 50 ms apart make a tap, and the idle
     * runs handlers it posts.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The log row at adapter position 1 (0 is the baby header). */
    private View firstRow() {
        // Measuring and laying out at exactly 400 × 4000 makes the RecyclerView bind rows for its
        // current data. Position 1 must then exist, or itemView fails on a null holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 4000);
        return list.findViewHolderForAdapterPosition(1).itemView;
    }

    @Test
    public void addLikeCommentEditAndDeleteLog() throws Exception {
        // File upload is switched on so that the saved photo is sent to the object store.
        ConfigSettingBackupAction.setFileUpload(true);
        open();
        FloatBallView ball = main.findViewById(R.id.float_ball_layout);
        View add = ball.addBtn;
        // getX and getY of addBtn are relative to its parent, so adding half its size gives its
        // centre in floatLayout's coordinates.
        tap(ball.floatLayout, add.getX() + add.getWidth() / 2f, add.getY() + add.getHeight() / 2f);
        Intent open = drainStarted();
        assertEquals(AddLogActivity.class.getName(), open.getComponent().getClassName());

        // A 40 × 30 JPEG is written under AppConstants.uploadDir, creating the directory first.
        File photo = new File(AppConstants.uploadDir, "first.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AddLogActivity addLog = Robolectric.buildActivity(AddLogActivity.class, open).setup().get();
        ((EditText) addLog.findViewById(R.id.content)).setText("第一次翻身");
        RecyclerView files = addLog.findViewById(R.id.file_list);
        // Tapping the first file slot opens the add_image dialog. Its add_image button starts a
        // picker whose result is faked with a choiceResult extra holding the photo's path.
        files.getChildAt(0).findViewById(R.id.image).performClick();
        idle();
        ((DialogFragment) addLog.getSupportFragmentManager().findFragmentByTag("add_image")).requireView()
                .findViewById(R.id.add_image).performClick();
        shadowOf(addLog).receiveResult(shadowOf(addLog).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("choiceResult", new String[]{photo.getPath()}));
        idle();
        // photo compression is on by default: the compressed copy is added once it is ready
        await(() -> files.getAdapter().getItemCount() == 2);
        // right_text saves the log together with the added photo.
        addLog.findViewById(R.id.right_text).performClick();
        idle();
        BabyLog log = LitePal.findFirst(BabyLog.class);
        assertEquals("第一次翻身", log.getTitle());
        assertEquals(1, log.getFileList().size());
        assertTrue(new File(LitePal.findFirst(BabyFile.class).getLocalPath()).exists());
        await(() -> BackendServer.shared().hasRow("BabyLog", log.getLogId()));
        // The remote path is set only after the upload finishes; it is then the key the object is
        // found under in example-file-bucket.
        await(() -> LitePal.findFirst(BabyFile.class).getRemotePath() != null);
        String uploaded = LitePal.findFirst(BabyFile.class).getRemotePath();
        assertTrue(BackendServer.shared().getObject("example-file-bucket", uploaded) != null);

        View row = firstRow();
        assertEquals("第一次翻身", ((TextView) row.findViewById(R.id.content)).getText().toString());
        // A single like shows 1 on the row and adds one entry to the stored log's likeUser list.
        row.findViewById(R.id.like_btn).performClick();
        assertEquals("1", ((TextView) row.findViewById(R.id.like_num)).getText().toString());
        assertEquals(1, BabyLogAction.findLogById(log.getLogId()).getLikeUser().size());

        row.findViewById(R.id.comment_layout).performClick();
        Dialog comment = ShadowDialog.getLatestDialog();
        ((EditText) comment.findViewById(R.id.comment_content)).setText("真棒");
        comment.findViewById(R.id.btn_send).performClick();
        idle();
        assertEquals("真棒", LitePal.findFirst(Comment.class).getContent());
        assertEquals("1", ((TextView) firstRow().findViewById(R.id.comment_num)).getText().toString());
        RecyclerView comments = firstRow().findViewById(R.id.comment_list);
        // Tapping the first comment opens a reply dialog; after sending, comment_num counts the
        // comment and its reply as 2.
        comments.getChildAt(0).findViewById(R.id.content_layout).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.comment_content)).setText("谢谢");
        reply.findViewById(R.id.btn_send).performClick();
        idle();
        assertEquals("2", ((TextView) firstRow().findViewById(R.id.comment_num)).getText().toString());
        comments = firstRow().findViewById(R.id.comment_list);
        // A long press on the first comment asks for confirmation in the delete dialog. Confirming
        // leaves no Comment rows, so the reply goes with it and the count shows 0.
        comments.getChildAt(0).findViewById(R.id.content_layout).performLongClick();
        idle();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("delete")).requireView()
                .findViewById(R.id.confirm_btn).performClick();
        idle();
        assertEquals(0, LitePal.count(Comment.class));
        assertEquals("0", ((TextView) firstRow().findViewById(R.id.comment_num)).getText().toString());

        // Tapping the row starts AddLogActivity for this log, and its started intent is used to
        // build the edit screen.
        firstRow().findViewById(R.id.total_layout).performClick();
        AddLogActivity edit = Robolectric.buildActivity(AddLogActivity.class, drainStarted()).setup().get();
        assertEquals("第一次翻身", ((EditText) edit.findViewById(R.id.content)).getText().toString());
        edit.findViewById(R.id.delete_btn).performClick();
        idle();
        ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("delete")).requireView()
                .findViewById(R.id.confirm_btn).performClick();
        idle();
        // Deleting finishes the editor and removes the log locally, then from the backend, and
        // then its photo from the object store.
        assertTrue(edit.isFinishing());
        assertNull(BabyLogAction.findLogById(log.getLogId()));
        await(() -> !BackendServer.shared().hasRow("BabyLog", log.getLogId()));
        // the photo leaves the object store with its log
        await(() -> BackendServer.shared().getObject("example-file-bucket", uploaded) == null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_data_tip).getVisibility());
    }

    /**
     * Saves a log dated daysAgo days before now; 40 days, for example, is 40 × 86,400,000 =
     * 3,456,000,000 ms earlier.
     */
    private static BabyLog log(String title, long daysAgo) {
        BabyLog log = new BabyLog();
        log.setTitle(title);
        log.setTime(System.currentTimeMillis() - daysAgo * 86400000L);
        BabyLogAction.saveLog(log);
        return log;
    }

    @Test
    public void photoRemovedWhileEditingLeavesTheLog() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        File photo = new File(AppConstants.uploadDir, "bath.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A file record is made from the photo's path and saved, and its id is then attached to
        // the log through updateLog.
        BabyFile file = BabyFileAction.createFileFromPath(photo.getPath());
        BabyFileAction.createFile(file);
        BabyLog bath = log("洗澡", 0);
        bath.setFileList(new ArrayList<>(List.of(file.getFileId())));
        BabyLogAction.updateLog(bath, false);

        AddLogActivity edit = Robolectric.buildActivity(AddLogActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AddLogActivity.class).putExtra("logId", bath.getLogId())).setup().get();
        ((RecyclerView) edit.findViewById(R.id.file_list)).getChildAt(0).findViewById(R.id.image).performClick();
        // The preview opened from the first image is built from the edit screen's started intent.
        // image_delete finishes it, and it is taken through pause, stop and destroy before the
        // editor saves.
        ActivityController<LiveImagePreviewActivity> preview = Robolectric.buildActivity(LiveImagePreviewActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup();
        preview.get().findViewById(R.id.image_delete).performClick();
        assertTrue(preview.get().isFinishing());
        preview.pause().stop().destroy();
        idle();
        edit.findViewById(R.id.right_text).performClick();
        idle();
        List<Long> left = BabyLogAction.findLogById(bath.getLogId()).getFileList();
        // The removal counts as kept whether the list ends up null or empty.
        assertTrue(left == null || left.isEmpty());
    }

    @Test
    public void olderMonthsLoadOnScrollAndTagsChangeInline() {
        Tag bath = new Tag("洗澡");
        TagAction.createTag(bath);
        BabyLog latest = log("今天", 0);
        // The newest log carries one tag, so its row has a tag chip to tap later.
        latest.setTagId(new ArrayList<>(List.of(bath.getTagId())));
        BabyLogAction.updateLog(latest, false);
        log("四十天前", 40);
        log("一百天前", 100);
        open();
        BabyLogAdapter adapter = (BabyLogAdapter) list.getAdapter();
        // After opening, only today's log is loaded; the 40- and 100-day-old logs are not yet in
        // the adapter.
        assertEquals(1, adapter.getData().size());
        // Each pass lays the list out and idles, which loads older months. After four passes all 3
        // logs are present, newest first, with the 100-day-old one at index 2.
        for (int i = 0; i < 4; i++) {
            firstRow();
            idle();
        }
        assertEquals(3, adapter.getData().size());
        assertEquals("一百天前", adapter.getData().get(2).getTitle());

        RecyclerView tags = firstRow().findViewById(R.id.tag_list);
        // Tapping the first tag chip opens choice_tag. A new name typed there and confirmed is
        // appended, so the log then has 2 tag ids, the new one second.
        tags.getChildAt(0).performClick();
        idle();
        DialogFragment choice = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("choice_tag");
        ((EditText) choice.requireView().findViewById(R.id.input_tag)).setText("散步");
        choice.requireView().findViewById(R.id.confirm).performClick();
        idle();
        List<Long> ids = BabyLogAction.findLogById(latest.getLogId()).getTagId();
        assertEquals(2, ids.size());
        assertEquals("散步", TagAction.findTag(ids.get(1)).getName());
        assertEquals(2, ((RecyclerView) firstRow().findViewById(R.id.tag_list)).getAdapter().getItemCount());
    }

    @Test
    public void logShownOnlyToItsAuthorStaysSo() {
        // Built without a logId, so the editor starts a new log.
        AddLogActivity addLog = Robolectric.buildActivity(AddLogActivity.class).setup().get();
        addLog.findViewById(R.id.choice_member).performClick();
        ChoiceLogMemberActivity members = Robolectric.buildActivity(ChoiceLogMemberActivity.class,
                shadowOf(addLog).getNextStartedActivity()).setup().get();
        // The only-self choice is picked and confirmed in the member screen, which returns it to
        // the editor before the log is saved.
        members.findViewById(R.id.only_self_layout).performClick();
        idle();
        members.findViewById(R.id.right_text).performClick();
        idle();
        assertEquals("仅自己可见", ((TextView) addLog.findViewById(R.id.member_info)).getText().toString());
        addLog.findViewById(R.id.right_text).performClick();
        idle();
        BabyLog log = LitePal.findFirst(BabyLog.class);
        // The saved log's viewUser holds only the current user's id.
        assertEquals(List.of(MyApplication.getInstance().getUser().getUserId()), log.getViewUser());

        AddLogActivity edit = Robolectric.buildActivity(AddLogActivity.class,
                new Intent(addLog, AddLogActivity.class).putExtra("logId", log.getLogId())).setup().get();
        assertEquals("仅自己可见", ((TextView) edit.findViewById(R.id.member_info)).getText().toString());
        edit.findViewById(R.id.choice_member).performClick();
        members = Robolectric.buildActivity(ChoiceLogMemberActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, members.findViewById(R.id.only_self_tick).getVisibility());
    }
}

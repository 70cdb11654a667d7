/*
 * Opens a record dialog over an otherwise empty activity and closes the activity when the dialog
 * is dismissed. Users who are signed out, have no current baby or may only preview are turned away
 * before any dialog is created. Photos and videos taken or picked while the dialog is open return
 * through onActivityResult and are forwarded as a FilesPickedEvent on EventBus.
 */
package com.galvono.baby.activities.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.activities.base.BaseActivity;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.dialog.AddRecordDialog;
import com.galvono.baby.dialog.BreastMilkFeedDialog;
import com.galvono.baby.event.FilesPickedEvent;
import com.galvono.baby.utils.MediaUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Host of the record dialog the widgets open. Extras: "menuType" (long); for the breast timer also
 * "timerPrefill", "leftMinute", "rightMinute", "lastPosition", "startTime" and "endTime". Menu type 1
 * opens BreastMilkFeedDialog, any other AddRecordDialog, both saving for members only; the activity finishes with the dialog.
 */
public class ShortcutsAddActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Baby baby = MyApplication.getInstance().getCurrentBaby();
        // With no session or no baby, the activity closes without a message.
        if (MyApplication.getInstance().getUser() == null || baby == null) {
            finish();
            return;
        }
        // Preview-only members get a toast and no dialog.
        if (baby.onlyPreview()) {
            ToastUtils.showShort("您没有权限进行新增");
            finish();
            return;
        }
        Intent intent = getIntent();
        // A missing extra gives 0, which falls through to AddRecordDialog with type 0.
        long menuType = intent.getLongExtra("menuType", 0);
        if (menuType == 1L) {
            BreastMilkFeedDialog dialog = new BreastMilkFeedDialog();
            // quick recording from the desktop is a member feature
            dialog.setMemberOnly(true);
            // With timerPrefill set, the timer's sides and times fill the dialog. Missing minutes
            // default to 0, and missing start or end times default to now.
            if (intent.getBooleanExtra("timerPrefill", false)) {
                dialog.prefill(intent.getIntExtra("leftMinute", 0), intent.getIntExtra("rightMinute", 0),
                        intent.getStringExtra("lastPosition"), intent.getLongExtra("startTime", System.currentTimeMillis()),
                        intent.getLongExtra("endTime", System.currentTimeMillis()));
            } else {
                dialog.setStartTime(System.currentTimeMillis());
            }
            // Finishing on dismiss means the empty host never stays on screen after the dialog
            // closes.
            dialog.setDismissListener(this::finish);
            dialog.show(this);
        } else {
            AddRecordDialog dialog = new AddRecordDialog();
            // AddRecordDialog receives the member flag through setVip instead of setMemberOnly.
            dialog.setVip(true);
            dialog.setStartTime(System.currentTimeMillis());
            dialog.setDismissListener(this::finish);
            dialog.show(this, menuType);
        }
    }

    /**
     * Photos, picked images and videos for the open dialog (request codes 3, 1 and 4 of AddImageDialog).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick sends nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 3 || requestCode == 4) {
            // For camera results the path comes from MediaUtils, not from data; an empty path
            // shows a failure toast instead of posting.
            String outputPath = MediaUtils.getMediaFilePath();
            if (TextUtils.isEmpty(outputPath)) {
                ToastUtils.showShort(requestCode == 3 ? "拍照失败" : "录像失败");
            } else {
                EventBus.getDefault().post(new FilesPickedEvent(outputPath));
            }
        } else if (requestCode == 1 && data != null) {
            String[] result = data.getStringArrayExtra("choiceResult");
            if (result != null) {
                EventBus.getDefault().post(new FilesPickedEvent(result));
            }
        }
    }
}

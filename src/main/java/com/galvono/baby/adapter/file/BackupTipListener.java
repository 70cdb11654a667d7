package com.galvono.baby.adapter.file;

import com.galvono.baby.activities.backup.BackupActivity;
import com.galvono.baby.dialog.CommonTipDialog;

/**
 * Handles the storage-full dialog. Confirm passes BackupActivity to ActivityUtils.startActivity; cancel does nothing.
 */
class BackupTipListener implements CommonTipDialog.TipCallback {
    final FileAdapter adapter;
    BackupTipListener(FileAdapter adapter) { this.adapter = adapter; }
    @Override public void onConfirm() { com.blankj.utilcode.util.ActivityUtils.startActivity(BackupActivity.class); }
    @Override public void cancel() {}
}

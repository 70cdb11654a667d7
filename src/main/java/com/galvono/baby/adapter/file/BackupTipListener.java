package com.galvono.baby.adapter.file;

import com.galvono.baby.activities.backup.BackupActivity;
import com.galvono.baby.dialog.CommonTipDialog;

/**
 * Handles the storage-full dialog. Confirm passes BackupActivity to a_2.E0; cancel does nothing.
 */
class BackupTipListener implements CommonTipDialog.TipCallback {
    final FileAdapter adapter;
    BackupTipListener(FileAdapter adapter) { this.adapter = adapter; }
    @Override public void onConfirm() { com.blankj.utilcode.util.a_2.E0(BackupActivity.class); }
    @Override public void cancel() {}
}

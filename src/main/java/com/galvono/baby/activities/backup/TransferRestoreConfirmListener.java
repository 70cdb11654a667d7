/*
 * Confirmation callback shown after a multi-file transfer. Confirming restores the .db or .zip
 * path chosen during the transfer, which may be null if none was listed, and reports through
 * TransferRestoreResultListener; cancelling does nothing.
 */
package com.galvono.baby.activities.backup;

import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.utils.BackupUtils;

class TransferRestoreConfirmListener implements CommonTipDialog.TipCallback {
    final BackupActivity backupActivity;
    final String path;

    TransferRestoreConfirmListener(BackupActivity backupActivity, String path) {
        this.backupActivity = backupActivity;
        this.path = path;
    }

    @Override
    public void onConfirm() {
        BackupUtils.restoreFromFile(path, new TransferRestoreResultListener(this));
    }

    @Override
    public void cancel() {
    }
}

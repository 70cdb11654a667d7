/*
 * Confirmation callback for a single backup file downloaded from another device. Confirming
 * restores the file at path through BackupUtils.restoreFromFile and reports the result through
 * RestoreResultListener; cancelling does nothing.
 */
package com.galvono.baby.activities.backup;

import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.utils.BackupUtils;

class RestoreConfirmListener implements CommonTipDialog.TipCallback {
    final BackupActivity backupActivity;
    final String path;

    RestoreConfirmListener(BackupActivity backupActivity, String path) {
        this.backupActivity = backupActivity;
        this.path = path;
    }

    @Override
    public void onConfirm() {
        BackupUtils.restoreFromFile(path, new RestoreResultListener(this));
    }

    @Override
    public void cancel() {
    }
}

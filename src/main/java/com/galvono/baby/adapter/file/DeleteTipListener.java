package com.galvono.baby.adapter.file;

import com.galvono.baby.database.action.BabyFileAction;
import com.galvono.baby.database.entity.BabyFile;
import com.galvono.baby.dialog.CommonTipDialog;

/**
 * Handles the delete dialog. Only a confirmed dialog changes anything.
 */
class DeleteTipListener implements CommonTipDialog.TipCallback {
    final FileAdapter adapter;
    final BabyFile file;
    DeleteTipListener(FileAdapter adapter, BabyFile file) {
        this.adapter = adapter;
        this.file = file;
    }
    @Override
    public void onConfirm() {
        // The database record is deleted first, then the item goes to adapter.remove, and the
        // optional listener is told last.
        BabyFileAction.deleteFile(file);
        adapter.remove(file);
        if (adapter.listener != null) adapter.listener.onFileDeleted(file);
    }
    @Override public void cancel() {}
}

/*
 * Deletes a tag from AddLogActivity's tag list once the user confirms the delete dialog.
 */
package com.galvono.baby.activities.log;

import com.galvono.baby.database.entity.Tag;
import com.galvono.baby.dialog.CommonTipDialog;

class DeleteTagCallback implements CommonTipDialog.TipCallback {
    final AddLogActivity activity;
    final Tag tag;

    DeleteTagCallback(AddLogActivity activity, Tag tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onConfirm() {
        // Only the adapter changes; the log's stored tag ids follow when rightText saves.
        activity.tagAdapter.remove(tag);
    }

    @Override
    public void cancel() {

    }
}

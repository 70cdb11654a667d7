/*
 * Dialog callback that posts a top-level comment on a log: on send with non-empty text it stores
 * the comment with parent id 0, reloads the log's comments from storage and asks the provider's
 * adapter to rebind the row at the holder's current position. Dismissing does nothing.
 */
package com.galvono.baby.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.database.action.CommentAction;
import com.galvono.baby.database.entity.BabyLog;
import com.galvono.baby.dialog.BottomCommentDialog;

class CommentSubmitListener implements BottomCommentDialog.CommentCallback {
    final BabyLogProvider provider;
    final BabyLog log;
    final BaseViewHolder holder;

    @Override
    public void onDismissed(String content) {
    }

    @Override
    public void onSend(String content) {
        if (!TextUtils.isEmpty(content)) {
            CommentAction.addComment(log.getLogId(), 0L, content);
            log.setCommentList(CommentAction.getBabyLogComments(log.getLogId()));
            provider.getAdapter().notifyItemChanged(holder.getLayoutPosition());
        }
    }

    CommentSubmitListener(BabyLogProvider provider, BabyLog log, BaseViewHolder holder) {
        this.provider = provider;
        this.log = log;
        this.holder = holder;
    }
}

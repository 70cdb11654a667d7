/*
 * Renders Comment rows with the author's avatar and name, a reply target when the comment answers
 * another, a formatted time and the text. Author details come from the local BabyUser record for
 * the comment's baby and user ids when one exists. Otherwise the name and avatar stored on the
 * comment are used. Taps and long presses on the content area go to the single
 * OnCommentClickListener set through setOnCommentClickListener, which may be null.
 */
package com.galvono.baby.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.database.action.BabyUserAction;
import com.galvono.baby.database.entity.BabyUser;
import com.galvono.baby.database.entity.Comment;
import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.utils.MediaUtils;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    private OnCommentClickListener listener;

    public CommentAdapter(List<Comment> data) {
        super(R.layout.item_comment, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull Comment comment) {
        // A parent id of zero marks a top-level comment, so the reply line is hidden. Otherwise
        // the line is shown with the replied-to name. Both branches set visibility because rows
        // are recycled.
        if (comment.getParentCommentId() == 0L) {
            holder.setGone(R.id.reply_layout, true);
        } else {
            holder.setVisible(R.id.reply_layout, true);
            holder.setText(R.id.reply_name, comment.getReplyName());
        }
        // The lookup runs on every bind of the row.
        BabyUser babyUser = BabyUserAction.findBabyUserByIds(comment.getBabyId(), comment.getCommentUserId());
        if (babyUser != null) {
            MediaUtils.loadHeadImage(
                    getContext(),
                    babyUser.getAvatar(),
                    holder.findView(R.id.photo)
            );
            // A non-empty remark takes precedence over the user's nickname.
            if (TextUtils.isEmpty(babyUser.getRemark())) {
                holder.setText(R.id.name, babyUser.getNickName());
            } else {
                holder.setText(R.id.name, babyUser.getRemark());
            }
        } else {
            holder.setText(R.id.name, comment.getNickName());
            MediaUtils.loadHeadImage(
                    getContext(),
                    comment.getAvatar(),
                    holder.findView(R.id.photo)
            );
        }
        holder.setText(R.id.time_info, DateUtils2.formatSmartDate(comment.getTime()));
        holder.setText(R.id.content, comment.getContent());
        // Listeners are set again on each bind so the lambdas capture the comment now shown in
        // this recycled row.
        holder.findView(R.id.content_layout).setOnClickListener(
                view -> onCommentClick(comment, view)
        );
        holder.findView(R.id.content_layout).setOnLongClickListener(
                view -> onCommentLongClick(comment, view)
        );
    }

    public interface OnCommentClickListener {
        void onCommentClick(Comment comment);
        void onCommentLongClick(Comment comment);
    }

    private void onCommentClick(Comment comment, View view) {
        if (listener != null) {
            listener.onCommentClick(comment);
        }
    }

    /**
     * Returns true even when no listener is set, so every long press is consumed and no click
     * fires after it.
     */
    private boolean onCommentLongClick(Comment comment, View view) {
        if (listener != null) {
            listener.onCommentLongClick(comment);
        }
        return true;
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        this.listener = listener;
    }
}

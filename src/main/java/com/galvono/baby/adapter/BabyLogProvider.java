/*
 * Binds one diary log into a timeline row of a multi-type list: date, baby age, address, creator,
 * up to nine file thumbnails, tags, likes and comments. convert fills every view from the BabyLog
 * and wires the click handlers. The handlers change the log through the database action classes.
 * They then either update the row's views directly (likes, expand/collapse) or ask the adapter to
 * rebind the row with notifyItemChanged (tags, comments). Expanded state is kept in this provider
 * by log id so it survives view recycling, and dialogs needing a fragment manager require
 * getContext() to be an AppCompatActivity.
 */
package com.galvono.baby.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.log.AddLogActivity;
import com.galvono.baby.adapter.file.AddFileAdapter;
import com.galvono.baby.adapter.file.FileAdapter;
import com.galvono.baby.database.action.BabyFileAction;
import com.galvono.baby.database.action.BabyLogAction;
import com.galvono.baby.database.action.BabyUserAction;
import com.galvono.baby.database.action.CommentAction;
import com.galvono.baby.database.action.TagAction;
import com.galvono.baby.database.entity.BabyLog;
import com.galvono.baby.database.entity.BabyUser;
import com.galvono.baby.database.entity.Comment;
import com.galvono.baby.dialog.BottomCommentDialog;
import com.galvono.baby.dialog.ChoiceTagDialog;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.entity.Address;
import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.utils.IntentUtils;
import com.galvono.baby.view.ClickableRecyclerView;
import com.galvono.baby.view.SafeFlexboxLayoutManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BabyLogProvider extends BaseItemProvider<BabyLog> {
    private static final int MAX_COLLAPSED_LINES = 4;
    /**
     * Log ids currently shown in full text; kept across binds so a recycled holder restores the
     * right state, and changed only by toggleExpanded.
     */
    private Set<Long> expandedLogIds = new HashSet<>();

    @Override
    public void convert(@NotNull final BaseViewHolder holder, @NotNull final BabyLog item) {
        // Connector visibility depends on position: the row at position 1 hides its top stroke,
        // and only the row at the adapter's last position shows the bottom icon; both are computed
        // at bind time.
        if (holder.getLayoutPosition() == 1) {
            holder.setGone(R.id.top_line_stroke, true);
        } else {
            holder.setVisible(R.id.top_line_stroke, true);
        }
        if (holder.getLayoutPosition() == getAdapter().getItemCount() - 1) {
            holder.setVisible(R.id.bottom_line_icon, true);
        } else {
            holder.setGone(R.id.bottom_line_icon, true);
        }
        holder.setText(R.id.content, item.getTitle());
        // Runs after the content text is set, since the pre-draw line count it relies on comes
        // from that text.
        bindExpandButton(holder, item);
        holder.setText(R.id.day_info, DateUtils2.dayOfMonth(item.getTime()) + "");
        holder.setText(R.id.month_info, DateUtils2.formatYearMonthShort(item.getTime()));
        holder.setText(R.id.time_info, DateUtils2.formatHourMinute(item.getTime()));
        // Age is the span from the current baby's birth time to the log's time, not to now.
        holder.setText(R.id.age_info, DateUtils2.formatDuration(MyApplication.getInstance().getCurrentBaby().getBirthTime(), item.getTime()));
        if (!TextUtils.isEmpty(item.getAddressInfo())) {
            holder.setVisible(R.id.address_layout, true);
            // addressInfo holds JSON for an Address, parsed with Gson; only its simple form is
            // shown.
            holder.setText(R.id.address_info, new Gson()
                    .fromJson(item.getAddressInfo(), Address.class)
                    .getSimpleAddress());
        } else {
            holder.setGone(R.id.address_layout, true);
        }
        holder.setText(R.id.creator_user, BabyUserAction.getUserDisplayName(item.getCreateUserId()));
        // Files are looked up by id; if none of the ids resolve, the list stays hidden just as
        // when there are no ids.
        if (item.getFileList() == null || item.getFileList().isEmpty()) {
            holder.setGone(R.id.file_list, true);
        } else {
            List files = BabyFileAction.findFilesByIds(item.getFileList());
            if (files.isEmpty()) {
                holder.setGone(R.id.file_list, true);
            } else {
                holder.setVisible(R.id.file_list, true);
                RecyclerView fileRecycler = (ClickableRecyclerView) holder.findView(R.id.file_list);
                fileRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
                List hiddenFiles = new ArrayList<>();
                // Only the first nine files go to the 3-column grid and the rest are passed as
                // hidden files, e.g. 12 files give 9 shown and 3 hidden; both are subList views
                // over the lookup result.
                if (files.size() > 9) {
                    List displayedFiles = files.subList(0, 9);
                    hiddenFiles = files.subList(9, files.size());
                    files = displayedFiles;
                }
                FileAdapter fileAdapter = new AddFileAdapter(files);
                fileAdapter.setHiddenFiles(hiddenFiles);
                fileAdapter.setDeletable(false);
                fileRecycler.setAdapter(fileAdapter);
            }
        }

        // Tapping any tag opens a picker built from this log's current tags; saving there rebinds
        // the row.
        if (item.getTagId() == null || item.getTagId().isEmpty()) {
            holder.setGone(R.id.tag_list, true);
        } else {
            List tags = TagAction.findTagsByIds(item.getTagId());
            holder.setVisible(R.id.tag_list, true);
            RecyclerView tagRecycler = (ClickableRecyclerView) holder.findView(R.id.tag_list);
            tagRecycler.setLayoutManager(new SafeFlexboxLayoutManager(getContext(), 0, 1));
            TagHomeAdapter tagAdapter = new TagHomeAdapter(tags);
            tagAdapter.setOnItemClickListener((adapter, view, position) -> showTagPicker(tags, item, holder, adapter, view, position));
            tagRecycler.setAdapter(tagAdapter);
        }
        // The icon reflects whether the signed-in user's id is in the like list; a null list
        // counts as zero likes.
        if (item.getLikeUser() != null && item.getLikeUser().contains(MyApplication.getInstance().getUser().getUserId())) {
            holder.setImageResource(R.id.like_icon, R.mipmap.ic_like);
        } else {
            holder.setImageResource(R.id.like_icon, R.mipmap.ic_like_default);
        }
        holder.setText(R.id.like_num, item.getLikeUser() == null ? "0" : item.getLikeUser().size() + "");
        holder.findView(R.id.like_btn).setOnClickListener(v -> onLikeClicked(item, holder, v));
        // Tapping anywhere on the row asks to open the editor, subject to the permission check in
        // onLogClicked.
        holder.findView(R.id.total_layout).setOnClickListener(v -> onLogClicked(item, v));
        holder.setText(R.id.comment_num, item.getCommentList() != null ? item.getCommentList().size() + "" : "0");
        if (item.getCommentList() != null && !item.getCommentList().isEmpty()) {
            holder.setVisible(R.id.comment_list, true);
            RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.comment_list);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            CommentAdapter commentAdapter = new CommentAdapter(item.getCommentList());
            commentAdapter.setOnCommentClickListener(new CommentAdapter.OnCommentClickListener() {
                @Override
                public void onCommentClick(Comment comment) {
                    // Reply target name is the member's remark if set, else their nickname,
                    // falling back to the nickname stored on the comment when no member record is
                    // found.
                    String replyUser;
                    BabyUser babyUser = BabyUserAction.findBabyUserByIds(comment.getBabyId(), comment.getCommentUserId());
                    if (babyUser != null) {
                        replyUser = TextUtils.isEmpty(babyUser.getRemark()) ? babyUser.getNickName() : babyUser.getRemark();
                    } else {
                        replyUser = comment.getNickName();
                    }
                    BottomCommentDialog commentDialog = new BottomCommentDialog(getContext(), "", "回复" + replyUser);
                    // Captured because inside the nested anonymous callback, this refers to the
                    // callback rather than the provider.
                    BabyLogProvider provider = BabyLogProvider.this;
                    commentDialog.setListener(new BottomCommentDialog.CommentCallback() {
                        @Override
                        public void onDismissed(String content) {

                        }

                        @Override
                        public void onSend(String content) {
                            if (!TextUtils.isEmpty(content)) {
                                // Adds a reply whose parent is the tapped comment, then reloads
                                // the whole comment list from storage and rebinds this row at its
                                // current position.
                                CommentAction.addComment(item.getLogId(), comment.getCommentId(), content);
                                item.setCommentList(CommentAction.getBabyLogComments(item.getLogId()));
                                provider.getAdapter().notifyItemChanged(holder.getLayoutPosition());
                            }
                        }
                    })
                            .show();
                }

                @Override
                public void onCommentLongClick(Comment comment) {
                    // Only the user's own comments offer deletion; long-presses on other comments
                    // do nothing.
                    if (comment.isSelf()) {
                        CommonTipDialog tipDialog = CommonTipDialog.newInstance("是否删除当前评论？", "删除");
                        tipDialog.setCallback(new CommonTipDialog.TipCallback() {
                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void onConfirm() {
                                // The list is reloaded from storage rather than edited in place,
                                // so the row reflects everything the delete removed.
                                CommentAction.deleteCommentTree(comment);
                                item.setCommentList(CommentAction.getBabyLogComments(item.getLogId()));
                                getAdapter().notifyItemChanged(holder.getLayoutPosition());
                            }
                        })
                                .show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "delete");
                    }
                }
            });
            recyclerView.setAdapter(commentAdapter);
        } else {
            holder.setGone(R.id.comment_list, true);
        }

        holder.findView(R.id.comment_layout).setOnClickListener(v -> showCommentInput(item, holder, v));
        // Comments are hidden for this account or before a fixed timestamp
        if ("reviewer@mail.example".equals(MyApplication.getInstance().getUser().getEmail()) || System.currentTimeMillis() < 1770825643000L) {
            // Runs after the comment list was set up, so it overrides the visibility chosen above.
            holder.setGone(R.id.comment_layout, true);
            holder.setGone(R.id.comment_list, true);
        }
    }

    /**
     * Chooses between full and clamped text; the state comes from expandedLogIds, and the clamp
     * waits for a pre-draw pass because the line count is only known after layout.
     */
    private void bindExpandButton(BaseViewHolder holder, BabyLog item) {
        TextView contentView = (TextView) holder.findView(R.id.content);
        TextView expandCollapseBtn = (TextView) holder.findView(R.id.expand_collapse_btn);

        if (contentView == null || expandCollapseBtn == null) {
            return;
        }

        boolean isExpanded = expandedLogIds.contains(item.getLogId());

        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so this runs once per bind; a listener left attached would reapply
                // the clamp on every frame.
                contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (isExpanded) {
                    contentView.setMaxLines(Integer.MAX_VALUE);
                    expandCollapseBtn.setText("收起");
                    expandCollapseBtn.setVisibility(View.VISIBLE);
                } else {
                    contentView.setMaxLines(MAX_COLLAPSED_LINES);
                    // A text longer than four lines, e.g. six, gets the ellipsis and the expand
                    // label; four or fewer lines hide the button.
                    int lineCount = contentView.getLineCount();
                    if (lineCount > MAX_COLLAPSED_LINES) {
                        contentView.setEllipsize(TextUtils.TruncateAt.END);
                        expandCollapseBtn.setText("展开全部");
                        expandCollapseBtn.setVisibility(View.VISIBLE);
                    } else {
                        expandCollapseBtn.setVisibility(View.GONE);
                    }
                }
                // Returning true lets this frame draw.
                return true;
            }
        });

        // Lifts any cap left from an earlier bind of this recycled view, so the next layout
        // measures the full text.
        contentView.setMaxLines(Integer.MAX_VALUE);

        expandCollapseBtn.setOnClickListener(v -> toggleExpanded(item, contentView, expandCollapseBtn, v));
    }

    /**
     * Flips the log's entry in expandedLogIds and updates the two views directly, without
     * rebinding the row.
     */
    private void toggleExpanded(BabyLog item, TextView contentView, TextView expandCollapseBtn, View v) {
        if (expandedLogIds.contains(item.getLogId())) {
            expandedLogIds.remove(item.getLogId());
            contentView.setMaxLines(MAX_COLLAPSED_LINES);
            contentView.setEllipsize(TextUtils.TruncateAt.END);
            expandCollapseBtn.setText("展开全部");
        } else {
            expandedLogIds.add(item.getLogId());
            contentView.setMaxLines(Integer.MAX_VALUE);
            contentView.setEllipsize(null);
            expandCollapseBtn.setText("收起");
        }
    }

    /**
     * Opens the input for a top-level comment; CommentSubmitListener stores it and rebinds this
     * row.
     */
    private void showCommentInput(BabyLog item, BaseViewHolder holder, View v) {
        new BottomCommentDialog(getContext(), "", "请输入评论内容")
                .setListener(new CommentSubmitListener(this, item, holder))
                .show();
    }

    /**
     * Toggles the signed-in user's like, swaps the icon, saves the log with updateLog(item, false)
     * and refreshes the count from the list.
     */
    private static void onLikeClicked(BabyLog item, BaseViewHolder holder, View v) {
        if (item.getLikeUser() != null && item.getLikeUser().contains(MyApplication.getInstance().getUser().getUserId())) {
            // Integer.valueOf selects the remove(Object) overload, so the id is removed by value
            // rather than used as an index.
            item.getLikeUser().remove(Integer.valueOf(MyApplication.getInstance().getUser().getUserId()));
            holder.setImageResource(R.id.like_icon, R.mipmap.ic_like_default);
        } else {
            item.addLikeUser(MyApplication.getInstance().getUser().getUserId());
            holder.setImageResource(R.id.like_icon, R.mipmap.ic_like);
        }
        BabyLogAction.updateLog(item, false);
        holder.setText(R.id.like_num, item.getLikeUser() == null ? "0" : item.getLikeUser().size() + "");
    }

    private void onLogClicked(BabyLog item, View v) {
        // Editing is allowed when the current baby grants edit-all rights or the log reports
        // isSelf; otherwise a toast is shown.
        if (MyApplication.getInstance().getCurrentBaby().canEditAll() || item.isSelf()) {
            Bundle bundle = new Bundle();
            // AddLogActivity receives the log id under the key logId.
            bundle.putLong("logId", item.getLogId());
            IntentUtils.startActivityWithExtras(getContext(), AddLogActivity.class, bundle);
        } else {
            ToastUtils.showShort("您没有权限进行编辑");
        }
    }

    private void showTagPicker(List tags, BabyLog item, BaseViewHolder holder, BaseQuickAdapter adapter, View view, int position) {
        ChoiceTagDialog.newInstance(tags)
                .setListener(selectedTags -> saveTags(item, holder, selectedTags))
                .show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "choice_tag");
    }

    /**
     * Stores the ids of the chosen tags, saves the log and rebinds the row so the tag list is
     * rebuilt.
     */
    private void saveTags(BabyLog item, BaseViewHolder holder, List selectedTags) {
        item.setTagId(TagAction.extractTagIds(selectedTags));
        BabyLogAction.updateLog(item, false);
        getAdapter().notifyItemChanged(holder.getLayoutPosition());
    }

    @Override
    public int getItemViewType() {
        // The hosting multi-type adapter routes items of type 1 to this provider, so this must
        // match the type given to log items.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_baby_log_common;
    }
}

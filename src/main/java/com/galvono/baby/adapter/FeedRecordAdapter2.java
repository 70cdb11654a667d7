/*
 * Binds feed records into a paged list. A date header appears only on the first row of each
 * calendar day, found by comparing each row's start date with the previous item's. Each row shows
 * the menu's title, icon and colour, a diaper icon for one menu type, a start time or time range,
 * and a recorder/remark/tag area. The newest feeding record of types 1 to 3 also gets a coloured
 * badge showing how long ago it finished. Recorder names come from the baby's users, which are
 * looked up by baby id and cached until the id changes or resetBabyCache runs. Tapping a row opens
 * an edit dialog only if the user may edit it.
 */
package com.galvono.baby.adapter;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.action.BabyUserAction;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.entity.BabyUser;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.dialog.AddRecordDialog;
import com.galvono.baby.dialog.BreastMilkFeedDialog;
import com.galvono.baby.entity.PastTimeInfo;
import com.galvono.baby.popup.CalendarMorePopup;
import com.galvono.baby.utils.BitmapUtils;
import com.galvono.baby.utils.DateUtils2;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class FeedRecordAdapter2 extends BaseQuickAdapter<FeedRecord, BaseViewHolder> implements LoadMoreModule {
    /**
     * Baby id whose users are held in babyUsers. -1 means nothing is cached, so the next lookup
     * always queries.
     */
    private long currentBabyId = -1;
    private List<BabyUser> babyUsers;

    public FeedRecordAdapter2(List<FeedRecord> list) {
        super(R.layout.item_feed_record_list, list);
    }

    /**
     * Call this when a baby's users may have changed, so getBabyRelationText queries again instead
     * of reusing the old list.
     */
    public void resetBabyCache() {
        currentBabyId = -1;
        babyUsers = null;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, @NonNull FeedRecord record) {
        // Menu metadata (name, icon, colour and type) is read from a cache keyed by the record's
        // menu type.
        RecordMenu menu = RecordMenuAction.getCachedMenu(record.getMenuType());
        long startTime = record.getStartTime();
        // The header logic depends on the order of the data. Position 0 always shows the header.
        // Other rows compare yyyy-MM-dd strings, so 23:50 followed by 00:10 the next day gets a
        // new header. Both branches set visibility because holders are recycled.
        if (holder.getLayoutPosition() == 0) {
            holder.setText(R.id.date_info, DateUtils2.formatRelativeDueDate(getContext(), startTime));
            holder.setText(R.id.week_info, TimeUtils.getChineseWeek(startTime));
            holder.setVisible(R.id.date_layout, true);
        } else {
            FeedRecord previousRecord = getData().get(holder.getLayoutPosition() - 1);
            long previousStartTime = previousRecord.getStartTime();
            if (TimeUtils.millis2String(startTime, "yyyy-MM-dd")
                    .equals(TimeUtils.millis2String(previousStartTime, "yyyy-MM-dd"))) {
                holder.setGone(R.id.date_layout, true);
            } else {
                holder.setText(R.id.date_info, DateUtils2.formatRelativeDueDate(getContext(), startTime));
                holder.setText(R.id.week_info, TimeUtils.getChineseWeek(startTime));
                holder.setVisible(R.id.date_layout, true);
            }
        }

        // The record's own title wins. An empty title falls back to the menu name.
        if (!TextUtils.isEmpty(record.getTitle())) {
            holder.setText(R.id.title, record.getTitle());
        } else {
            holder.setText(R.id.title, menu.getName());
        }

        String currentContent = record.getCurrentContent(true);
        // Empty content is hidden with GONE, so it takes no space in the row.
        if (TextUtils.isEmpty(currentContent)) {
            holder.setGone(R.id.content, true);
        } else {
            holder.setVisible(R.id.content, true);
            holder.setText(R.id.content, currentContent);
        }

        // Menu type 4 shows a status icon chosen by diaperType 0 to 3. Any other value sets no
        // image.
        if (menu.getMenuType() == 4) {
            holder.setVisible(R.id.nbs_status, true);
            if (record.getDiaperType() == 0) {
                holder.setImageResource(R.id.nbs_status, R.mipmap.ic_nbs_none);
            } else if (record.getDiaperType() == 1) {
                holder.setImageResource(R.id.nbs_status, R.mipmap.ic_nbs_urinate);
            } else if (record.getDiaperType() == 2) {
                holder.setImageResource(R.id.nbs_status, R.mipmap.ic_nbs_stool);
            } else if (record.getDiaperType() == 3) {
                holder.setImageResource(R.id.nbs_status, R.mipmap.ic_nbs_mix);
            }
        } else {
            holder.setGone(R.id.nbs_status, true);
        }

        BitmapUtils.loadIconInto(getContext(), (ImageView) holder.findView(R.id.icon), menu.getIcon());
        // The icon background uses the menu colour, or the skin's default when the colour is 0,
        // with 10dp corners at alpha 120 of 255.
        holder.findView(R.id.icon).setBackground(createRoundedBackground(menu.getColor() == 0 ? SkinCompatResources.getColor(getContext(), R.color.recordMenuDefault) : menu.getColor(), 10, 120));

        // A range and its duration appear only when the end is after the start, e.g. 08:00 - 08:20
        // followed by a localized 20 minutes. Otherwise only the start time shows.
        if (record.getEndTime() > record.getStartTime()) {
            holder.setText(R.id.end_time_info, DateUtils2.formatHourMinute(record.getStartTime()) + " - " + DateUtils2.formatHourMinute(record.getEndTime()) + "  " + DateUtils2.formatDurationLocalized(record.getEndTime() - record.getStartTime()));
        } else {
            holder.setText(R.id.end_time_info, DateUtils2.formatHourMinute(record.getStartTime()));
        }

        bindRemark(holder, record);

        // The badge shows only for menu types 1, 2 and 3, and only on the record whose id equals
        // FeedRecordAction.getLastFeedRecordId(). Every other path hides it, so recycled rows
        // never keep an old badge.
        if (menu.getMenuType() == 1 || menu.getMenuType() == 2 || menu.getMenuType() == 3) {
            if (FeedRecordAction.getLastFeedRecordId() == record.getFeedRecordId()) {
                PastTimeInfo pastTimeInfo = getPastTimeInfo(record.getFinishedTime());
                if (pastTimeInfo != null) {
                    holder.setVisible(R.id.last_time_info, true);
                    holder.setText(R.id.last_time_info, pastTimeInfo.getInfo());
                    holder.setTextColor(R.id.last_time_info, pastTimeInfo.getColor());
                    holder.findView(R.id.last_time_info).setBackground(pastTimeInfo.getGradientDrawable());
                } else {
                    holder.setGone(R.id.last_time_info, true);
                }
            } else {
                holder.setGone(R.id.last_time_info, true);
            }
        } else {
            holder.setGone(R.id.last_time_info, true);
        }

        holder.findView(R.id.total_layout).setOnClickListener(v -> onEditClick(record, v));
    }

    /**
     * FeedTagViews.addTagViews adds the tag views and reports whether there are any. The whole
     * area is hidden when there is no remark, no recorder and no tag.
     */
    private void bindRemark(@NonNull BaseViewHolder holder, @NonNull FeedRecord record) {
        ViewGroup remarkLayout = holder.findView(R.id.recorder_remark_layout);
        TextView recorderText = holder.findView(R.id.recorder);
        TextView remarkText = holder.findView(R.id.remark);

        String remark = record.getRemark();
        String recorderName = getBabyRelationText(record);
        boolean hasRemark = !TextUtils.isEmpty(remark);
        boolean hasRecorder = !TextUtils.isEmpty(recorderName);
        boolean hasTags = FeedTagViews.addTagViews(remarkLayout, recorderText, record);
        if (!hasRemark && !hasRecorder && !hasTags) {
            remarkLayout.setVisibility(View.GONE);
            return;
        }

        remarkLayout.setVisibility(View.VISIBLE);
        if (hasRecorder) {
            recorderText.setVisibility(View.VISIBLE);
            recorderText.setText(BabyUserAction.abbreviateName(recorderName));
            recorderText.setTextColor(SkinCompatResources.getColor(getContext(), R.color.colorRecorder));
            // The recorder gets a 6dp margin only when a tag or remark follows it.
            FeedTagViews.applyTagMargins(recorderText, hasTags || hasRemark ? ConvertUtils.dp2px(6) : 0);
        } else {
            recorderText.setVisibility(View.GONE);
        }

        if (hasRemark) {
            remarkText.setVisibility(View.VISIBLE);
            remarkText.setText(remark);
            FeedTagViews.applyTagMargins(remarkText, 0);
        } else {
            remarkText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns "" when member recording is off or the baby has at most one user, so a recorder name
     * only appears when several users share a baby. A babyId of 0 falls back to the current baby's
     * id.
     */
    private String getBabyRelationText(@NonNull FeedRecord record) {
        if (!CalendarMorePopup.isRecordMemberEnabled()) {
            return "";
        }

        long babyId = record.getBabyId();
        if (babyId == 0 && MyApplication.getInstance().getCurrentBaby() != null) {
            babyId = MyApplication.getInstance().getCurrentBaby().getBabyId();
        }
        // The query runs only when the baby id changes. Rows of the same baby reuse the cached
        // list.
        if (currentBabyId != babyId) {
            babyUsers = BabyUserAction.findBabyUsersByBabyId(babyId);
            currentBabyId = babyId;
        }
        if (babyUsers == null || babyUsers.size() <= 1) {
            return "";
        }
        return BabyUserAction.matchBabyUserName(record.getFeedRecordId(), babyUsers);
    }


    /**
     * radius is in dp and converted to pixels. alpha, from 0 to 255, applies to the whole
     * drawable.
     */
    public GradientDrawable createRoundedBackground(int color, int radius, int alpha) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(ConvertUtils.dp2px(radius));
        drawable.setColor(color);
        drawable.setAlpha(alpha);
        return drawable;
    }

    /**
     * 获取过去时间到现在的间隔时间
     */
    public PastTimeInfo getPastTimeInfo(long finishedTime) {
        // Needs a current baby. Babies older than 365 days get no badge. Otherwise the expected
        // feeding interval grows with age, from 1.5 hours under 7 days up to 6 hours from 180 days
        // on.
        int dayOld = DateUtils2.daysDiffByDate(MyApplication.getInstance().getCurrentBaby().getBirthTime(), System.currentTimeMillis());
        if (dayOld > 365) {
            return null;
        }
        float hours = 0;
        if (dayOld < 7) {
            hours = 1.5f;
        } else if (dayOld < 20) {
            hours = 2f;
        } else if (dayOld < 30) {
            hours = 2.5f;
        } else if (dayOld < 60) {
            hours = 3.0f;
        } else if (dayOld < 120) {
            hours = 4.0f;
        } else if (dayOld < 180) {
            hours = 5.0f;
        } else {
            hours = 6.0f;
        }

        // nextTime is when the next feed is expected. The badge stays hidden while more than half
        // the interval remains. It uses normal colours above a quarter, warning colours above an
        // eighth, and overdue colours otherwise, including after nextTime. Example at 45 days old
        // (3h interval): finished 2h ago leaves 60 min, which is above 45, so normal. 2.5h ago
        // leaves 30 min, above 22.5, so warning. 2h50m ago leaves 10 min, so overdue.
        long nextTime = finishedTime + (long) (hours * 60 * 60 * 1000);
        // The text is the localized time since finishing, followed by the suffix 前 (ago).
        String info = DateUtils2.formatDurationLocalized(System.currentTimeMillis() - finishedTime) + "前";

        if (nextTime - System.currentTimeMillis() > hours * 60.0f * 60 * 1000 / 2) {
            return null;
        } else if (nextTime - System.currentTimeMillis() > hours * 60.0f * 60 * 1000 / 4) {
            return new PastTimeInfo(SkinCompatResources.getColor(getContext(), R.color.colorNotOverUse), createRoundedBackground(SkinCompatResources.getColor(getContext(), R.color.colorNotOverUseBg), 5, 255), info);
        } else if (nextTime - System.currentTimeMillis() > hours * 60.0f * 60 * 1000 / 8) {
            return new PastTimeInfo(SkinCompatResources.getColor(getContext(), R.color.colorCloseOverUse), createRoundedBackground(SkinCompatResources.getColor(getContext(), R.color.colorCloseOverUseBg), 5, 255), info);
        } else {
            return new PastTimeInfo(SkinCompatResources.getColor(getContext(), R.color.colorOverUse), createRoundedBackground(SkinCompatResources.getColor(getContext(), R.color.colorOverUseBg), 5, 255), info);
        }
    }

    /**
     * Editing is allowed when the current baby allows editing all records or the record is the
     * user's own. Otherwise a toast is shown and nothing opens. Menu type 1 opens the breast-milk
     * dialog, and every other type opens the general record dialog with its menu type.
     */
    private void onEditClick(FeedRecord record, View v) {
        if (!(MyApplication.getInstance().getCurrentBaby().canEditAll() ||
                record.isSelf()
        )) {
            ToastUtils.showShort("您没有权限进行编辑");
            return;
        }
        if (record.getMenuType() == 1) {
            BreastMilkFeedDialog breastMilkFeedDialog = new BreastMilkFeedDialog();
            breastMilkFeedDialog.setRecord(record);
            breastMilkFeedDialog.show(getContext());
        } else {
            AddRecordDialog recordDialog = new AddRecordDialog();
            recordDialog.setRecord(record);
            recordDialog.show(getContext(), record.getMenuType());
        }
    }
}

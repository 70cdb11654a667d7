/*
 * Binds each FeedRecord into a timeline row, and picks the fields, badges and buttons to show from
 * the type of the record's cached RecordMenu. convert drives the whole bind and hands parts of it
 * to helpers. Because rows are recycled, each optional view is set visible or gone on every bind.
 * Several helpers query LitePal for nearby records of the current baby taken from MyApplication,
 * and recorder lists are cached per baby id until resetCache is called. The owner sets
 * referenceTime, which gates the start-time text, and the remind button hands an alarm to the
 * clock app and remembers the choice in SPStaticUtils.
 */
package com.galvono.baby.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.provider.AlarmClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.action.BabyUserAction;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.entity.BabyUser;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.dialog.AddRecordDialog;
import com.galvono.baby.dialog.BreastMilkFeedDialog;
import com.galvono.baby.entity.PastTimeInfo;
import com.galvono.baby.popup.CalendarMorePopup;
import com.galvono.baby.utils.BitmapUtils;
import com.galvono.baby.utils.DateUtils2;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

public class FeedRecordAdapter extends BaseQuickAdapter<FeedRecord, BaseViewHolder> {

    /**
     * Day the list is showing. When it is 0 or less no day check is made and every row prints its
     * own start time.
     */
    private long referenceTime;
    /**
     * Joined with a record id to form the SPStaticUtils key that marks a feed reminder as already
     * set, for example "feed_reminded_42".
     */
    private static final String FEED_REMINDED_PREFIX = "feed_reminded_";

    // 缓存记录者列表，避免每次convert都查数据库
    private long cachedBabyId = -1;
    /**
     * Null until the first lookup and again after resetCache. It is only valid for cachedBabyId.
     */
    private List<BabyUser> babyUsers;

    public void setReferenceTime(long referenceTime) {
        this.referenceTime = referenceTime;
    }

    /**
     * Forces the next getRecorderNames call to query BabyUserAction again, whatever baby id it
     * sees.
     */
    public void resetCache() {
        cachedBabyId = -1;
        babyUsers = null;
    }

    public FeedRecordAdapter(List<FeedRecord> data) {
        super(R.layout.item_feed_record, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull FeedRecord feedRecord) {
        // The layout position is read on each bind, so the bottom line follows the row that is
        // last at the time it is bound.
        final int pos = holder.getLayoutPosition();

        if (pos == getItemCount() - 1) {
            holder.setVisible(R.id.bottom_line_icon, true);
        } else {
            holder.setGone(R.id.bottom_line_icon, true);
        }

        // Every later branch keys off this menu's type. The record's own getMenuType is only used
        // by the dialogs.
        RecordMenu recordMenu = com.galvono.baby.database.action.RecordMenuAction.getCachedMenu(feedRecord.getMenuType());

        // An empty or null record title falls back to the menu name.
        if (!TextUtils.isEmpty(feedRecord.getTitle())) {
            holder.setText(R.id.title, feedRecord.getTitle());
        } else {
            holder.setText(R.id.title, recordMenu.getName());
        }

        String finalContent = feedRecord.getCurrentContent(true);
        // Both content views are hidden first, and the branches below turn one back on. For type 5
        // or 6 a non-empty content string then overwrites the duration text in the same view.
        holder.setGone(R.id.content_milk_feed, true);
        holder.setGone(R.id.content, true);
        if (recordMenu.getMenuType() == 5L) {
            long sleepDuration = getSleepDuration(feedRecord);
            // A duration of 0 means nothing could be measured, so the content view stays hidden.
            if (sleepDuration > 0) {
                holder.setVisible(R.id.content, true);
                holder.setText(R.id.content, "睡了" + DateUtils2.formatDurationLocalized(sleepDuration));
            }
        } else if (recordMenu.getMenuType() == 6L) {
            long wakeDuration = getWakeDuration(feedRecord);
            if (wakeDuration > 0) {
                holder.setVisible(R.id.content, true);
                holder.setText(R.id.content, "睡了" + DateUtils2.formatDurationLocalized(wakeDuration));
            }
        }
        if (!TextUtils.isEmpty(finalContent)) {
            // Type 1 content goes to its own view, and every other type uses the shared content
            // view.
            if (recordMenu.getMenuType() == 1L) {
                holder.setVisible(R.id.content_milk_feed, true);
                holder.setText(R.id.content_milk_feed, finalContent);
            } else {
                holder.setVisible(R.id.content, true);
                holder.setText(R.id.content, finalContent);
            }
        }

        if (recordMenu.getMenuType() == 4L) {
            holder.setVisible(R.id.nbs_status, true);
            // Diaper values 0 to 3 each select one icon.
            if (feedRecord.getDiaperType() == 0) {
                holder.setImageResource(R.id.nbs_status, R.mipmap.ic_nbs_none);
            } else if (feedRecord.getDiaperType() == 1) {
                holder.setImageResource(R.id.nbs_status, R.mipmap.ic_nbs_urinate);
            } else if (feedRecord.getDiaperType() == 2) {
                holder.setImageResource(R.id.nbs_status, R.mipmap.ic_nbs_stool);
            } else if (feedRecord.getDiaperType() == 3) {
                holder.setImageResource(R.id.nbs_status, R.mipmap.ic_nbs_mix);
            }
        } else {
            holder.setGone(R.id.nbs_status, true);
        }

        BitmapUtils.loadIconInto(getContext(), (ImageView) holder.findView(R.id.icon), recordMenu.getIcon());

        holder.findView(R.id.icon).setBackground(createRoundedBackground(recordMenu.getColor() == 0
                ? skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.recordMenuDefault)
                : recordMenu.getColor(), 10, 120));

        // Example: with referenceTime set to some day, a record that started on that day shows its
        // HH:mm, and a record from another day shows "00:00".
        if (referenceTime <= 0 || DateUtils2.isSameDay(feedRecord.getStartTime(), referenceTime)) {
            holder.setText(R.id.time_info, DateUtils2.formatHourMinute(feedRecord.getStartTime()));
        } else {
            holder.setText(R.id.time_info, "00:00");
        }

        bindWakeButton(holder, feedRecord, recordMenu);
        bindFeedRemindButton(holder, feedRecord, recordMenu);

        // The feeding badge marks only the type 1 record whose id matches the one
        // BreastMilkFeedDialog has saved.
        if (recordMenu.getMenuType() == 1L && BreastMilkFeedDialog.getSavedFeedId() == feedRecord.getFeedRecordId()) {
            holder.setVisible(R.id.feeding_status, true);
        } else {
            holder.setGone(R.id.feeding_status, true);
        }

        // The warning colour is reset on each bind, because the type 7 branch below sets a
        // per-level colour that a recycled row would otherwise keep.
        holder.setTextColor(R.id.last_position, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorWarn));

        if (recordMenu.getMenuType() == 1L && !TextUtils.isEmpty(feedRecord.getLastPosition())) {
            holder.setVisible(R.id.last_position, true);
            holder.setText(R.id.last_position, "上次：" + ("left".equals(feedRecord.getLastPosition()) ? "左侧" : "右侧"));
        } else if (recordMenu.getMenuType() == 7L) {
            // Readings from 36 up to below 37.4 get no level text, so the view is hidden. For
            // example 36.8 hides it, while 37.5 shows the low-fever label.
            String levelText = getTempLevelText(feedRecord.getNumber());
            if (levelText != null) {
                holder.setVisible(R.id.last_position, true);
                holder.setText(R.id.last_position, levelText);
                holder.setTextColor(R.id.last_position, getTempLevelColor(feedRecord.getNumber()));
            } else {
                holder.setGone(R.id.last_position, true);
            }
        } else {
            holder.setGone(R.id.last_position, true);
        }

        // This must run after last_position's visibility is set above, because bindRemarkRow reads
        // that visibility to size its bottom margin.
        bindRemarkRow(holder, feedRecord);

        // An end time of 0, or one not after the start, hides the range.
        if (feedRecord.getEndTime() > feedRecord.getStartTime()) {
            holder.setVisible(R.id.end_time_info, true);
            // Type 5 leaves the length off the range, since the content line already shows the
            // duration worked out from the same end time.
            if (recordMenu.getMenuType() == 5L) {
                holder.setText(R.id.end_time_info, DateUtils2.formatHourMinute(feedRecord.getStartTime())
                        + " - " + DateUtils2.formatHourMinute(feedRecord.getEndTime()));
            } else {
                holder.setText(R.id.end_time_info, DateUtils2.formatHourMinute(feedRecord.getStartTime())
                        + " - " + DateUtils2.formatHourMinute(feedRecord.getEndTime())
                        + "  " + DateUtils2.formatDurationLocalized(feedRecord.getEndTime() - feedRecord.getStartTime()));
            }
        } else {
            holder.setGone(R.id.end_time_info, true);
        }

        if (recordMenu.getMenuType() == 1L ||
                recordMenu.getMenuType() == 2L ||
                recordMenu.getMenuType() == 3L) {
            // The elapsed-time badge appears only on the record FeedRecordAction reports as the
            // latest feed, and only for types 1 to 3.
            if (com.galvono.baby.database.action.FeedRecordAction.getLastFeedRecordId() == feedRecord.getFeedRecordId()) {
                PastTimeInfo pastTimeInfo = getPastTimeInfo(feedRecord.getFinishedTime());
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

        // The listener is set again on each bind so the click acts on the record now in this row.
        holder.findView(R.id.total_layout).setOnClickListener((view) -> {
            openEditDialog(feedRecord, view);
        });
    }

    /**
     * Lays out the row holding recorder, tags and remark, and hides the whole row when none of the
     * three has content.
     */
    private void bindRemarkRow(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull FeedRecord feedRecord) {
        ViewGroup tagRow = (ViewGroup) holder.findView(R.id.tag_remark_row);
        TextView recorder = (TextView) holder.findView(R.id.recorder);
        TextView remark = (TextView) holder.findView(R.id.remark);
        TextView lastPosition = (TextView) holder.findView(R.id.last_position);

        String remarkStr = feedRecord.getRemark();
        String recorderStr = BabyUserAction.abbreviateName(getRecorderNames(feedRecord));
        boolean isRemarkVisible = !TextUtils.isEmpty(remarkStr);
        boolean isRecorderVisible = !TextUtils.isEmpty(recorderStr);
        // addTagViews fills tagRow and reports whether any tag is showing.
        boolean isTagVisible = FeedTagViews.addTagViews(tagRow, recorder, feedRecord);

        boolean isRemarkRowVisible = isRecorderVisible || isRemarkVisible || isTagVisible;

        // 有备注行时 last_position 留出间距
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) lastPosition.getLayoutParams();
        // Example: when last_position is visible and the row below has a remark, the bottom margin
        // becomes 5dp. In every other case it is 0, so the views do not leave a gap.
        lp.bottomMargin = lastPosition.getVisibility() == View.VISIBLE && isRemarkRowVisible
                ? ConvertUtils.dp2px(5) : 0;
        lastPosition.setLayoutParams(lp);

        if (!isRemarkRowVisible) {
            tagRow.setVisibility(View.GONE);
            return;
        }
        tagRow.setVisibility(View.VISIBLE);

        if (isRecorderVisible) {
            recorder.setVisibility(View.VISIBLE);
            recorder.setText(recorderStr);
            recorder.setTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorRecorder));
            // The recorder gets a 6dp margin whenever a tag or a remark follows it, and 0 when it
            // is alone.
            FeedTagViews.applyTagMargins(recorder, isTagVisible ? ConvertUtils.dp2px(6) : (isRemarkVisible ? ConvertUtils.dp2px(6) : 0));
        } else {
            recorder.setVisibility(View.GONE);
        }

        if (isRemarkVisible) {
            remark.setVisibility(View.VISIBLE);
            remark.setText(remarkStr);
            FeedTagViews.applyTagMargins(remark, 0);
        } else {
            remark.setVisibility(View.GONE);
        }
    }

    /**
     * Offers a wake button only on a type 5 record that has no end time and no later type 5 or 6
     * record within 24 hours.
     */
    private void bindWakeButton(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull FeedRecord feedRecord, @org.jetbrains.annotations.NotNull RecordMenu menu) {
        if (menu.getMenuType() != 5L || feedRecord.getEndTime() > 0) {
            holder.setGone(R.id.wake_btn, true);
            return;
        }

        final long startTime = feedRecord.getStartTime();
        // 24 * 60 * 60 * 1000L is 86,400,000 ms. The L keeps the sum in long arithmetic.
        FeedRecord existingWake = findSleepRecordBetween(startTime, startTime + 24 * 60 * 60 * 1000L);
        if (existingWake != null) {
            holder.setGone(R.id.wake_btn, true);
            return;
        }

        holder.setVisible(R.id.wake_btn, true);
        holder.findView(R.id.wake_btn).setOnClickListener((view) -> {
            openAddWakeDialog(feedRecord, startTime, view);
        });
    }

    /**
     * Four checks must all pass before the button shows: the menu type is 1 to 3, the record is
     * the latest feed, reminders are enabled, and no reminder has been stored for this record.
     */
    private void bindFeedRemindButton(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull FeedRecord feedRecord, @org.jetbrains.annotations.NotNull RecordMenu menu) {
        long type = menu.getMenuType();
        if (type != 1L && type != 2L && type != 3L) {
            holder.setGone(R.id.feed_remind_btn, true);
            return;
        }
        if (com.galvono.baby.database.action.FeedRecordAction.getLastFeedRecordId() != feedRecord.getFeedRecordId()) {
            holder.setGone(R.id.feed_remind_btn, true);
            return;
        }
        if (!CalendarMorePopup.isFeedRemindEnabled()) {
            holder.setGone(R.id.feed_remind_btn, true);
            return;
        }
        // 检查该记录是否已经提醒过，提醒过的不再显示按钮
        if (SPStaticUtils.getBoolean(FEED_REMINDED_PREFIX + feedRecord.getFeedRecordId(), false)) {
            holder.setGone(R.id.feed_remind_btn, true);
            return;
        }
        holder.setVisible(R.id.feed_remind_btn, true);
        holder.findView(R.id.feed_remind_btn).setOnClickListener((view) -> {
            setFeedReminder(feedRecord, holder, view);
        });
    }

    /**
     * Works out the suggested feed time, rounds it to ten minutes and asks the clock app to create
     * an alarm. The record is marked as reminded only when that request starts.
     */
    private void setFeedReminder(FeedRecord feedRecord, BaseViewHolder holder, View view) {
        long reminderTime = getFeedReminderTime(feedRecord.getFinishedTime());
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(reminderTime);
        // 四舍五入到最近的10分钟
        int minute = cal.get(Calendar.MINUTE);
        // Example: minute 54 becomes 59 / 10 * 10 = 50, while minute 57 becomes 60, which rolls
        // over to 00 of the next hour. Because of this, 23:57 gives hour 0.
        minute = ((minute + 5) / 10) * 10;
        if (minute >= 60) {
            minute = 0;
            cal.add(Calendar.HOUR_OF_DAY, 1);
        }
        int hour = cal.get(Calendar.HOUR_OF_DAY);

        Intent intent = new Intent(AlarmClock.ACTION_SET_ALARM);
        intent.putExtra(AlarmClock.EXTRA_HOUR, hour);
        intent.putExtra(AlarmClock.EXTRA_MINUTES, minute);
        intent.putExtra(AlarmClock.EXTRA_MESSAGE, "喂奶提醒");
        // With skip-UI set to false, the clock app shows its screen so the user confirms the
        // alarm.
        intent.putExtra(AlarmClock.EXTRA_SKIP_UI, false);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            ToastUtils.showLong(String.format(Locale.getDefault(), "未找到闹钟应用，请手动设置 %02d:%02d 的喂奶提醒", hour, minute));
            return;
        }
        SPStaticUtils.put(FEED_REMINDED_PREFIX + feedRecord.getFeedRecordId(), true);
        holder.setGone(R.id.feed_remind_btn, true);
    }

    /**
     * Adds a gap, chosen from the baby's age in days, to the feed finish time. Example: at 10 days
     * old the gap is 2.0 hours, so the result is finishedTime + 7,200,000 ms.
     */
    private long getFeedReminderTime(long finishedTime) {
        long birthTime = MyApplication.getInstance().getCurrentBaby().getBirthTime();
        int days = DateUtils2.daysDiffByDate(birthTime, System.currentTimeMillis());
        float hours;
        if (days < 7) {
            hours = 1.5f;
        } else if (days < 20) {
            hours = 2.0f;
        } else if (days < 30) {
            hours = 2.5f;
        } else if (days < 60) {
            hours = 3.0f;
        } else if (days < 120) {
            hours = 4.0f;
        } else if (days < 180) {
            hours = 5.0f;
        } else {
            hours = 6.0f;
        }
        return finishedTime + (long) (hours * 60 * 60 * 1000);
    }

    private void openEditDialog(FeedRecord feedRecord, View view) {
        // Editing is allowed if the current baby grants full editing or the record is the user's
        // own.
        if (!MyApplication.getInstance().getCurrentBaby().canEditAll() && !feedRecord.isSelf()) {
            ToastUtils.showShort("您没有权限进行编辑");
            return;
        }
        // Type 1 records open BreastMilkFeedDialog. Every other type opens AddRecordDialog with
        // its menu type.
        if (feedRecord.getMenuType() == 1L) {
            BreastMilkFeedDialog dialog = new BreastMilkFeedDialog();
            dialog.setRecord(feedRecord);
            dialog.show(getContext());
        } else {
            AddRecordDialog dialog = new AddRecordDialog();
            dialog.setRecord(feedRecord);
            dialog.show(getContext(), feedRecord.getMenuType());
        }
    }

    /**
     * Opens AddRecordDialog as a type 6 entry. The start time is preset to the sleep record's
     * start, and the new entry is linked to that record through the paired id.
     */
    private void openAddWakeDialog(FeedRecord sleepRecord, long startTime, View view) {
        if (!MyApplication.getInstance().getCurrentBaby().canEditAll() && !sleepRecord.isSelf()) {
            ToastUtils.showShort("您没有权限进行编辑");
            return;
        }
        AddRecordDialog dialog = new AddRecordDialog();
        dialog.setStartTime(startTime);
        dialog.setSleepTime(startTime);
        dialog.setPairedRecordId(sleepRecord.getFeedRecordId());
        dialog.setPartDayEnabled(true);
        dialog.show(getContext(), 6L);
    }

    /**
     * 查询当前宝宝在某个时间段内的睡眠或醒来记录
     */
    private FeedRecord findSleepRecordBetween(long startExclusive, long endInclusive) {
        // The lower bound is exclusive, so the sleep record itself, whose start equals
        // startExclusive, never counts as its own follower.
        return LitePal.where("babyId = ? and (menuType = 6 or menuType = 5) and startTime > ? and startTime <= ?",
                        "" + MyApplication.getInstance().getCurrentBaby().getBabyId(),
                        "" + startExclusive,
                        "" + endInclusive)
                .order("startTime desc")
                .findFirst(FeedRecord.class);
    }

    /**
     * Duration comes from the explicit end time first, then the next event's start, then the time
     * until now when TimeUtils.isToday accepts the start. Otherwise it is 0, which hides the text.
     */
    private long getSleepDuration(FeedRecord sleepRecord) {
        long startTime = sleepRecord.getStartTime();
        long endTime = sleepRecord.getEndTime();
        long babyId = MyApplication.getInstance().getCurrentBaby().getBabyId();

        if (endTime > startTime) {
            return endTime - startTime;
        }

        // FeedRecordAction.findNextEventStart supplies the second fallback, and a value not after
        // the start skips it.
        long nextStartTime = com.galvono.baby.database.action.FeedRecordAction.findNextEventStart(sleepRecord, babyId);
        if (nextStartTime > startTime) {
            return nextStartTime - startTime;
        }

        if (TimeUtils.isToday(startTime)) {
            return System.currentTimeMillis() - startTime;
        }
        return 0;
    }

    /**
     * Measures from the latest type 5 record that starts within 12 hours before this wake record.
     * The result is 0 when there is no such record or when that record already has its own end
     * time.
     */
    private long getWakeDuration(FeedRecord wakeRecord) {
        FeedRecord sleepRecord = LitePal.where("babyId = ? and menuType = 5 and startTime < ? and startTime >= ?",
                        "" + MyApplication.getInstance().getCurrentBaby().getBabyId(),
                        "" + wakeRecord.getStartTime(),
                        "" + (wakeRecord.getStartTime() - 24 * 60 * 60 * 1000 / 2))
                .order("startTime desc")
                .findFirst(FeedRecord.class);
        if (sleepRecord == null) {
            return 0;
        }
        if (sleepRecord.getEndTime() > sleepRecord.getStartTime()) {
            return 0;
        }
        // Math.max keeps the result at 0 or above.
        return Math.max(wakeRecord.getStartTime() - sleepRecord.getStartTime(), 0);
    }

    /**
     * Returns an empty string when the member feature is off or the baby has at most one member,
     * so no recorder is shown.
     */
    private String getRecorderNames(@org.jetbrains.annotations.NotNull FeedRecord feedRecord) {
        if (!CalendarMorePopup.isRecordMemberEnabled()) {
            return "";
        }
        long babyId = feedRecord.getBabyId();
        // Records saved with babyId 0 fall back to the current baby's id.
        if (babyId == 0 && MyApplication.getInstance().getCurrentBaby() != null) {
            babyId = MyApplication.getInstance().getCurrentBaby().getBabyId();
        }
        // The query runs only when the baby id changes, so binding many rows of one baby costs one
        // lookup.
        if (cachedBabyId != babyId) {
            babyUsers = BabyUserAction.findBabyUsersByBabyId(babyId);
            cachedBabyId = babyId;
        }
        if (babyUsers == null || babyUsers.size() <= 1) {
            return "";
        }
        return BabyUserAction.matchBabyUserName(feedRecord.getFeedRecordId(), babyUsers);
    }

    /**
     * The corner radius is given in dp and turned into px, and the alpha applies to the whole
     * drawable. For example, icons use radius 10 and alpha 120.
     */
    public GradientDrawable createRoundedBackground(
            int backgroundColor,  // 背景颜色
            int cornerRadius,     // 圆角大小 (dp)
            int alpha) {          // 透明度 (0-255)

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(ConvertUtils.dp2px(cornerRadius));
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setAlpha(alpha);
        return gradientDrawable;
    }

    /**
     * Uses the same age-based gap as getFeedReminderTime to colour the "time since" badge by how
     * much of the gap is left.
     */
    public PastTimeInfo getPastTimeInfo(long finishedTime) {
        long birthTime = MyApplication.getInstance().getCurrentBaby().getBirthTime();
        int days = DateUtils2.daysDiffByDate(birthTime, System.currentTimeMillis());
        float hours;
        if (days < 7) {
            hours = 1.5f;
        } else if (days < 20) {
            hours = 2.0f;
        } else if (days < 30) {
            hours = 2.5f;
        } else if (days < 60) {
            hours = 3.0f;
        } else if (days < 120) {
            hours = 4.0f;
        } else if (days < 180) {
            hours = 5.0f;
        } else {
            hours = 6.0f;
        }

        long shouldTakeTime = finishedTime + (long) (hours * 60 * 60 * 1000);
        long finishedDuration = System.currentTimeMillis() - finishedTime;

        String info = DateUtils2.formatDurationLocalized(finishedDuration) + "前";
        float noUseTime = shouldTakeTime - System.currentTimeMillis();
        float useTime = hours * 60 * 60 * 1000;
        // Example: at 45 days the gap is 3 h, which is 10,800,000 ms. More than 45 minutes left
        // counts as not over, more than 22.5 minutes as close, and anything else, including a
        // passed deadline, as over. Finishing 2 h 30 ago leaves 30 minutes, so the badge shows
        // close.
        if (noUseTime > useTime / 4f) {
            // 未超过
            int color = skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorNotOverUse);
            return new PastTimeInfo(color, createRoundedBackground(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorNotOverUseBg), 5, 255), info);
        }
        if (shouldTakeTime - System.currentTimeMillis() > useTime / 8f) {
            // 接近
            int color = skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorCloseOverUse);
            return new PastTimeInfo(color, createRoundedBackground(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorCloseOverUseBg), 5, 255), info);
        }
        // 超过
        int color = skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorOverUse);
        return new PastTimeInfo(color, createRoundedBackground(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorOverUseBg), 5, 255), info);
    }

    /**
     * The bands run below 36, 37.4 to 38.0, above 38.0 to 39.0, above 39.0 to 40.4, and above
     * 40.4. Any other value returns null.
     */
    private String getTempLevelText(double temp) {
        if (temp < 36) return "体温过低";
        if (temp >= 37.4 && temp <= 38.0) return "低热";
        if (temp > 38.0 && temp <= 39.0) return "中度发热";
        if (temp > 39.0 && temp <= 40.4) return "高热";
        if (temp > 40.4) return "超高热";
        return null;
    }

    /**
     * Uses the same bands as getTempLevelText and falls back to textGray.
     */
    private int getTempLevelColor(double temp) {
        if (temp < 36) return skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.tempLow);
        if (temp >= 37.4 && temp <= 38.0) return skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.tempLowFever);
        if (temp > 38.0 && temp <= 39.0) return skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.tempMidFever);
        if (temp > 39.0 && temp <= 40.4) return skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.tempHighFever);
        if (temp > 40.4) return skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.tempSuperHighFever);
        return skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.textGray);
    }
}

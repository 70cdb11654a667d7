/*
 * Runs the baby-record calendar screen: a month/week calendar, a horizontal pager of day pages, a
 * strip of record-type buttons with voice input, and a header that flips between baby details and
 * up to three "last record" status rows. The selected day lives in selectedDate as start-of-day
 * milliseconds; calendar taps, pager swipes, the date picker and day rollover each write it, then
 * call refreshCalendarState or refreshBabyAge to push it to the age text, menu adapter, pager and
 * month dots. Views and adapters are built lazily on the first onResume, so EventBus handlers
 * registered in onCreateView skip work until firstLoad is cleared. Voice results are parsed
 * elsewhere and routed here to be saved at once, or opened in a dialog for review.
 */
package com.galvono.baby.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.menu.RecordMenuManagerActivity;
import com.galvono.baby.adapter.DayPagerAdapter;
import com.galvono.baby.adapter.RecordMenuAdapter;
import com.galvono.baby.calendar.CustomMonthView;
import com.galvono.baby.calendar.CustomWeekView;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.dialog.AddRecordDialog;
import com.galvono.baby.dialog.BreastMilkFeedDialog;
import com.galvono.baby.dialog.CommonChoiceDialog;
import com.galvono.baby.dialog.VoiceHelpDialog;
import com.galvono.baby.manager.RecordTextParser;
import com.galvono.baby.manager.SyncManager;
import com.galvono.baby.manager.VoiceRecognitionController;
import com.galvono.baby.popup.BabyChoicePopup;
import com.galvono.baby.popup.CalendarMorePopup;
import com.galvono.baby.popup.ChoiceMonthOrDayPopup;
import com.galvono.baby.utils.BitmapUtils;
import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.view.RoundImage.RoundedImageView;

import com.galvono.baby.event.BabyRemovedEvent;
import com.galvono.baby.event.CalendarRefreshEvent;
import com.galvono.baby.event.DayDataChangedEvent;
import com.galvono.baby.event.DayRefreshEvent;
import com.galvono.baby.event.FontSizeChangedEvent;
import com.galvono.baby.event.FeedRemindChangedEvent;
import com.galvono.baby.event.GrowthToggleEvent;
import com.galvono.baby.event.ListRefreshEvent;
import com.galvono.baby.event.MenuChangedEvent;
import com.galvono.baby.event.RecordChangedEvent;
import com.galvono.baby.event.RefreshEvent;
import com.galvono.baby.event.BabyUserChangedEvent;
import com.galvono.baby.event.ThemeChangedEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * Also the calendar's select listener, so a day tap arrives in onCalendarSelect and becomes the
 * new selectedDate.
 */
public class CalendarFragment extends BaseFragment implements CalendarView.OnCalendarSelectListener {

    @BindView(R.id.age_info)
    TextView ageInfo;
    @BindView(R.id.calendarView)
    CalendarView calendarView;
    @BindView(R.id.day_info)
    TextView dayInfo;
    @BindView(R.id.baby_info_flipper)
    ViewFlipper babyInfoFlipper;
    /**
     * Public, so outside code can reach the layout that folds the calendar between month and week
     * display.
     */
    @BindView(R.id.calendar_layout)
    public CalendarLayout calendarLayout;
    @BindView(R.id.photo_image)
    RoundedImageView photoImage;
    @BindView(R.id.baby_name)
    TextView babyName;
    @BindView(R.id.sex_icon)
    ImageView sexIcon;
    @BindView(R.id.header_layout)
    RelativeLayout headerLayout;

    /**
     * The three status rows are filled in index order from loadStatusMenuTypes; rows past the
     * saved count are hidden, so the feed, sleep and diaper names only match the default order.
     */
    @BindView(R.id.status_row_1)
    LinearLayout statusRow1;
    @BindView(R.id.status_row_2)
    LinearLayout statusRow2;
    @BindView(R.id.status_row_3)
    LinearLayout statusRow3;
    @BindView(R.id.status_feed_icon)
    ImageView statusFeedIcon;
    @BindView(R.id.status_feed)
    TextView statusFeed;
    @BindView(R.id.status_sleep_icon)
    ImageView statusSleepIcon;
    @BindView(R.id.status_sleep)
    TextView statusSleep;
    @BindView(R.id.status_diaper_icon)
    ImageView statusDiaperIcon;
    @BindView(R.id.status_diaper)
    TextView statusDiaper;

    /**
     * Prefix for the per-baby preferences key built in statusInfoKey; the stored value is a comma
     * list of menu types.
     */
    private static final String CALENDAR_STATUS_KEY = "calendar_status_info_types";
    /**
     * Fallback when nothing usable is saved, and the same list loadStatusMenuTypes builds by hand
     * when parsing leaves it empty.
     */
    private static final String DEFAULT_STATUS_TYPES = "1,5,4";

    @BindView(R.id.day_pager)
    ViewPager2 dayPager;
    @BindView(R.id.tool_bar)
    RelativeLayout toolBar;
    @BindView(R.id.record_menu)
    ImageView recordMenu;
    @BindView(R.id.menu_list)
    SwipeRecyclerView menuList;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Start-of-day milliseconds of the shown day, shared by the calendar, pager, age text, status
     * rows and voice start time.
     */
    public long selectedDate;


    /**
     * Start of the day that was "today" when last checked; checkDateChange compares it to the
     * clock to notice midnight rollover.
     */
    private long todayDate;
    private boolean pendingExpand = false;

    /**
     * Both adapters stay null until setupViews runs on the first onResume, which is why handlers
     * check firstLoad or null first.
     */
    private RecordMenuAdapter menuAdapter;
    private DayPagerAdapter dayAdapter;
    /**
     * Created in setupVoiceInput and released in onDestroyView.
     */
    private VoiceRecognitionController voiceManager;

    public static CalendarFragment newInstance() {
        return new CalendarFragment();
    }

    /**
     * BabyRemovedEvent: the menu cache is reloaded even before the views exist, so the next
     * setupViews reads fresh menus; after that the menu strip, header and calendar state follow
     * the new current baby.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BabyRemovedEvent event) {
        RecordMenuAction.loadMenuCache();
        if (firstLoad) return;
        menuAdapter.setList(RecordMenuAction.findDisplayedMenus());
        refreshBabyHeader();
        refreshCalendarState();
    }

    /**
     * A calendar refresh before the first onResume is skipped, because refreshCalendarState needs
     * dayAdapter and menuAdapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CalendarRefreshEvent event) {
        if (firstLoad) return;
        refreshCalendarState();
    }

    /**
     * Sync progress: the spinner stops once the event reports refreshing is over, and the calendar
     * only redraws when the sync brought new data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        if (!event.isRefreshing() && swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (event.hasNewData() && !firstLoad) {
            refreshCalendarState();
        }
    }

    /**
     * Also received for records saved by this fragment through saveFeedRecord, so one path redraws
     * dots, pages and status rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecordChangedEvent event) {
        if (firstLoad) return;
        refreshCalendarState();
    }

    /**
     * The displayed menus are read again so the strip follows reordering or hiding done in the
     * menu manager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MenuChangedEvent event) {
        if (firstLoad) return;
        menuAdapter.setList(RecordMenuAction.findDisplayedMenus());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DayRefreshEvent event) {
        if (dayAdapter != null) {
            dayAdapter.rebindVisibleHolders();
        }
    }

    /**
     * List and account changes reload every page's data before rebinding, while the day, growth
     * and reminder events below only rebind what is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListRefreshEvent event) {
        if (dayAdapter != null) {
            dayAdapter.refreshAllDataLists();
            dayAdapter.rebindVisibleHolders();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BabyUserChangedEvent event) {
        if (dayAdapter != null) {
            dayAdapter.refreshAllDataLists();
            dayAdapter.rebindVisibleHolders();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DayDataChangedEvent event) {
        if (dayAdapter != null) {
            dayAdapter.rebindVisibleHolders();
        }
    }

    /** The more menu hid or showed the growth card, or switched the feed reminder: the day pages show it at once. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GrowthToggleEvent event) {
        if (dayAdapter != null) {
            dayAdapter.rebindVisibleHolders();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FeedRemindChangedEvent event) {
        if (dayAdapter != null) {
            dayAdapter.rebindVisibleHolders();
        }
    }


    // ==================== 顶部信息切换 ====================

    private void showNextBabyInfo(View v) {
        // Only acts from the details page, so a tap there moves forward once; the rows are filled
        // before showing so the new page never shows stale text.
        if (babyInfoFlipper.getDisplayedChild() == 0) {
            refreshStatusRows();
            babyInfoFlipper.showNext();
            headerLayout.setVisibility(View.GONE);
            // Index 1 is saved so refreshBabyHeader reopens this page next time.
            SPUtils.getInstance().put("baby_info_flipper_index",1);
        }
    }

    /**
     * The reverse of showNextBabyInfo, only from the status page, saving index 0.
     */
    private void showPreviousBabyInfo(View v) {
        if (babyInfoFlipper.getDisplayedChild() == 1) {
            babyInfoFlipper.showPrevious();
            headerLayout.setVisibility(View.VISIBLE);
            SPUtils.getInstance().put("baby_info_flipper_index",0);
        }
    }

    /**
     * Used by the photo: it flips either way, with the same refresh, header visibility and saved
     * index as the two one-way handlers.
     */
    private void toggleBabyInfo(View v) {
        if (babyInfoFlipper.getDisplayedChild() == 0) {
            refreshStatusRows();
            babyInfoFlipper.showNext();
            headerLayout.setVisibility(View.GONE);
            SPUtils.getInstance().put("baby_info_flipper_index",1);
        } else {
            babyInfoFlipper.showPrevious();
            headerLayout.setVisibility(View.VISIBLE);
            SPUtils.getInstance().put("baby_info_flipper_index",0);
        }
    }

    /**
     * Returns true so the long press is consumed and the short-click handler on the same view does
     * not also run.
     */
    private boolean onStatusLongClick(View v) {
        showStatusInfoChoice();
        return true;
    }

    // ==================== 日历回调 ====================

    private void onMonthChanged(int year, int month) {
        // Only the month label and the record dots follow the shown month; selectedDate stays
        // until a day is picked.
        dayInfo.setText(getString(R.string.num_month, year, month));
        refreshRecordDays(year, month);
    }

    // ==================== 记录菜单 ====================

    @OnClick(R.id.record_menu)
    void recordMenu() {
        // The popup is anchored to the menu icon.
        new CalendarMorePopup(getContext()).showAt(recordMenu);
    }

    /**
     * Static because it needs nothing from the fragment; the argument is the clicked footer view
     * and is not read.
     */
    private static void openRecordMenuManager(View ignoredView) {
        ActivityUtils.startActivity(RecordMenuManagerActivity.class);
    }

    // ==================== 点击事件 ====================

    @OnClick(R.id.checkLayout)
    void checkLayout() {
        // The baby picker opens under the name; the switch itself comes back through events
        // handled above.
        new BabyChoicePopup(getContext()).show(babyName);
    }

    @OnClick(R.id.day_info_layout)
    void dayInfoLayout() {
        // The picker starts on the selected day, and its choice goes through onDateSelected.
        ChoiceMonthOrDayPopup popup = new ChoiceMonthOrDayPopup(getContext());
        popup.setListener((year, month, dayOfMonth) -> onDateSelected(year, month, dayOfMonth));
        popup.showWithDate(dayInfo,
                DateUtils2.getYear(selectedDate),
                DateUtils2.getMonth(selectedDate),
                DateUtils2.dayOfMonth(selectedDate),
                true);
    }

    // ==================== 数据刷新 ====================

    private void refreshBabyAge() {
        // Lighter than refreshCalendarState, used after a pager swipe: the pager is already on the
        // day, so only the age, the menu start time and the month dots are updated.
        Baby baby = MyApplication.getInstance().getCurrentBaby();
        ageInfo.setText(DateUtils2.formatDuration(baby.getBirthTime(), selectedDate));

        menuAdapter.setStartTime(selectedDate); // the day the record dialogs start on
        refreshRecordDays(DateUtils2.getYear(selectedDate), DateUtils2.getMonth(selectedDate));
    }

    private void openRecordDialog(RecordTextParser.ParseResult result) {
        // Type 1 opens its own dialog and is given only the start time; every other type goes to
        // the shared dialog together with its type.
        if (result.type == 1L) {
            BreastMilkFeedDialog dialog = new BreastMilkFeedDialog();
            dialog.setStartTime(result.time);
            dialog.show(getContext());
        } else {
            AddRecordDialog dialog = new AddRecordDialog();
            dialog.setStartTime(result.time);
            dialog.show(getContext(), result.type);
        }
    }

    private void checkDateChange() {
        // The calendar's idea of "today" is updated on every call, even when the day has not
        // changed.
        long today = DateUtils2.startOfDay(System.currentTimeMillis());
        calendarView.updateCurrentDate();
        if (today == todayDate) return;

        // Only a user still on the old today is moved to the new one; a user looking at another
        // day keeps it. For a screen left open across midnight the selection, month label,
        // calendar, pages and header all move to the new day.
        if (selectedDate == todayDate) {
            selectedDate = today;
            dayInfo.setText(getString(R.string.num_month,
                    DateUtils2.getYear(selectedDate),
                    DateUtils2.getMonth(selectedDate)));
            calendarView.scrollToCurrent(false);
            refreshCalendarState();
            refreshBabyHeader();
        }
        // Stored after the comparison above, which needs the old value.
        todayDate = today;
    }

    // ==================== 底部信息状态 ====================

    private void fillStatusRow(long menuType, long babyId,
                               ImageView iconView, TextView labelView) {
        // Colours come from the skin library so they follow the active theme.
        int textColor = SkinCompatResources.getColor(requireContext(), R.color.black);
        int primaryColor = SkinCompatResources.getColor(requireContext(), R.color.colorPrimary);
        int secondaryColor = SkinCompatResources.getColor(requireContext(), R.color.grey);

        RecordMenu menu = RecordMenuAction.getCachedMenu(menuType);
        // A missing menu or name gives an empty label, and a missing icon leaves the view's
        // previous image in place.
        String menuName = (menu != null && !TextUtils.isEmpty(menu.getName()))
                ? menu.getName() : "";
        if (menu != null && !TextUtils.isEmpty(menu.getIcon())) {
            BitmapUtils.loadIconInto(getContext(), iconView, menu.getIcon());
        }

        if (menuType == 1) {
            // 喂奶：取类型1、2、3中开始时间最晚的一条记录
            FeedRecord breast = FeedRecordAction.findLatestRecordOfMenu(1, babyId);
            // Types 2 and 3 share the feed row. Comparisons use strict greater-than, so on equal
            // start times the record checked first wins: type 1 over 2, 2 over 3.
            FeedRecord leftBottle = FeedRecordAction.findLatestRecordOfMenu(2, babyId);
            FeedRecord rightBottle = FeedRecordAction.findLatestRecordOfMenu(3, babyId);
            FeedRecord lastFeed = breast;
            if (leftBottle != null && (lastFeed == null || leftBottle.getStartTime() > lastFeed.getStartTime())) {
                lastFeed = leftBottle;
            }
            if (rightBottle != null && (lastFeed == null || rightBottle.getStartTime() > lastFeed.getStartTime())) {
                lastFeed = rightBottle;
            }
            if (lastFeed != null) {
                // The finish time is capped at now, so a finish time in the future reads as "刚刚"
                // rather than a future date.
                long endMs = Math.min(lastFeed.getFinishedTime(), System.currentTimeMillis());
                String timeStr = formatTimeAgo(endMs);
                String value = lastFeed.getCurrentContent(false);
                // The feed row always uses its fixed label, not the menu name; when there is no
                // record, the time part and the name are both greyed.
                labelView.setText(buildStatusText("喂奶", timeStr, value, textColor, primaryColor, secondaryColor));
            } else {
                labelView.setText(buildStatusText("喂奶", "暂无记录", null, textColor, secondaryColor, secondaryColor));
            }
        } else if (menuType == 5) {
            // 睡眠：未结束时显示已睡时长，否则显示结束时间
            FeedRecord sleepRecord = FeedRecordAction.findLatestRecordOfMenu(menuType, babyId);
            if (sleepRecord != null) {
                long endMs = sleepRecord.getEndTime();
                // A sleep with no end, or an end not after its start, counts as still going.
                boolean isSleeping = endMs <= 0 || endMs <= sleepRecord.getStartTime();
                if (isSleeping) {
                    // 类型6有更晚的记录时，以其开始时间作为结束时间
                    FeedRecord nextSleep = FeedRecordAction.findLatestRecordOfMenu(6, babyId);
                    // A type 6 record that started after this sleep ends it. Example: a sleep
                    // started at 22:00 with no end and a type 6 record at 06:30 is shown as ended
                    // at 06:30, timed from then.
                    if (nextSleep != null && nextSleep.getStartTime() > sleepRecord.getStartTime()) {
                        isSleeping = false;
                        endMs = nextSleep.getStartTime();
                    }
                }
                if (isSleeping) {
                    // Timed from the start until now and passed through formatDuration, so it
                    // shows at least "1分钟".
                    long duration = System.currentTimeMillis() - sleepRecord.getStartTime();
                    String durStr = "已睡 " + formatDuration(duration);
                    labelView.setText(buildStatusText(menuName, durStr, null, textColor, primaryColor, secondaryColor));
                } else {
                    String timeAgo = formatTimeAgo(endMs);
                    String value = sleepRecord.getCurrentContent(false);
                    labelView.setText(buildStatusText(menuName, timeAgo, value, textColor, primaryColor, secondaryColor));
                }
            } else {
                labelView.setText(buildStatusText(menuName, "暂无记录", null, textColor, secondaryColor, secondaryColor));
            }
        } else {
            FeedRecord lastRecord = FeedRecordAction.findLatestRecordOfMenu(menuType, babyId);
            if (lastRecord != null) {
                // Other types are timed from their start, since only feed and sleep have an end
                // handled here.
                String timeAgo = formatTimeAgo(lastRecord.getStartTime());
                String value = lastRecord.getCurrentContent(false);
                labelView.setText(buildStatusText(menuName, timeAgo, value, textColor, primaryColor, secondaryColor));
            } else {
                labelView.setText(buildStatusText(menuName, "暂无记录", null, textColor, secondaryColor, secondaryColor));
            }
        }
    }

    /**
     * 拼接状态行文字：名称（加粗）、时间、数值分别着色
     */
    private SpannableStringBuilder buildStatusText(String name, String time, String value,
                                                   int nameColor, int timeColor, int valueColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Spans are exclusive at both ends, so text appended later does not take on the colour or
        // bold of the part before it.
        int nameStart = builder.length();
        builder.append(name);
        builder.setSpan(new ForegroundColorSpan(nameColor), nameStart, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), nameStart, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" ");
        int timeStart = builder.length();
        builder.append(time);
        builder.setSpan(new ForegroundColorSpan(timeColor), timeStart, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With an empty or null value, no trailing space or span is added; for example the name
        // "Sleep", time "5分钟前" and no value give "Sleep 5分钟前" with two coloured parts.
        if (!TextUtils.isEmpty(value)) {
            builder.append(" ");
            int valueStart = builder.length();
            builder.append(value);
            builder.setSpan(new ForegroundColorSpan(valueColor), valueStart, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * The dialog works with menu names while preferences store menu types, so names are mapped
     * both ways around it.
     */
    private void showStatusInfoChoice() {
        // 获取所有可用菜单名
        List<String> menuDatas = RecordMenuAction.findMenuNames();
        // 已选中的菜单名
        List<String> selectedNames = new ArrayList<>();
        // Saved types are only preselected when their menu has a name still in the offered list,
        // and each name only once, so stale types drop out of the choice.
        for (Long type : loadStatusMenuTypes()) {
            RecordMenu m = RecordMenuAction.getCachedMenu(type);
            if (m != null && !TextUtils.isEmpty(m.getName())
                    && menuDatas.contains(m.getName())
                    && !selectedNames.contains(m.getName())) {
                selectedNames.add(m.getName());
            }
        }

        CommonChoiceDialog.newInstance()
                .setMultiChoice(menuDatas, selectedNames)
                .setTipText("请选择1-3项需要显示的信息")
                .setCallback(new CommonChoiceDialog.ChoiceListener() {
                    @Override
                    public void onMultiConfirm(List<String> resultValues, boolean isSingle) {
                        // 将菜单名转换为menuType ID
                        List<Long> newTypes = new ArrayList<>();
                        // Names map back to types by lookup; blank names, unknown names and
                        // repeated types are skipped before the count is checked.
                        for (String name : resultValues) {
                            if (TextUtils.isEmpty(name)) continue;
                            RecordMenu m = RecordMenuAction.findMenuByName(name);
                            if (m != null && !newTypes.contains(m.getMenuType())) {
                                newTypes.add(m.getMenuType());
                            }
                        }
                        // Outside one to three types nothing is saved and the previous setting
                        // stays.
                        if (newTypes.size() < 1 || newTypes.size() > 3) {
                            ToastUtils.showShort("请选择1-3项需要显示的信息");
                            return;
                        }

                        // Builds the comma list loadStatusMenuTypes reads back; types 1, 5 and 4
                        // become "1,5,4".
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < newTypes.size(); i++) {
                            if (i > 0) sb.append(",");
                            sb.append(newTypes.get(i));
                        }
                        // Saved under the current baby's key, so each baby keeps its own rows.
                        SPUtils.getInstance().put(statusInfoKey(), sb.toString());

                        // 刷新状态行
                        refreshStatusRows();
                    }

                    @Override
                    public void onSingleConfirm(String value, boolean isChecked) {
                    }

                    @Override
                    public void cancel() {

                    }
                })
                .show(getChildFragmentManager(), "statusInfoChoice");
    }

    private void refreshStatusRows() {
        Baby baby = MyApplication.getInstance().getCurrentBaby();
        // With no current baby the rows keep whatever they showed before.
        if (baby == null) return;
        long babyId = baby.getBabyId();

        List<Long> types = loadStatusMenuTypes();
        LinearLayout[] rows = {statusRow1, statusRow2, statusRow3};
        ImageView[] icons = {statusFeedIcon, statusSleepIcon, statusDiaperIcon};
        TextView[] labels = {statusFeed, statusSleep, statusDiaper};

        // Three fixed rows: saved types beyond the third are not shown, and with fewer types the
        // spare rows are hidden.
        for (int i = 0; i < 3; i++) {
            if (i < types.size()) {
                rows[i].setVisibility(View.VISIBLE);
                fillStatusRow(types.get(i), babyId, icons[i], labels[i]);
            } else {
                rows[i].setVisibility(View.GONE);
            }
        }
    }

    // ==================== 记录日期标记 ====================

    private void refreshRecordDays(int year, int month) {
        // Calendar months count from zero, hence month - 1; clear() first so the start has no
        // seconds or milliseconds left over from now.
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1, 0, 0, 0);
        long start = cal.getTimeInMillis();
        // The end is midnight at the start of the last day of the month, not its end; for a
        // leap-year month 2 that is the start of day 29.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        long end = cal.getTimeInMillis();

        HashMap<String, Boolean> recordDays = FeedRecordAction.getRecordedDateSet(start, end);
        // The day set is handed to both views through static setters, so it is shared by every
        // month and week view until the next call replaces it.
        CustomMonthView.setRecordDaysStatic(recordDays);
        CustomWeekView.setRecordDaysStatic(recordDays);
        // Redraws the calendar so the new dots appear.
        calendarView.update();
    }

    // ==================== 生命周期 ====================

    private boolean firstLoad = true;

    @Override
    public void onResume() {
        super.onResume();
        // Each resume and pause is reported as the start and end of this page to the analytics
        // library.
        MobclickAgent.onPageStart(CalendarFragment.class.getSimpleName());
        // Setup order: setupViews creates the adapters and pager before refreshCalendarState uses
        // them, and updateStartWeek is called directly with null to apply the saved first weekday.
        if (firstLoad) {
            LogUtils.d("startLoad : ReplayFragment");
            firstLoad = false;
            setupViews();
            refreshCalendarState();
            refreshBabyHeader();
            updateStartWeek(null);
        }
        // firstLoad is already false here on every resume, so the refresh below also runs each
        // time the screen comes back, after checkDateChange has moved a stale today.
        checkDateChange();
        if (!firstLoad) {
            refreshCalendarState();
        }
        if (pendingExpand) {
            pendingExpand = false;
            calendarLayout.expand();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CalendarFragment.class.getSimpleName());
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registration here pairs with unregister in onDestroyView, so a recreated view registers
        // once again; events can thus arrive before the first onResume.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        ButterKnife.bind(this, view);
        // Run before returning so the skinned background is in place when the view first draws.
        applyMenuListBackground();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The voice controller is released with the view and cleared so a later setupVoiceInput
        // makes a new one.
        EventBus.getDefault().unregister(this);

        if (voiceManager != null) {
            voiceManager.release();
            voiceManager = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChange(ThemeChangedEvent event) {
        // Each step checks for null because a theme change can arrive when the views or adapter
        // are not built.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(SkinCompatResources.getColor(requireContext(), R.color.colorPrimary));
        }
        if (dayAdapter != null) {
            dayAdapter.rebindVisibleHolders();
        }
        if (calendarView != null) {
            calendarView.updateWeekBar();
        }
        applyMenuListBackground();
    }

    private void applyMenuListBackground() {
        if (menuList != null && getContext() != null) {
            // Setting a background can replace the view's padding with the drawable's, so the four
            // values are read first and put back after.
            int pl = menuList.getPaddingLeft();
            int pt = menuList.getPaddingTop();
            int pr = menuList.getPaddingRight();
            int pb = menuList.getPaddingBottom();
            menuList.setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_primary_16));
            menuList.setPadding(pl, pt, pr, pb);
        }
    }

    private void onDateSelected(int year, int month, int dayOfMonth) {
        // The popup and the calendar use a 1-based month, as dateStartMillis takes it.
        selectedDate = DateUtils2.dateStartMillis(year, month, dayOfMonth);
        // The calendar is scrolled to the picked day and then everything is redrawn for it.
        calendarView.scrollToCalendar(year, month, dayOfMonth);
        refreshCalendarState();
    }

    // ==================== 日历视图设置 ====================

    private void setupViews() {
        // Top padding clears the status bar: a reported height of 0 falls back to 34dp, otherwise
        // the bar height plus 10dp; the left is 15dp, the right 0 and the bottom 10dp.
        toolBar.setPadding(ConvertUtils.dp2px(15),
                BarUtils.getStatusBarHeight() == 0 ? ConvertUtils.dp2px(34) : BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(10), 0, ConvertUtils.dp2px(10));

        // A pull starts a sync; the spinner stops when the RefreshEvent handler sees the sync is
        // over.
        swipeRefreshLayout.setOnRefreshListener(CalendarFragment::refreshAllData);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // Selection and today start equal, which lets checkDateChange follow the selection across
        // midnight.
        selectedDate = todayDate = DateUtils2.startOfDay(System.currentTimeMillis());
        dayInfo.setText(getString(R.string.num_month,
                DateUtils2.getYear(selectedDate),
                DateUtils2.getMonth(selectedDate)));

        // The photo toggles both ways, the age area only moves forward and the status area only
        // moves back.
        photoImage.setOnClickListener(this::toggleBabyInfo);

        View.OnClickListener ageLayoutListener = this::showNextBabyInfo;
        View.OnClickListener statusLayoutListener = this::showPreviousBabyInfo;
        // Looked up by id with null checks, so a layout without these areas still works, just
        // without those clicks.
        View ageLayout = getView().findViewById(R.id.age_layout);
        if (ageLayout != null) ageLayout.setOnClickListener(ageLayoutListener);
        View statusLayout = getView().findViewById(R.id.status_layout);
        if (statusLayout != null) statusLayout.setOnClickListener(statusLayoutListener);
        // 底部信息行长按 → 选择项目
        if (statusLayout != null) statusLayout.setOnLongClickListener(this::onStatusLongClick);

        calendarView.setSelectSingleMode();
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnMonthChangeListener(this::onMonthChanged);

        // Must run before anything calls refreshCalendarState, which reads dayAdapter.
        setupDayPager();

        menuList.setLayoutManager(new LinearLayoutManager(
                getContext(), RecyclerView.HORIZONTAL, false));

        menuAdapter = new RecordMenuAdapter(RecordMenuAction.findDisplayedMenus());
        menuList.setAdapter(menuAdapter);

        View footerView = ViewUtils.layoutId2View(R.layout.layout_menu_footer);
        // The footer sits after the menu items and opens the menu manager.
        menuAdapter.addFooterView(footerView, -1, 0);
        footerView.findViewById(R.id.total_layout)
                .setOnClickListener(CalendarFragment::openRecordMenuManager);

        // Last, because the voice controller is attached to menuList and menuAdapter, which must
        // exist by then.
        setupVoiceInput();
    }

    private void setupVoiceInput() {
        RelativeLayout rootLayout = getView().findViewById(R.id.parent_layout);
        voiceManager = new VoiceRecognitionController(this, rootLayout);
        // Only an initial value; canStart sets it again from the current selectedDate before each
        // recording.
        voiceManager.setStartTime(selectedDate);
        voiceManager.setCallback(new VoiceRecognitionController.VoiceRecognitionCallback() {
            @Override
            public void onFinalResult(String text, RecordTextParser.ParseResult result) {
                LogUtils.d("VoiceRecognition", "识别结果: " + text);
                LogUtils.d("VoiceRecognition", "解析结果 - menuType: " + result.type
                        + ", number: " + result.amount + ", hasTime: " + result.hasTime);

                handleVoiceResult(text, result);
            }

            @Override
            public void onPartialResult(String errorMessage) {
                ToastUtils.showShort(errorMessage);
            }

            @Override
            public boolean canStart() {
                // Current babies that are preview-only get a toast and no recording.
                if (MyApplication.getInstance().getCurrentBaby().onlyPreview()) {
                    ToastUtils.showShort("您没有权限进行新增");
                    return false;
                }
                voiceManager.setStartTime(selectedDate);
                return true;
            }

            @Override
            public long getMenuTypeAt(int position) {
                // Positions outside the menu data, such as the footer, return -1.
                if (position >= 0 && position < menuAdapter.getData().size()) {
                    RecordMenu menu = menuAdapter.getData().get(position);
                    return menu.getMenuType();
                }
                return -1;
            }

            @Override
            public void onRecordCancelled() {
                LogUtils.d("VoiceRecognition", "识别已取消");
            }
        });
        // Hooks the controller to the menu strip, and getMenuTypeAt maps a strip position to a
        // record type.
        voiceManager.attachToRecyclerView(menuList, menuAdapter);
    }

    /**
     * 判断该类型是否需要弹窗录入
     */
    private boolean requiresDialog(long menuType) {
        // Nine types whose voice results go to a dialog when they have no usable amount; type 1 is
        // among them and so ends in BreastMilkFeedDialog.
        return menuType == 1
                || menuType == 2
                || menuType == 3
                || menuType == 7
                || menuType == 8
                || menuType == 9
                || menuType == 13
                || menuType == 15
                || menuType == 16;
    }

    /**
     * 检查数值是否在正常范围内
     */
    private boolean isValueInRange(long menuType, double value) {
        // Types share ranges with the same groups as unitForMenuType; for example a type 7 value
        // of 38.5 passes, while 45 fails and is sent to a dialog for review.
        if (menuType == 2 || menuType == 3) return value >= 5 && value <= 1000;
        if (menuType == 7) return value >= 35 && value <= 42;
        if (menuType == 8 || menuType == 15 || menuType == 16) return value >= 20 && value <= 200;
        if (menuType == 9) return value >= 1 && value <= 100;
        if (menuType == 13) return value >= 1 && value <= 500;
        return true; // 其他类型默认通过
    }

    /**
     * 保存一条FeedRecord并通知刷新
     */
    private void saveFeedRecord(RecordTextParser.ParseResult result) {
        // Every parsed field is copied whatever the type; breastSide is stored as the diaper type,
        // which is where diaperTypeName reads it back from.
        FeedRecord record = new FeedRecord();
        record.setMenuType(result.type);
        record.setStartTime(result.time);
        record.setEndTime(result.endTime);
        record.setNumber(result.amount);
        record.setDiaperType(result.breastSide);
        record.setLeftMinute(result.leftMinutes);
        record.setRightMinute(result.rightMinutes);
        FeedRecordAction.saveRecord(record);
        // 刷新日历显示
        EventBus.getDefault().post(new RecordChangedEvent());
    }

    /**
     * 格式化时长（毫秒转可读字符串，如"2小时30分钟"）
     */
    private String formatDuration(long millis) {
        // A negative span counts as zero, and minutes are floored: 9,000,000 ms is 150 minutes,
        // giving "2小时30分钟"; 3,600,000 ms gives "1小时".
        if (millis < 0) millis = 0;
        long minutes = millis / (1000 * 60);
        long hours = minutes / 60;
        minutes = minutes % 60;
        if (hours > 0 && minutes > 0) {
            return hours + "小时" + minutes + "分钟";
        } else if (hours > 0) {
            return hours + "小时";
        } else {
            // Under one minute still shows "1分钟", since minutes are floored to 0 and Math.max
            // lifts them to 1.
            return Math.max(minutes, 1) + "分钟";
        }
    }

    /**
     * 格式化分钟数
     */
    private String formatMinutes(int totalMinutes) {
        // Unlike formatDuration there is no floor of one: 0 gives "0分钟" and 90 gives "1小时30分钟".
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        if (hours > 0 && minutes > 0) {
            return hours + "小时" + minutes + "分钟";
        } else if (hours > 0) {
            return hours + "小时";
        } else {
            return minutes + "分钟";
        }
    }

    /**
     * 获取菜单类型对应的数值单位
     */
    private String unitForMenuType(long menuType) {
        // Units follow the same type groups as isValueInRange; types without a unit get an empty
        // string, so the toast shows the bare number.
        if (menuType == 2 || menuType == 3) return "ml";
        if (menuType == 7) return "℃";
        if (menuType == 8 || menuType == 15 || menuType == 16) return "cm";
        if (menuType == 9) return "kg";
        if (menuType == 13) return "g";
        return "";
    }

    private String diaperTypeName(int diaperType) {
        // Codes other than 1 to 3 give an empty name, so the diaper toast leaves out the bracketed
        // part.
        switch (diaperType) {
            case 1:
                return "撒尿";
            case 2:
                return "拉屎";
            case 3:
                return "屎尿";
            default:
                return "";
        }
    }

    // ==================== 语音录入 ====================

    /**
     * 处理语音识别结果
     *
     * @param text 识别文本
     * @param result 解析结果
     */
    private void handleVoiceResult(String text, RecordTextParser.ParseResult result) {
        // 未识别到类型
        if (result.type <= 0) {
            ToastUtils.showShort("未能识别记录类型");
            return;
        }

        // Checks run in order and the first match returns: diaper, timed breast feed, timed sleep,
        // amount, dialog types, then a plain save.
        String typeName = RecordTextParser.getMenuLabel(result.type);

        // 换尿布：自动保存，Toast模板
        if (result.type == 4L) {
            // Diaper results are always saved directly, with or without a side or amount.
            saveFeedRecord(result);
            String diaperName = diaperTypeName(result.breastSide);
            ToastUtils.showShort("已记录: " + typeName + (diaperName.isEmpty() ? "" : " (" + diaperName + ")"));
            return;
        }

        // 母乳喂养 + 有时长：自动保存
        if (result.type == 1L && (result.leftMinutes > 0 || result.rightMinutes > 0)) {
            saveFeedRecord(result);
            // Only non-zero sides are shown, with a space only when both are present: left 10 and
            // right 5 give "左10分钟 右5分钟", left 10 alone gives "左10分钟".
            String leftStr = result.leftMinutes > 0 ? "左" + result.leftMinutes + "分钟" : "";
            String rightStr = result.rightMinutes > 0 ? "右" + result.rightMinutes + "分钟" : "";
            if (!leftStr.isEmpty() && !rightStr.isEmpty()) {
                leftStr = leftStr + " ";
            }
            String timesStr = leftStr + rightStr;
            ToastUtils.showShort("已记录: " + typeName + " " + timesStr);
            return;
        }

        // 睡觉 + 有时长：自动保存
        if (result.type == 5L && result.durationMinutes > 0) {
            saveFeedRecord(result);
            ToastUtils.showShort("已记录: " + typeName + " " + formatMinutes(result.durationMinutes));
            return;
        }

        // 有数值且在正常范围内：自动保存
        if (result.hasAmount && result.amount > 0) {
            if (isValueInRange(result.type, result.amount)) {
                saveFeedRecord(result);
                // The cast only truncates the toast text: a number of 36.8 for type 7 shows as
                // "36℃", while saveFeedRecord is given result.amount unchanged.
                String valueStr = (int) result.amount + unitForMenuType(result.type);
                ToastUtils.showShort("已记录: " + typeName + " " + valueStr);
                return;
            }
            // 数值超出正常范围，弹窗让用户复核
            openRecordDialog(result);
            return;
        }

        // 需要弹窗录入的类型
        if (requiresDialog(result.type)) {
            // Dialog types without a usable amount are opened for manual entry.
            openRecordDialog(result);
            return;
        }

        // 其他类型：直接保存
        saveFeedRecord(result);
        ToastUtils.showShort("已记录: " + typeName);
    }

    // ==================== 内部方法 ====================

    private void refreshBabyHeader() {
        Baby baby = MyApplication.getInstance().getCurrentBaby();
        // A baby with no avatar gets the default header image.
        BitmapUtils.loadIconInto(getContext(), photoImage,
                TextUtils.isEmpty(baby.getAvatar()) ? "ic_baby_default_header" : baby.getAvatar());
        babyName.setText(baby.getName());
        ageInfo.setText(DateUtils2.formatDuration(baby.getBirthTime(), selectedDate));

        // Any value other than SEX_MAN shows the other icon.
        if (baby.getSex() == Baby.SEX_MAN) {
            sexIcon.setImageResource(R.mipmap.ic_sex_man);
        } else {
            sexIcon.setImageResource(R.mipmap.ic_sex_women);
        }

        // 恢复上次显示的信息面板状态
        int savedIndex = SPUtils.getInstance().getInt("baby_info_flipper_index", 1);
        babyInfoFlipper.setDisplayedChild(savedIndex);
        if (savedIndex == 1) {
            headerLayout.setVisibility(View.GONE);
            refreshStatusRows();
        } else {
            headerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Central redraw for selectedDate; it needs both adapters, so callers before the first
     * onResume must not reach it.
     */
    private void refreshCalendarState() {
        Baby baby = MyApplication.getInstance().getCurrentBaby();
        // 1. 年龄信息
        ageInfo.setText(DateUtils2.formatDuration(baby.getBirthTime(), selectedDate));
        // 2. 记录菜单
        menuAdapter.setStartTime(selectedDate); // the day the record dialogs start on
        // 3. 当前页
        int pos = dayAdapter.getPositionOf(selectedDate);
        // The jump is skipped when the pager is already on the day, and it is made without
        // animation; onPageSelected then finds the same date and returns early, so the refresh
        // does not run twice.
        if (dayPager.getCurrentItem() != pos) {
            dayPager.setCurrentItem(pos, false);
        }
        // Rebinding the pages already shown picks up any change to their data.
        dayAdapter.rebindVisibleHolders();
        // 4. 日历打点
        refreshRecordDays(DateUtils2.getYear(selectedDate), DateUtils2.getMonth(selectedDate));

        // 5. 底部状态行（仅当babyInfoFlipper当前显示第二页时刷新）
        if (babyInfoFlipper != null && babyInfoFlipper.getDisplayedChild() == 1) {
            refreshStatusRows();
        }
    }

    // ==================== 底部信息逻辑 ====================

    private List<Long> loadStatusMenuTypes() {
        // Parses the saved comma list: " 5" is trimmed to 5, empty parts and non-numbers are
        // skipped, so "a,,3" gives [3].
        String saved = SPUtils.getInstance().getString(statusInfoKey(), DEFAULT_STATUS_TYPES);
        if (TextUtils.isEmpty(saved)) saved = DEFAULT_STATUS_TYPES;
        List<Long> result = new ArrayList<>();
        for (String s : saved.split(",")) {
            if (!TextUtils.isEmpty(s)) {
                try {
                    result.add(Long.parseLong(s.trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        // When nothing parses the result is 1, 5, 4, the same list as DEFAULT_STATUS_TYPES.
        if (result.isEmpty()) {
            result.add(1L);
            result.add(5L);
            result.add(4L);
        }
        return result;
    }

    /**
     * 按当前宝宝区分底部信息行的SharedPreferences key
     */
    private String statusInfoKey() {
        Baby baby = MyApplication.getInstance().getCurrentBaby();
        // With no current baby the key ends in 0; a baby with id 12 uses
        // "calendar_status_info_types_12".
        return CALENDAR_STATUS_KEY + "_" + (baby != null ? baby.getBabyId() : 0);
    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean b) {
        // Only calls with the flag set change the selection; others are ignored here.
        if (b) {
            selectedDate = calendar.getTimeInMillis();
            refreshCalendarState();
        }
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {
    }

    /**
     * 格式化时间为"多久前"的描述
     */
    private String formatTimeAgo(long time) {
        // Zero or negative times show "--", and times in the future show an absolute "MM-dd HH:mm"
        // instead of an interval.
        if (time <= 0) return "--";
        long now = System.currentTimeMillis();
        long diff = now - time;
        if (diff < 0) {
            return TimeUtils.millis2String(time, "MM-dd HH:mm");
        }
        if (diff < 60L * 1000) {
            return "刚刚";
        }
        // Under an hour whole minutes are shown, floored: 150 seconds is "2分钟前".
        if (diff < 60L * 60 * 1000) {
            return (diff / 60 / 1000) + "分钟前";
        }
        if (diff < 24L * 60 * 60 * 1000) {
            // Under a day: 5,400,000 ms is "1小时30分钟前", while 7,200,000 ms has no leftover minutes
            // and is "2小时前".
            long hours = diff / 60 / 60 / 1000;
            long minutes = (diff % (60L * 60 * 1000)) / 60 / 1000;
            if (minutes > 0) {
                return hours + "小时" + minutes + "分钟前";
            }
            return hours + "小时前";
        }
        // A day or more is floored to whole days, so 50 hours is "2天前".
        return (diff / 24 / 60 / 60 / 1000) + "天前";
    }

    private void setupDayPager() {
        dayAdapter = new DayPagerAdapter();
        // A click on a day page item opens the voice help dialog.
        dayAdapter.setItemClickListener(this::openNewBabyDialog);
        // One page on each side stays built, which makes these the pages that rebindVisibleHolders
        // covers next to the current one.
        dayPager.setOffscreenPageLimit(1);
        // 关闭内部RecyclerView的条目动画和越界效果
        View child = dayPager.getChildAt(0);
        if (child instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) child;
            rv.setItemAnimator(null);
            rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        dayPager.setAdapter(dayAdapter);
        // Opens on the selected day, whose position the adapter derives from its start-of-day
        // time.
        dayPager.setCurrentItem(dayAdapter.getPositionOf(selectedDate), false);
        dayPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                long newDate = dayAdapter.getDayStartMillis(position);
                // Pages moved by refreshCalendarState already match selectedDate and stop here;
                // only user swipes go on.
                if (newDate == selectedDate) return;
                selectedDate = newDate;
                calendarView.scrollToCalendar(
                        DateUtils2.getYear(selectedDate),
                        DateUtils2.getMonth(selectedDate),
                        DateUtils2.dayOfMonth(selectedDate),
                        true, false);
                // The pager is already on the day, so only the age, menu start time and dots need
                // updating, not a full refresh.
                refreshBabyAge();
            }
        });
    }

    private void openNewBabyDialog(View ignoredView) {
        new VoiceHelpDialog().show(getContext());
    }

    private static void refreshAllData() {
        // Only starts the sync; its progress and result come back as RefreshEvent.
        SyncManager.getInstance().startSync();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateStartWeek(FontSizeChangedEvent event) {
        int start = ConfigSettingAction.getCalendarWeekStart();
        // 0 starts weeks on Sunday, 1 on Monday and 2 on Saturday; any other value leaves the
        // calendar as it is.
        switch (start) {
            case 0:
                calendarView.setWeekStarWithSun();
                break;
            case 1:
                calendarView.setWeekStarWithMon();
                break;
            case 2:
                calendarView.setWeekStarWithSat();
                break;
            default:
                break;
        }
    }
}

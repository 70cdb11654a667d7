/*
 * Lists feed records by scanning a time window backwards, about a month per step, from the
 * filter's end day toward its start day, and appends further results when the list's load-more
 * callback fires. reloadRecords resets the window and keeps querying until some window returns
 * records or nothing earlier is left; loadMoreRecords then tries at most PAGE_SIZE more windows
 * per call. windowStart, windowEnd, lowerLimit, upperLimit and noMoreData are shared by these
 * methods, so resetTimeWindow must run before any query. Chip taps, the filter dialog and
 * RecordChangedEvent all lead to reloadRecords, while the two other events only redraw existing
 * rows.
 */
package com.galvono.baby.activities.record;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity;
import com.galvono.baby.adapter.FeedRecordAdapter2;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.dialog.FeedRecordFilterDialog;
import com.galvono.baby.entity.FeedRecordFilter;
import com.galvono.baby.entity.TimeFilter;
import com.galvono.baby.utils.DateUtils2;

import com.galvono.baby.event.BabyUserChangedEvent;
import com.galvono.baby.event.ListRefreshEvent;
import com.galvono.baby.event.RecordChangedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class FeedRecordListActivity extends BaseToolBarActivity {

    @BindView(R.id.data_list)
    SwipeRecyclerView dataList;
    @BindView(R.id.no_data_text)
    TextView noDataText;
    @BindView(R.id.filter_bar)
    LinearLayout filterBar;
    @BindView(R.id.type_chip)
    LinearLayout typeChip;
    @BindView(R.id.type_chip_text)
    TextView typeChipText;
    @BindView(R.id.date_chip)
    LinearLayout dateChip;
    @BindView(R.id.date_chip_text)
    TextView dateChipText;
    @BindView(R.id.recorder_chip)
    LinearLayout recorderChip;
    @BindView(R.id.recorder_chip_text)
    TextView recorderChipText;
    @BindView(R.id.no_data_tip)
    LinearLayout noDataTip;

    /**
     * Null until initRecyclerView runs, which is why refreshAdapter checks it.
     */
    protected FeedRecordAdapter2 adapter;

    /**
     * Replaced whole by applyFilter and filterClear; the chip close buttons change parts of it in
     * place.
     */
    private FeedRecordFilter filter = new FeedRecordFilter();

    /**
     * Counts time windows tried per load-more call, not records, so one page can hold any number
     * of rows.
     */
    private static final int PAGE_SIZE = 12;

    /**
     * Set once the scan reaches lowerLimit or finds no earlier record; only resetTimeWindow clears
     * it.
     */
    private boolean noMoreData;

    /**
     * Bounds of the window about to be queried, in epoch milliseconds; lowerLimit and upperLimit
     * fence the whole scan.
     */
    private long windowStart;
    private long windowEnd;
    private long lowerLimit;
    private long upperLimit;

    /**
     * 30L keeps the product in long: 30 days is 2,592,000,000 ms, above the int maximum of
     * 2,147,483,647.
     */
    public static final long MONTH_MILLIS = 30L * 24 * 60 * 60 * 1000;

    /**
     * Records may have been added or removed, so the window is rebuilt and queried again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecordChangedEvent message) {
        reloadRecords();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ListRefreshEvent message) {
        refreshAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BabyUserChangedEvent message) {
        refreshAdapter();
    }

    /**
     * Moves the window back so that it ends at the time looked up from windowStart,
     * spanning at most one month; marks that no more data is left when that time
     * is missing or not above lowerLimit.
     */
    private void shiftWindowBack() {
        // The next window ends at the time looked up for windowStart and the filter's menu types,
        // not at windowStart itself.
        long newWindowEnd = FeedRecordAction.getLatestStartTimeByMenus(windowStart, filter.getMenuTypes());

        // On a missing or too-early time both window bounds stay as they were, and noMoreData
        // stops queryRecords.
        if (newWindowEnd <= 0 || newWindowEnd <= lowerLimit) {
            noMoreData = true;
            return;
        }

        windowEnd = newWindowEnd;
        // E.g. windowEnd 10,000,000,000 with lowerLimit 0 gives windowStart 7,408,000,000; with
        // lowerLimit 9,000,000,000 it is clamped to 9,000,000,000.
        windowStart = Math.max(windowEnd - MONTH_MILLIS, lowerLimit);
    }

    /**
     * Own-only filtering happens after the query, so a window with records can still come back
     * empty here and queryRecords moves on to the next.
     */
    private List<FeedRecord> filterOwnRecords(List<FeedRecord> records) {
        if (!filter.isOnlySelf()) return records;
        List<FeedRecord> own = new ArrayList<>();
        for (FeedRecord r : records) {
            if (r.isSelf()) own.add(r);
        }
        return own;
    }

    private void updateLoadState() {
        // loadMoreEnd stops further load-more callbacks; loadMoreComplete lets the next one call
        // loadMoreRecords.
        if (noMoreData) {
            adapter.getLoadMoreModule().loadMoreEnd();
        } else {
            adapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    /**
     * Common reload: update filter chips, rebuild time window, query until records are found, update adapter.
     */
    private void reloadRecords() {
        updateFilterChips();
        resetTimeWindow();
        // With no real window limit, only finding records or setting noMoreData ends this first
        // scan.
        List<FeedRecord> data = queryRecords(Integer.MAX_VALUE);
        adapter.setList(data);
        if (data.isEmpty()) {
            noDataTip.setVisibility(View.VISIBLE);
        } else {
            noDataTip.setVisibility(View.GONE);
        }
        updateLoadState();
    }

    private void initRecyclerView() {
        dataList.setLayoutManager(new LinearLayoutManager(this));

        List<FeedRecord> data = new ArrayList<>();
        adapter = new FeedRecordAdapter2(data);

        // Scrolling to the end calls loadMoreRecords, which continues from the window left by the
        // last query.
        adapter.getLoadMoreModule().setOnLoadMoreListener(this::loadMoreRecords);

        dataList.setAdapter(adapter);
    }

    private void applyFilter(FeedRecordFilter filter) {
        this.filter = filter;
        reloadRecords();
    }

    /**
     * An empty result leaves the list and tip as they were; updateLoadState still runs so the
     * callback can fire again unless noMoreData was set.
     */
    private void loadMoreRecords() {
        if (noMoreData) {
            adapter.getLoadMoreModule().loadMoreEnd();
            return;
        }

        List<FeedRecord> result = queryRecords(PAGE_SIZE);
        if (!result.isEmpty()) {
            noDataTip.setVisibility(View.GONE);
            adapter.addData(result);
        }
        updateLoadState();
    }

    /**
     * Try up to {@code limit} time windows, stopping as soon as records are found
     * or noMoreData is set.
     */
    private List<FeedRecord> queryRecords(int limit) {
        for (int i = 0; i < limit && !noMoreData; i++) {
            List<FeedRecord> result = filterOwnRecords(FeedRecordAction.queryByTimeRangeAndMenuTypes(
                    windowStart, windowEnd, filter.getMenuTypes()));
            // The window touching lowerLimit is the last one, but it has already been queried, so
            // its records are still returned below.
            if (windowStart <= lowerLimit) {
                noMoreData = true;
            } else {
                shiftWindowBack();
            }
            // The window has already moved on, so the next call starts from the following window
            // instead of repeating this one.
            if (!result.isEmpty()) {
                return result;
            }
        }
        return new ArrayList<>();
    }

    private void updateFilterChips() {
        // Each chip shows only while its part of the filter is active, and the bar hides when no
        // part is.
        boolean hasTypeFilter = !filter.getMenuTypes().isEmpty();
        boolean hasDateFilter = !filter.isAllTime();
        boolean hasRecorderFilter = filter.isOnlySelf();
        boolean hasAnyFilter = hasTypeFilter || hasDateFilter || hasRecorderFilter;

        filterBar.setVisibility(hasAnyFilter ? View.VISIBLE : View.GONE);

        typeChip.setVisibility(hasTypeFilter ? View.VISIBLE : View.GONE);
        if (hasTypeFilter) {
            typeChipText.setText(filter.getTypeContent());
        }

        dateChip.setVisibility(hasDateFilter ? View.VISIBLE : View.GONE);
        if (hasDateFilter) {
            dateChipText.setText(filter.getDateContent());
        }

        recorderChip.setVisibility(hasRecorderFilter ? View.VISIBLE : View.GONE);
        if (hasRecorderFilter) {
            recorderChipText.setText(filter.getRecorderContent());
        }

        // Update empty state text
        noDataText.setText(hasAnyFilter ? "没有符合筛选条件的记录" : "没有任何喂养记录");

        // Toggle filter icon color
        ImageView iconView = rightIconView;
        if (iconView != null) {
            if (hasAnyFilter) {
                iconView.setColorFilter(SkinCompatResources.getColor(this, R.color.colorPrimary));
            } else {
                iconView.clearColorFilter();
            }
        }
    }

    /**
     * Tapping any chip body opens the same dialog as the toolbar filter icon.
     */
    @OnClick({R.id.type_chip, R.id.date_chip, R.id.recorder_chip})
    void filterChip() {
        rightIcon();
    }

    @OnClick(R.id.filter_clear)
    void filterClear() {
        filter = new FeedRecordFilter();
        reloadRecords();
    }

    @OnClick(R.id.type_chip_close)
    void removeTypeFilter() {
        filter.setMenuTypes(new ArrayList<>());
        reloadRecords();
    }

    @OnClick(R.id.date_chip_close)
    void removeDateFilter() {
        // Only the time filter is replaced; type and recorder settings stay.
        filter.setTimeFilter(new TimeFilter("所有", 9));
        reloadRecords();
    }

    @OnClick(R.id.recorder_chip_close)
    void removeRecorderFilter() {
        filter.setRecorderMode(0);
        reloadRecords();
    }

    @Override
    protected String getTitleText() {
        return "喂养记录";
    }

    @Override
    protected String getRightText() {
        return "";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_feed_record_list;
    }

    @Override
    protected int getRightIconResId() {
        return R.mipmap.ic_filter;
    }

    @OnClick(R.id.right_icon)
    void rightIcon() {
        // The dialog starts from the current filter; the lambda's filter parameter is the dialog's
        // result, not the field, and goes through applyFilter.
        FeedRecordFilterDialog.newInstance()
                .setFilter(filter)
                .setListener(filter -> FeedRecordListActivity.this.applyFilter(filter))
                .show(getSupportFragmentManager(), "feed_record_filter");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);

        initRecyclerView();
        reloadRecords();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void resetTimeWindow() {
        TimeFilter tf = filter.getTimeFilter();
        long now = DateUtils2.endOfDay(System.currentTimeMillis());

        // upperLimit: user's end time clamped to the end of today
        long userEnd = tf.getCurrentEndTime();
        // A non-positive end means no end day, so the scan starts at the end of today; a later end
        // day is capped to today.
        upperLimit = userEnd > 0 ? Math.min(DateUtils2.endOfDay(userEnd), now) : now;

        // lowerLimit: just before the user's start day, or 0 without a start time
        long userStart = tf.getCurrentStartTime();
        // One millisecond before the start day, so a record at exactly the start of that day still
        // lies above the limit and is reached; 0 lets the scan run until no earlier record is
        // found.
        lowerLimit = userStart > 0 ? (DateUtils2.startOfDay(userStart) - 1) : 0;

        windowEnd = upperLimit;
        windowStart = Math.max(windowEnd - MONTH_MILLIS, lowerLimit);
        // Clearing the flag here lets a new filter scan again after an earlier one ran out.
        noMoreData = false;
    }

    private void refreshAdapter() {
        if (adapter != null) {
            // Clears the adapter's baby cache first so the redraw does not reuse what was cached
            // before the event.
            adapter.resetBabyCache();
            adapter.notifyDataSetChanged();
        }
    }

}

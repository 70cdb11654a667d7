/*
 * Shows feeding statistics as a horizontally scrolling strip of days, a detail panel for the
 * chosen day and a row of record-type filters. Day data is built off the main thread: loadData and
 * requestLoadMore run on a cached executor under dayLoadLock, walk backwards one day at a time to
 * a new earliestTime, and post the finished list to the main thread. There, onDaysLoaded replaces
 * the strip and onMoreDaysLoaded appends to it. menuType, the filter, and selectedTime, the chosen
 * day, are shared by the click handlers, the event subscribers and the loaders. A filter change or
 * a baby removal clears selectedTime and reloads from today, and results posted after the view is
 * gone are dropped.
 */
package com.galvono.baby.fragment.statistics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.galvono.baby.R;
import com.galvono.baby.adapter.DayInfoAdapter;
import com.galvono.baby.adapter.FeedStatisticsDayAdapter;
import com.galvono.baby.adapter.RecordMenuAdapter3;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.entity.DayInfo;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.view.SafeFlexboxLayoutManager;

import com.galvono.baby.event.BabyRemovedEvent;
import com.galvono.baby.event.RecordChangedEvent;
import com.galvono.baby.event.RefreshEvent;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 喂养统计
 */
public class FeedFragment extends Fragment {


    /**
     * Set by ButterKnife.bind in onCreateView and set back to null by unbinder.unbind in
     * onDestroyView.
     */
    @BindView(R.id.data_list)
    RecyclerView dataList;

    @BindView(R.id.day_info_list)
    RecyclerView dayInfoList;
    @BindView(R.id.day_info_title)
    TextView dayInfoTitle;
    @BindView(R.id.week_info_title)
    TextView weekInfoTitle;
    @BindView(R.id.time_layout)
    LinearLayout timeLayout;
    @BindView(R.id.check_list)
    RecyclerView checkList;

    /**
     * Holds the binding made in onCreateView so that onDestroyView can release it.
     */
    private Unbinder unbinder;


    /**
     * Holds one DayInfo per day; index 0 is the newest day, and older days are appended at the
     * end.
     */
    private FeedStatisticsDayAdapter dayAdapter;

    private DayInfoAdapter dayInfoAdapter;
    private RecordMenuAdapter3 checkAdapter;

    //选中的类型
    private long menuType = 0;
    //选择中的时间;
    private long selectedTime = 0;

    /**
     * Resets the filter to type 0 and clears the chosen day, re-reads the filter menu, then
     * reloads, so the strip starts again at today.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BabyRemovedEvent event) {
        menuType = 0;
        selectedTime = 0;
        checkAdapter.setSelectedType(0);
        checkAdapter.setList(RecordMenuAction.getMenuFilterList());
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // Only refresh events flagged by hasNewData trigger a reload.
        if (event.hasNewData()) {
            loadData();
        }
    }

    //记录发生变化，更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RecordChangedEvent event) {
        loadData();
    }


    /**
     * Returns a fragment with no arguments; all its state starts from the field defaults.
     */
    public static FeedFragment newInstance() {
        return new FeedFragment();
    }

    /**
     * The oldest moment covered by the strip; only the background loaders write it, under
     * dayLoadLock, and loadMoreDays continues from one day before it.
     */
    private long earliestTime;

    /**
     * Makes sure an initial load and a load of older days never run at the same time, so
     * earliestTime is updated by one loader at a time.
     */
    private final Object dayLoadLock = new Object();

    /**
     * Runs the full reload on a cached executor; the UI is updated later through postToMainThread.
     */
    private void loadData() {
        AppExecutors.executeCached(() -> {
            synchronized (dayLoadLock) {
                loadInitialDays();
            }
        });
    }

    private void initViews(View view) {
        // reverseLayout is true, so index 0, today, is laid out at the end edge, and scrolling
        // toward the start reveals older days.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);
        dataList.setLayoutManager(linearLayoutManager);
        dayAdapter = new FeedStatisticsDayAdapter(new ArrayList<>());
        dataList.setAdapter(dayAdapter);
        dayAdapter.setOnItemClickListener(this::onDayItemClick);
        dataList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast is valid because dataList is given a LinearLayoutManager just above.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //接近列表末尾时加载更早的日期
                if (layoutManager.findLastVisibleItemPosition() == dayAdapter.getItemCount() - 7) {
                    requestLoadMore();
                }
            }
        });

        dayInfoList.setLayoutManager(new SafeFlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        dayInfoAdapter = new DayInfoAdapter(new ArrayList<>());
        dayInfoList.setAdapter(dayInfoAdapter);


        checkList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        checkAdapter = new RecordMenuAdapter3(RecordMenuAction.getMenuFilterList());
        checkAdapter.setOnItemClickListener(this::onMenuItemClick);
        checkList.setAdapter(checkAdapter);

        // Fixes the time panel's height to the screen height minus 370dp; for example, a 2400px
        // screen at 3x density gives 2400 − 1110 = 1290px.
        ViewGroup.LayoutParams layoutParams = timeLayout.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(370.0F);
        timeLayout.setLayoutParams(layoutParams);
    }

    /**
     * Callbacks posted from background loads can arrive after the fragment is detached or its view
     * is destroyed; this check lets them return early.
     */
    private boolean isReady() {
        return isAdded()
                && getContext() != null
                && getView() != null;
    }

    /**
     * Replaces the whole strip, then restores the previous selection if that day is still present.
     */
    private void onDaysLoaded(List<DayInfo> dayInfos) {

        // 核心判空
        if (!isReady()) {
            return;
        }


        dayAdapter.setList(dayInfos);
        selectDay(dayInfos);

    }

    //加载日期（异步加载）
    private void loadInitialDays() {

        // Every entry keeps the current time of day, not midnight; at 15:00, each day's DayInfo is
        // stamped at 15:00 on that date.
        long currentTimeMillis = System.currentTimeMillis();

        // Both ends are inclusive: the loop below adds days while the stamp is still at or after
        // this bound.
        earliestTime = DateUtils2.addMonthsFromMonthStart(currentTimeMillis, -1);

        List<DayInfo> dayInfoList = new ArrayList<>();
        while (currentTimeMillis >= earliestTime) {
            DayInfo dayInfo = new DayInfo();
            dayInfo.setTime(currentTimeMillis);
            // menuType is read on the background thread, so a filter tap during a load can mix old
            // and new filter values.
            dayInfo.setDayInfoItemList(FeedRecordAction.getDayInfoItems(currentTimeMillis, menuType));
            dayInfo.setRecordDrawInfoList(FeedRecordAction.buildRecordDrawInfos(currentTimeMillis, 12, menuType));

            dayInfoList.add(dayInfo);

            currentTimeMillis -= DateUtils2.MILLIS_PER_DAY;
        }
        // ⭐⭐⭐ 回到主线程更新 UI
        AppExecutors.postToMainThread(() -> {
            onDaysLoaded(dayInfoList);
        });
    }

    /**
     * Shows the tapped day's details; showDayInfo also records that day as selectedTime.
     */
    private void onDayItemClick(BaseQuickAdapter adapter, View view, int position) {
        DayInfo dayInfo = (DayInfo) adapter.getData().get(position);
        showDayInfo(dayInfo);
    }

    /**
     * Switches the filter, clears the chosen day so the newest day is selected after reload, and
     * reloads from today. earliestTime is reset, so older days loaded earlier are dropped.
     */
    private void onMenuItemClick(BaseQuickAdapter adapter, View view, int position) {
        RecordMenu recordMenu = (RecordMenu) adapter.getData().get(position);
        menuType = recordMenu.getMenuType();
        selectedTime = 0;
        checkAdapter.setSelectedType(recordMenu.getMenuType());
        // Redraws the filter row so the new selected type is shown.
        checkAdapter.notifyDataSetChanged();
        loadData();
    }

    /**
     * Appends older days after the ones already shown and leaves the current selection as it is.
     */
    private void onMoreDaysLoaded(List<DayInfo> dayInfos) {
        // 核心判空
        if (!isReady()) {
            return;
        }

        dayAdapter.addData(dayInfos);

    }

    /**
     * Builds the next block of older days, starting one day before the current earliestTime, and
     * moves earliestTime further back to DateUtils2.addMonthsFromMonthStart of that start point.
     */
    private void loadMoreDays() {

        long currentTimeMillis = earliestTime - DateUtils2.MILLIS_PER_DAY;

        earliestTime = DateUtils2.addMonthsFromMonthStart(currentTimeMillis, -1);

        List<DayInfo> dayInfoList = new ArrayList<>();
        while (currentTimeMillis >= earliestTime) {
            DayInfo dayInfo = new DayInfo();
            dayInfo.setTime(currentTimeMillis);
            dayInfo.setDayInfoItemList(FeedRecordAction.getDayInfoItems(currentTimeMillis, menuType));
            dayInfo.setRecordDrawInfoList(FeedRecordAction.buildRecordDrawInfos(currentTimeMillis, 12, menuType));

            dayInfoList.add(dayInfo);

            currentTimeMillis -= DateUtils2.MILLIS_PER_DAY;
        }

        // ⭐⭐⭐ 回到主线程更新 UI
        AppExecutors.postToMainThread(() -> {
            onMoreDaysLoaded(dayInfoList);
        });
    }


    /**
     * Loads older days on the cached executor under the same lock as loadData.
     */
    private void requestLoadMore() {
        AppExecutors.executeCached(() -> {
            synchronized (dayLoadLock) {
                loadMoreDays();
            }
        });
    }


    /**
     * Keeps the previously chosen day if a day with the same date as selectedTime is in the new
     * list; otherwise, or when selectedTime is 0, it picks index 0, the newest day.
     */
    private void selectDay(List<DayInfo> dayInfos) {
        if (dayInfos == null || dayInfos.isEmpty()) return;

        DayInfo target = dayInfos.get(0);

        if (selectedTime > 0) {
            for (DayInfo d : dayInfos) {
                if (DateUtils2.isSameDay(d.getTime(), selectedTime)) {
                    target = d;
                    break;
                }
            }
        }
        showDayInfo(target);
    }

    /**
     * A null item list is shown as an empty list, so a day without records clears the panel
     * instead of keeping the previous day's items.
     */
    private void showDayInfo(DayInfo dayInfo) {

        // 核心判空
        if (!isReady()) {
            return;
        }
        // Set only after the readiness check, so a dropped callback leaves the previous selection
        // unchanged.
        selectedTime = dayInfo.getTime();
        if (dayInfo.getDayInfoItemList() == null) {
            dayInfoAdapter.setList(new ArrayList<>());
        } else {
            dayInfoAdapter.setList(dayInfo.getDayInfoItemList());
        }
        // The title is the date relative to today and the subtitle is the long weekday name, both
        // from DateUtils2.
        dayInfoTitle.setText(DateUtils2.formatRelativeDueDate(getContext(), dayInfo.getTime()));
        weekInfoTitle.setText(DateUtils2.getWeekdayLongName(DateUtils2.getDayOfWeek(dayInfo.getTime())));
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so event handlers run only while the bound
        // views and adapters exist.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_feed, container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews(view);
        // Must follow initViews, because the load callbacks and selection use the adapters it
        // creates.
        loadData();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // After this, getView() returns null, so isReady rejects any load result still waiting to
        // be posted.
        unbinder.unbind();
    }


}

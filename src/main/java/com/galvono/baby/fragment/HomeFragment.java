/*
 * Drives the app's home screen for the current baby: a profile header, a list of baby logs, a
 * member strip, a banner and a floating add button. onCreateView registers for EventBus events,
 * binds the header layout with ButterKnife, builds the list and adapters, and then fills the list
 * and header. The log list is loaded in windows of about one month that move backwards in time.
 * The window bounds are static fields, so every instance shares them. Each load resets the window,
 * and paging and event-driven reloads read and move the same bounds. Changes made elsewhere arrive
 * as EventBus events on the main thread. These events trigger header updates or list reloads, and
 * EventBus is unregistered in onDestroyView.
 */
package com.galvono.baby.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.ucrop.UCrop;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.baby.AddBabyActivity;
import com.galvono.baby.activities.invitate.MemberActivity;
import com.galvono.baby.activities.log.AddLogActivity;
import com.galvono.baby.activities.log.BabyLogSearchActivity;
import com.galvono.baby.adapter.BabyLogAdapter;
import com.galvono.baby.adapter.MemberHeaderAdapter;
import com.galvono.baby.database.action.BabyLogAction;
import com.galvono.baby.database.action.BabyUserAction;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.BabyLog;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.dialog.BannerChoiceDialog;
import com.galvono.baby.dialog.CommonEditDialog;
import com.galvono.baby.manager.CloudBackupTipHelper;
import com.galvono.baby.manager.SyncManager;
import com.galvono.baby.popup.BabyChoicePopup;
import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.utils.HomeBannerUtils;
import com.galvono.baby.utils.IntentUtils;
import com.galvono.baby.utils.MediaUtils;
import com.galvono.baby.utils.NumberUtils;
import com.galvono.baby.utils.BitmapUtils;
import com.galvono.baby.view.FloatBallView;
import com.galvono.baby.view.RoundImage.RoundedImageView;

import com.galvono.baby.event.BabyChangedEvent;
import com.galvono.baby.event.BabyRemovedEvent;
import com.galvono.baby.event.BabyUserChangedEvent;
import com.galvono.baby.event.GrowthRecordChangedEvent;
import com.galvono.baby.event.ImagesDeletedEvent;
import com.galvono.baby.event.LogChangedEvent;
import com.galvono.baby.event.RecordChangedEvent;
import com.galvono.baby.event.RefreshEvent;
import com.galvono.baby.event.ThemeChangedEvent;

import skin.support.content.res.SkinCompatResources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements FloatBallView.FloatBallCallback {
    /**
     * Request code for the gallery pick; it tells that result apart from the UCrop.REQUEST_CROP
     * result in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 1001;
    /**
     * 30 days is 2,592,000,000 ms. That exceeds the int maximum of about 2.147e9, so the leading
     * 30L keeps the whole product in long arithmetic.
     */
    public static final long ONE_MONTH_MILLIS = 30L * 24 * 60 * 60 * 1000;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * These list-area views are looked up by hand in initViews from the root layout, because
     * ButterKnife is bound only to the header view.
     */
    RecyclerView dataList;
    LinearLayout noDataTip;
    SwipeRefreshLayout swipeRefresh;
    private View headerView;
    private BabyLogAdapter logAdapter;
    private MemberHeaderAdapter memberAdapter;
    public FloatBallView floatBall;

    // Month-window pagination: end of current window
    private static long windowEnd;
    // Month-window pagination: start of current window
    private static long windowStart;

    @BindView(R.id.header_layout)
    RelativeLayout headerLayout;
    @BindView(R.id.photo_image)
    RoundedImageView photoImage;
    @BindView(R.id.baby_name)
    TextView babyName;
    @BindView(R.id.age_info)
    TextView ageInfo;
    @BindView(R.id.sex_icon)
    ImageView sexIcon;
    @BindView(R.id.height_info)
    TextView heightInfo;
    @BindView(R.id.weight_info)
    TextView weightInfo;
    @BindView(R.id.member_list)
    RecyclerView memberList;
    @BindView(R.id.comment_tip)
    RelativeLayout commentTip;
    @BindView(R.id.home_banner)
    ImageView homeBanner;

    /**
     * Lets the adapter update items that refer to the deleted file's id, without a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ImagesDeletedEvent event) {
        if (logAdapter != null) {
            logAdapter.refreshByFileId(event.getFileId());
        }
    }

    /**
     * Reloads while keeping the scroll position and the already-paged window, instead of jumping
     * back to the newest month.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LogChangedEvent event) {
        reloadLogsKeepPosition();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GrowthRecordChangedEvent event) {
        updateHeightAndWeight();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BabyChangedEvent event) {
        updateBabyInfo();
        loadLogs();
    }

    /**
     * Guarded because events can arrive before initViews has created the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BabyUserChangedEvent event) {
        if (memberAdapter != null) {
            memberAdapter.setList(BabyUserAction.findBabyUsersByBabyId(MyApplication.getInstance().getCurrentBaby().getBabyId()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BabyRemovedEvent event) {
        updateBabyInfo();
        updateHeightAndWeight();
        loadLogs();
    }

    /**
     * The spinner stops only when the event reports that refreshing has ended. The list reloads
     * only when the event reports new data, so a sync with nothing new leaves the list and its
     * paging as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        if (!event.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        if (event.hasNewData()) {
            loadLogs();
        }
    }

    @Override
    public void onDropAt(int fromPosition, int toPosition) {
    }

    @Override
    public void onDragStart() {
    }

    @Override
    public void onDragSwipe(boolean left) {
    }

    @Override
    public void onDragFinished(boolean hitTarget) {
    }

    /**
     * Only release is handled; it resets the ball's scroll offset. The drag callbacks above are
     * intentionally empty.
     */
    @Override
    public void onRelease(float x, float y, boolean includeStatusBar) {
        floatBall.resetScroll();
    }

    @Override
    public void onClick() {
        // A baby the user may only preview cannot get new logs: a toast is shown and
        // AddLogActivity is not opened.
        if (MyApplication.getInstance().getCurrentBaby().onlyPreview()) {
            ToastUtils.showShort("您没有权限进行新增");
            return;
        }
        ActivityUtils.startActivity(AddLogActivity.class);
    }

    /**
     * Needs memberAdapter, so it can only run after initViews. An empty avatar falls back to the
     * named default icon resource.
     */
    private void updateBabyInfo() {
        Baby baby = MyApplication.getInstance().getCurrentBaby();
        BitmapUtils.loadIconInto(getContext(), photoImage, TextUtils.isEmpty(baby.getAvatar()) ?
                "ic_baby_default_header" : baby.getAvatar());
        babyName.setText(baby.getName());
        ageInfo.setText(DateUtils2.formatDuration(baby.getBirthTime(), System.currentTimeMillis()));

        // Any sex value other than Baby.SEX_MAN shows the women icon.
        if (baby.getSex() == Baby.SEX_MAN) {
            sexIcon.setImageResource(R.mipmap.ic_sex_man);
        } else {
            sexIcon.setImageResource(R.mipmap.ic_sex_women);
        }
        memberAdapter.setList(BabyUserAction.findBabyUsersByBabyId(baby.getBabyId()));
    }

    /**
     * A latest value of 0 is treated as "no record" and shown as "--". Otherwise the number is
     * formatted by NumberUtils and given a cm or kg suffix.
     */
    private void updateHeightAndWeight() {
        Baby baby = MyApplication.getInstance().getCurrentBaby();
        double height = FeedRecordAction.getLatestHeight(baby.getBabyId());
        if (height == 0) {
            heightInfo.setText("--");
        } else {
            heightInfo.setText(NumberUtils.formatNumber(height) + "cm");
        }
        double weight = FeedRecordAction.getLatestWeight(baby.getBabyId());
        if (weight == 0) {
            weightInfo.setText("--");
        } else {
            weightInfo.setText(NumberUtils.formatNumber(weight) + "kg");
        }
    }

    /**
     * Restores only if the list still uses the same layout manager whose state was saved, so a
     * stale state is never applied to a replaced manager.
     */
    private void restoreLayoutState(RecyclerView.LayoutManager layoutManager, Parcelable savedState) {
        if (dataList.getLayoutManager() == layoutManager) {
            layoutManager.onRestoreInstanceState(savedState);
        }
    }

    private void loadBanner() {
        // The custom banner skips the memory and disk caches and is keyed by the file's
        // modification time. A new crop written to the same path is therefore loaded again instead
        // of the old image being reused.
        if (HomeBannerUtils.hasCustomBanner()) {
            String path = HomeBannerUtils.getCustomBannerPath();
            File file = new File(path);
            Glide.with(this)
                    .load(path)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .signature(new ObjectKey(file.lastModified()))
                    .into(homeBanner);
        } else {
            homeBanner.setImageResource(R.mipmap.home_banner);
        }
    }

    @OnClick(R.id.home_banner)
    void homeBannerClick() {
        // Custom banners are a member feature: non-members get the open-membership dialog and
        // nothing else happens.
        if (!CloudBackupTipHelper.isVip()) {
            CloudBackupTipHelper.showOpenVipDialog((AppCompatActivity) getActivity(), "自定义背景",
                    "开通会员后可自定义首页背景图片");
            return;
        }
        BannerChoiceDialog dialog = new BannerChoiceDialog(getContext());
        dialog.setListener(new BannerChoiceDialog.ChoiceListener() {
            @Override
            public void onResetDefault() {
                HomeBannerUtils.deleteCustomBanner();
                homeBanner.setImageResource(R.mipmap.home_banner);
                ToastUtils.showShort("已恢复默认背景");
            }

            @Override
            public void onCustomBg() {
                // The picked image returns through onActivityResult with REQUEST_PICK_IMAGE, where
                // it is passed on to cropping.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the two steps in order: a successful pick hands the URI to HomeBannerUtils for
        // cropping with this fragment as the receiver. A successful crop then arrives as
        // UCrop.REQUEST_CROP and reloads the banner from the saved path.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                HomeBannerUtils.cropBannerForFragment(uri, this);
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            loadBanner();
            ToastUtils.showShort("背景设置成功");
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            Throwable error = UCrop.getError(data);
            if (error != null) {
                ToastUtils.showShort("裁剪失败：" + error.getMessage());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists and the views they touch are present.
        EventBus.getDefault().register(this);
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // The header is inflated separately and then added to the log adapter as a header row, so
        // it scrolls with the list. Every @BindView and @OnClick in this class refers to views
        // inside this header.
        headerView = inflater.inflate(R.layout.item_home_header, container, false);
        ButterKnife.bind(this, headerView);

        // Order matters: initViews uses header fields bound just above and creates logAdapter and
        // memberAdapter. loadLogs and updateBabyInfo depend on both.
        initViews(rootView);
        loadLogs();

        updateBabyInfo();
        updateHeightAndWeight();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.photo_image)
    void photoImage() {
        // Editing requires full edit rights. The baby id is passed under the "id" key so
        // AddBabyActivity opens that baby.
        if (MyApplication.getInstance().getCurrentBaby().canEditAll()) {
            Bundle b = new Bundle();
            b.putLong("id", MyApplication.getInstance().getCurrentBaby().getBabyId());
            IntentUtils.startActivityWithExtras(getContext(), AddBabyActivity.class, b);
        } else {
            ToastUtils.showShort("您没有权限进行编辑");
        }
    }

    @OnClick(R.id.member_layout)
    void memberLayout() {
        ActivityUtils.startActivity(MemberActivity.class);
    }

    @OnClick(R.id.height_layout)
    void heightLayout() {
        // The dialog only reports text; range checking happens in onConfirm.
        CommonEditDialog dialog = CommonEditDialog.newInstance("身高", "", "请输入身高，30-200cm",
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        dialog.setCallback(new CommonEditDialog.EditListener() {
            @Override
            public void onConfirm(String content) {
                if (!TextUtils.isEmpty(content) && NumberUtils.isValidNumber(content)) {
                    double height = NumberUtils.parseDouble(content);
                    // Bounds are inclusive: 30 and 200 are accepted, and 29.9 or 200.5 are
                    // rejected. Unparseable or empty input gets the same toast.
                    if (height < 30 || height > 200) {
                        ToastUtils.showShort("请输入正确的数字");
                        return;
                    }
                    // Saved as a FeedRecord with menu type 8 and the current time. This fragment
                    // refreshes its height and weight labels only on GrowthRecordChangedEvent or
                    // BabyRemovedEvent, not on the RecordChangedEvent posted here.
                    FeedRecord record = new FeedRecord();
                    record.setMenuType(8L);
                    record.setStartTime(System.currentTimeMillis());
                    record.setNumber(height);
                    FeedRecordAction.saveRecord(record);
                    EventBus.getDefault().post(new RecordChangedEvent());
                } else {
                    ToastUtils.showShort("请输入正确的数字");
                }
            }

            @Override
            public void cancel() {
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "edit_cost");
    }

    @OnClick(R.id.weight_layout)
    void weightLayout() {
        CommonEditDialog dialog = CommonEditDialog.newInstance("体重", "", "请输入体重，1-100kg",
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        dialog.setCallback(new CommonEditDialog.EditListener() {
            @Override
            public void onConfirm(String content) {
                if (!TextUtils.isEmpty(content) && NumberUtils.isValidNumber(content)) {
                    double weight = NumberUtils.parseDouble(content);
                    // Same flow as height but with an inclusive 1 to 100 range and menu type 9.
                    // For example, 0.8 is rejected and 1 is accepted.
                    if (weight < 1 || weight > 100) {
                        ToastUtils.showShort("请输入正确的数字");
                        return;
                    }
                    FeedRecord record = new FeedRecord();
                    record.setMenuType(9L);
                    record.setStartTime(System.currentTimeMillis());
                    record.setNumber(weight);
                    FeedRecordAction.saveRecord(record);
                    EventBus.getDefault().post(new RecordChangedEvent());
                } else {
                    ToastUtils.showShort("请输入正确的数字");
                }
            }

            @Override
            public void cancel() {
            }
        });
        dialog.show(getActivity().getSupportFragmentManager(), "edit_cost");
    }

    @OnClick(R.id.comment_close)
    void commentClose() {
        // Persisted so the tip stays hidden on later launches, because initViews checks this flag
        // first.
        SPStaticUtils.put("CloseCommentTip", true);
        commentTip.setVisibility(View.GONE);
    }

    @OnClick(R.id.comment_btn)
    void commentBtn() {
        MediaUtils.openAppMarket(getActivity());
    }

    @OnClick(R.id.check_layout)
    void checkLayout() {
        BabyChoicePopup popup = new BabyChoicePopup(getContext());
        // The baby picker is anchored to the baby name view.
        popup.show(babyName);
    }

    @OnClick(R.id.search_btn)
    void searchBtn() {
        ActivityUtils.startActivity(BabyLogSearchActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so analytics measure the time this page is visible.
        MobclickAgent.onPageStart(HomeFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(HomeFragment.class.getSimpleName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChange(ThemeChangedEvent event) {
        // Refresh theme-dependent views
        if (swipeRefresh != null) {
            // The color is read again from the skin resources so it matches the newly applied
            // theme; items are redrawn for the same reason.
            swipeRefresh.setColorSchemeColors(SkinCompatResources.getColor(requireContext(), R.color.colorPrimary));
        }
        if (logAdapter != null) {
            logAdapter.notifyDataSetChanged();
        }
    }

    private void initViews(View rootView) {
        dataList = rootView.findViewById(R.id.data_list);
        noDataTip = rootView.findViewById(R.id.no_data_tip);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        floatBall = rootView.findViewById(R.id.float_ball_layout);

        // The refresh spinner scales in and settles 100dp from the top, below the header.
        swipeRefresh.setProgressViewOffset(true, 0, SizeUtils.dp2px(100f));
        // The header is pushed below the status bar. If the reported height is 0, 24dp is used
        // instead.
        headerLayout.setPadding(0, BarUtils.getStatusBarHeight() == 0 ? SizeUtils.dp2px(24) : BarUtils.getStatusBarHeight(), 0, 0);

        // The refresh only starts a sync; the spinner is stopped later by a RefreshEvent.
        swipeRefresh.setOnRefreshListener(HomeFragment::refreshData);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        floatBall.setCallback(this);
        floatBall.updateLayout(true);

        dataList.setLayoutManager(new LinearLayoutManager(getActivity()));
        logAdapter = new BabyLogAdapter();
        // Scrolling to the end of the list asks for the next older window through loadOlderLogs.
        logAdapter.getLoadMoreModule().setOnLoadMoreListener(this::loadOlderLogs);
        dataList.setAdapter(logAdapter);
        logAdapter.addHeaderView(headerView);

        memberList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        memberAdapter = new MemberHeaderAdapter(new ArrayList<>());
        memberList.setAdapter(memberAdapter);
        memberAdapter.setOnItemClickListener(HomeFragment::onMemberClick);
        loadBanner();

        if (!SPStaticUtils.getBoolean("CloseCommentTip", false)) {
            // The rating tip appears only if it was never closed and the user registered at least
            // 3 days ago. For example, a registration 2 days ago keeps it hidden.
            if (System.currentTimeMillis() - MyApplication.getInstance().getUser().getRegisterTime() < 3L * 24 * 60 * 60 * 1000L) {
                commentTip.setVisibility(View.GONE);
            } else {
                commentTip.setVisibility(View.VISIBLE);
            }
        } else {
            commentTip.setVisibility(View.GONE);
        }
    }

    private static void refreshData() {
        SyncManager.getInstance().startSync();
    }

    private static void onMemberClick(BaseQuickAdapter adapter, View view, int position) {
        ActivityUtils.startActivity(MemberActivity.class);
    }

    private void loadLogs() {
        // The window ends at the end of today and starts at the end of the day 30 days earlier.
        // For example, with "now" at the end of day 31, the start is the end of day 1. Reassigning
        // the static bounds restarts paging from the newest data.
        long now = DateUtils2.endOfDay(System.currentTimeMillis());
        windowEnd = now;
        windowStart = now - ONE_MONTH_MILLIS;
        windowStart = DateUtils2.endOfDay(windowStart);
        List<BabyLog> users = BabyLogAction.findLogsInTimeRange(windowStart, windowEnd);
        // Paging is marked ready before the list is replaced, so load-more can fire again for the
        // new list.
        logAdapter.getLoadMoreModule().loadMoreComplete();
        if (users.isEmpty()) {
            logAdapter.setList(new ArrayList<>());
            noDataTip.setVisibility(View.VISIBLE);
            // When the newest month is empty, the tip is shown and paging steps straight back to
            // older windows to find data.
            loadOlderLogs();
        } else {
            logAdapter.setList(users);
            noDataTip.setVisibility(View.GONE);
        }
    }

    private void loadOlderLogs() {
        // The new window ends at the time returned for the current start and reaches 30 days back
        // from there. Gaps longer than a month are skipped in one step instead of stepping through
        // empty months.
        long segmentEnd = BabyLogAction.findMaxTimeUpTo(windowStart);
        windowEnd = segmentEnd;
        windowStart = segmentEnd - ONE_MONTH_MILLIS;
        List<BabyLog> users = BabyLogAction.findLogsInTimeRange(windowStart, windowEnd);
        long minTime = BabyLogAction.findMinTime();

        // A minimum time of 0 is treated as "no logs at all". Older data may remain only while the
        // oldest log is at or before the new window start.
        if (minTime != 0 && minTime <= windowStart) {
            // Older logs remain: show this window, or step back again if it is empty
            if (!users.isEmpty()) {
                noDataTip.setVisibility(View.GONE);
                logAdapter.addData(users);
                logAdapter.getLoadMoreModule().loadMoreComplete();
            } else {
                // An empty window with older data remaining moves back again at once, repeating
                // until a window has logs or the oldest log is reached.
                loadOlderLogs();
            }
        } else {
            // Reached the beginning of all data
            if (!users.isEmpty()) {
                noDataTip.setVisibility(View.GONE);
            }
            // Final window: its rows are appended even when empty, and load-more is switched off.
            logAdapter.addData(users);
            logAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    private void reloadLogsKeepPosition() {
        // A windowStart of 0 means no window has been loaded yet, so a full fresh load is done
        // instead.
        if (dataList == null || logAdapter == null || windowStart == 0) {
            loadLogs();
            return;
        }
        RecyclerView.LayoutManager lm = dataList.getLayoutManager();
        Parcelable scrollState = lm != null ? lm.onSaveInstanceState() : null;

        long now = DateUtils2.endOfDay(System.currentTimeMillis());
        // Keeps the current oldest window start but extends the end to today. The rebuilt list
        // therefore covers everything already paged plus any new entries.
        List<BabyLog> users = BabyLogAction.findLogsInTimeRange(windowStart, now);
        long minTime = BabyLogAction.findMinTime();
        // No more older data if there are no logs, or if the oldest log is after the window start.
        boolean noMore = minTime == 0 || minTime > windowStart;

        if (noMore) {
            logAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            logAdapter.getLoadMoreModule().loadMoreComplete();
        }

        if (users.isEmpty()) {
            logAdapter.setList(new ArrayList<>());
            noDataTip.setVisibility(View.VISIBLE);
            if (!noMore) {
                loadOlderLogs();
            }
        } else {
            logAdapter.setList(users);
            noDataTip.setVisibility(View.GONE);
        }
        if (scrollState != null && lm != null) {
            // Restoring is posted so that it runs after the adapter's new list has been laid out.
            // Run earlier, the saved position would point into the old list.
            dataList.post(() -> restoreLayoutState(lm, scrollState));
        }
    }
}

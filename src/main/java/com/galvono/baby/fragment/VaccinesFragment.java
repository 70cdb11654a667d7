/*
 * Shows the current baby's active vaccines in a list topped by a header that names the next
 * pending vaccine, and sends header taps to the vaccine screens. onCreateView inflates the page
 * and, separately, the header. It binds the annotated fields and click handlers to the header,
 * builds the adapter, then calls refreshData, which re-reads the database and rewrites both the
 * list and the header. The order matters: binding must come before initViews, which pads
 * headerLayout, and initViews before refreshData, which needs adapter. After that, each of the
 * three EventBus subscribers repeats refreshData on the main thread whenever its event is posted.
 */
package com.galvono.baby.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.umeng.analytics.MobclickAgent;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.vaccines.AddVaccinesActivity;
import com.galvono.baby.activities.vaccines.VaccinesInfoActivity;
import com.galvono.baby.activities.vaccines.VaccinesResetActivity;
import com.galvono.baby.activities.vaccines.VaccinesTimeActivity;
import com.galvono.baby.adapter.VaccinesAdapter;
import com.galvono.baby.database.action.VaccineDataAction;
import com.galvono.baby.database.entity.Vaccines;
import com.galvono.baby.dialog.BottomVaccinesWarnDialog;
import com.galvono.baby.fragment.statistics.StatisticsFragment;
import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.utils.IntentUtils;

import com.galvono.baby.event.BabyRemovedEvent;
import com.galvono.baby.event.RefreshEvent;
import com.galvono.baby.event.VaccinesChangedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 疫苗列表
 */
public class VaccinesFragment extends BaseFragment {


    /**
     * Created in initViews; refreshData dereferences it, so no refresh may run before initViews.
     */
    private VaccinesAdapter adapter;
    private View headerView;

    /**
     * These fields are set by ButterKnife.bind against headerView and stay null until that call in
     * onCreateView.
     */
    @BindView(R.id.header_layout)
    RelativeLayout headerLayout;
    @BindView(R.id.next_vaccines_name)
    TextView nextVaccinesName;
    @BindView(R.id.next_vaccines_time)
    TextView nextVaccinesTime;
    @BindView(R.id.vaccines_warn)
    TextView vaccinesWarn;
    @BindView(R.id.reset_btn)
    TextView resetBtn;

    /**
     * All three subscribers do the same reload; they only receive events between register in
     * onCreateView and unregister in onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VaccinesChangedEvent event) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BabyRemovedEvent event) {
        refreshData();
    }


    public static VaccinesFragment newInstance() {
        return new VaccinesFragment();
    }


    /**
     * Taken from the page layout by findViewById in initViews, because the ButterKnife binding
     * only covers the header.
     */
    RecyclerView recyclerView;

    /**
     * Reads the database on the calling thread, which is the main thread for every caller here,
     * then replaces the adapter's list and rewrites the header. Repeated calls are fine because
     * each one fully overwrites the list and the visibility states.
     */
    private void refreshData() {
        List<Vaccines> vaccinesList = VaccineDataAction.findActiveForBaby();
        // Sorts in place, so findActiveForBaby must return a modifiable list.
        Collections.sort(vaccinesList, Vaccines::compareForList);
        adapter.setList(vaccinesList);
        // The reset button shows only when adapter.getData() holds exactly one element; zero or several
        // hide it.
        if (adapter.getData().size() == 1) {
            resetBtn.setVisibility(View.VISIBLE);
        } else {
            resetBtn.setVisibility(View.GONE);
        }
        // Queried separately from the list above; null means nothing is pending, so the header
        // shows the finished label and hides both the date and the warning link.
        Vaccines vaccinesNext = VaccineDataAction.findNextPending();
        if (vaccinesNext == null) {
            nextVaccinesName.setText("已完成接种");
            nextVaccinesTime.setVisibility(View.GONE);
            vaccinesWarn.setVisibility(View.GONE);
        } else {
            nextVaccinesName.setText(vaccinesNext.getName());
            nextVaccinesTime.setVisibility(View.VISIBLE);
            // The date line is the next vaccine's getCurrentExportTime, formatted by DateUtils2
            // relative to today.
            nextVaccinesTime.setText(DateUtils2.formatRelativeDay(getActivity(), vaccinesNext.getCurrentExportTime()));
            // TextUtils.isEmpty treats null and "" alike, so the warning link appears only when
            // there is real detail text for the dialog to show.
            if (TextUtils.isEmpty(vaccinesNext.getDetailInfo())) {
                vaccinesWarn.setVisibility(View.GONE);
            } else {
                vaccinesWarn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Precondition: ButterKnife.bind has already filled headerLayout, otherwise the setPadding
     * call below throws a NullPointerException.
     */
    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.data_list);
        // When BarUtils.getStatusBarHeight() returns 0, ConvertUtils.dp2px(24.0F) is used as the top padding instead.
        headerLayout.setPadding(0, BarUtils.getStatusBarHeight() == 0 ? ConvertUtils.dp2px(24.0F) : BarUtils.getStatusBarHeight(), 0, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VaccinesAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // The bound header becomes the adapter's header view, so the header widgets are displayed
        // through the list.
        adapter.addHeaderView(headerView);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with unregister in onDestroyView, so each subscription lasts for one view
        // lifetime and is renewed if the view is created again.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_vaccines, container, false);
        headerView = inflater.inflate(R.layout.item_vaccines_header, container, false);
        // Any id annotated in this class that is missing from item_vaccines_header makes this bind
        // call throw, because every lookup in the binding is a required one.
        ButterKnife.bind(this, headerView);
        // initViews must run before refreshData, because refreshData calls adapter.setList.
        initViews(view);
        refreshData();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops event-driven refreshes from touching header views that belong
        // to a destroyed view.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Umeng page timing: onPageEnd here closes the onPageStart from onResume, and both use the
        // same key, the class's simple name.
        MobclickAgent.onPageEnd(VaccinesFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(VaccinesFragment.class.getSimpleName());

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Blocks adding for a baby whose onlyPreview flag is set and shows a toast instead; assumes
     * getCurrentBaby returns a baby.
     */
    @OnClick(R.id.add_vaccines)
    void addVaccines() {
        if (MyApplication.getInstance().getCurrentBaby().onlyPreview()) {
            ToastUtils.showShort("您没有权限进行新增");
        } else {
            ActivityUtils.startActivity(AddVaccinesActivity.class);
        }
    }

    @OnClick(R.id.vaccines_time)
    void vaccinesTime() {
        ActivityUtils.startActivity(VaccinesTimeActivity.class);
    }

    @OnClick(R.id.reset_btn)
    void reset_btn() {
        ActivityUtils.startActivity(VaccinesResetActivity.class);
    }

    /**
     * Looks up the next pending vaccine again at tap time instead of reusing the header's value,
     * and does nothing if none is left.
     */
    @OnClick(R.id.vaccines_warn)
    void vaccinesWarn() {
        Vaccines vaccinesNext = VaccineDataAction.findNextPending();
        if (vaccinesNext == null) {
            return;
        }
        BottomVaccinesWarnDialog bottomVaccinesWarnDialog = new BottomVaccinesWarnDialog();
        bottomVaccinesWarnDialog.show(getContext(), vaccinesNext);
    }

    /**
     * Opens the detail screen for the next pending vaccine, passing its id under the extra key
     * "vaccinesId".
     */
    @OnClick(R.id.next_vaccines_layout)
    void nextVaccinesLayout() {
        Vaccines vaccinesNext = VaccineDataAction.findNextPending();
        if (vaccinesNext == null) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putLong("vaccinesId", vaccinesNext.getVaccinesId());
        IntentUtils.startActivityWithExtras(getContext(), VaccinesInfoActivity.class, extras);
    }


}

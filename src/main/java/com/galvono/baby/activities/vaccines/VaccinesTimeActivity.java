/*
 * Shows the vaccination timetable: active vaccine records for the baby, grouped by month, in a
 * vertical list below a header that is pushed under the status bar. onCreate binds the views, lays
 * out the header, attaches an empty adapter and then loads the data. That order matters because
 * loadSchedule fills the adapter that setupViews creates.
 */
package com.galvono.baby.activities.vaccines;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseFullActivity;
import com.galvono.baby.adapter.VaccinesScheduleAdapter;
import com.galvono.baby.database.action.VaccineDataAction;

import java.util.List;

/**
 * 疫苗接种时间表
 */

public class VaccinesTimeActivity extends BaseFullActivity {

    @BindView(R.id.header_layout)
    RelativeLayout headerLayout;
    @BindView(R.id.schedule_list)
    RecyclerView scheduleList;

    private VaccinesScheduleAdapter adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_vaccines_time;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
        setupViews();
        loadSchedule();
    }

    /**
     * The back button just closes the screen.
     */
    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    /**
     * In this full-screen layout the header gets a top margin equal to the status bar height, so
     * it is not drawn under the bar.
     */
    private void setupViews() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fall back to 24dp when no top inset height is reported
        params.setMargins(0, BarUtils.getStatusBarHeight() == 0
            ? ConvertUtils.dp2px(24.0F) : BarUtils.getStatusBarHeight(), 0, 0);
        headerLayout.setLayoutParams(params);

        scheduleList.setLayoutManager(new LinearLayoutManager(this));
        // Created with no data; loadSchedule supplies the month groups.
        adapter = new VaccinesScheduleAdapter(null);
        scheduleList.setAdapter(adapter);
    }

    /**
     * Reads the records on the calling thread, groups them per month and replaces the adapter's
     * contents.
     */
    private void loadSchedule() {
        List<VaccinesScheduleAdapter.MonthGroup> groups =
            VaccinesScheduleAdapter.groupByMonth(VaccineDataAction.findActiveForBaby());
        adapter.setNewData(groups);
    }

}

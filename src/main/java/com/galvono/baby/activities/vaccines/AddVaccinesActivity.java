/*
 * Lists vaccines the user can add, taken from VaccineDataAction.findStaleGroupedByName, and shows
 * an empty-state tip when the list is empty. onCreate sets up the list with an empty adapter, and
 * onStart reloads its contents each time the screen becomes visible. The right toolbar text opens
 * AddSelfVaccinesActivity to create a custom vaccine, unless the current baby allows preview only.
 */
package com.galvono.baby.activities.vaccines;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity;
import com.galvono.baby.adapter.VaccinesAddAdapter;
import com.galvono.baby.database.action.VaccineDataAction;

import java.util.ArrayList;

public class AddVaccinesActivity extends BaseToolBarActivity {
    @BindView(R.id.data_list)
    RecyclerView dataList;
    @BindView(R.id.no_data_tip)
    LinearLayout noDataTip;

    private VaccinesAddAdapter adapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_add_vaccines;
    }

    @Override
    protected String getTitleText() {
        return "新增疫苗";
    }

    @Override
    protected int getRightIconResId() {
        // Returns no icon resource; the right side of the toolbar uses the text below.
        return 0;
    }

    @Override
    protected String getRightText() {
        return "自定义疫苗";
    }

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list is reloaded here rather than in onCreate so it is current again after returning
        // from the custom-vaccine screen. onCreate has always created the adapter before this
        // runs.
        updateEmptyState();
    }

    /**
     * 更新空状态
     */
    private void updateEmptyState() {
        // The adapter is refilled first, so the empty check below looks at the new data.
        adapter.setList(VaccineDataAction.findStaleGroupedByName());
        if (adapter.getData().isEmpty()) {
            noDataTip.setVisibility(View.VISIBLE);
        } else {
            noDataTip.setVisibility(View.GONE);
        }
    }

    private void initList() {
        dataList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VaccinesAddAdapter(new ArrayList<>());
        dataList.setAdapter(adapter);
    }

    @OnClick(R.id.right_text)
    void addVaccines() {
        // In preview-only mode a toast is shown and the custom-vaccine screen does not open.
        if (MyApplication.getInstance().getCurrentBaby().onlyPreview()) {
            ToastUtils.showShort("您没有权限进行新增");
            return;
        }
        com.blankj.utilcode.util.ActivityUtils.startActivity(AddSelfVaccinesActivity.class);
    }
}

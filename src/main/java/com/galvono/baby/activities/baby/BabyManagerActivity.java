/*
 * Lists the user's babies in a long-press drag list. The toolbar offers two actions: adding a
 * baby, or scanning a QR code to accept a shared baby. The list is loaded from
 * BabyDao.listUserBabies on the main thread at creation, after a share invite is accepted, and
 * whenever a BabyChangedEvent arrives. The EventBus registration lasts from onCreate to onDestroy.
 * Dragging swaps entries in the adapter's own list, and the resulting order is saved through
 * BabyDao.reorderBabies once a drag ends away from where it started.
 */
package com.galvono.baby.activities.baby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.galvono.baby.R;
import com.galvono.baby.activities.QrCodeScanActivity;
import com.galvono.baby.activities.base.BaseToolBarActivity;
import com.galvono.baby.adapter.BabyManagerAdapter;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.manager.CloudSyncManager;
import com.galvono.baby.utils.IntentUtils;

import com.galvono.baby.event.BabyChangedEvent;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BabyManagerActivity extends BaseToolBarActivity {

    @BindView(R.id.data_list)
    SwipeRecyclerView dataList;

    protected BabyManagerAdapter adapter;

    private int dragStartPosition;

    @Override
    protected String getTitleText() {
        return "宝宝管理";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_baby_manager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4 is the request code that rightIconTwo passes to the scanner; only a RESULT_OK reply to
        // that request is handled.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            String content = data.getStringExtra("content");
            // Content is accepted only if it starts with the fixed prefix. replace removes every
            // occurrence of the prefix, and whatever text remains is sent as the share id.
            if (!TextUtils.isEmpty(content) && content.startsWith("yimubb:")) {
                String shareId = content.replace("yimubb:", "");
                CloudSyncManager.getInstance().acceptShareInvite(shareId, new CloudSyncManager.SyncCallback() {
                    @Override
                    public void onSuccess() {
                        reloadData();
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            } else {
                ToastUtils.showShort("无效的二维码");
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events are delivered only while the activity
        // exists.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        setupList();
        reloadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread, so reloadData can touch the adapter directly; any poster of
     * BabyChangedEvent triggers a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BabyChangedEvent event) {
        reloadData();
    }

    private void reloadData() {
        adapter.setNewData(BabyDao.listUserBabies());
    }

    private void setupList() {
        dataList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BabyManagerAdapter(new ArrayList<>());
        dataList.setLongPressDragEnabled(true);
        dataList.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }

            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Get the from and to positions.
                int from = srcHolder.getAdapterPosition();
                int to = targetHolder.getAdapterPosition();
                // Each move callback swaps the two backing entries and notifies the adapter, so
                // the list order matches the screen when the drag ends.
                Collections.swap(adapter.getData(), from, to);
                adapter.notifyItemMoved(from, to);
                return true;// Return true, then the item can move.
            }
        });
        // State 2 records the holder's position. When the state returns to 0 at a different
        // position, the whole list order is saved. Dropping an item back at its start position
        // saves nothing.
        dataList.setOnItemStateChangedListener((viewHolder, dragState) -> {
            if (dragState == 0 && dragStartPosition != viewHolder.getLayoutPosition()) {
                BabyDao.reorderBabies(adapter.getData());
            } else if (dragState == 2) {
                dragStartPosition = viewHolder.getLayoutPosition();
            }
        });
        dataList.setAdapter(adapter);
    }

    @OnClick(R.id.right_icon)
    void rightIcon() {
        ActivityUtils.startActivity(AddBabyActivity.class);
    }

    @OnClick(R.id.right_icon_two)
    void rightIconTwo() {
        // The request code 4 must match the check in onActivityResult.
        IntentUtils.startActivityForResult(this, QrCodeScanActivity.class, 4);
    }

    @Override
    protected int getRightIconResId() {
        return R.mipmap.ic_add;
    }

    @Override
    protected int getSecondRightIconResId() {
        return R.mipmap.ic_scan_qr_code;
    }

    @Override
    protected String getRightText() {
        return "";
    }
}

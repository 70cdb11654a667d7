/*
 * Manages the record menu buttons in two five-column grids: showAdapter, which is loaded from
 * findDisplayedMenus, and hideAdapter, which is loaded from findVisibleMenus. Each grid is
 * reordered by long-press drag: items are swapped in the adapter's list during the drag, and
 * RecordMenuAction stores the order once the drag settles. Removing an item from one grid reloads
 * the other, and both grids are reloaded on each start and after default menus are restored.
 * Toolbar actions open AddRecordMenuActivity or restore the system default menus, and leaving the
 * screen posts MenuChangedEvent.
 */
package com.galvono.baby.activities.menu;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity;
import com.galvono.baby.adapter.HiddenMenuAdapter;
import com.galvono.baby.adapter.RecordMenuAdapter2;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.DatabaseInitializer;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.dialog.CommonTipDialog;

import com.galvono.baby.event.MenuChangedEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 记录按钮管理，管理显示/隐藏按钮的可视化
 */
public class RecordMenuManagerActivity extends BaseToolBarActivity {
    @BindView(R.id.show_list)
    SwipeRecyclerView showList;
    @BindView(R.id.hide_list)
    SwipeRecyclerView hideList;

    protected RecordMenuAdapter2 showAdapter;
    protected HiddenMenuAdapter hideAdapter;

    /**
     * Both adapters start empty and receive their data in onStart, which runs after onCreate has
     * called this method.
     */
    private void initLists() {
        showList.setLayoutManager(new GridLayoutManager(this, 5));
        showAdapter = new RecordMenuAdapter2(new ArrayList<>());
        // A removal on the shown grid calls refreshShowList, which reloads the hidden grid, so a
        // menu taken off one side appears on the other.
        showAdapter.setRemoveListener(this::refreshShowList);
        showList.setLongPressDragEnabled(true);
        showList.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public void onItemDismiss(RecyclerView.ViewHolder source) {
                // no need to handle
            }

            @Override
            public boolean onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                //得到该item的数据
                List<RecordMenu> items = showAdapter.getData();
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(items, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(items, i, i - 1);
                    }
                }
                // The change here lives only in the adapter list and its animation; the database
                // is written when the drag settles, in onShowItemStateChanged.
                showAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }
        });
        showList.setOnItemStateChangedListener(this::onShowItemStateChanged);
        showList.setAdapter(showAdapter);

        hideList.setLayoutManager(new GridLayoutManager(this, 5));
        // Like the shown side, the hidden-side adapter is filled from findVisibleMenus in onStart.
        hideAdapter = new HiddenMenuAdapter(new ArrayList<>());
        // The mirror of the shown side: a removal on the hidden grid calls refreshHideList, which
        // reloads the shown grid.
        hideAdapter.setOnRemoveListener(this::refreshHideList);
        hideList.setLongPressDragEnabled(true);
        hideList.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public void onItemDismiss(RecyclerView.ViewHolder source) {
                // no need to handle
            }

            @Override
            public boolean onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                //得到该item的数据
                List<RecordMenu> items = hideAdapter.getData();
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(items, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(items, i, i - 1);
                    }
                }
                hideAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }
        });
        hideList.setOnItemStateChangedListener(this::onHideItemStateChanged);
        hideList.setAdapter(hideAdapter);
    }

    private void refreshShowList() {
        // Despite its name, this reloads the hidden grid, the side opposite to where the removal
        // happened.
        hideAdapter.setList(RecordMenuAction.findVisibleMenus());
    }

    private void onShowItemStateChanged(RecyclerView.ViewHolder vh, int state) {
        // State 0 is the idle state after a drag is released. Only then is the whole current order
        // of the shown grid stored, so one write happens per drag rather than one per swap.
        if (state == 0) {
            RecordMenuAction.resetMenuPositions(showAdapter.getData());
        }
    }

    private void refreshHideList() {
        // Reloads the shown grid from findDisplayedMenus after a removal on the hidden grid.
        showAdapter.setList(RecordMenuAction.findDisplayedMenus());
    }

    private void onHideItemStateChanged(RecyclerView.ViewHolder vh, int state) {
        if (state == 0) {
            // The hidden grid's order is stored through appendMenuPositions rather than
            // resetMenuPositions, and only after the drag settles.
            RecordMenuAction.appendMenuPositions(hideAdapter.getData());
        }
    }

    @Override
    protected String getTitleText() {
        return "记录菜单";
    }

    @Override
    protected String getRightText() {
        return "";
    }

    @Override
    protected int getRightIconResId() {
        return R.mipmap.ic_add;
    }

    @Override
    protected String getSecondRightText() {
        return "恢复";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_feed_menu_manager;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initLists();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The event is posted on every exit, whether or not anything was reordered, so listeners
        // reload the menus.
        EventBus.getDefault().post(new MenuChangedEvent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both grids are reloaded on each start so a menu added in AddRecordMenuActivity, or one
        // renamed in its editor, appears on return.
        showAdapter.setList(RecordMenuAction.findDisplayedMenus());
        hideAdapter.setList(RecordMenuAction.findVisibleMenus());
    }

    @OnClick(R.id.right_icon)
    void rightIcon() {
        if (MyApplication.getInstance().getCurrentBaby().onlyPreview()) {
            ToastUtils.showShort("您没有权限进行新增");
        } else {
            // Starts AddRecordMenuActivity without an id extra, so it opens in add mode. The new
            // menu appears here when onStart reloads the grids on return.
            ActivityUtils.startActivity(AddRecordMenuActivity.class);
        }
    }

    @OnClick(R.id.right_text_two)
    void rightTextTwo() {
        // Preview-only babies are refused before the confirmation dialog is shown.
        if (MyApplication.getInstance().getCurrentBaby().onlyPreview()) {
            ToastUtils.showShort("您没有权限进行操作");
            return;
        }
        CommonTipDialog dialog = CommonTipDialog.newInstanceWithCancel("将补回已删除的系统默认菜单，自定义菜单不会受影响。是否继续？", "恢复", "取消");
        dialog.setCallback(new CommonTipDialog.TipCallback() {
            @Override
            public void onConfirm() {
                // The default menus are ensured first, and only then are both grids reloaded, so
                // any restored menus show up immediately without waiting for onStart.
                DatabaseInitializer.ensureRecordMenus();
                showAdapter.setList(RecordMenuAction.findDisplayedMenus());
                hideAdapter.setList(RecordMenuAction.findVisibleMenus());
                ToastUtils.showShort("已恢复默认菜单");
            }

            @Override
            public void cancel() { }
        });
        dialog.show(getSupportFragmentManager(), "restore_default_menu");
    }
}

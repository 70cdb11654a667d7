/*
 * Lists the record tags of one menu, whose id comes from the EXTRA_MENU_TYPE extra, and supports
 * reordering by long-press drag, renaming on tap, deleting, and adding from the toolbar. Each
 * rename, delete or add writes through RecordTagAction, reloads the list from storage with
 * loadTags, and posts RecordTagsChangedEvent carrying menuId. A drag only swaps entries in the
 * adapter's list; the order is stored when the item state returns to 0. Rename, delete and add are
 * refused when the current baby is preview-only, and adding also requires membership.
 */
package com.galvono.baby.activities.tag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity;
import com.galvono.baby.adapter.RecordTagManagerAdapter;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.action.RecordTagAction;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.database.entity.RecordTag;
import com.galvono.baby.dialog.CommonEditDialog;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.manager.CloudBackupTipHelper;

import com.galvono.baby.event.RecordTagsChangedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RecordTagManagerActivity extends BaseToolBarActivity {

    /**
     * Although the key is named after a type, it carries the menu id as a long.
     */
    public static final String EXTRA_MENU_TYPE = "menuType";

    @BindView(R.id.data_list)
    SwipeRecyclerView dataList;
    @BindView(R.id.no_data_tip)
    LinearLayout noDataTip;

    private RecordTagManagerAdapter adapter;
    /**
     * Stays 0 when the activity is started without an intent. It is used for loading, creating and
     * the event payload.
     */
    private long menuId;

    private void loadTags() {
        // The whole list is replaced from storage each time. The empty-state tip is shown only
        // when there are no tags.
        List<RecordTag> tags = RecordTagAction.listRecordTags(menuId);
        adapter.setList(tags);
        noDataTip.setVisibility(tags.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void initList() {
        dataList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordTagManagerAdapter(new ArrayList<>());
        adapter.setOnItemActionListener(new RecordTagManagerAdapter.OnTagManagerListener() {
            @Override
            public void onDragStarted(RecyclerView.ViewHolder viewHolder) {
                // The adapter reports a drag start, and the list begins a drag for that holder.
                dataList.startDrag(viewHolder);
            }

            @Override
            public void onItemClicked(RecordTag tag) {
                showRenameDialog(tag);
            }

            @Override
            public void onDeleteClicked(RecordTag tag) {
                confirmDeleteTag(tag);
            }
        });
        dataList.setAdapter(adapter);
        dataList.setLongPressDragEnabled(true);
        dataList.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }

            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // Swapping instead of removing and reinserting works because the list is swapped
                // at each step of the drag. For example, dragging A down two rows in [A,B,C] gives
                // [B,A,C] and then [B,C,A].
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();
                Collections.swap(adapter.getData(), fromPosition, toPosition);
                adapter.notifyItemMoved(fromPosition, toPosition);
                // Returning true tells the list that the move was applied.
                return true;
            }
        });
        dataList.setOnItemStateChangedListener(RecordTagManagerActivity.this::onItemStateChanged);
    }

    private void onItemStateChanged(RecyclerView.ViewHolder viewHolder, int state) {
        // state 0: the drag has ended, persist the new order
        if (state == 0) {
            // renumberPositions receives the adapter's current in-memory order, after every swap
            // made during the drag.
            RecordTagAction.renumberPositions(adapter.getData());
            EventBus.getDefault().post(new RecordTagsChangedEvent(menuId));
        }
    }

    private void confirmDeleteTag(RecordTag tag) {
        // Preview-only babies get a toast instead of the confirmation dialog.
        if (MyApplication.getInstance().getCurrentBaby().onlyPreview()) {
            ToastUtils.showShort("您没有权限进行删除");
            return;
        }
        CommonTipDialog.newInstanceWithCancel("删除当前标签？", "删除", "取消")
                .setCallback(new CommonTipDialog.TipCallback() {
                    @Override
                    public void onConfirm() {
                        // Storage is changed only after the user confirms; cancel does nothing.
                        RecordTagAction.removeRecordTag(tag);
                        loadTags();
                        EventBus.getDefault().post(new RecordTagsChangedEvent(menuId));
                    }

                    @Override
                    public void cancel() {
                    }
                })
                .show(getSupportFragmentManager(), "delete_record_tag");
    }

    private void showRenameDialog(RecordTag tag) {
        if (MyApplication.getInstance().getCurrentBaby().onlyPreview()) {
            ToastUtils.showShort("您没有权限进行编辑");
            return;
        }
        CommonEditDialog.newInstance("重命名标签", tag.getName(), "请输入标签名称", 1)
                .setCallback(new CommonEditDialog.EditListener() {
                    @Override
                    public void onConfirm(String text) {
                        if (TextUtils.isEmpty(text)) {
                            ToastUtils.showShort("标签名称不能为空");
                            return;
                        }
                        // The length check counts Java chars. For example, 11 characters is
                        // rejected and 10 is accepted.
                        if (text.length() > 10) {
                            ToastUtils.showShort("名称长度不能超过10");
                            return;
                        }
                        // The adapter's own RecordTag object is changed before saving, and
                        // loadTags then replaces the list with fresh rows.
                        tag.setName(text);
                        RecordTagAction.saveRecordTagUpdate(tag);
                        loadTags();
                        EventBus.getDefault().post(new RecordTagsChangedEvent(menuId));
                    }
                    @Override
                    public void cancel() {
                    }
                })
                .show(getSupportFragmentManager(), "rename_record_tag");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_record_tag_manager;
    }

    @Override
    protected int getRightIconResId() {
        return R.mipmap.ic_add;
    }

    @Override
    protected String getRightText() {
        return "";
    }

    @Override
    protected String getTitleText() {
        // getTitleText depends on menuId, which onCreate reads before super.onCreate. A menu
        // missing from the cache gives an empty name.
        RecordMenu menu = RecordMenuAction.getCachedMenu(menuId);
        String menuName = menu == null ? "" : menu.getName();
        // With an empty menu name the plain title is used; otherwise the menu name is put in front
        // of it.
        return TextUtils.isEmpty(menuName) ? "标签管理" : menuName + "标签管理";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (getIntent() != null) {
            menuId = getIntent().getLongExtra(EXTRA_MENU_TYPE, 0);
        }
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initList();
        loadTags();
    }

    @OnClick(R.id.right_icon)
    void rightIcon() {
        if (MyApplication.getInstance().getCurrentBaby().onlyPreview()) {
            ToastUtils.showShort("您没有权限进行新增");
            return;
        }
        // The preview-only check runs first, so a preview-only user never sees the membership
        // dialog.
        if (!CloudBackupTipHelper.isVip()) {
            CloudBackupTipHelper.showOpenVipDialog(RecordTagManagerActivity.this, "喂养标签", "开通会员后可自定义喂养标签");
            return;
        }
        CommonEditDialog.newInstance("新增标签", "", "请输入标签名称", 1)
                .setCallback(new CommonEditDialog.EditListener() {
                    @Override
                    public void onConfirm(String text) {
                        if (TextUtils.isEmpty(text)) {
                            ToastUtils.showShort("标签名称不能为空");
                            return;
                        }
                        if (text.length() > 10) {
                            ToastUtils.showShort("名称长度不能超过10");
                            return;
                        }
                        RecordTag tag = new RecordTag();
                        tag.setMenuId(menuId);
                        tag.setName(text);
                        // A new tag goes after the last tag of this menu. For example, if the
                        // largest position is 2.0, the new tag gets 3.0.
                        tag.setPosition(RecordTagAction.maxRecordTagPosition(menuId) + 1.0);
                        RecordTagAction.createRecordTag(tag);
                        loadTags();
                        EventBus.getDefault().post(new RecordTagsChangedEvent(menuId));
                    }
                    @Override
                    public void cancel() {
                    }
                })
                .show(getSupportFragmentManager(), "add_record_tag");
    }
}

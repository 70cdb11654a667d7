/*
 * Shows the tag groups returned by TagAction.listTagGroups, lets the user reorder them by
 * long-press drag, and opens AddTagActivity from the toolbar. The activity registers on EventBus
 * in onCreate and unregisters in onDestroy. Each DataChangedEvent, such as the one AddTagActivity
 * posts after saving, reloads the groups on the main thread. A drag only swaps entries in memory;
 * when the drag ends, the whole order is written as DataPosition records.
 */
package com.galvono.baby.activities.tag;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity;
import com.galvono.baby.adapter.TagGroupAdapter;
import com.galvono.baby.database.action.DataPositionAction;
import com.galvono.baby.database.action.TagAction;
import com.galvono.baby.database.entity.DataPosition;
import com.galvono.baby.entity.TagGroup;

import com.galvono.baby.event.DataChangedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TagManagerActivity extends BaseToolBarActivity {

    @BindView(R.id.data_list)
    SwipeRecyclerView dataList;
    @BindView(R.id.no_data_tip)
    LinearLayout noDataTip;

    /**
     * The adapter's list is the working order: drags swap it, and saveGroupPositions reads it.
     */
    protected TagGroupAdapter tagGroupAdapter;

    private void loadTagGroups() {
        List<TagGroup> tagGroups = TagAction.listTagGroups();
        // The empty-state tip is shown only when there are no groups; the adapter is updated
        // either way.
        if (tagGroups.isEmpty()) {
            noDataTip.setVisibility(View.VISIBLE);
        } else {
            noDataTip.setVisibility(View.GONE);
        }
        tagGroupAdapter.setList(tagGroups);
    }

    private void initList() {
        dataList.setLayoutManager(new LinearLayoutManager(this));
        tagGroupAdapter = new TagGroupAdapter(new ArrayList<>());
        dataList.setAdapter(tagGroupAdapter);
        dataList.setLongPressDragEnabled(true);

        dataList.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
            }

            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                int fromPosition = srcHolder.getAdapterPosition();
                int toPosition = targetHolder.getAdapterPosition();
                // The swap follows the drag step by step. For example, dragging A down two rows in
                // [A,B,C] gives [B,A,C] and then [B,C,A].
                Collections.swap(tagGroupAdapter.getData(), fromPosition, toPosition);
                tagGroupAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }
        });

        dataList.setOnItemStateChangedListener(TagManagerActivity.this::saveGroupPositions);
    }

    private void saveGroupPositions(RecyclerView.ViewHolder viewHolder, int state) {
        // state 0: the drag has ended, store the group order starting at 1
        if (state == 0) {
            // Every group is rewritten with a 1-based index on each drag end. For example, [X,Y,Z]
            // is saved as X=1, Y=2, Z=3.
            int position = 1;
            for (TagGroup tagGroup : tagGroupAdapter.getData()) {
                DataPositionAction.savePosition(new DataPosition(position, tagGroup.getGroupName(), 1));
                position++;
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_tag_manager;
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
        return "标签管理";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the list is built, and its matching unregister is in
        // onDestroy. Without that unregister, the bus would keep delivering events to a destroyed
        // activity.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        initList();
        loadTagGroups();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DataChangedEvent event) {
        // Reloading replaces the adapter list, so the new or edited tag's group appears without
        // restarting the screen.
        loadTagGroups();
    }

    @OnClick(R.id.right_icon)
    void rightIcon() {
        KeyboardUtils.hideSoftInput(this);
        // AddTagActivity is started with no extras, so it reads id 0 and no group name.
        ActivityUtils.startActivity(AddTagActivity.class);
    }
}

/*
 * Lets tag items in a RecyclerView be reordered by dragging. onSelectedChanged lifts the dragged
 * row. onMove shifts the adapter's data list one slot at a time and moves the view to match.
 * clearView lowers the row again and hands the final order to TagAction.renumberTags. setAdapter
 * must be called before a drag ends, because clearView reads the stored adapter.
 */
package com.galvono.baby.utils;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvono.baby.adapter.TagChildAdapter;
import com.galvono.baby.database.action.TagAction;

import java.util.Collections;

public class DragItemTouchCallback extends ItemTouchHelper.Callback {
    /**
     * Read only by clearView; onMove works on the RecyclerView's own adapter.
     */
    TagChildAdapter adapter;

    /**
     * Allows dragging in all four directions and passes 0 swipe directions, so rows cannot be
     * swiped away even though isItemViewSwipeEnabled returns true.
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // 定义允许拖动和侧滑的部位
        // 上下左右为拖拽标记  0  禁用侧滑
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);

    }

    //滑动时会回调此方法
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        //修改数据源及刷新
        //得到viewHolder的当前position
        int fromPosition = viewHolder.getLayoutPosition();
        //得到当前拖动到的位置
        int toPosition = target.getLayoutPosition();
        //处理数据源
        if (fromPosition < toPosition) {
            // Adjacent swaps move the item one slot at a time. For example, moving from 1 to 3
            // swaps 1↔2 and then 2↔3, so the rows in between shift up by one instead of trading
            // places with it.
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(((BaseQuickAdapter) recyclerView.getAdapter()).getData(), i, i + 1);
            }
        } else {
            // The same stepping in reverse when the item moves toward the top.
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(((BaseQuickAdapter) recyclerView.getAdapter()).getData(), i, i - 1);
            }
        }
        //adapter 视图的移动
        ((BaseQuickAdapter) recyclerView.getAdapter()).notifyItemMoved(fromPosition, toPosition);
        //这个函数返回true，则意味着有滑动事件发生；这个函数返回false，则意味着没有滑动事件发生。
        return true;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Skips the elevation reset and the renumbering while RecyclerView is computing a layout.
        if (!recyclerView.isComputingLayout()) {
            viewHolder.itemView.setTranslationZ(ConvertUtils.dp2px(0));
            // Runs once per finished drag, using the list order that onMove left behind.
            TagAction.renumberTags(adapter.getData());
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            // Raises the row by 5 dp while it is dragged; clearView sets it back to 0.
            viewHolder.itemView.setTranslationZ(ConvertUtils.dp2px(5));
        }
    }

    /**
     * No swipe directions are enabled, so this has nothing to handle.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }


    /**
     * With long-press dragging off, a drag starts only when ItemTouchHelper.startDrag is called
     * for a holder.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        //如果你做了一个长按列表，那么打开这个函数。
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        //是否支持侧滑
        return true;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        //这个函数是当拖动一个item的时候被调用的。
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    public void setAdapter(TagChildAdapter adapter) {
        this.adapter = adapter;
    }

}

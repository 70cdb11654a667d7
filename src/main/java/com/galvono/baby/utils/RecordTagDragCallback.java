/*
 * Configures ItemTouchHelper for long-press dragging in all four directions, with swiping turned
 * off, and works on the data list of the adapter given through setAdapter. onMove reorders that
 * list live during the drag, onSelectedChanged lifts the dragged item, and clearView sets it down
 * again and persists the final order. Until setAdapter is called, moves are refused and clearView
 * does nothing.
 */
package com.galvono.baby.utils;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvono.baby.database.action.RecordTagAction;
import com.galvono.baby.database.entity.RecordTag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Drag sorting for record tags. The "+" tag is never moved; when a drag ends
 * the new order (without the "+" tag) is passed to RecordTagAction.
 */
public class RecordTagDragCallback extends ItemTouchHelper.Callback {

    private BaseQuickAdapter<RecordTag, ?> adapter;

    /**
     * A tag counts as the placeholder only if its id is 0 and its name is "+"; either condition
     * alone is not enough.
     */
    private boolean isAddTag(RecordTag tag) {
        return tag != null && tag.getRecordTagId() == 0L && "+".equals(tag.getName());
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, so only dragging is possible.
        int dragFlags = 15; // UP | DOWN | LEFT | RIGHT
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                     @NonNull RecyclerView.ViewHolder source,
                     @NonNull RecyclerView.ViewHolder target) {
        if (adapter == null) return false;
        int fromPosition = source.getLayoutPosition();
        int toPosition = target.getLayoutPosition();
        RecordTag fromTag = adapter.getItem(fromPosition);
        RecordTag toTag = adapter.getItem(toPosition);
        if (fromTag == null || toTag == null) return false;
        // Returning false refuses the step, so the placeholder neither moves nor lets another tag
        // take its place.
        if (isAddTag(fromTag) || isAddTag(toTag)) return false;
        // Moving by repeated neighbour swaps shifts every item between the two positions by one.
        // For example, moving from 1 to 4 swaps 1-2, 2-3 and 3-4, so the old items at 2..4 end up
        // at 1..3.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(adapter.getData(), i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(adapter.getData(), i, i - 1);
            }
        }
        // A single notifyItemMoved matches the single net move made by the swaps.
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Raises the held item by 5 dp so it draws above its neighbours; clearView resets it.
        if (actionState == 2) { // ACTION_STATE_DRAG
            viewHolder.itemView.setTranslationZ(com.blankj.utilcode.util.ConvertUtils.dp2px(5.0F));
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                  @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                  boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Must be called before dragging. The adapter's data list is reordered in place.
     */
    public void setAdapter(BaseQuickAdapter<RecordTag, ?> adapter) {
        this.adapter = adapter;
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (adapter == null) return;
        if (!recyclerView.isComputingLayout()) {
            // Undoes the 5 dp lift from onSelectedChanged.
            viewHolder.itemView.setTranslationZ(com.blankj.utilcode.util.ConvertUtils.dp2px(0.0F));
            // clearView runs once when the drag and its settle animation end, so the order is
            // saved once per drag rather than on each onMove step.
            List<RecordTag> newList = new ArrayList<>();
            for (RecordTag tag : adapter.getData()) {
                if (!isAddTag(tag)) {
                    newList.add(tag);
                }
            }
            RecordTagAction.renumberPositions(newList);
        }
    }
}

/*
 * Lists record tags for management, each row with a name, a drag handle, a delete button and a
 * tappable body. Touching the handle passes the row's view holder to onDragStarted so the listener
 * can begin a drag. Delete taps and body taps pass the tag to onDeleteClicked and onItemClicked.
 * All events are ignored until setOnItemActionListener supplies a listener.
 */
package com.galvono.baby.adapter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.RecordTag;

import java.util.List;

public class RecordTagManagerAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<RecordTag, BaseViewHolder> {
    private OnTagManagerListener listener;

    public RecordTagManagerAdapter(List<RecordTag> data) {
        super(R.layout.item_record_tag_manager, data);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, @org.jetbrains.annotations.NotNull RecordTag item) {
        helper.setText(R.id.tag_name, item.getName());
        ImageView handle = helper.findView(R.id.drag_handle);
        // Listeners are set again on each bind so they capture this row's current holder and item.
        handle.setOnTouchListener((v, event) -> onDragTouch(helper, v, event));
        helper.findView(R.id.btn_delete).setOnClickListener(v -> onDeleteClick(item, v));
        helper.findView(R.id.total_layout).setOnClickListener(v -> onItemClick(item, v));
    }

    /**
     * Reacts only to ACTION_DOWN, so the drag begins at first contact. It returns true only when a
     * listener received the event, and returning false lets the touch pass on.
     */
    private boolean onDragTouch(BaseViewHolder helper, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (listener != null) {
                listener.onDragStarted(helper);
                return true;
            }
        }
        return false;
    }

    private void onDeleteClick(RecordTag item, View v) {
        if (listener != null) listener.onDeleteClicked(item);
    }

    private void onItemClick(RecordTag item, View v) {
        if (listener != null) listener.onItemClicked(item);
    }

    public void setOnItemActionListener(OnTagManagerListener listener) {
        this.listener = listener;
    }

    public interface OnTagManagerListener {
        void onDragStarted(RecyclerView.ViewHolder viewHolder);

        void onDeleteClicked(RecordTag item);

        void onItemClicked(RecordTag item);
    }
}

/*
 * Lists mixed filter objects in item_filter rows. Only RecordMenu items get a name set. A tap
 * anywhere on the row passes the item and its position to the OnItemClickListener.
 */
package com.galvono.baby.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.RecordMenu;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class FilterAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    private OnItemClickListener itemClickListener;

    public FilterAdapter(List<Object> data) {
        super(R.layout.item_filter, data);
    }

    public interface OnItemClickListener {
        /**
         * edit receives the tapped row's layout position from the holder.
         */
        void onItemClick(Object object, int edit);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull Object o) {
        if (o instanceof RecordMenu) {
            RecordMenu recordMenu = (RecordMenu) o;
            holder.setText(R.id.name, recordMenu.getName());
        }
        holder.findView(R.id.total_layout).setOnClickListener(
                view -> onItemClick(o, holder, view)
        );
    }

    private void onItemClick(Object o, BaseViewHolder holder, View view) {
        if (itemClickListener != null) {
            // The position is read when the tap happens, not captured at bind time, so any move
            // after binding is reflected.
            itemClickListener.onItemClick(o, holder.getLayoutPosition());
        }
    }
}

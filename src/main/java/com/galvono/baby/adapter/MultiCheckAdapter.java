/*
 * Shows a list of strings whose rows toggle a check mark on click and keeps the chosen strings in
 * one list. Selection is matched by string equality, so rows with equal text share one state.
 */
package com.galvono.baby.adapter;

import android.annotation.SuppressLint;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;

import java.util.ArrayList;
import java.util.List;

public class MultiCheckAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private final List<String> selectedItems = new ArrayList<>();

    public MultiCheckAdapter(List<String> data) {
        super(R.layout.item_multi_check, data);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull String item) {
        holder.setText(R.id.content, item);
        // The check mark is rebuilt from selectedItems on each bind, so recycled rows show the
        // right state.
        holder.setVisible(R.id.check_box, selectedItems.contains(item));
        holder.findView(R.id.total_layout).setOnClickListener((view) -> {
            // The click changes only this row's view directly, with no notify call.
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
                holder.findView(R.id.check_box).setVisibility(View.GONE);
            } else {
                selectedItems.add(item);
                holder.findView(R.id.check_box).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns the adapter's own list, so changes made by callers change the selection.
     */
    public List<String> getSelectedItems() {
        return selectedItems;
    }

    /**
     * The given strings are copied in and null clears the selection. Bound rows are not refreshed
     * here.
     */
    public void setSelectedItems(List<String> selected) {
        selectedItems.clear();
        if (selected != null) {
            selectedItems.addAll(selected);
        }
    }
}

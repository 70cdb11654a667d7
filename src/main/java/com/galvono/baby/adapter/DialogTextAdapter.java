/*
 * Shows each string of its list in the content text view of an item_dialog_list row.
 */
package com.galvono.baby.adapter;

import org.jetbrains.annotations.NotNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;

import java.util.List;

public class DialogTextAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public DialogTextAdapter(List<String> data) {
        super(R.layout.item_dialog_list, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, @NotNull String item) {
        helper.setText(R.id.content,item);
    }
}

/*
 * Lists plain tag group names, putting each string into the name text view of item_tag_group_name
 * with no click handling.
 */
package com.galvono.baby.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class TagGroupNameAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TagGroupNameAdapter(List<String> data) {
        super(R.layout.item_tag_group_name, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull String s) {
        holder.setText(R.id.name, s);
    }
}

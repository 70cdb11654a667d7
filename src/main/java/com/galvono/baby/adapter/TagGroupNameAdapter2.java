/*
 * Shows each tag group name string as a plain text item, with no selection or click state of its
 * own.
 */
package com.galvono.baby.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;

import java.util.List;

public class TagGroupNameAdapter2 extends BaseQuickAdapter<String, BaseViewHolder> {

    public TagGroupNameAdapter2(List<String> tagGroupList) {
        super(R.layout.item_tag_group_name, tagGroupList);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull String s) {
        holder.setText(R.id.name,s);
    }
}

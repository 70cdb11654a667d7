/*
 * Binds Tag entries into small chips showing the tag name, with ThemeColorUtils painting a
 * translucent background from each tag's color; unlike RecordTagAdapter, there is no click
 * handling or selection state.
 */
package com.galvono.baby.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.Tag;
import com.galvono.baby.utils.ThemeColorUtils;

import java.util.List;

public class TagAdapter extends BaseQuickAdapter<Tag, BaseViewHolder> {

    public TagAdapter(List<Tag> data) {
        super(R.layout.item_tag_small, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, @NonNull Tag tag) {
        holder.setText(R.id.tag, tag.getName());
        ThemeColorUtils.applyTranslucentBackground(holder.findView(R.id.tag), tag.getColor());
    }
}

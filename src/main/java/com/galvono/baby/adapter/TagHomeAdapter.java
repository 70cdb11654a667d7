/*
 * Binds each Tag to an item_tag_home chip. The name becomes the text and the color becomes a
 * translucent background through ThemeColorUtils, with no click handling.
 */
package com.galvono.baby.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.Tag;
import com.galvono.baby.utils.ThemeColorUtils;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class TagHomeAdapter extends BaseQuickAdapter<Tag, BaseViewHolder> {

    public TagHomeAdapter(List<Tag> data) {
        super(R.layout.item_tag_home, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull Tag o) {
        holder.setText(R.id.tag, o.getName());
        TextView tag = holder.findView(R.id.tag);
        // The name and the tint go on the same text view, so each chip's color always matches its
        // own tag.
        ThemeColorUtils.applyTranslucentBackground(tag, o.getColor());
    }
}

/*
 * Binds each Tag to an item_add_tag row: the tag's name goes into the tag text view, and that
 * view's background is tinted from the tag's color through ThemeColorUtils.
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

public class AddTagAdapter extends BaseQuickAdapter<Tag, BaseViewHolder> {

    public AddTagAdapter(List<Tag> data) {
        super(R.layout.item_add_tag, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull Tag o) {
        holder.setText(R.id.tag, o.getName());
        TextView tag = holder.findView(R.id.tag);
        // The view that shows the name also carries the tint, so the text and the color always sit
        // on the same view.
        ThemeColorUtils.applyTranslucentBackground(tag, o.getColor());
    }
}

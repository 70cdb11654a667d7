/*
 * Shows a group's tags as tinted chips, each colored from its Tag through ThemeColorUtils. Tapping
 * a chip opens a TagEditPopup for that tag, anchored to the chip's view.
 */
package com.galvono.baby.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.Tag;
import com.galvono.baby.popup.TagEditPopup;
import com.galvono.baby.utils.ThemeColorUtils;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class TagChildAdapter extends BaseQuickAdapter<Tag, BaseViewHolder> {

    public TagChildAdapter(List<Tag> data) {
        super(R.layout.item_tag_manager_child, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull Tag o) {
        holder.setText(R.id.tag, o.getName());
        TextView tag = holder.findView(R.id.tag);
        ThemeColorUtils.applyTranslucentBackground(tag, o.getColor());
        // The listener is set again on each bind so it captures the tag now shown in this recycled
        // row.
        holder.findView(R.id.tag).setOnClickListener(
                view -> showEditPopup(o, holder, view)
        );
    }

    private void showEditPopup(Tag tag, BaseViewHolder holder, View view) {
        // A new popup is built for every tap.
        TagEditPopup tagEditPopup = new TagEditPopup(getContext());
        tagEditPopup.show(tag, holder.findView(R.id.tag));
    }
}

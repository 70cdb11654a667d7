/*
 * Shows tags as chips that can be toggled. A tap adds the tag to, or removes it from, the selected
 * list and then rebinds that item. The rebind draws a solid background in the tag's colour when
 * the tag is selected, or a translucent one when it is not. The list passed to setSelectedTags is
 * used directly, so toggles change the caller's list.
 */
package com.galvono.baby.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.Tag;
import com.galvono.baby.utils.ThemeColorUtils;

import java.util.ArrayList;
import java.util.List;

public class TagAdapter2 extends BaseQuickAdapter<Tag, BaseViewHolder> {
    private List<Tag> selectedTags = new ArrayList<>();

    public TagAdapter2(List<Tag> tagList) {
        super(R.layout.item_tag, tagList);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull Tag tag) {
        holder.setText(R.id.tag, tag.getName());
        // Membership is tested with List.contains, so it depends on Tag's equals.
        if (selectedTags.contains(tag)) {
            ThemeColorUtils.applySolidBackground((TextView) holder.findView(R.id.tag),tag.getColor());
        } else {
            ThemeColorUtils.applyTranslucentBackground((TextView) holder.findView(R.id.tag),tag.getColor());
        }
        holder.findView(R.id.tag).setOnClickListener(v -> toggleSelection(tag, holder,v));

    }

    private void toggleSelection(Tag tag, BaseViewHolder holder, View view) {
        if (selectedTags.contains(tag)) {
            selectedTags.remove(tag);
        } else {
            selectedTags.add(tag);
        }
        // Rebinding only the tapped position updates its background without redrawing the other
        // chips.
        notifyItemChanged(holder.getLayoutPosition());
    }

    public void setSelectedTags(List<Tag> selectedTags) {
        this.selectedTags = selectedTags;
    }
}

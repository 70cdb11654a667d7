/*
 * Lists tag groups, each with a name and a flexbox-laid-out TagAdapter2 for its tags. Every child
 * adapter receives the same selectedTags list. A tap in any group therefore updates the one list
 * that getSelectedTags returns.
 */
package com.galvono.baby.adapter;

import android.annotation.SuppressLint;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.Tag;
import com.galvono.baby.entity.TagGroup;
import com.galvono.baby.view.SafeFlexboxLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class TagGroupAdapter3 extends BaseQuickAdapter<TagGroup, BaseViewHolder> {
    private List<Tag> selectedTags;

    public TagGroupAdapter3(List<TagGroup> tagGroupList) {
        super(R.layout.item_tag_group, tagGroupList);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull TagGroup tagGroup) {
        holder.setText(R.id.tag_group, tagGroup.getGroupName());
        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.tag_list);
        SafeFlexboxLayoutManager safeFlexboxLayoutManager = new SafeFlexboxLayoutManager(getContext(), 0, 1);
        recyclerView.setLayoutManager(safeFlexboxLayoutManager);
        // A fresh child adapter and layout manager per bind keep recycled rows from carrying
        // another group's tags.
        TagAdapter2 adapter = new TagAdapter2(new ArrayList<>());
        adapter.setSelectedTags(selectedTags);
        adapter.setList(tagGroup.getTagList());
        recyclerView.setAdapter(adapter);
    }


    public List<Tag> getSelectedTags() {
        return selectedTags;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedTags(List<Tag> selectedTags) {
        this.selectedTags = selectedTags;
        // Rebinding every row hands the new list to freshly created child adapters. Children that
        // are not rebound keep the old list.
        notifyDataSetChanged();
    }
}

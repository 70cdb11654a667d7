/*
 * Lists tag groups. Each row holds the group name, a wrapping flexbox list of the group's tags
 * drawn by TagChildAdapter, and edit and add buttons. Each bind builds a fresh child adapter and a
 * drag-to-reorder ItemTouchHelper for the nested list. The helper is stored in the list's view tag
 * so the next bind of that recycled row can detach it. Edit opens a TagGroupEditPopup, and add
 * opens AddTagActivity with the group name unless the current baby is preview only.
 */
package com.galvono.baby.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.tag.AddTagActivity;
import com.galvono.baby.entity.TagGroup;
import com.galvono.baby.popup.TagGroupEditPopup;
import com.galvono.baby.utils.DragItemTouchCallback;
import com.galvono.baby.utils.IntentUtils;
import com.galvono.baby.view.SafeFlexboxLayoutManager;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class TagGroupAdapter extends BaseQuickAdapter<TagGroup, BaseViewHolder> {

    public TagGroupAdapter(List<TagGroup> data) {
        super(R.layout.item_tag_manager, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull TagGroup tagGroup) {
        holder.setText(R.id.tag_group, tagGroup.getGroupName());
        RecyclerView tagList = holder.findView(R.id.tag_list);
        // Row direction with wrapping lets the tag chips flow onto further lines.
        tagList.setLayoutManager(new SafeFlexboxLayoutManager(getContext(), FlexDirection.ROW, FlexWrap.WRAP));
        TagChildAdapter tagAdapter = new TagChildAdapter(new ArrayList<>());
        // The child adapter starts from an empty list and is filled through setList with the
        // group's tags.
        tagAdapter.setList(tagGroup.getTagList());
        tagList.setAdapter(tagAdapter);
        DragItemTouchCallback mDragItemTouchCallback = new DragItemTouchCallback();
        mDragItemTouchCallback.setAdapter(tagAdapter);
        // The helper from an earlier bind is detached first, so a recycled row does not pile up
        // one helper per bind, all reacting to the same drags.
        Object oldHelper = tagList.getTag(R.id.tag_list);
        if (oldHelper instanceof ItemTouchHelper) {
            ((ItemTouchHelper) oldHelper).attachToRecyclerView(null);
        }
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mDragItemTouchCallback);
        mItemTouchHelper.attachToRecyclerView(tagList);
        // R.id.tag_list also serves as the key for the view tag, so the next bind finds the helper
        // under the same id.
        tagList.setTag(R.id.tag_list, mItemTouchHelper);
        holder.findView(R.id.tag_edit).setOnClickListener(view -> onEditGroupClick(tagGroup, holder, view));
        holder.findView(R.id.tag_add).setOnClickListener(view -> onAddTagClick(tagGroup, view));
    }

    private void onEditGroupClick(TagGroup tagGroup, BaseViewHolder holder, View view) {
        TagGroupEditPopup tagEditPopup = new TagGroupEditPopup(getContext());
        tagEditPopup.show(tagGroup, holder.findView(R.id.tag_edit));
    }

    private void onAddTagClick(TagGroup tagGroup, View view) {
        if (MyApplication.getInstance().getCurrentBaby().onlyPreview()) {
            ToastUtils.showShort("\u60a8\u6ca1\u6709\u6743\u9650\u8fdb\u884c\u65b0\u589e");
            return;
        }
        Bundle bundle = new Bundle();
        // The group name is the only extra, passed under the key "group".
        bundle.putString("group", tagGroup.getGroupName());
        IntentUtils.startActivityWithExtras(getContext(), AddTagActivity.class, bundle);
    }
}

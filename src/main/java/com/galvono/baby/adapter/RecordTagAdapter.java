/*
 * Shows record tags as selectable chips plus a "+" chip that asks for a new tag. Selection is kept
 * in selectedTags and compared by record tag id, so tag objects from another query still count as
 * selected. Tapping a chip toggles it and rebinds only that position. The "+" chip is a sentinel
 * built by createAddTag and recognized by isAddButton, and getSelectedTagIds skips its id 0.
 */
package com.galvono.baby.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.RecordTag;
import com.galvono.baby.utils.ThemeColorUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordTagAdapter extends BaseQuickAdapter<RecordTag, BaseViewHolder> {
    private static final String ADD_BUTTON_LABEL = "+";

    private List<RecordTag> selectedTags = new ArrayList<>();
    private AddListener addListener;

    public RecordTagAdapter(List<RecordTag> data) {
        super(R.layout.item_tag, data);
    }

    public void setAddListener(AddListener listener) {
        this.addListener = listener;
    }

    /**
     * A null argument becomes a fresh empty list, so isSelected and onTagClick never iterate null;
     * a non-null list is kept by reference and changed by later taps.
     */
    public void setSelectedTags(List<RecordTag> tags) {
        if (tags == null) {
            this.selectedTags = new ArrayList<>();
        } else {
            this.selectedTags = tags;
        }
    }

    public static RecordTag createAddTag() {
        RecordTag tag = new RecordTag();
        tag.setRecordTagId(0L);
        tag.setName(ADD_BUTTON_LABEL);
        return tag;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, @NonNull RecordTag item) {
        TextView tagView = holder.findView(R.id.tag);
        holder.setText(R.id.tag, item.getName());

        // The sentinel returns early, so it gets the add listener instead of the toggle; a reused
        // holder has its text size set back to 13 below.
        if (isAddButton(item)) {
            tagView.setBackgroundResource(R.drawable.selectable_item_light_primary_background);
            tagView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            tagView.setTextSize(16);
            tagView.setOnClickListener(this::onAddClick);
            return;
        }

        tagView.setTextSize(13);
        if (isSelected(item)) {
            ThemeColorUtils.applySolidBackground(tagView, item.getColor());
        } else {
            ThemeColorUtils.applyTranslucentBackground(tagView, item.getColor());
        }
        tagView.setOnClickListener(v -> onTagClick(item, holder, v));
    }

    private void onTagClick(RecordTag item, BaseViewHolder holder, View view) {
        if (isSelected(item)) {
            removeSelected(item);
        } else {
            selectedTags.add(item);
        }
        notifyItemChanged(holder.getLayoutPosition());
    }

    private void onAddClick(View view) {
        if (addListener != null) {
            addListener.onAddRequested();
        }
    }

    private boolean isSelected(RecordTag item) {
        for (RecordTag tag : selectedTags) {
            if (tag.getRecordTagId() == item.getRecordTagId()) {
                return true;
            }
        }
        return false;
    }

    private boolean isAddButton(RecordTag item) {
        // Both checks are needed: a real tag with id 0, or a tag named "+", is not treated as the
        // button.
        return item.getRecordTagId() == 0 && ADD_BUTTON_LABEL.equals(item.getName());
    }

    /**
     * Removes by id rather than by object because the tapped item may be a different instance;
     * only the first match is removed.
     */
    private void removeSelected(RecordTag target) {
        for (int i = 0; i < selectedTags.size(); i++) {
            if (selectedTags.get(i).getRecordTagId() == target.getRecordTagId()) {
                selectedTags.remove(i);
                return;
            }
        }
    }

    public List<Long> getSelectedTagIds() {
        List<Long> ids = new ArrayList<>();
        for (RecordTag tag : selectedTags) {
            if (tag.getRecordTagId() != 0) {
                ids.add(tag.getRecordTagId());
            }
        }
        return ids;
    }

    public interface AddListener {
        void onAddRequested();
    }
}

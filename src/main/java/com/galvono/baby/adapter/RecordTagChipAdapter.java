/*
 * Shows record tags as chips plus an add chip. createAddItem builds that chip with id 0 and the
 * label "+", and isAddItem recognizes it by both fields. The add chip gets primary styling and
 * reports taps through onAddClicked. Every other chip is tinted from its own color and reports
 * taps through onTagClicked, and taps are dropped while no listener is set.
 */
package com.galvono.baby.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.RecordTag;
import com.galvono.baby.utils.ThemeColorUtils;

import java.util.List;

public class RecordTagChipAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<RecordTag, BaseViewHolder> {

    private static final String ADD_LABEL = "+";

    private OnChipActionListener listener;

    public RecordTagChipAdapter(List<RecordTag> data) {
        super(R.layout.item_tag, data);
    }

    public static RecordTag createAddItem() {
        RecordTag addItem = new RecordTag();
        addItem.setRecordTagId(0L);
        addItem.setName(ADD_LABEL);
        return addItem;
    }

    /**
     * A tag counts as the add item only when its id is 0 and its name is "+"; neither check alone
     * is enough.
     */
    public boolean isAddItem(RecordTag item) {
        return item.getRecordTagId() == 0L && ADD_LABEL.equals(item.getName());
    }

    public void setOnChipActionListener(OnChipActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, @org.jetbrains.annotations.NotNull RecordTag item) {
        TextView tv = helper.findView(R.id.tag);
        helper.setText(R.id.tag, item.getName());
        if (isAddItem(item)) {
            tv.setBackgroundResource(R.drawable.selectable_item_light_primary_background);
            tv.setTextColor(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
            // Both branches set the text size and a click listener, so a recycled chip that
            // changes kind does not keep the other kind's size or tap handler.
            tv.setTextSize(16.0F);
            tv.setOnClickListener(this::onAddClick);
            tv.setOnLongClickListener(v -> onChildLongClick(v));
        } else {
            tv.setTextSize(13.0F);
            // The tag's stored color drives the translucent chip background through
            // ThemeColorUtils.
            ThemeColorUtils.applyTranslucentBackground(tv, item.getColor());
            tv.setOnClickListener(v -> onTagClick(item, v));
        }
    }

    private void onAddClick(View v) {
        if (listener != null) listener.onAddClicked();
    }

    /**
     * Returning true consumes a long press on the add chip, so no further long-click handling runs
     * for it.
     */
    private static boolean onChildLongClick(View v) {
        return true;
    }

    private void onTagClick(RecordTag item, View v) {
        if (listener != null) listener.onTagClicked(item);
    }

    public interface OnChipActionListener {
        void onAddClicked();

        void onTagClicked(RecordTag item);
    }

}

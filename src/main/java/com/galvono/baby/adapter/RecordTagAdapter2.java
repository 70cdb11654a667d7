/*
 * Shows each RecordTag as a chip from item_feed_tag. The tag's name is the text, and its colour is
 * applied as a solid background through ThemeColorUtils.
 */
package com.galvono.baby.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.RecordTag;
import com.galvono.baby.utils.ThemeColorUtils;

import java.util.List;

public class RecordTagAdapter2 extends BaseQuickAdapter<RecordTag, BaseViewHolder> {


    public RecordTagAdapter2(List<RecordTag> list) {
        super(R.layout.item_feed_tag, list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull RecordTag recordTag) {
        TextView tag=baseViewHolder.findView(R.id.tag);
        baseViewHolder.setText(R.id.tag, recordTag.getName());
        ThemeColorUtils.applySolidBackground(tag, recordTag.getColor());
    }

}

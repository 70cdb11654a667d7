/*
 * Shows CollectInfo items in item_collect_content rows. Name, content and used text are copied
 * straight from the entity into three text views, with no formatting or click handling.
 */
package com.galvono.baby.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.entity.CollectInfo;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class CollectInfoAdapter extends BaseQuickAdapter<CollectInfo, BaseViewHolder> {

    public CollectInfoAdapter(List<CollectInfo> data) {
        super(R.layout.item_collect_content, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull CollectInfo collectInfo) {
        holder.setText(R.id.info_name, collectInfo.getName());
        holder.setText(R.id.info_content, collectInfo.getContent());
        holder.setText(R.id.info_used, collectInfo.getUsed());
    }
}

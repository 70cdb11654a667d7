/*
 * Binds each SearchAction to an item_search_action row by showing its getText value in the text
 * view.
 */
package com.galvono.baby.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.entity.SearchAction;

import java.util.List;

public class SearchActionAdapter extends BaseQuickAdapter<SearchAction, BaseViewHolder> {

    public SearchActionAdapter(List<SearchAction> data) {
        super(R.layout.item_search_action, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull SearchAction data) {
        holder.setText(R.id.text, data.getText());
    }
}

package com.galvono.baby.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.entity.SearchAction;

import java.util.List;

/**
 * Shows only each search action's text. Click handling is not set here.
 */
public class SearchActionAdapter extends BaseQuickAdapter<SearchAction, BaseViewHolder> {

    public SearchActionAdapter(List<SearchAction> data) {
        super(R.layout.item_search_action, data);
    }

    @Override
    protected void convert(@a9.d_2 BaseViewHolder holder, @a9.d_2 SearchAction data) {
        holder.setText(R.id.text, data.getText());
    }
}

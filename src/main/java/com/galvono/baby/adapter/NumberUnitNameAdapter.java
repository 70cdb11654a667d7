/*
 * Fills each row of item_number_unit_name with one string shown in its name view.
 */
package com.galvono.baby.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;

import java.util.List;

public class NumberUnitNameAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public NumberUnitNameAdapter(List<String> data) {
        super(R.layout.item_number_unit_name, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull String data) {
        holder.setText(R.id.name, data);
    }
}

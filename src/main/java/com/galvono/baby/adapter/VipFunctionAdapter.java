/*
 * Renders feature comparison rows, each with a title plus a free column and a VIP column. Each
 * column shows its text when the text is present. When the text is empty, the column shows an icon
 * in its place.
 */
package com.galvono.baby.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.entity.VipFunction;

import java.util.List;

public class VipFunctionAdapter extends BaseQuickAdapter<VipFunction, BaseViewHolder> {

    public VipFunctionAdapter(List<VipFunction> vipFunctions) {
        super(R.layout.item_vip_function, vipFunctions);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull VipFunction vipFunction) {
        holder.setText(R.id.title,vipFunction.getTitle());
        // TextUtils.isEmpty treats null and "" alike, so both show the icon. Each branch sets both
        // views so a recycled row never keeps the other state.
        if (TextUtils.isEmpty(vipFunction.getFreeContent())){
            holder.setVisible(R.id.free_icon,true);
            holder.setGone(R.id.free_content,true);
        }else {
            holder.setGone(R.id.free_icon,true);
            holder.setVisible(R.id.free_content,true);
            holder.setText(R.id.free_content,vipFunction.getFreeContent());
        }

        if (TextUtils.isEmpty(vipFunction.getVipContent())){
            holder.setVisible(R.id.vip_icon,true);
            holder.setGone(R.id.vip_content,true);
        }else {
            holder.setGone(R.id.vip_icon,true);
            holder.setVisible(R.id.vip_content,true);
            holder.setText(R.id.vip_content,vipFunction.getVipContent());
        }
    }
}

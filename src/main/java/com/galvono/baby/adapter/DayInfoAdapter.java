/*
 * Binds DayInfoItem rows with a name, content text, an icon loaded through BitmapUtils, and a
 * color swatch whose background is a rounded rectangle built in the item's color.
 */
package com.galvono.baby.adapter;

import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.entity.DayInfoItem;
import com.galvono.baby.utils.BitmapUtils;

import java.util.List;

public class DayInfoAdapter extends BaseQuickAdapter<DayInfoItem, BaseViewHolder> {

    public DayInfoAdapter(List<DayInfoItem> data) {
        super(R.layout.item_day_info, data);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder holder, @NonNull DayInfoItem info) {
        holder.setText(R.id.name, info.getName());
        holder.setText(R.id.content, info.getContent());
        BitmapUtils.loadIconInto(getContext(), holder.findView(R.id.icon), info.getIcon());
        holder.findView(R.id.color).setBackground(createColorDrawable(info.getColor()));
    }

    /**
     * A new drawable is built on every bind rather than tinting a shared one, so each swatch keeps
     * its own color; the 250dp radius is converted to pixels for the current screen density before
     * it is applied.
     */
    public GradientDrawable createColorDrawable(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(ConvertUtils.dp2px(250.0F)); // 圆角半径
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }
}

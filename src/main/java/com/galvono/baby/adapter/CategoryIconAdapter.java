/*
 * Binds each CategoryInfo to an icon-and-name cell and forwards taps on the cell to a single
 * listener. The icon is loaded from the item's URL through BitmapUtils. A tap is dropped when no
 * listener is set. ParentCategoryAdapter builds one of these for each parent group and hands its
 * own listener in.
 */
package com.galvono.baby.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.http.entity.CategoryInfo;
import com.galvono.baby.utils.BitmapUtils;

import java.util.List;

public class CategoryIconAdapter extends BaseQuickAdapter<CategoryInfo, BaseViewHolder> {
    private OnCategoryClickListener listener;

    public CategoryIconAdapter(List<CategoryInfo> categoryInfoList) {
        super(R.layout.item_category_icon_info, categoryInfoList);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull CategoryInfo categoryInfo) {
        BitmapUtils.loadIconInto(getContext(), (ImageView) holder.getView(R.id.icon), categoryInfo.getUrl());
        holder.setText(R.id.type_name, categoryInfo.getName());
        // The click handler is rebuilt on every bind, so a recycled holder always reports the item
        // it currently shows.
        holder.findView(R.id.total_layout).setOnClickListener(v -> onItemClicked(categoryInfo, v));
    }

    private void onItemClicked(CategoryInfo categoryInfo, View view) {
        // Taps that happen before setOnItemClickListener is called, or after it is given null, do
        // nothing.
        if (listener != null) {
            listener.onCategoryClick(categoryInfo);
        }
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(CategoryInfo categoryInfo);
    }

    public void setOnItemClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }
}

/*
 * Shows each parent category as a title above a six-column grid of its child icons. A new
 * CategoryIconAdapter is built on every bind. The listener set here is passed to each child
 * adapter when its row binds, so child taps arrive at the caller's OnCategoryClickListener.
 */
package com.galvono.baby.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.http.entity.ParentCategory;

import java.util.List;

public class ParentCategoryAdapter extends BaseQuickAdapter<ParentCategory, BaseViewHolder> {
    private CategoryIconAdapter.OnCategoryClickListener categoryClickListener;

    public ParentCategoryAdapter(List<ParentCategory> categoryList) {
        super(R.layout.item_category_icon_info_all, categoryList);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull ParentCategory parentCategoryName) {
        holder.setText(R.id.icon_name, parentCategoryName.getName());
        RecyclerView recyclerView = (RecyclerView) holder.findView(R.id.icon_list);
        // A fresh child adapter per bind keeps a recycled row from showing a previous group's
        // icons.
        CategoryIconAdapter adapter = new CategoryIconAdapter(parentCategoryName.getCategoryInfoList());
        // The listener is copied at bind time. Setting it later reaches only rows that bind
        // afterwards.
        if (categoryClickListener != null) {
            adapter.setOnItemClickListener(categoryClickListener);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        recyclerView.setAdapter(adapter);
    }

    public void setOnCategoryClickListener(CategoryIconAdapter.OnCategoryClickListener categoryClickListener) {
        this.categoryClickListener = categoryClickListener;
    }
}

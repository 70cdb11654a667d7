/*
 * Presents TimeFilter options as a single-choice list with check icons. A tap stores the filter,
 * rebinds every row so only the matching one is checked, and then passes it to FilterListener.
 */
package com.galvono.baby.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.entity.TimeFilter;

import java.util.List;

public class TimeFilterAdapter extends BaseQuickAdapter<TimeFilter, BaseViewHolder> {

    private TimeFilter selectedFilter;

    public TimeFilterAdapter(List<TimeFilter> data) {
        super(R.layout.item_time_filter, data);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder holder, @NonNull TimeFilter filter) {
        holder.setText(R.id.content, filter.getName());
        // Rows match by getMode rather than by object, so a filter passed to setSelectedFilter
        // from another list still checks the row with the same mode.
        if (selectedFilter != null && selectedFilter.getMode() == filter.getMode()) {
            holder.setImageResource(R.id.check_box, R.mipmap.ic_check);
        } else {
            holder.setImageResource(R.id.check_box, R.mipmap.ic_not_check);
        }
        holder.findView(R.id.total_layout).setOnClickListener(v -> onFilterClick(filter, v));

    }

    private void onFilterClick(TimeFilter filter, View v) {
        selectedFilter = filter;
        notifyDataSetChanged();
        if (filterListener != null) {
            filterListener.onFilterSelected(filter);
        }
    }


    private FilterListener filterListener;

    public void setFilterListener(FilterListener listener) {
        this.filterListener = listener;
    }

    public interface FilterListener {
        void onFilterSelected(TimeFilter item);
    }

    /**
     * Does not refresh the list; call it before the rows bind or notify the adapter afterward.
     */
    public void setSelectedFilter(TimeFilter selectedItem) {
        this.selectedFilter = selectedItem;
    }

    public TimeFilter getSelectedFilter() {
        return selectedFilter;
    }
}

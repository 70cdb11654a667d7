/*
 * Shows a vaccine dose schedule with one row per VaccinesManager.DoseScheduleItem. It puts the
 * dose order, time range and interval strings the item already holds into the row's views, with no
 * formatting or calculation here.
 */
package com.galvono.baby.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.manager.VaccinesManager;

import java.util.List;

public class DoseScheduleAdapter extends
        com.chad.library.adapter.base.BaseQuickAdapter<VaccinesManager.DoseScheduleItem, BaseViewHolder> {

    public DoseScheduleAdapter(List<VaccinesManager.DoseScheduleItem> data) {
        super(R.layout.item_vaccines_number, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, @org.jetbrains.annotations.NotNull VaccinesManager.DoseScheduleItem item) {
        // The name view carries the dose order, not a vaccine name.
        helper.setText(R.id.name, item.getDoseOrder());
        helper.setText(R.id.time, item.getTimeRange());
        helper.setText(R.id.distance, item.getInterval());
    }
}

/*
 * Renders one column per day of feeding statistics, sized so that seven columns fit across the
 * screen. Columns alternate background colour by position. Each column shows a month-day label and
 * hands that day's record draw list to a FeedStatisticsDayView, which draws the entries.
 */
package com.galvono.baby.adapter;

import android.view.ViewGroup;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.entity.DayInfo;
import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.view.FeedStatisticsDayView;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class FeedStatisticsDayAdapter extends BaseQuickAdapter<DayInfo, BaseViewHolder> {

    public FeedStatisticsDayAdapter(List<DayInfo> dayInfoList) {
        super(R.layout.item_feed_statistics, dayInfoList);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull DayInfo dayInfo) {
        ViewGroup.LayoutParams params1 = holder.findView(R.id.total_layout).getLayoutParams();
        // The width is a seventh of the screen width minus 30dp, using integer division. For
        // example, on a 1080 px screen at density 3 this is (1080 - 90) / 7 = 141 px.
        params1.width=(ScreenUtils.getScreenWidth()- ConvertUtils.dp2px(30))/7;
        holder.findView(R.id.total_layout).setLayoutParams(params1);

        ViewGroup.LayoutParams params2 = holder.findView(R.id.hour_layout).getLayoutParams();
        // The hour area's height is the screen height less 370dp, so it follows the screen size
        // rather than the content.
        params2.height=ScreenUtils.getScreenHeight()- ConvertUtils.dp2px(370);
        holder.findView(R.id.hour_layout).setLayoutParams(params2);

        holder.setText(R.id.day_info, DateUtils2.formatMonthDay(getContext(),dayInfo.getTime()));
        // Even layout positions get white and odd positions get the faint primary tint, so the
        // stripes follow the item order.
        if (holder.getLayoutPosition()%2==0){
            holder.findView(R.id.hour_layout).setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.white));
        }else {
            holder.findView(R.id.hour_layout).setBackgroundColor(SkinCompatResources.getColor(getContext(), R.color.colorPrimaryAlpha6));
        }

        ((FeedStatisticsDayView) holder.findView(R.id.draw_info)).setFeedingData(dayInfo.getRecordDrawInfoList());
    }
}

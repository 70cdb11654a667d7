/*
 * Shows a vaccination schedule with one row per age in months. groupByMonth sorts the vaccines,
 * groups them by display month into MonthGroup objects and orders the groups by month. convert
 * writes each row's age label, then places free vaccines in the left column and all others in the
 * right, marking completed ones. Tapping a vaccine opens VaccinesInfoActivity with its id.
 */
package com.galvono.baby.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.vaccines.VaccinesInfoActivity;
import com.galvono.baby.database.entity.Vaccines;
import com.galvono.baby.manager.VaccinesManager;
import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.utils.IntentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

// 预防接种时间表
public class VaccinesScheduleAdapter extends BaseQuickAdapter<VaccinesScheduleAdapter.MonthGroup, BaseViewHolder> {

    public VaccinesScheduleAdapter(List<MonthGroup> list) {
        super(R.layout.item_vaccines_time_schedule, list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, @NonNull MonthGroup group) {
        holder.setText(R.id.month_info, formatMonth(group.month));

        LinearLayout leftContainer = holder.findView(R.id.left_container);
        LinearLayout rightContainer = holder.findView(R.id.right_container);
        // A recycled row still holds the previous group's vaccine views, so both columns are
        // emptied first.
        leftContainer.removeAllViews();
        rightContainer.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (Vaccines vaccines : group.vaccines) {
            // Inflated without a parent, so the XML root's layout params are dropped. The params
            // set below supply wrap-content size and 5dp margins.
            TextView tv = (TextView) inflater.inflate(R.layout.item_vaccines_time_item, null);
            // A completeTime above 0 means done. Done items get a check icon on the right, 4dp
            // padding and half opacity.
            boolean done = vaccines.getCompleteTime() > 0;
            String displayName = vaccines.getName();
            // Order info is appended in parentheses, e.g. name X with order info 2 shows as X(2).
            if (!TextUtils.isEmpty(vaccines.getOrderInfo())) {
                displayName += "(" + vaccines.getOrderInfo() + ")";
            }
            tv.setText(displayName);
            if (done) {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_vaccine_done_check, 0);
                tv.setCompoundDrawablePadding(ConvertUtils.dp2px(4));
                tv.setAlpha(0.5f);
            } else {
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tv.setAlpha(1f);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = ConvertUtils.dp2px(5);
            lp.setMargins(margin, margin, margin, margin);
            tv.setLayoutParams(lp);
            tv.setOnClickListener(v -> onVaccineClick(vaccines, v));

            // Only cost info exactly equal to 免费 (free) goes to the left column with the free
            // background. Any other value, null included, goes right.
            if ("免费".equals(vaccines.getCostInfo())) {
                tv.setBackgroundResource(R.drawable.shape_bg_vaccines_free);
                leftContainer.addView(tv);
            } else {
                tv.setBackgroundResource(R.drawable.shape_bg_vaccines_paid);
                rightContainer.addView(tv);
            }
        }

        // 如果某侧为空，添加占位视图
        if (leftContainer.getChildCount() == 0) {
            View divider = new View(getContext());
            divider.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            leftContainer.addView(divider);
        }
        if (rightContainer.getChildCount() == 0) {
            View divider = new View(getContext());
            divider.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            rightContainer.addView(divider);
        }
    }

    /**
     * The age label text comes from VaccinesManager.formatAgeLabel.
     */
    private String formatMonth(float month) {
        return VaccinesManager.formatAgeLabel(month);
    }

    /**
     * 将疫苗列表按月份分组
     */
    public static List<MonthGroup> groupByMonth(List<Vaccines> vaccinesList) {
        // Needs a current baby. The map is keyed by the float month, so vaccines with equal
        // display months share one group, and groups keep first-seen order.
        LinkedHashMap<Float, MonthGroup> map = new LinkedHashMap<>();
        long birthTime = MyApplication.getInstance().getCurrentBaby().getBirthTime();
        List<Vaccines> sorted = new ArrayList<>(vaccinesList);
        // Sorting a copy leaves the caller's list alone and keeps vaccines inside each group in
        // compareForList order.
        Collections.sort(sorted, Vaccines::compareForList);
        for (Vaccines vaccines : sorted) {
            float month = vaccines.getDisplayMonth();
            if (!map.containsKey(month)) {
                MonthGroup group = new MonthGroup();
                group.month = month;
                // The age's date is the birth time moved by whole months, plus the fractional part
                // counted as 30-day months. Month 1.5 gives birth + 1 month + 15 days.
                int wholeMonth = (int) month;
                group.timestamp = DateUtils2.shiftMonths(birthTime, wholeMonth)
                        + (long) ((month - wholeMonth) * 30 * DateUtils2.MILLIS_PER_DAY);
                group.vaccines = new ArrayList<>();
                map.put(month, group);
            }
            map.get(month).vaccines.add(vaccines);
        }
        List<MonthGroup> result = new ArrayList<>(map.values());
        // Groups are sorted again by month, since their first-seen order follows compareForList.
        Collections.sort(result, VaccinesScheduleAdapter::compareMonth);
        return result;
    }

    private static int compareMonth(MonthGroup o1, MonthGroup o2) {
        return Float.compare(o1.month, o2.month);
    }

    private void onVaccineClick(Vaccines vaccines, View v) {
        Bundle bundle = new Bundle();
        bundle.putLong("vaccinesId", vaccines.getVaccinesId());
        IntentUtils.startActivityWithExtras(getContext(), VaccinesInfoActivity.class, bundle);
    }

    /**
     * One schedule row: the age in months, the date that age falls on, and the vaccines due then.
     */
    public static class MonthGroup {
        public float month;
        public long timestamp;//日期时间戳
        public List<Vaccines> vaccines;
    }
}

/*
 * Draws a vaccine plan as a timeline with one row per Vaccines item, and shows the age label once
 * at the start of each run of rows with the same display month. The code maps data index to layout
 * position minus one. The date picker and the confirm dialog change the entity, rebind its row and
 * call VaccineDataAction.saveAndUpload. Moving a pending plan earlier can lead promptAdvance to
 * offer shifting later pending plans by the same number of days. Marking a vaccine done later than
 * planned can lead promptDelay to offer shifting the following plans later. Only the row at layout
 * position 1 carries the button that opens the plan reset page.
 */
package com.galvono.baby.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import androidx.annotation.NonNull;
import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.vaccines.VaccinesInfoActivity;
import com.galvono.baby.activities.vaccines.VaccinesResetActivity;
import com.galvono.baby.database.action.VaccineDataAction;
import com.galvono.baby.database.entity.Vaccines;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.dialog.DateChoiceDialog;
import com.galvono.baby.manager.VaccinesManager;
import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.utils.IntentUtils;

import skin.support.content.res.SkinCompatResources;

import java.util.List;

/**
 * A vaccine plan list. completeTime > 0 marks a row as vaccinated and 0 marks it as pending. The
 * dialogs cast the object from getContext() to AppCompatActivity, so any other type throws
 * ClassCastException.
 */
public class VaccinesAdapter extends BaseQuickAdapter<Vaccines, BaseViewHolder> {
    public VaccinesAdapter(List<Vaccines> data) {
        super(R.layout.item_vaccines, data);
    }

    /**
     * 打开接种时间选择弹窗，选择日期后更新时间并检查提前/推迟提示
     *
     * @param item   接种信息实体
     * @param helper RecyclerView 条目 ViewHolder，用于刷新对应位置
     * @param v      被点击的视图
     */
    private void onTimeClick(final Vaccines item, final BaseViewHolder helper, View v) {
        // 先打开年月日选择弹窗，不含具体时间
        DateChoiceDialog.newInstance()
                .setShowTime(false)
                .setSelectedTime(item.getCurrentExportTime())
                .setCallback(new DateChoiceDialog.DateCallback() {
                    @Override
                    public void onDateSelected(long currentTime) {
                        // The fragment manager is read when the date is chosen, so the follow-up
                        // prompt is shown on the activity current at that moment.
                        FragmentManager fragmentManager = ((AppCompatActivity) getContext()).getSupportFragmentManager();
                        // For a vaccinated row only the completion date changes; no other plan is
                        // shifted.
                        if (item.getCompleteTime() > 0) {
                            // 已接种 — 更新完成时间
                            item.setCompleteTime(currentTime);
                            notifyItemChanged(helper.getLayoutPosition());
                            VaccineDataAction.saveAndUpload(item);
                        } else {
                            // 未接种 — 记录原计划时间并更新接种计划，检查是否需要提前后续计划
                            long oldTime = item.getCurrentExportTime();
                            List<Vaccines> pendingList = VaccineDataAction.findPendingAfterMonth(item.getMonth());
                            item.setCurrentExportTime(currentTime);
                            notifyItemChanged(helper.getLayoutPosition());
                            VaccineDataAction.saveAndUpload(item);
                            // 检测提前天数并提示
                            promptAdvance(pendingList, currentTime, oldTime, fragmentManager);
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                }).show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "choice_time");
    }

    /**
     * 标记接种完成或取消接种，完成时弹出时间选择，取消时确认弹窗
     *
     * @param item   接种信息实体
     * @param helper RecyclerView 条目 ViewHolder，用于刷新对应位置
     * @param v      被点击的视图
     */
    private void onCompleteClick(final Vaccines item, final BaseViewHolder helper, View v) {
        // The picker starts on the planned date, so confirming without changes records the planned
        // day as the completion date.
        if (item.getCompleteTime() == 0) {
            // 未接种 — 弹出时间选择以记录完成日期
            DateChoiceDialog.newInstance()
                    .setShowTime(false)
                    .setSelectedTime(item.getCurrentExportTime())
                    .setCallback(new DateChoiceDialog.DateCallback() {
                        @Override
                        public void onDateSelected(long currentTime) {
                            // 记录原计划时间，标记接种完成并检查是否需要后推计划
                            long oldTime = item.getCurrentExportTime();
                            item.setCompleteTime(currentTime);
                            notifyItemChanged(helper.getLayoutPosition());
                            VaccineDataAction.saveAndUpload(item);
                            // 检测接种推迟并提示
                            promptDelay(item, currentTime, oldTime,((AppCompatActivity) getContext()).getSupportFragmentManager());
                        }

                        @Override
                        public void cancel() {
                        }
                    }).show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "choice_time");
        } else {
            // 已接种 — 确认后再取消接种状态
            CommonTipDialog.newInstanceWithCancel("是否恢复当前疫苗的状态为未接种", "确定", "取消")
                    .setCallback(new CommonTipDialog.TipCallback() {
                        @Override
                        public void onConfirm() {
                            // 清除完成时间，恢复未接种状态
                            item.setCompleteTime(0);
                            notifyItemChanged(helper.getLayoutPosition());
                            VaccineDataAction.saveAndUpload(item);
                        }

                        @Override
                        public void cancel() {
                        }
                    }).show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "tip");
        }
    }

    /**
     * 跳转到疫苗详情页
     *
     * @param item 接种信息实体
     * @param v    被点击的视图
     */
    private void onTotalClick(Vaccines item, View v) {
        Bundle bundle = new Bundle();
        // The key "vaccinesId" carries the row's id to the detail page.
        bundle.putLong("vaccinesId", item.getVaccinesId());
        IntentUtils.startActivityWithExtras(getContext(), VaccinesInfoActivity.class, bundle);
    }

    /**
     * 检测提前接种，如果新计划时间比原计划早，提示是否提前后续计划
     */
    final void promptAdvance(List<Vaccines> pendingList, long currentTime, long oldTime, FragmentManager fragmentManager) {
        // Only a positive count shows the dialog, and the same count appears twice in the message
        // and is passed to shiftEarlier. For example, a count of 7 asks about 7 days, and
        // confirming shifts every item in pendingList by 7.
        int daysAdvance = VaccineDataAction.daysUntil(currentTime, oldTime);
        if (daysAdvance > 0 && pendingList != null && !pendingList.isEmpty()) {
            CommonTipDialog.newInstanceWithCancel(
                            "预计接种时间早于原计划" + daysAdvance + "天，是否将后面的疫苗计划均往前调整" + daysAdvance + "天？",
                            "提前", "不提前")
                    .setCallback(new CommonTipDialog.TipCallback() {
                        @Override
                        public void onConfirm() {
                            // Shifts the list captured before the edit; nothing in this adapter is
                            // rebound afterwards.
                            VaccineDataAction.shiftEarlier(pendingList, daysAdvance);
                        }

                        @Override
                        public void cancel() {
                        }
                    }).show(fragmentManager, "advance_vaccines");
        }
    }

    /**
     * 检测接种推迟，如果实际接种时间比原计划晚，提示是否推迟后续计划
     */
    final void promptDelay(Vaccines item, long currentTime, long oldTime, FragmentManager fragmentManager) {
        // 计算实际接种日期相比原计划推迟的天数
        int daysDelay = VaccineDataAction.daysSince(currentTime, oldTime);
        if (daysDelay > 0) {
            List<Vaccines> futureList = VaccineDataAction.findPendingAfter(item);
            if (!futureList.isEmpty()) {
                CommonTipDialog.newInstanceWithCancel(
                                "接种时间晚于预计时间" + daysDelay + "天，是否将后面的疫苗计划均往后推迟" + daysDelay + "天？",
                                "推迟", "不推迟")
                        .setCallback(new CommonTipDialog.TipCallback() {
                            @Override
                            public void onConfirm() {
                                VaccineDataAction.shiftLater(futureList, daysDelay);
                            }

                            @Override
                            public void cancel() {
                            }
                        }).show(fragmentManager, "delay_vaccines");
            }
        }
    }

    /**
     * 打开接种计划重置页
     *
     * @param v 被点击的视图
     */
    private static void openResetPage(View v) {
        // Static because it starts the page through ActivityUtils instead of this adapter's
        // context.
        ActivityUtils.startActivity(VaccinesResetActivity.class);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, @NonNull final Vaccines item) {
        // 仅在布局位置 1 的条目显示重置按钮
        if (helper.getLayoutPosition() == 1) {
            helper.setVisible(R.id.reset_btn, true);
            helper.findView(R.id.reset_btn).setOnClickListener(v -> openResetPage(v));
        } else {
            helper.setGone(R.id.reset_btn, true);
        }

        // 月份信息以年月标签展示，相同月份在第一次出现时显示时间轴
        float currentMonth = item.getDisplayMonth();
        helper.setText(R.id.month_info, VaccinesManager.formatAgeLabel(currentMonth));
        // The previous data row is getItem(layoutPosition - 2) because data index is layout
        // position minus one. For example, layout position 3 is item 2 and is compared with item
        // 1. At position 1 there is no previous row, so the label is always shown. Display months
        // are compared as floats with exact equality.
        if (helper.getLayoutPosition() > 1) {
            Vaccines previousItem = getItem(helper.getLayoutPosition() - 2);
            if (previousItem.getDisplayMonth() == currentMonth) {
                // 相同月份 — 隐藏标签和时间轴
                helper.setGone(R.id.month_info, true);
                helper.setGone(R.id.line_icon, true);
            } else {
                helper.setVisible(R.id.month_info, true);
                helper.setVisible(R.id.line_icon, true);
            }
        } else {
            helper.setVisible(R.id.month_info, true);
            helper.setVisible(R.id.line_icon, true);
        }

        // 疫苗名称
        helper.setText(R.id.name, item.getName());

        // 次序信息
        if (TextUtils.isEmpty(item.getOrderInfo())) {
            helper.setGone(R.id.order_info, true);
        } else {
            helper.setVisible(R.id.order_info, true);
            helper.setText(R.id.order_info, item.getOrderInfo());
        }
        // 费用徽章 — "免费"与收费使用不同的颜色和背景
        helper.setVisible(R.id.cost_info, true);
        if (TextUtils.isEmpty(item.getCostInfo())) {
            helper.setGone(R.id.cost_info, true);
        } else if ("免费".equals(item.getCostInfo())) {
            helper.setTextColor(R.id.cost_info, SkinCompatResources.getColor(getContext(), R.color.colorNotOverUse));
            helper.findView(R.id.cost_info).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.bg_not_over_use));
        } else {
            helper.setTextColor(R.id.cost_info, SkinCompatResources.getColor(getContext(), R.color.colorOverUse));
            helper.findView(R.id.cost_info).setBackground(SkinCompatResources.getDrawable(getContext(), R.drawable.bg_over_use));
        }
        helper.setText(R.id.cost_info, item.getCostInfo());

        // 优先显示备注，为空时回退到描述信息
        helper.setVisible(R.id.remark, true);
        // The remark wins when present, the description is the fallback, and the view is hidden
        // only when both are empty.
        if (TextUtils.isEmpty(item.getRemark())) {
            if (TextUtils.isEmpty(item.getDescInfo())) {
                helper.setGone(R.id.remark, true);
            } else {
                helper.setText(R.id.remark, item.getDescInfo());
            }
        } else {
            helper.setText(R.id.remark, item.getRemark());
        }

        // 已接种显示完成时间，否则显示预计接种时间
        if (item.getCompleteTime() > 0) {
            helper.setText(R.id.time_title, "完成时间");
            helper.setText(R.id.time_info, DateUtils2.formatRelativeDueDate(getContext(), item.getCompleteTime()));
        } else {
            helper.setText(R.id.time_title, "预计接种时间");
            // A non-zero export time is shown directly; this branch does not use the current
            // export time that the date picker edits.
            if (item.getExportTime() != 0) {
                helper.setText(R.id.time_info, DateUtils2.formatRelativeDueDate(getContext(), item.getExportTime()));
            } else {
                // 导出时间为 0 时，根据出生时间和月龄推算（月龄小数部分按每月 30 天计）
                long start = MyApplication.getInstance().getCurrentBaby().getBirthTime();
                // The cast drops the fraction, so a month of 1.5 shifts the birth time by 1 whole
                // month here.
                long time0 = DateUtils2.shiftMonths(start, (int) item.getMonth());
                // The fraction is converted at 30 days per month, using 86,400,000 ms per day,
                // computed in float. For a month of 1.5, 0.5 × 30 × 8.64E7 gives 1,296,000,000 ms,
                // which is 15 days added to the one-month date.
                long day = (long) ((item.getMonth() - (int) item.getMonth()) * 30.0f * 8.64E07F);
                helper.setText(R.id.time_info, DateUtils2.formatRelativeDueDate(getContext(), time0 + day));
            }
        }
        // 点击时间区域 — 打开日期选择弹窗
        helper.findView(R.id.time_layout).setOnClickListener(v -> onTimeClick(item, helper, v));

        // 完成状态切换
        if (item.getCompleteTime() > 0) {
            helper.setImageResource(R.id.complete_check, R.mipmap.ic_check);
            helper.setText(R.id.complete_info, "已接种");
        } else {
            helper.setImageResource(R.id.complete_check, R.mipmap.ic_not_check);
            helper.setText(R.id.complete_info, "接种完成");
        }

        // Listeners are set again on every bind so they capture this row's item and holder rather
        // than whichever row the holder showed before.
        helper.findView(R.id.complete_layout).setOnClickListener(v -> onCompleteClick(item, helper, v));
        helper.findView(R.id.total_layout).setOnClickListener(v -> onTotalClick(item, v));
    }
}

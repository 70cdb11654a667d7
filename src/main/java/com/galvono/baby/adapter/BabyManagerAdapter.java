/*
 * Fills one card per Baby with its name, its age from birth to now, a sex icon, an avatar, its
 * latest height and weight, a horizontal strip of member avatars and edit entry points. Each bind
 * runs FeedRecordAction and BabyUserAction queries on the calling thread and builds a fresh
 * MemberHeaderAdapter. A member tap opens MemberActivity with "babyId". A card tap opens
 * AddBabyActivity, and the edit button opens BabyEditPopup. Both edit paths are allowed only when
 * canEditAll() holds for the application's current baby.
 */
package com.galvono.baby.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.baby.AddBabyActivity;
import com.galvono.baby.activities.invitate.MemberActivity;
import com.galvono.baby.database.action.BabyUserAction;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.popup.BabyEditPopup;
import com.galvono.baby.utils.BitmapUtils;
import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.utils.IntentUtils;
import com.galvono.baby.utils.NumberUtils;

import java.util.List;

public class BabyManagerAdapter extends BaseQuickAdapter<Baby, BaseViewHolder> {
    public BabyManagerAdapter(List<Baby> data) {
        super(R.layout.item_baby_manager, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, @NonNull final Baby item) {
        helper.setText(R.id.baby_name, item.getName());
        // 年龄
        helper.setText(R.id.age_info, DateUtils2.formatDuration(item.getBirthTime(), System.currentTimeMillis()));
        // 性别
        if (item.getSex() == Baby.SEX_MAN) {
            helper.setImageResource(R.id.sex_icon, R.mipmap.ic_sex_man);
        } else {
            helper.setImageResource(R.id.sex_icon, R.mipmap.ic_sex_women);
        }

        // 宝宝头像
        String avatar = TextUtils.isEmpty(item.getAvatar()) ? "ic_baby_default_header" : item.getAvatar();
        BitmapUtils.loadIconInto(getContext(), (ImageView)helper.findView(R.id.photo_image), avatar);

        // 最新身高
        double heightCm = FeedRecordAction.getLatestHeight(item.getBabyId());
        // Exactly 0 is shown as "--". Any other value, for example 75.5, becomes
        // NumberUtils.formatNumber(75.5) followed by "cm". The weight below follows the same rule
        // with "kg".
        if (heightCm == 0) {
            helper.setText(R.id.height_info, "--");
        } else {
            helper.setText(R.id.height_info, NumberUtils.formatNumber(heightCm) + "cm");
        }

        // 最新体重
        double weightKg = FeedRecordAction.getLatestWeight(item.getBabyId());
        if (weightKg == 0) {
            helper.setText(R.id.weight_info, "--");
        } else {
            helper.setText(R.id.weight_info, NumberUtils.formatNumber(weightKg) + "kg");
        }

        // 绑定成员信息
        RecyclerView rvList = helper.findView(R.id.member_list);
        // A recycled holder gets a new layout manager and adapter on every bind, replacing the
        // ones from whichever baby it showed before.
        rvList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        BaseQuickAdapter adapter = new MemberHeaderAdapter(BabyUserAction.findBabyUsersLimited(item.getBabyId()));
        // The click position is ignored, so tapping any member avatar opens the full member list
        // of this row's baby.
        adapter.setOnItemClickListener((itemAdapter, view, position) -> openMemberList(item, itemAdapter, view, position));
        rvList.setAdapter(adapter);

        // 点击整项进入编辑/添加宝宝页
        helper.findView(R.id.total_layout).setOnClickListener(v -> openAddBaby(item, v));
        // 编辑按钮：仅 isSelf 的宝宝显示
        if (item.isSelf()) {
            // Both branches are needed because holders are recycled; setGone removes the button's
            // space rather than just hiding it.
            helper.setVisible(R.id.btn_edit, true);
        } else {
            helper.setGone(R.id.btn_edit, true);
        }
        helper.findView(R.id.btn_edit).setOnClickListener(v -> showEditPopup(item, helper, v));
    }

    /**
     * 打开成员列表页
     *
     * @param item     当前 {@link Baby} 信息
     * @param adapter  发出点击事件的适配器
     * @param view     被点击的视图
     * @param position 被点击的位置
     */
    private void openMemberList(Baby item, BaseQuickAdapter adapter, View view, int position) {
        Bundle bundle = new Bundle();
        bundle.putLong("babyId", item.getBabyId());
        IntentUtils.startActivityWithExtras(getContext(), MemberActivity.class, bundle);
    }

    /**
     * 打开编辑指定宝宝页
     *
     * @param item 当前 {@link Baby} 信息
     * @param v    点击的视图
     */
    private void openAddBaby(Baby item, View v) {
        // Permission comes from the application's current baby, not from the row's item, so every
        // row gets the same answer.
        Baby currentBaby = MyApplication.getInstance().getCurrentBaby();
        if (currentBaby.canEditAll()) {
            Bundle bundle = new Bundle();
            bundle.putLong("id", item.getBabyId());
            IntentUtils.startActivityWithExtras(getContext(), AddBabyActivity.class, bundle);
        } else {
            ToastUtils.showShort("您没有权限进行编辑");
        }
    }

    /**
     * 在编辑按钮处显示编辑弹窗
     *
     * @param item   当前 {@link Baby} 信息
     * @param helper RecyclerView Adapter 当前使用的 {@link BaseViewHolder}
     * @param v      点击的视图
     */
    private void showEditPopup(Baby item, BaseViewHolder helper, View v) {
        Baby currentBaby = MyApplication.getInstance().getCurrentBaby();
        if (currentBaby.canEditAll()) {
            // The popup is anchored to btn_edit, looked up through the holder, rather than to the
            // clicked view v.
            new BabyEditPopup(getContext()).showAt(item, helper.findView(R.id.btn_edit));
        } else {
            ToastUtils.showShort("您没有权限进行编辑");
        }
    }
}

/*
 * Lists vaccines with an add button whose label and style follow the item's deleted flag. Deleted
 * items read 添加 on a primary circle, and the rest read 已添加 in grey. Tapping the row opens
 * VaccinesInfoActivity with the vaccine id. Tapping the button, for a baby that is not
 * preview-only, clears the deleted flag and restores each deleted vaccine of the same name through
 * VaccineDataAction.
 */
package com.galvono.baby.adapter;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.vaccines.VaccinesInfoActivity;
import com.galvono.baby.database.action.VaccineDataAction;
import com.galvono.baby.database.entity.Vaccines;
import com.galvono.baby.utils.IntentUtils;

import java.util.List;

public class VaccinesAddAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<Vaccines, BaseViewHolder> {

    public VaccinesAddAdapter(List<Vaccines> data) {
        super(R.layout.item_add_vaccines, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, @org.jetbrains.annotations.NotNull Vaccines item) {
        helper.setText(R.id.name, item.getName());
        if (item.isDataDelete()) {
            helper.setText(R.id.add_btn, "添加");
            helper.setTextColor(R.id.add_btn, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.white));
            helper.findView(R.id.add_btn).setBackground(skin.support.content.res.SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_primary_circle));
        } else {
            helper.setText(R.id.add_btn, "已添加");
            helper.setTextColor(R.id.add_btn, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.grey));
            helper.findView(R.id.add_btn).setBackground(skin.support.content.res.SkinCompatResources.getDrawable(getContext(), R.drawable.shape_bg_grey_circle));
        }
        // Both listeners are set again on each bind so they capture this row's current item and
        // holder.
        helper.findView(R.id.total_layout).setOnClickListener(v -> onVaccinesClick(item, v));
        helper.findView(R.id.add_btn).setOnClickListener(v -> onAddButtonClick(item, helper, v));
    }

    private void onVaccinesClick(Vaccines item, View v) {
        Bundle b = new Bundle();
        // The detail screen receives the id under the key "vaccinesId".
        b.putLong("vaccinesId", item.getVaccinesId());
        IntentUtils.startActivity(getContext(), VaccinesInfoActivity.class, b);
    }

    private void onAddButtonClick(Vaccines item, BaseViewHolder helper, View v) {
        if (MyApplication.getInstance().getCurrentBaby().onlyPreview()) {
            ToastUtils.showShort("您没有权限进行编辑");
        } else {
            // Items already added are left alone, so repeated taps do nothing after the first.
            if (item.isDataDelete()) {
                //添加时，同名且已删除的疫苗一并恢复
                List<Vaccines> others = VaccineDataAction.findDeletedByName(item.getName());
                for (Vaccines other:others){
                    // Only matches still flagged deleted are changed and passed to saveAndUpload,
                    // so each one is saved and uploaded once per tap.
                    if (other.isDataDelete()){
                        other.setDataDelete(false);
                        VaccineDataAction.saveAndUpload(other);
                    }
                }
                // The flag is also cleared on the bound item, and notifyItemChanged reruns convert
                // so the button turns to the grey added style.
                item.setDataDelete(false);
                notifyItemChanged(helper.getLayoutPosition());
            }
        }
    }
}

/*
 * Binds each Baby to a popup row showing its name and avatar, loaded through BitmapUtils, with a
 * default icon name when the avatar is empty. The name color marks the baby whose id matches the
 * application's current baby. BaseQuickAdapter holds the list and calls convert for each row it
 * shows.
 */
package com.galvono.baby.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.utils.BitmapUtils;

import java.util.List;

public class BabyPopupAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<Baby, BaseViewHolder> {

    public BabyPopupAdapter(List<Baby> data) {
        super(R.layout.item_baby_popup, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, @org.jetbrains.annotations.NotNull Baby item) {
        helper.setText(R.id.baby_name, item.getName());
        BitmapUtils.loadIconInto(getContext(), helper.findView(R.id.photo_image),
            TextUtils.isEmpty(item.getAvatar()) ? "ic_baby_default_header" : item.getAvatar());
        // Both branches set a color because rows are recycled. Without the else, a row reused from
        // the current baby would keep the primary color.
        if (item.getBabyId() == MyApplication.getInstance().getCurrentBaby().getBabyId()) {
            helper.setTextColor(R.id.baby_name, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorPrimary));
        } else {
            helper.setTextColor(R.id.baby_name, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.black));
        }
    }

}

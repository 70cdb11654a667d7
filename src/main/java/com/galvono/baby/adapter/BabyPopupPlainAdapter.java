/*
 * Binds each Baby to the same popup row layout as the highlighting popup adapter, showing name and
 * avatar, with a default icon name when the avatar is empty. Unlike that adapter, it never marks
 * the current baby.
 */
package com.galvono.baby.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.utils.BitmapUtils;

import java.util.List;

public class BabyPopupPlainAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<Baby, BaseViewHolder> {

    public BabyPopupPlainAdapter(List<Baby> data) {
        super(R.layout.item_baby_popup, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, @org.jetbrains.annotations.NotNull Baby item) {
        helper.setText(R.id.baby_name, item.getName());
        BitmapUtils.loadIconInto(getContext(), helper.findView(R.id.photo_image),
                TextUtils.isEmpty(item.getAvatar()) ? "ic_baby_default_header" : item.getAvatar());

        // Every name is drawn in black on every bind, whichever baby is current.
        helper.setTextColor(R.id.baby_name, skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.black));
    }

}

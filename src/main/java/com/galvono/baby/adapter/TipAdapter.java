/*
 * Shows tips as a title and content per row. The title view is removed from the layout when the
 * tip has no title, so the content moves up.
 */
package com.galvono.baby.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.entity.Tip;

import java.util.List;

public class TipAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<Tip, BaseViewHolder> {

    public TipAdapter(List<Tip> data) {
        super(R.layout.item_dialog_tip, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, @org.jetbrains.annotations.NotNull Tip item) {
        helper.setText(R.id.title, item.getTitle());
        // Both branches set visibility so that a recycled row that hid its title shows it again
        // for a tip that has one.
        if (TextUtils.isEmpty(item.getTitle())) {
            helper.setGone(R.id.title, true);
        } else {
            helper.setVisible(R.id.title, true);
        }
        helper.setText(R.id.content, item.getContent());
    }

}

/*
 * Binds a list of Address entries into item_history_address rows; convert hands each holder and
 * address to AddressAdapter.bindAddress, so the row filling lives in that static method rather
 * than here.
 */
package com.galvono.baby.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.entity.Address;

import java.util.List;

public class AddressHistoryAdapter extends BaseQuickAdapter<Address, BaseViewHolder> {
    public AddressHistoryAdapter(List<Address> history) {
        super(R.layout.item_history_address, history);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, @NonNull Address history) {
        AddressAdapter.bindAddress(holder, history);
    }
}

/*
 * Lists Address items in rows inflated from item_address_info, handing every row to the static
 * AddressAdapter.bindAddress so the binding logic lives in one place.
 */
package com.galvono.baby.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.entity.Address;

import java.util.List;

public class AddressAdapter2 extends BaseQuickAdapter<Address, BaseViewHolder> {
    public AddressAdapter2(List<Address> list) {
        super(R.layout.item_address_info, list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull Address address) {
        AddressAdapter.bindAddress(baseViewHolder, address);
    }


}

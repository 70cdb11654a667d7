/*
 * Binds Address items into item_address_info rows. A short top line names the place, and a second
 * line shows the full address only when it adds something. The logic sits in the static,
 * package-visible bindAddress, and convert only delegates to it.
 */
package com.galvono.baby.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.entity.Address;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class AddressAdapter extends BaseQuickAdapter<Address, BaseViewHolder> {

    public AddressAdapter(List<Address> data) {
        super(R.layout.item_address_info, data);
    }

    /**
     * Null parts become empty strings and both are trimmed first. Example: simple "Park" with
     * detail "1 Main St" shows both lines. An empty simple part puts the detail on the top line
     * and hides the second line. Equal texts also hide the second line.
     */
    static void bindAddress(BaseViewHolder holder, Address address) {
        String simpleAddress = address.getSimpleAddress() == null ? "" : address.getSimpleAddress().trim();
        String detailAddress = address.getDetailAddress() == null ? "" : address.getDetailAddress().trim();
        holder.setText(R.id.poi_address, simpleAddress.isEmpty() ? detailAddress : simpleAddress);
        boolean hideTotal = detailAddress.isEmpty() || simpleAddress.isEmpty() || detailAddress.equals(simpleAddress);
        holder.setText(R.id.total_address, detailAddress);
        holder.setGone(R.id.total_address, hideTotal);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull Address address) {
        bindAddress(holder, address);
    }
}

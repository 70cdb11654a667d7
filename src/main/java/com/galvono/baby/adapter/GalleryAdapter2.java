/*
 * Binds Gallery entries into item_gallery cells with a cover image loaded by Glide, plus the
 * gallery name and its count as text.
 */
package com.galvono.baby.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.entity.Gallery;

import java.util.List;

public class GalleryAdapter2 extends BaseQuickAdapter<Gallery, BaseViewHolder> {

    public GalleryAdapter2(List<Gallery> data) {
        super(R.layout.item_gallery, data);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder holder, @NonNull Gallery gallery) {
        // Name and count are bound for every gallery; the cover is loaded only when present.
        if (!TextUtils.isEmpty(gallery.getCover())) {
            Glide.with(getContext())
                    .load(gallery.getCover())
                    .centerCrop()
                    .into((ImageView) holder.getView(R.id.cover));
        } else {
            // Holders are reused, so any pending Glide load for an earlier gallery is cancelled
            // and the old image cleared; otherwise a coverless gallery could show another
            // gallery's cover.
            Glide.with(getContext()).clear((ImageView) holder.getView(R.id.cover));
            ((ImageView) holder.getView(R.id.cover)).setImageDrawable(null);
        }
        holder.setText(R.id.name, gallery.getName());
        // Concatenating with an empty string turns the count into a String for setText.
        holder.setText(R.id.num, gallery.getNum() + "");
    }
}

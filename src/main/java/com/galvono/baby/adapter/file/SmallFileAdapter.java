/*
 * Binds file items with the item_small_file layout. All image display, upload, download, click and
 * delete behaviour comes from FileAdapter, and the convert override here only forwards to it.
 */
package com.galvono.baby.adapter.file;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.database.entity.BabyFile;

import java.util.List;

/**
 *     desc   : 小图adapter
 */
public class SmallFileAdapter extends FileAdapter {

    public SmallFileAdapter(List<BabyFile> items) {
        super(R.layout.item_small_file, items);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, @NonNull BabyFile item) {
        super.convert(helper, item);
    }

}

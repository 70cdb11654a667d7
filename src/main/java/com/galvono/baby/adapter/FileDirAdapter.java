/*
 * Lists File entries and shows only each file's name, not its path, in a simple item layout. No
 * other file details are displayed.
 */
package com.galvono.baby.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;

import java.io.File;
import java.util.List;

public class FileDirAdapter extends BaseQuickAdapter<File, BaseViewHolder> {

    public FileDirAdapter(List<File> fileList) {
        super(R.layout.item_file_dir, fileList);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder holder, @org.jetbrains.annotations.NotNull File file) {
        holder.setText(R.id.name,file.getName());
    }
}

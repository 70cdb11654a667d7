/*
 * Shows file galleries grouped by time. Each row gets a relative date, the current baby's age at
 * that time, and a nested four-column grid of the gallery's files. The grid uses AddFileAdapter
 * with deletion turned off, so it only displays files.
 */
package com.galvono.baby.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.adapter.file.AddFileAdapter;
import com.galvono.baby.adapter.file.FileAdapter;
import com.galvono.baby.entity.FileGallery;
import com.galvono.baby.utils.DateUtils2;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class GalleryAdapter extends BaseQuickAdapter<FileGallery, BaseViewHolder> {

    public GalleryAdapter(List<FileGallery> data) {
        super(R.layout.item_baby_file_gallery, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull FileGallery fileGallery) {
        // Age is the span from the current baby's birth time to the gallery time, so a current
        // baby must be set before any row binds.
        holder.setText(R.id.date_info, DateUtils2.formatRelativeDueDate(getContext(), fileGallery.getTime()));
        holder.setText(
                R.id.age_info,
                DateUtils2.formatDuration(MyApplication.getInstance().getCurrentBaby().getBirthTime(), fileGallery.getTime()));
        RecyclerView recyclerView = holder.findView(R.id.file_list);
        // A new layout manager and child adapter are created on every bind, replacing whatever the
        // recycled row held.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        FileAdapter fileAdapter = new AddFileAdapter(fileGallery.getFileList());
        fileAdapter.setDeletable(false);
        recyclerView.setAdapter(fileAdapter);
    }
}

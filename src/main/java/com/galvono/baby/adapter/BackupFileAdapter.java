package com.galvono.baby.adapter;

import android.text.format.Formatter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.entity.BackupFile;

import java.util.List;

/**
 * Backup file rows with time, name, formatted size and a divider.
 */
public class BackupFileAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<BackupFile, BaseViewHolder> {

    public BackupFileAdapter(List<BackupFile> data) {
        super(R.layout.item_backup_file, data);
    }

    @Override
    protected void convert(@org.jetbrains.annotations.NotNull BaseViewHolder helper, @org.jetbrains.annotations.NotNull BackupFile item) {
        helper.setText(R.id.time, item.getDateStr());
        helper.setText(R.id.name, item.getName());
        // The size in bytes is turned into a readable unit string for the device locale.
        helper.setText(R.id.size, Formatter.formatFileSize(getContext(), item.getSize()));

        // The divider is hidden on the row at position getItemCount() - 1 and shown on every other, so reused
        // rows get it back.
        if (helper.getLayoutPosition() == getItemCount() - 1) {
            helper.setVisible(R.id.line, false);
        } else {
            helper.setVisible(R.id.line, true);
        }

    }
}

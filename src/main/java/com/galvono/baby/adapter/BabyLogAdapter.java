/*
 * Lists BabyLog entries through one BabyLogProvider, with LoadMoreModule mixed in for paging.
 * refreshByFileId redraws only the rows that reference a changed file, instead of rebinding the
 * whole list.
 */
package com.galvono.baby.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.galvono.baby.database.entity.BabyLog;

import java.util.List;

public class BabyLogAdapter extends BaseProviderMultiAdapter<BabyLog> implements com.chad.library.adapter.base.module.LoadMoreModule {

    /**
     * getItemType returns this for every position, so the single provider added in the constructor
     * renders all rows.
     */
    public static final int VIEW_TYPE_LOG = 1;

    public BabyLogAdapter() {
        addItemProvider(new BabyLogProvider());
    }

    @Override
    protected int getItemType(@NonNull List<? extends BabyLog> data, int position) {
        return VIEW_TYPE_LOG;
    }

    public void refreshByFileId(long fileId) {
        // A zero id names no particular file, so every row is redrawn.
        if (fileId == 0L) {
            notifyDataSetChanged();
            return;
        }
        List<BabyLog> logList = getData();
        // Otherwise only logs whose file list contains the id are refreshed, each at getHeaderLayoutCount() plus its
        // data index.
        for (int i = 0; i < logList.size(); i++) {
            BabyLog babyLog = logList.get(i);
            List<Long> fileList = babyLog == null ? null : babyLog.getFileList();
            if (fileList != null && fileList.contains(fileId)) {
                notifyItemChanged(getHeaderLayoutCount() + i);
            }
        }
    }
}

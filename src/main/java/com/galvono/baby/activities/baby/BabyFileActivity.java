/*
 * Shows files attached to baby log entries as a gallery grouped by calendar day, with the newest
 * day first. onCreate binds views and sets an empty adapter, then starts a background load on a
 * cached executor. groupFilesByDay queries logs and files, builds the galleries list, and posts
 * refreshList to the main thread. refreshList swaps the adapter data and toggles the empty-state
 * layout. The galleries field is written on the worker and read on the main thread only after that
 * post. For non-VIP users a dialog is shown, with finish passed as its listener.
 */
package com.galvono.baby.activities.baby;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity;
import com.galvono.baby.adapter.GalleryAdapter;
import com.galvono.baby.database.action.BabyFileAction;
import com.galvono.baby.database.action.BabyLogAction;
import com.galvono.baby.database.entity.BabyFile;
import com.galvono.baby.database.entity.BabyLog;
import com.galvono.baby.entity.FileGallery;
import com.galvono.baby.manager.CloudBackupTipHelper;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.utils.DateUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class BabyFileActivity extends BaseToolBarActivity {

    @BindView(R.id.data_list)
    RecyclerView dataList;
    @BindView(R.id.no_data_layout)
    LinearLayout noDataLayout;

    private List<FileGallery> galleries;

    private GalleryAdapter adapter;


    @Override
    protected String getTitleText() {
        return "成长相册";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_baby_file;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // setupList must run before startLoading, because the refreshList posted by the load uses
        // adapter.
        setupList();
        startLoading();
        // The load has already started by this point; the VIP check does not stop it.
        if (!CloudBackupTipHelper.isVip()){
            CloudBackupTipHelper.showOpenVipDialogWithListener(this,"成长相册","开通会员后查看宝宝成长相册",this::finish);
        }
    }

    private void startLoading() {
        AppExecutors.executeCached(() -> {
            groupFilesByDay();
        });
    }

    private void setupList() {
        adapter = new GalleryAdapter(new ArrayList<>());
        dataList.setLayoutManager(new LinearLayoutManager(this));
        dataList.setAdapter(adapter);
    }

    private void refreshList() {
        // galleries is never null here, because groupFilesByDay assigns it before posting this
        // method.
        if (galleries.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
            adapter.setNewData(new ArrayList<>());
        } else {
            noDataLayout.setVisibility(View.GONE);
            adapter.setNewData(galleries);
        }
    }

    private void groupFilesByDay(){
        galleries = new ArrayList<>();
        // Each key is DateUtils2.startOfDay of a log's time. For example, two logs at 09:00 and
        // 18:00 on the same day share one key, and their files go into one list.
        HashMap<Long, List<BabyFile>> uniqueKeyMap = new HashMap<>();
        List<BabyLog> logs =  BabyLogAction.findLogsWithFiles();
        for (BabyLog log : logs) {
            for (Long fileId : log.getFileList()) {
                BabyFile babyFile = BabyFileAction.findFileById(fileId);
                // A file id with no matching database row is skipped.
                if (babyFile == null){
                    continue;
                }
                // Logs without a positive time never form a day group; the check runs per file,
                // but it depends only on the log.
                if (log.getTime() <= 0) {
                    continue;
                }
                // A file is kept if it has a remote path. Without one, it is kept only if its
                // local file still exists.
                if (TextUtils.isEmpty(babyFile.getRemotePath()) && !new File(babyFile.getLocalPath()).exists()) {
                    continue;
                }
                long startDay = DateUtils2.startOfDay(log.getTime());
                if (uniqueKeyMap.containsKey(startDay)) {
                    uniqueKeyMap.get(startDay).add(babyFile);
                } else {
                    List<BabyFile> files = new ArrayList<>();
                    files.add(babyFile);
                    uniqueKeyMap.put(startDay, files);
                }
            }

        }

        // The comparator takes entry2 before entry1, which sorts keys in descending order so the
        // newest day comes first. Within a day, files keep the order in which the logs supplied
        // them.
        galleries = uniqueKeyMap.entrySet()
                .stream()
                .sorted((entry1, entry2) -> Long.compare(entry2.getKey(), entry1.getKey()))
                .map(entry -> {
                    FileGallery gallery = new FileGallery();
                    gallery.setTime(entry.getKey());
                    gallery.setFileList(entry.getValue());
                    return gallery;
                })
                .collect(Collectors.toList());
        // Views may only be touched on the main thread, so the refresh is posted rather than
        // called from this worker thread.
        AppExecutors.postToMainThread(this::refreshList);
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected String getRightText() {
        return "";
    }
}

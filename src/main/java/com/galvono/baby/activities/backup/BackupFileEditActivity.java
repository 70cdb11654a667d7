/*
 * Lists backup files and lets the user select some and delete them. The "remote" intent extra
 * chooses between local files read straight from storage and remote ones fetched through
 * BackupUtils. onCreate reads the mode, binds the views, sets up the adapter and then loads, and
 * loadFiles runs again after each delete so the list shows what is left. Selection lives in the
 * adapter, while the select-all label's text doubles as the select-all state. Tapping a local file
 * offers it to other apps for sharing; tapping a remote one does nothing.
 */
package com.galvono.baby.activities.backup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.UriUtils;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseNotFullActivity;
import com.galvono.baby.adapter.BackupFileAdapter2;
import com.galvono.baby.dialog.LoadingDialog;
import com.galvono.baby.entity.BackupFile;
import com.galvono.baby.utils.BackupUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数据删除
 */
public class BackupFileEditActivity extends BaseNotFullActivity {
    /**
     * Fixed for the activity's lifetime; it decides both where files are listed and deleted and
     * whether a tap shares the file.
     */
    private boolean isRemote;

    @BindView(R.id.file_list)
    RecyclerView fileListView;
    @BindView(R.id.no_data_layout)
    LinearLayout noDataLayout;
    @BindView(R.id.choice_all)
    TextView choiceAllText;

    private BackupFileAdapter2 adapter;
    /**
     * Built before binding and shown only around remote deletes.
     */
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isRemote = getIntent().getBooleanExtra("remote", false);
        progressDialog = new LoadingDialog(this);
        progressDialog.setText("正在删除...");

        ButterKnife.bind(this);
        // The adapter must exist before loadFiles, since showFiles writes into it.
        initRecyclerView();
        loadFiles();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_backup_file_edit;
    }

    //region 加载文件
    private void loadFiles() {
        if (isRemote) {
            // The remote list arrives later through a callback and is sorted there; the local list
            // is read and sorted at once. Both use BackupFile's own ordering.
            BackupUtils.fetchRemoteBackups(files -> sortAndShowFiles(files), false);
        } else {
            List<BackupFile> files = BackupUtils.listLocalBackups();
            Collections.sort(files);
            showFiles(files);
        }
    }

    private void initRecyclerView() {
        fileListView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BackupFileAdapter2(new ArrayList<>());
        fileListView.setAdapter(adapter);

        adapter.setSelectListener(new BackupFileAdapter2.OnBackupSelectListener() {
            @Override
            public void onItemClick(BackupFile file) {
                // Only local files have a path on this device to share; a URI is built from that
                // path, and any app accepting the generic type is offered.
                if (!isRemote) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(new File(file.getPath())));
                    shareIntent.setType("*/*");
                    startActivity(Intent.createChooser(shareIntent, "分享至"));
                }
            }

            @Override
            public void onSelectAllChanged(boolean selected) {
                if (selected) {
                    choiceAllText.setText("取消全选");
                } else {
                    choiceAllText.setText("全选");
                }
            }
        });
    }

    private void sortAndShowFiles(List<BackupFile> files) {
        Collections.sort(files);
        showFiles(files);
    }

    private void showFiles(List<BackupFile> files) {
        // Each reload starts with nothing selected, so the label is reset to match; a stale "取消全选"
        // would make the next tap clear instead of select.
        choiceAllText.setText("全选");
        adapter.setSelectedFiles(new ArrayList<>());

        // Null from a fetch is treated like an empty list: the empty-state layout is shown and the
        // adapter is given an empty list rather than null.
        if (files == null || files.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
            fileListView.setVisibility(View.GONE);
            adapter.setList(new ArrayList<>());
        } else {
            noDataLayout.setVisibility(View.GONE);
            fileListView.setVisibility(View.VISIBLE);
            adapter.setList(files);
        }
    }//endregion

    //region 事件
    @OnClick(R.id.btn_back)
    protected void btnBack() {
        finish();
    }

    @OnClick(R.id.btn_delete)
    protected void btnDelete() {
        List<BackupFile> selectedFiles = adapter.getSelectedFiles();

        if (isRemote) {
            progressDialog.show();
            BackupUtils.deleteRemoteBackups(selectedFiles, new BackupUtils.BackupCallback() {
                @Override
                public void onSuccess() {
                    // The list is reloaded whether or not the delete succeeded, so it shows what
                    // the remote side lists afterwards.
                    loadFiles();
                    progressDialog.dismissDelayed();
                }

                @Override
                public void onError(String error) {
                    loadFiles();
                    progressDialog.dismissDelayed();
                    ToastUtils.showShort("删除文件失败，请检查WebDAV配置");
                }
            });
        } else {
            // Local deletes run on this thread, one per selected path, and the result of each is
            // ignored; the reload then shows whatever remains.
            for (BackupFile file : selectedFiles) {
                FileUtils.delete(file.getPath());
            }

            loadFiles();
        }
    }

    @OnClick(R.id.choice_all)
    protected void choiceAll() {
        // The label text is the only record of select-all state, so it must equal the exact string
        // set elsewhere in this class; any other text falls into the clearing branch.
        if (choiceAllText.getText().equals("全选")) {
            adapter.setSelectedFiles(adapter.getData());
            choiceAllText.setText("取消全选");
        } else {
            adapter.setSelectedFiles(new ArrayList<>());
            choiceAllText.setText("全选");
        }
    }//endregion
}

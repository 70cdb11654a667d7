/*
 * Creates a custom vaccine record or edits an existing one, including its attached images and
 * videos. onCreate loads the record named by the "id" extra, and initView fills the form or starts
 * an empty record. Media returned through onActivityResult passes through compressAndAddImage,
 * onMediaChosen, compressVideo and compressImage, and ends in addFile, which stores the file and
 * links its id to the record. Files added in this session are tracked in pendingFiles and deleted
 * in onDestroy unless rightIcon has saved the record.
 */
package com.galvono.baby.activities.vaccines;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity;
import com.galvono.baby.adapter.file.SmallFileAdapter;
import com.galvono.baby.database.action.BabyFileAction;
import com.galvono.baby.database.action.ConfigSettingBackupAction;
import com.galvono.baby.database.action.VaccineDataAction;
import com.galvono.baby.database.entity.BabyFile;
import com.galvono.baby.database.entity.Vaccines;
import com.galvono.baby.dialog.AddImageDialog;
import com.galvono.baby.dialog.DateChoiceDialog;
import com.galvono.baby.dialog.LoadingProgressDialog;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.utils.MediaTypeUtils;
import com.galvono.baby.utils.MediaUtils;
import com.galvono.baby.utils.VideoCompressor;
import com.galvono.baby.utils.compress.CompressConsent;
import com.galvono.baby.utils.compress.ImageCompressor;
import com.galvono.baby.view.MyEditText;

import app.config.AppConstants;

import com.galvono.baby.event.VaccinesChangedEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddSelfVaccinesActivity extends BaseToolBarActivity {
    /**
     * Null after onCreate when no record matches the id, and then replaced in initView by a new
     * record whose id is 0. Every later method assumes it is non-null.
     */
    private Vaccines vaccines;
    @BindView(R.id.name)
    MyEditText name;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.image_list)
    RecyclerView imageList;
    private SmallFileAdapter imageAdapter;
    @BindView(R.id.remark)
    TextView remark;

    /**
     * Set by rightIcon so onDestroy keeps the files that are now referenced by a saved record.
     */
    private boolean saved = false;
    /**
     * File records created during this visit, kept so they can be deleted if the user leaves
     * without saving.
     */
    private List<BabyFile> pendingFiles = new ArrayList<>();

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_add_self_vaccines;
    }

    @Override
    protected String getTitleText() {
        // The title depends on whether onCreate found a record, so it reads the field before
        // initView replaces a null record.
        return vaccines == null ? "自定义疫苗" : "编辑疫苗";
    }

    @Override
    protected int getRightIconResId() {
        return R.mipmap.ic_tick;
    }

    @Override
    protected String getRightText() {
        return "";
    }

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        // A missing extra gives id 0. The record is loaded before super.onCreate so the field is
        // already set if the base class reads getTitleText while it builds the toolbar.
        if (getIntent() != null) {
            long vaccinesId = getIntent().getLongExtra("id", 0);
            vaccines = VaccineDataAction.findByVaccinesId(vaccinesId);
        }
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only an unsaved session cleans up. This removes each file record that addFile created so
        // the abandoned files are not left behind.
        if (!saved && !pendingFiles.isEmpty()) {
            for (BabyFile file : pendingFiles) {
                BabyFileAction.deleteFile(file);
            }
        }
    }

    @OnClick(R.id.right_icon)
    void rightIcon() {
        String nameStr = name.getText().toString();
        if (TextUtils.isEmpty(nameStr)) {
            ToastUtils.showShort("名称不能为空");
            return;
        }
        // The flag is set before the record is persisted, so onDestroy, which runs after finish,
        // will not delete the files now linked to the record.
        saved = true;
        vaccines.setName(nameStr);
        vaccines.setRemark(remark.getText().toString());

        // An id of 0 marks a record that has not been stored yet: it is inserted with an update
        // time. An existing record goes through saveAndUpload instead.
        if (vaccines.getVaccinesId() == 0) {
            vaccines.setUpdateTime(System.currentTimeMillis());
            VaccineDataAction.addVaccines(vaccines);
            ToastUtils.showShort("疫苗已添加");
        } else {
            VaccineDataAction.saveAndUpload(vaccines);
        }
        // Other screens can reload their vaccine lists when this event arrives. The screen then
        // closes.
        EventBus.getDefault().post(new VaccinesChangedEvent());
        finish();
    }

    /**
     * 添加图片
     */
    @OnClick(R.id.add_image)
    protected void addImage() {
        // The record holds at most 6 files, and the dialog is told how many slots are left. For
        // example, 4 attached files give 6 - 4 = 2, and a null list counts as 0.
        int size = 6 - (vaccines.getFileList() == null ? 0 : vaccines.getFileList().size());
        AddImageDialog.newInstance(size).show(getSupportFragmentManager(), "add_image");
    }

    @OnClick(R.id.time_layout)
    void timeLayout() {
        // The keyboard is hidden first so it does not cover the date dialog.
        KeyboardUtils.hideSoftInput(this);
        DateChoiceDialog.newInstance()
                .setShowTime(false)
                .setSelectedTime(vaccines.getExportTime())
                .setCallback(new DateChoiceDialog.DateCallback() {
                    @Override
                    public void onDateSelected(long time) {
                        // The date is stored through setCurrentExportTime but displayed through
                        // getExportTime, so the label shows what the record reports after the
                        // update.
                        vaccines.setCurrentExportTime(time);
                        AddSelfVaccinesActivity.this.time.setText(com.blankj.utilcode.util.TimeUtils.millis2String(vaccines.getExportTime(), "yyyy年MM月dd日"));
                    }

                    @Override
                    public void cancel() {

                    }
                }).show(getSupportFragmentManager(), "choice_time");
    }

    private void initView() {
        if (vaccines != null) {
            name.setText(vaccines.getName());
            // Puts the cursor after the existing name so the user can keep typing.
            name.setSelection(name.getText().length());
            time.setText(com.blankj.utilcode.util.TimeUtils.millis2String(vaccines.getExportTime(), "yyyy年MM月dd日"));
            remark.setText(vaccines.getRemark());
        } else {
            vaccines = new Vaccines();
            // A new record starts with its date set to now. The time label stays unset until the
            // user picks a date.
            vaccines.setCurrentExportTime(System.currentTimeMillis());
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(manager);
        // The list starts with the files whose ids the record already holds. A new record has no
        // such files.
        imageAdapter = new SmallFileAdapter(BabyFileAction.findFilesByIds(vaccines.getFileList()));
        imageAdapter.setDeletable(true);
        // Removal from the adapter unlinks the file from the record and stops tracking it for
        // cleanup.
        imageAdapter.setListener(file -> removeFile(file));
        imageList.setAdapter(imageAdapter);
        // Delayed by 200 ms so the soft keyboard is requested after the layout is up; an immediate
        // call may not open it.
        AppExecutors.postToMainThreadDelayed(this::showKeyboard, 200L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 3 and 4 handle a single capture whose path MediaUtils keeps; an empty path shows a
        // failure toast. Code 1 receives an array of chosen paths in the "choiceResult" extra, and
        // each path goes through the same pipeline.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            String path = MediaUtils.getMediaFilePath();
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showShort("拍照失败");
            } else {
                compressAndAddImage(path);
            }
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String[] pathList = data.getStringArrayExtra("choiceResult");
            if (pathList != null) {
                for (String path : pathList) {
                    compressAndAddImage(path);
                }
            }
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            String path = MediaUtils.getMediaFilePath();
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showShort("录像失败");
            } else {
                compressAndAddImage(path);
            }
        }
    }

    private void onMediaChosen(String path) {
        compressVideo(path);
    }

    private void compressAndAddImage(String path) {
        // ensureCompressed decides whether compression may go ahead and then runs the callback,
        // which starts the video/image steps for this path.
        CompressConsent.ensureCompressed(this, path,
                () -> onMediaChosen(path));
    }

    private void compressVideo(String path) {
        // A video is compressed only when the video setting is on and the path is a video.
        // Otherwise the path goes on unchanged to the image step.
        if (!ConfigSettingBackupAction.isVideoZip() || !MediaTypeUtils.isVideo(path)) {
            compressImage(path);
            return;
        }
        LoadingProgressDialog dialog = new LoadingProgressDialog(this)
                .initView()
                .setText("正在压缩视频...");
        dialog.show();
        VideoCompressor.compressVideo(path, new VideoCompressor.CompressCallback() {
            @Override
            public void onProgress(int percent) {
                dialog.setProgress(percent);
            }

            @Override
            public void onComplete(String outputFilePath) {
                // The progress dialog is closed before the compressed output moves on to the image
                // step, which passes a video straight to addFile.
                dialog.dismissIfAttached();
                compressImage(outputFilePath);
            }
        });
    }

    private void compressImage(String path) {
        // Only images are compressed, and only when the photo setting is on. Everything else,
        // including compressed videos, is added as it is.
        if (ConfigSettingBackupAction.isPhotoZip() && MediaTypeUtils.isImage(path)) {
            ImageCompressor.compressAsync(path, AppConstants.uploadDir,
                    new ImageCompressor.CompressCallback() {
                        @Override
                        public void onSuccess(File file) {
                            addFile(file.getPath());
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // On failure, fall back to the original file.
                            addFile(path);
                        }
                    });
        } else {
            addFile(path);
        }
    }

    /**
     * Creates the file record, links its id to the in-memory record, shows it in the list and
     * marks it for cleanup. The link is only persisted when rightIcon saves.
     */
    private void addFile(String path) {
        BabyFile file = BabyFileAction.createFileFromPath(path);
        long fileId = BabyFileAction.createFile(file);
        vaccines.addFile(fileId);
        imageAdapter.addData(file);
        pendingFiles.add(file);
    }

    private void removeFile(BabyFile file) {
        // Boxing the id makes this call remove(Object), which removes the matching id. A plain
        // long would select remove(int), which removes by index.
        vaccines.getFileList().remove(Long.valueOf(file.getFileId()));
        pendingFiles.remove(file);
    }

    private void showKeyboard() {
        KeyboardUtils.showSoftInput(name);
    }
}

/*
 * Lets the user create or edit a baby growth log entry: text, media files, tags, date, position
 * and which family members can see it. onCreate loads the log named by the "logId" extra, binds
 * views, then initViews sets up adapters and initData fills them, each list ending in a "+"
 * placeholder item. Picked or captured media goes through prepareFile, compressVideo,
 * compressImage and addFileItem, and each added file is tracked in unsavedFiles until rightText
 * saves. EventBus events update the visible members and drop deleted images, and onDestroy deletes
 * any tracked files when the log was not saved.
 */
package com.galvono.baby.activities.log;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseFullActivity;
import com.galvono.baby.activities.map.PositionChoiceActivity;
import com.galvono.baby.adapter.AddTagAdapter;
import com.galvono.baby.adapter.file.AddFileAdapter;
import com.galvono.baby.database.action.BabyFileAction;
import com.galvono.baby.database.action.BabyLogAction;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.action.ConfigSettingBackupAction;
import com.galvono.baby.database.action.TagAction;
import com.galvono.baby.database.entity.BabyFile;
import com.galvono.baby.database.entity.BabyLog;
import com.galvono.baby.database.entity.Tag;
import com.galvono.baby.dialog.ChoiceTagDialog;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.dialog.DateChoiceDialog;
import com.galvono.baby.dialog.LoadingProgressDialog;
import com.galvono.baby.entity.Address;
import com.galvono.baby.manager.CloudBackupTipHelper;
import com.galvono.baby.manager.PermissionManager;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.utils.DateUtils2;
import com.galvono.baby.utils.IntentUtils;
import com.galvono.baby.utils.LivePhotoUtils;
import com.galvono.baby.utils.MediaTypeUtils;
import com.galvono.baby.utils.MediaUtils;
import com.galvono.baby.utils.TiandituLocator;
import com.galvono.baby.utils.VideoCompressor;
import com.galvono.baby.utils.compress.CompressConsent;
import com.galvono.baby.utils.compress.ImageCompressor;
import com.galvono.baby.view.SafeFlexboxLayoutManager;

import app.config.AppConstants;

import com.galvono.baby.event.ImagesDeletedEvent;
import com.galvono.baby.event.LogChangedEvent;
import com.galvono.baby.event.LogMembersSelectedEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddLogActivity extends BaseFullActivity {

    @BindView(R.id.tool_bar)
    RelativeLayout toolBar;
    @BindView(R.id.file_list)
    SwipeRecyclerView fileList;
    @BindView(R.id.tag_list)
    RecyclerView tagList;
    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.date_info)
    TextView dateInfo;
    @BindView(R.id.position_info)
    TextView positionInfo;
    @BindView(R.id.member_info)
    TextView memberInfo;
    @BindView(R.id.delete_btn)
    ImageView deleteBtn;
    @BindView(R.id.choice_position)
    RelativeLayout choicePosition;
    private AddFileAdapter fileAdapter;
    /**
     * Package-visible so DeleteTagCallback can remove a tag from it.
     */
    AddTagAdapter tagAdapter;
    /**
     * Null while creating a new log; rightText creates it on save if still null.
     */
    private BabyLog babyLog;
    /**
     * Zero means "now": updateDateInfo shows the now label and rightText swaps in the current time
     * when saving.
     */
    private long time = 0;
    /**
     * Set by rightText before saving; onDestroy reads it to decide whether to delete the files in
     * unsavedFiles.
     */
    private boolean saved = false;
    
    // 记录已添加但未保存到日志的文件，用于退出时清理
    private List<BabyFile> unsavedFiles = new ArrayList<>();

    /**
     * Ids of the users who may see the log; an empty list shows the "all family and friends"
     * label.
     */
    private List<Integer> viewUsers;
    @Nullable
    private TiandituLocator locationHelper;

    /**
     * Address as a Gson JSON string; empty or null means no position is shown.
     */
    private String addressInfo;

    /** 是否已由地址选择页选定位置（含「无位置」），此后不再用后台定位覆盖 */
    private boolean positionChosen = false;


    /**
     * Runs on the main thread after the member picker reports a selection; the list replaces
     * viewUsers as-is and the label is refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LogMembersSelectedEvent event) {
        viewUsers = event.getSelectedUserIds();
        updateMemberInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ImagesDeletedEvent event) {
        if (event.getDeletedPaths() != null) {
            // Iterates over a copy because fileAdapter.remove changes the adapter's own list
            // during the loop.
            List<BabyFile> files = new ArrayList<>(fileAdapter.getData());
            for (BabyFile file : files) {
                if (event.getDeletedPaths().contains(file.getLocalPath())) {
                    // Matches by local path, so each listed file whose path was deleted is removed
                    // from storage, from the grid and from the cleanup list.
                    BabyFileAction.deleteFile(file);
                    fileAdapter.remove(file);
                    unsavedFiles.remove(file); // 已删除，不需要清理
                }
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_add_log;
    }


    /**
     * 串行处理：先经 CompressConsent 处理，再执行视频 → 图片压缩。
     */
    private void prepareFile(String path, String videoPath) {
        // The video step only runs inside the callback, so nothing is compressed or added until
        // CompressConsent has finished with the path.
        CompressConsent.ensureCompressed(
                this,
                path,
                () -> compressVideo(path, videoPath));
    }

    /**
     * 图片压缩
     */
    private void compressImage(String path, String videoPath) {
        // Only images are compressed, and only when the photo compression setting is on; anything
        // else goes straight to addFileItem unchanged.
        if (ConfigSettingBackupAction.isPhotoZip() && MediaTypeUtils.isImage(path)) {
            // 图片压缩
            ImageCompressor.compressAsync(path, AppConstants.uploadDir,
                    new ImageCompressor.CompressCallback() {
                        @Override
                        public void onSuccess(File compressedFile) {
                            addFileItem(compressedFile.getPath(), videoPath);
                        }

                        @Override
                        public void onError(Throwable error) {
                            // 压缩失败，使用原图
                            addFileItem(path, videoPath);
                        }
                    });
        } else {
            addFileItem(path, videoPath);
        }
    }

    /** 视频压缩；完成后交给 compressImage（内再判断图片压缩开关）。 */
    private void compressVideo(String path, String videoPath) {
        // The progress dialog is shown only while a video is being compressed. On completion the
        // compressed path is still passed to compressImage, whose image check sends a video
        // straight to addFileItem.
        if (ConfigSettingBackupAction.isVideoZip() && MediaTypeUtils.isVideo(path)) {
            LoadingProgressDialog loadingProgressDialog = new LoadingProgressDialog(this).initView().setText("正在压缩视频...");
            loadingProgressDialog.show();
            VideoCompressor.compressVideo(path, new VideoCompressor.CompressCallback() {
                @Override
                public void onProgress(int progress) {
                    loadingProgressDialog.setProgress(progress);
                }

                @Override
                public void onComplete(String compressedPath) {
                    loadingProgressDialog.dismissIfAttached();
                    compressImage(compressedPath, videoPath);
                }
            });
        } else {
            compressImage(path, videoPath);
        }
    }

    private void addFileItem(String path, String videoPath) {
        // videoPath is the clip extracted from a live photo, or null; its byte length is added to
        // the file size so the size covers both parts.
        BabyFile file = BabyFileAction.createFileFromPath(path);
        file.setLocalVideoPath(videoPath);
        if (!TextUtils.isEmpty(videoPath)){
            file.setFileSize(file.getFileSize() + new File(videoPath).length());
        }
        // Insert new file before the "+" item (last item)
        int insertPosition = fileAdapter.getItemCount() - 1;
        // The placeholder stays last. For example, with two files plus "+" the count is 3, so the
        // new file goes in at index 2 and "+" moves to 3.
        fileAdapter.addData(insertPosition, file);
        // Files are not in the database yet (file id 0); rightText creates them, and onDestroy
        // deletes them if the log is never saved.
        unsavedFiles.add(file); // 记录为未保存文件
    }

    private void updatePositionInfo() {
        if (TextUtils.isEmpty(addressInfo)) {
            positionInfo.setText("不显示位置");
        } else {
            // addressInfo holds an Address in JSON, written by onAddressLocated or returned by the
            // position picker.
            Address address = new Gson().fromJson(addressInfo, Address.class);
            positionInfo.setText(address.getSimpleAddress());
        }
    }

    private void updateDateInfo() {
        if (time == 0) {
            dateInfo.setText("此刻");
        } else {
            dateInfo.setText(DateUtils2.formatSmartDateTime(time));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册EventBus
        EventBus.getDefault().register(this);

        if (this.getIntent() != null) {
            // A missing extra gives id 0; if the lookup finds no log, babyLog stays null and the
            // screen works in create mode.
            long logId = this.getIntent().getLongExtra("logId", 0);
            this.babyLog = BabyLogAction.findLogById(logId);
        }
        // Views are bound after babyLog is known because initViews and initData both read it.
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationHelper != null) {
            // Stops background location so a late result cannot reach a closing screen.
            locationHelper.stopUpdates();
            locationHelper = null;
        }
        
        // 如果没有保存成功，清理所有未保存的临时文件
        if (!saved && !unsavedFiles.isEmpty()) {
            for (BabyFile file : unsavedFiles) {
                BabyFileAction.deleteFile(file);
            }
        }

        // 注销EventBus
        EventBus.getDefault().unregister(this);

    }

    private void initViews() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pushes the toolbar below the status bar, using 24dp when the reported height is zero.
        if (BarUtils.getStatusBarHeight() == 0) {
            //状态栏高度为0时，直接设置一个默认高度
            params.setMargins(0, SizeUtils.dp2px(24), 0, 0);
        } else {
            params.setMargins(0, BarUtils.getStatusBarHeight(), 0, 0);
        }
        toolBar.setLayoutParams(params);
        fileList.setLayoutManager(new GridLayoutManager(this, 4));
        fileList.setLongPressDragEnabled(true);
        // Long-press drag reorders files by swapping them in the adapter's list, and that order is
        // the order rightText stores in the log's file id list.
        fileList.setOnItemMoveListener(new OnItemMoveListener() {
            @Override
            public void onItemDismiss(RecyclerView.ViewHolder holder) {

            }

            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                int mFrom = srcHolder.getAdapterPosition();
                int mTarget = targetHolder.getAdapterPosition();
                // 末尾的「+」项不参与拖动
                if (mFrom == fileAdapter.getItemCount() - 1 || mTarget == fileAdapter.getItemCount() - 1) {
                    // Returning true while doing nothing keeps the last "+" item fixed. For
                    // example, with 3 files plus "+", any move from or to index 3 is ignored.
                    return true;
                }
                Collections.swap(fileAdapter.getData(), mFrom, mTarget);
                fileAdapter.notifyItemMoved(mFrom, mTarget);
                return true;
            }
        });
        fileAdapter = new AddFileAdapter(new ArrayList<>());
        // The file list holds at most 20 items. Per-item delete is shown, and removals come back
        // through ImagesDeletedEvent.
        fileAdapter.setDeletable(false);
        fileAdapter.setShowDelete(true);
        fileAdapter.setMaxCount(20);
        fileList.setAdapter(fileAdapter);
        tagList.setLayoutManager(new SafeFlexboxLayoutManager(this, 0, 1));
        tagAdapter = new AddTagAdapter(new ArrayList<>());
        tagList.setAdapter(tagAdapter);
        tagAdapter.setOnItemClickListener(AddLogActivity.this::onTagClick);
        tagAdapter.setOnItemLongClickListener(AddLogActivity.this::onTagLongClick);
        
        // The delete button only appears when editing an existing log.
        if (babyLog != null) {
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            deleteBtn.setVisibility(View.GONE);
        }

        if (ConfigSettingAction.isHideAddress()) {
            choicePosition.setVisibility(View.GONE);
        }
    }

    /**
     * When viewUsers is still null it is filled in: with an empty list when creating a log or when
     * no log exists yet, otherwise with a copy of the most recent log's visible-user list. The
     * label then depends on the size: empty means everyone, one entry means only self, and more
     * means some family and friends.
     */
    private void updateMemberInfo() {
        // 获取默认的 viewUser 值（最近一条日志）
        if (viewUsers == null) {
            BabyLog latestLog = BabyLogAction.findLatestLog();
            // 编辑时沿用最近一条日志的 viewUser，新增时使用空数组
            if (latestLog == null || babyLog == null) {
                viewUsers = new ArrayList<>();
            } else {
                if (latestLog.getViewUser() != null && !latestLog.getViewUser().isEmpty()) {
                    viewUsers = new ArrayList<>(latestLog.getViewUser());
                } else {
                    viewUsers = new ArrayList<>();
                }
            }
        }
        
        // 根据 viewUser 更新显示
        if (viewUsers.isEmpty()) {
            memberInfo.setText("所有亲友");
        } else if (viewUsers.size() == 1) {
            memberInfo.setText("仅自己可见");
        } else {
            memberInfo.setText("部分亲友可见");
        }
    }

    private void initData() {
        List<BabyFile> files = new ArrayList<>();
        List<Tag> tags = new ArrayList<>();
        if (babyLog != null) {
            // 编辑日志，使用原有数据
            content.setText(babyLog.getTitle());
            // Files and tags are loaded only when the stored id lists are non-null, otherwise the
            // empty lists stay.
            if (babyLog.getFileList() != null)
                files = BabyFileAction.findFilesByIds(babyLog.getFileList());
            if (babyLog.getTagId() != null)
                tags = TagAction.findTagsByIds(babyLog.getTagId());
            time = babyLog.getTime();
            updateDateInfo();
            addressInfo = babyLog.getAddressInfo();
            updatePositionInfo();
            // This may be null, in which case updateMemberInfo falls back to the latest log's
            // setting.
            viewUsers = babyLog.getViewUser();
        } else {
            // 只有VIP用户才进行地址获取
            if (CloudBackupTipHelper.isVip() 
                    && PermissionManager.getInstance().hasLocationPermission()
                    && !ConfigSettingAction.isHideAddress()) {
                locationHelper = new TiandituLocator(getApplicationContext());
                locationHelper.locate(addr -> onAddressLocated(addr));
            }
        }

        // 更新 memberInfo（在设置 babyLog 后）
        updateMemberInfo();


        // 设置文件列表
        files.add(new BabyFile(-1));
        fileAdapter.setList(files);

        // 设置标签列表
        tags.add(new Tag("+ 标签"));
        tagAdapter.setList(tags);

        // 光标移到末尾
        content.setSelection(content.getText().length());
        // The keyboard is opened after a 100 ms delay on the main thread instead of during
        // creation.
        AppExecutors.postToMainThreadDelayed(this::showKeyboard, 100);

    }

    private void onAddressLocated(Address address) {
        // A location that arrives after the screen closes, or after the user picked a position
        // (including "no position"), is ignored so it cannot overwrite the choice.
        if (isFinishing() || isDestroyed() || positionChosen) {
            return;
        }
        Gson gson = new Gson();
        addressInfo = gson.toJson(address);
        updatePositionInfo();
    }

    private void showKeyboard() {
        KeyboardUtils.showSoftInput(content);
    }

    /**
     * The picker's list is reused directly: the placeholder is appended and the list becomes the
     * adapter's data.
     */
    private void onTagsChosen(List selectedTags) {
        // 末尾补上「+ 标签」占位项
        selectedTags.add(new Tag("+ 标签"));
        tagAdapter.setList(selectedTags);
    }

    /**
     * Any tag tap opens the tag picker with the current tags minus an element equal to a new
     * placeholder tag, whichever tag was tapped.
     */
    private void onTagClick(BaseQuickAdapter adapter, View view, int position) {
        List<Tag> tags = new ArrayList<>(tagAdapter.getData());
        // 移除「+ 标签」占位项
        tags.remove(new Tag("+ 标签"));
        ChoiceTagDialog.newInstance(tags)
                .setListener(this::onTagsChosen)
                .show(getSupportFragmentManager(), "choice_tag");
    }

    private boolean onTagLongClick(BaseQuickAdapter adapter, View view, int position) {
        Tag tag = (Tag)adapter.getData().get(position);
        // Only tags with a positive id offer deletion; confirming it removes the tag from the list
        // through DeleteTagCallback.
        if (tag.getTagId() > 0) {
            CommonTipDialog.newInstanceWithCancel("删除当前标签？", "确认", "取消")
                    .setCallback(new DeleteTagCallback(this, tag)).show(getSupportFragmentManager(), "delete");
        }
        return true;
    }


    @OnClick(R.id.btn_back)
    void btnBack() {
        finish();
    }

    @OnClick(R.id.choice_date)
    void choiceDate() {
        // The picker starts at the current time when no date has been chosen (time is 0).
        DateChoiceDialog.newInstance()
                .setSelectedTime(time == 0 ? System.currentTimeMillis() : time)
                .setCallback(new DateChoiceDialog.DateCallback() {
                    @Override
                    public void onDateSelected(long selectedTime) {
                        time = selectedTime;
                        updateDateInfo();
                    }

                    @Override
                    public void cancel() {

                    }
                })
                .show(getSupportFragmentManager(), "choice_time");
    }

    @OnClick(R.id.choice_member)
    void choiceMember() {
        Bundle bundle = new Bundle();
        // The cast assumes viewUsers is an ArrayList, as updateMemberInfo creates it.
        bundle.putIntegerArrayList("viewUsers", (ArrayList<Integer>) viewUsers);
        IntentUtils.startActivityWithExtras(this, ChoiceLogMemberActivity.class, bundle);
    }

    @OnClick(R.id.choice_position)
    void choicePosition() {
        if (!CloudBackupTipHelper.isVip()) {
            CloudBackupTipHelper.showOpenVipDialog(this, "显示位置", "开通会员后可为成长日志设置位置");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("selectedAddress", addressInfo);
            // Request code 14 is handled in onActivityResult, which stores the returned address.
            IntentUtils.startActivityForResultWithExtras(this, PositionChoiceActivity.class, bundle, 14);
        }
    }


    @OnClick(R.id.delete_btn)
    void deleteBtn() {
        CommonTipDialog.newInstance("是否删除当前成长记录？", "删除").setCallback(new CommonTipDialog.TipCallback() {
            @Override
            public void onConfirm() {
                // Deletes the stored log and closes the screen; babyLog is non-null here because
                // the button is only visible when editing.
                BabyLogAction.deleteLog(babyLog);
                finish();
            }

            @Override
            public void cancel() {

            }
        }).show(getSupportFragmentManager(), "delete");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For codes 3 and 4 the captured file's path comes from MediaUtils.getMediaFilePath rather
        // than the result intent; an empty path shows a failure toast and nothing is added.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            
            String mediaFilePath = MediaUtils.getMediaFilePath();
            if (TextUtils.isEmpty(mediaFilePath)) {
                ToastUtils.showShort("拍照失败");
                return;
            }
            prepareFile(mediaFilePath, null);
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            String[] paths = data.getStringArrayExtra("choiceResult");
            if (paths != null) {
                for (String path : paths) {
                    String livePhotoVideoPath = null;
                    // For a live photo, its video part is extracted to a separate file and passed
                    // along, so the created file keeps both paths.
                    if (MediaTypeUtils.isImage(path) && LivePhotoUtils.isLivePhoto(this, path)) {
                        livePhotoVideoPath = LivePhotoUtils.extractLivePhotoVideoToDefaultDir(this, path);
                        LogUtils.d("sssss videoPath", livePhotoVideoPath);
                    }
                    prepareFile(path, livePhotoVideoPath);
                }
            }
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            // 视频录制
            String mediaFilePath = MediaUtils.getMediaFilePath();
            if (TextUtils.isEmpty(mediaFilePath)) {
                ToastUtils.showShort("录像失败");
                return;
            }
            prepareFile(mediaFilePath, null);
        } else if (requestCode == 14 && resultCode == RESULT_OK) {
            // Set before stopping updates so any location callback still queued is ignored by
            // onAddressLocated.
            positionChosen = true;
            if (locationHelper != null) {
                locationHelper.stopUpdates();
            }
            if (data != null) {
                addressInfo = data.getStringExtra("addressInfo");
            }
            updatePositionInfo();
        }
    }

    @OnClick(R.id.right_text)
    void rightText() {
        if (babyLog == null) babyLog = new BabyLog();
        
        // 标记为已保存，避免退出时删除文件
        saved = true;
        
        babyLog.setTime(time == 0 ? System.currentTimeMillis() : time);
        babyLog.setTitle(content.getText().toString());
        babyLog.setAddressInfo(addressInfo);
        // Tag ids come from the adapter's data, which still includes the "+" placeholder;
        // extractTagIds gets the whole list.
        babyLog.setTagId(TagAction.extractTagIds(tagAdapter.getData()));
        // Only a new log gets the current user as creator; an edited log keeps its original
        // creator.
        if (babyLog.getCreateUserId() == 0) {
            babyLog.setCreateUserId(MyApplication.getInstance().getUser().getUserId());
        }

        // 收集文件ID，尚未入库的文件在此创建
        List<BabyFile> files = fileAdapter.getData();
        List<Long> fileIds = new ArrayList<>();
        for (BabyFile file : files) {
            if (file.getFileId() != -1) {
                // Id 0 marks a file added during this visit; createFile stores it so that its id
                // can be read on the next line.
                if (file.getFileId() == 0) {
                    BabyFileAction.createFile(file);
                }
                fileIds.add(file.getFileId());
            }
        }
        // The file id list is written when files exist or the log already had a list. For example,
        // removing every file from an edited log stores an empty list, while a new log with no
        // files keeps a null list.
        if (!fileIds.isEmpty() || babyLog.getFileList() != null) {
            babyLog.setFileList(fileIds);
        }

        // 设置 viewUser
        babyLog.setViewUser(viewUsers);

        BabyLogAction.saveLog(babyLog);
        finish();

        // finish only schedules closing, so this event is still posted after the log is saved.
        EventBus.getDefault().post(new LogChangedEvent());
    }
}

/*
 * Binds BabyFile items into cells that show an image or video cover, a video tag with its
 * duration, a hidden-files count badge and a per-item upload or download control. For each item,
 * convert chooses one of four paths: start an automatic upload, offer a manual upload or download
 * button, fetch a thumbnail, or fetch a video cover. Transfer callbacks write paths back to the
 * item and the database, then call refreshItem, which finds the item's current position and
 * rebinds it. Three static collections are shared by every adapter instance: in-flight upload
 * paths, callbacks waiting on those uploads, and remote paths whose cover fetch failed. An item
 * with fileId -1 is the add placeholder.
 */
package com.galvono.baby.adapter.file;

import androidx.annotation.NonNull;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.LiveImagePreviewActivity;
import com.galvono.baby.activities.VideoFullActivity;
import com.galvono.baby.database.action.BabyFileAction;
import com.galvono.baby.database.action.ConfigSettingBackupAction;
import com.galvono.baby.database.action.StorageSpaceAction;
import com.galvono.baby.database.entity.BabyFile;
import com.galvono.baby.database.entity.StorageSpace;
import com.galvono.baby.dialog.AddImageDialog;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.manager.OssTransferManager;
import com.galvono.baby.manager.ThemeManager;
import com.galvono.baby.utils.FileMediaUtils;
import com.galvono.baby.utils.IntentUtils;
import com.galvono.baby.utils.MediaTypeUtils;
import com.galvono.baby.view.circleProgress.AdCircleProgress;
import app.config.AppConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 *     desc   : 通用文件adapter
 */
public class FileAdapter extends BaseQuickAdapter<BabyFile, BaseViewHolder> {
    /**
     * Told about a deletion by DeleteTipListener after the record and the list item are removed.
     * It may stay null, which that listener checks.
     */
    public FileSelectListener listener;
    /**
     * Long-press delete is wired only when this is true and the item has a non-empty local path.
     */
    public boolean deletable = true;
    /**
     * Only forwarded to the preview activity in its bundle; this adapter does not read it
     * otherwise.
     */
    public boolean showDelete = false;
    /**
     * Total number of files the list may hold. onItemClick subtracts the current files from it to
     * size the add dialog.
     */
    public int maxCount = 9;
    /**
     * Must not be null: convert and onItemClick read it without a check.
     */
    public List<BabyFile> hiddenFiles = new ArrayList<>();
    /**
     * Local paths with an upload in flight. The path is added before the transfer starts and
     * removed on both success and failure. Because the set is static, two adapters showing the
     * same file share one upload.
     */
    private static final java.util.Set<String> uploadingPaths = new java.util.HashSet<>();
    /**
     * Callbacks from items that asked to upload a path already in flight, keyed by local path. The
     * whole list is taken out and run once when that upload ends.
     */
    private static final java.util.Map<String, java.util.List<PathCallback>> uploadCallbacks = new java.util.HashMap<>();
    /**
     * Holds remote paths whose cover download failed. Entries are only added, never removed, so
     * such a cover is not requested again while the class stays loaded.
     */
    private static final java.util.Set<String> coverRequestedPaths = new java.util.HashSet<>();

    /**
     * layoutResId selects the cell layout. The subclasses pass their own layout and keep all
     * behaviour.
     */
    public FileAdapter(int layoutResId, @Nullable List<BabyFile> data) {
        super(layoutResId, data);
    }

    /**
     * Images fetch only a resized thumbnail unless a completion action is given. Videos, or any
     * call with onComplete, fetch the full file. For example, the download button on an image
     * fetches a thumbnail, while openVideo passes a play action and gets the whole video.
     */
    private void handleDownloadClick(View v, AdCircleProgress progress, BabyFile item, Runnable onComplete) {
        if (TextUtils.isEmpty(item.getRemotePath())) return;
        if (!isImageFile(item) || onComplete != null) downloadFile(v, progress, item, onComplete);
        else downloadThumbnail(v, progress, item);
    }

    /**
     * Hides the trigger view and shows progress from 0. On success, the downloaded path is
     * recorded in the database, and then either onComplete runs or the row is rebound. On failure,
     * the trigger view comes back so the user can retry.
     */
    private void downloadFile(View v, AdCircleProgress progress, BabyFile item, Runnable onComplete) {
        if (TextUtils.isEmpty(item.getRemotePath())) return;
        progress.setAdProgress(0);
        progress.setVisibility(View.VISIBLE);
        v.setVisibility(View.GONE);
        OssTransferManager.getInstance().downloadFile(
                "example-file-bucket",
                item.getRemotePath(),
                item.getDownloadLocalPath(),
                new OssTransferManager.TransferListener() {
                    @Override
                    public void onSuccess(String filePath) {
                        // The path is recorded before onComplete or the rebind, so those steps run
                        // after the database knows the local copy.
                        BabyFileAction.updateLocalPath(item, filePath);
                        progress.setVisibility(View.GONE);
                        if (onComplete != null) {
                            onComplete.run();
                        } else {
                            refreshItem(item);
                        }
                    }

                    @Override
                    public void onFailure() {
                        progress.setVisibility(View.GONE);
                        v.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onProgress(int progressPercent) {
                        progress.setAdProgress(progressPercent);
                    }
                });
    }

    /**
     * Does nothing but hide both views if a thumbnail already exists. Otherwise it downloads a
     * server-processed copy of the remote file to getThumbLocalPath, selected by the style string.
     * No database update is made here; success only rebinds so that convert can pick up the new
     * thumbnail.
     */
    private void downloadThumbnail(View v, AdCircleProgress progress, BabyFile item) {
        if (TextUtils.isEmpty(item.getRemotePath())) return;
        if (item.isThumbFileAvailable()) {
            progress.setVisibility(View.GONE);
            v.setVisibility(View.GONE);
            return;
        }
        progress.setAdProgress(0);
        progress.setVisibility(View.VISIBLE);
        v.setVisibility(View.GONE);
        OssTransferManager.getInstance().downloadFileWithStyle(
                "example-file-bucket",
                item.getRemotePath(),
                item.getThumbLocalPath(),
                "image/auto-orient,1/resize,m_lfit,w_300,h_300/quality,q_80/format,jpg",
                new OssTransferManager.TransferListener() {
                    @Override
                    public void onSuccess(String filePath) {
                        progress.setVisibility(View.GONE);
                        refreshItem(item);
                    }

                    @Override
                    public void onFailure() {
                        progress.setVisibility(View.GONE);
                        v.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onProgress(int progressPercent) {
                        progress.setAdProgress(progressPercent);
                    }
                });
    }

    /**
     * 视频封面懒加载：跳过已有封面的项
     */
    private void loadVideoCover(BabyFile item) {
        // Runs without any progress UI. It stops early when there is no remote path, no cover
        // target path, an existing cover, or an earlier failure for the same remote path. Success
        // rebinds the row; failure records the path so binding again does not retry.
        String remotePath = item.getRemotePath();
        String thumbPath = item.getVideoCoverLocalPath();
        if (TextUtils.isEmpty(remotePath) || thumbPath == null) return;
        if (item.isVideoCoverAvailable()) return;
        if (coverRequestedPaths.contains(remotePath)) return; // 本次会话已失败过，跳过
        OssTransferManager.getInstance().downloadFileWithStyle(
                "example-file-bucket",
                remotePath,
                thumbPath,
                "video/snapshot,t_0,f_jpg,w_300,m_fast,ar_auto",
                new OssTransferManager.TransferListener() {
                    @Override
                    public void onSuccess(String filePath) {
                        refreshItem(item);
                    }

                    @Override
                    public void onFailure() {
                        coverRequestedPaths.add(remotePath);
                    }

                    @Override
                    public void onProgress(int progressPercent) {
                    }
                });
    }

    /**
     * Returns the first position holding the same object, or holding an item with the target's
     * fileId when that id is nonzero. For example, a new unsaved item (fileId 0) matches only
     * itself. A null or absent target gives -1, which refreshItem ignores.
     */
    private int indexOfFile(BabyFile target) {
        if (target == null) return -1;
        java.util.List<BabyFile> list = getData();
        for (int i = 0; i < list.size(); i++) {
            BabyFile item = list.get(i);
            if (item == target) return i;
            // 仅当 fileId 非零时才比较，避免 0==0 误判
            if (target.getFileId() != 0L && item != null
                    && item.getFileId() == target.getFileId()) return i;
        }
        return -1;
    }

    /**
     * Uses the remote path, then the local path, then the file name, and treats anything
     * MediaTypeUtils does not call a video as an image. If all three are empty, the result is
     * false, so callers that test !isImageFile treat the item as a video. For example, a remote
     * path ending in .mp4 gives false.
     */
    private boolean isImageFile(BabyFile item) {
        String path = !TextUtils.isEmpty(item.getRemotePath()) ? item.getRemotePath()
                : !TextUtils.isEmpty(item.getLocalPath()) ? item.getLocalPath()
                : item.getFileName();
        return !TextUtils.isEmpty(path) && !MediaTypeUtils.isVideo(path);
    }

    /**
     * When storage is over the limit, a purchase tip opens, whose confirm leads to BackupActivity.
     * Otherwise the upload starts. The adapter's context must be an AppCompatActivity, because the
     * cast is unchecked; the same holds for the other dialogs here.
     */
    private void onUploadClick(boolean isOverCount, View v, AdCircleProgress progress, BabyFile item, View itemView) {
        if (isOverCount) {
            CommonTipDialog.newInstance("图片存储已达上限，您可以购买更多空间来进行存储", "去购买")
                    .setCallback(new BackupTipListener(FileAdapter.this))
                    .show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "buy");
        } else {
            uploadFile(v, progress, item, true);
        }
    }

    /**
     * Passes no completion action, so an image gets only its thumbnail, and a video is downloaded
     * in full.
     */
    private void onDownloadClick(View v, AdCircleProgress progress, BabyFile item, View itemView) {
        handleDownloadClick(v, progress, item, null);
    }

    /**
     * fileId -1 marks the add placeholder. With maxCount 9 and getItemCount() returning 4, the dialog is
     * offered 9 - 3 = 6.
     */
    private void onItemClick(BabyFile item, BaseViewHolder helper, View view) {
        if (item.getFileId() == -1) {
            if (maxCount - (getItemCount() - 1) > 0) {
                AddImageDialog.newInstance(maxCount - (getItemCount() - 1)).show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "add_image");
            } else {
                ToastUtils.showShort("已超过数量上限");
            }
        } else {
            // The preview receives every non-placeholder image in list order, with hidden images
            // appended. The tapped item's fileId is passed so the preview can find where to start.
            if (isImageFile(item)) {
                ArrayList<BabyFile> pics = new ArrayList<>();
                for (BabyFile file : getData()) {
                    if (file.getFileId() != -1 && isImageFile(file)) {
                        pics.add(file);
                    }
                }
                for (BabyFile file : hiddenFiles) {
                    if (isImageFile(file)) {
                        pics.add(file);
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("fileList", pics);
                bundle.putBoolean("showDelete", showDelete);
                bundle.putLong("fileId", item.getFileId());
                IntentUtils.startActivityWithExtras(getContext(), LiveImagePreviewActivity.class, bundle);
            } else {
                // Videos reuse the row's upload button and progress view to show a download if no
                // local copy exists.
                openVideo(item, helper.findView(R.id.upload), helper.findView(R.id.upload_progress));
            }
        }
    }

    /**
     * Deleting needs edit-all rights on the current baby, or ownership of the item. The actual
     * deletion happens in DeleteTipListener on confirm. It returns true in every case, so the long
     * press is consumed even when only the no-permission toast appears.
     */
    private boolean showDeleteConfirm(BabyFile item, View view) {
        if ((MyApplication.getInstance().getCurrentBaby().canEditAll() || item.isSelf())) {
            CommonTipDialog.newInstanceWithCancel("是否删除图片？",
                            "确认",
                            "取消")
                    .setCallback(new DeleteTipListener(FileAdapter.this, item))
                    .show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "delete");
        } else {
            ToastUtils.showShort("无权限删除");
        }
        return true;
    }

    /**
     * Completion action for openVideo's download. It reads the original path again, after
     * downloadFile has recorded the new local path.
     */
    private void playVideo(BabyFile item) {
        Bundle bundle = new Bundle();
        bundle.putString("path", item.getExistingOriginalPath());
        IntentUtils.startActivityWithExtras(getContext(), VideoFullActivity.class, bundle);
    }

    /**
     * Run for items that waited on another upload of the same path. A null remotePath means that
     * upload failed: the item keeps its old remote path, but it is still rebound so convert
     * redraws the upload button.
     */
    private void updateRemotePath(BabyFile item, String remotePath) {
        if (!TextUtils.isEmpty(remotePath)) {
            item.setRemotePath(remotePath);
        }
        refreshItem(item);
    }

    private void refreshItem(BabyFile item) {
        int position = indexOfFile(item);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * Gets the uploaded remote path, or null when the upload failed.
     */
    private interface PathCallback {
        void onUploaded(@Nullable String remotePath);
    }

    /**
     * Removing the list before looping means each group of waiters runs once. A later upload of
     * the same path starts a fresh list.
     */
    private static void notifyUploadFinished(String path, @Nullable String remotePath) {
        java.util.List<PathCallback> callbacks = uploadCallbacks.remove(path);
        if (callbacks == null) return;
        for (PathCallback callback : callbacks) {
            callback.onUploaded(remotePath);
        }
    }

    /**
     * Plays a local original directly if one exists. Otherwise, a video with a remote path is
     * downloaded and then played, and one with no remote path only shows a toast.
     */
    private void openVideo(BabyFile item, View view, AdCircleProgress progress) {
        String existingPath = item.getExistingOriginalPath();
        if (existingPath != null) {
            Bundle bundle = new Bundle();
            bundle.putString("path", existingPath);
            IntentUtils.startActivityWithExtras(getContext(), VideoFullActivity.class, bundle);
        } else {
            if (TextUtils.isEmpty(item.getRemotePath())) {
                ToastUtils.showShort("视频不存在");
                return;
            }
            downloadFile(view, progress, item, () -> playVideo(item));
        }
    }

    /**
     * Stops if there is no existing local original. If the database row with the same nonzero
     * fileId already has a remote path, those paths are copied into this item and the controls are
     * hidden without uploading. If the same local path is already uploading, this item waits for
     * that result. Otherwise the path is marked in flight and uploaded under a key of user id,
     * current millis and file name; user 42 and IMG.jpg at millis 1000 give 42/1000_IMG.jpg.
     */
    private void uploadFile(View v, AdCircleProgress progress, BabyFile item, boolean showToast) {
        String localPath = item.getExistingOriginalPath();
        if (TextUtils.isEmpty(localPath)) return;

        // 已有本地记录 + 已上传：直接更新内存显示，避免重复上传
        if (item.getFileId() != 0) {
            BabyFile existing = BabyFileAction.findLocalFileById(item.getFileId());
            if (existing != null && !TextUtils.isEmpty(existing.getRemotePath())) {
                item.setRemotePath(existing.getRemotePath());
                item.setRemoteVideoPath(existing.getRemoteVideoPath());
                progress.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
                return;
            }
        }

        // Only the first caller's progress view receives onProgress updates. This caller's view
        // keeps its current value until the queued callback rebinds the row.
        if (uploadingPaths.contains(localPath)) {
            progress.setVisibility(View.VISIBLE);
            v.setVisibility(View.GONE);
            uploadCallbacks.computeIfAbsent(localPath, k -> new ArrayList<>()).add(remotePath -> updateRemotePath(item, remotePath));
            return;
        }
        // Marking the path before the transfer matters because convert calls uploadFile on every
        // rebind. A rebind during the upload then joins the queue instead of starting a second
        // transfer.
        uploadingPaths.add(localPath);
        final String originalPath = localPath;
        File file = new File(originalPath);
        progress.setAdProgress(0);
        progress.setVisibility(View.VISIBLE);
        v.setVisibility(View.GONE);

        String path = MyApplication.getInstance().getUser().getUserId() + "/" + System.currentTimeMillis() + "_" + new File(originalPath).getName();
        OssTransferManager.getInstance().uploadFile(
                "example-file-bucket",
                path,
                file.getPath(),
                new OssTransferManager.TransferListener() {
                    @Override
                    public void onSuccess(String remotePath) {
                        uploadingPaths.remove(originalPath);
                        progress.setVisibility(View.GONE);
                        item.setRemotePath(remotePath);
                        // If a local video is attached, the database write is left to the video
                        // upload's success, so both remote paths are saved together.
                        if (item.getFileId() != 0 && TextUtils.isEmpty(item.getLocalVideoPath())) {
                            BabyFileAction.touchAndUploadFile(item);
                        }
                        // Waiters run after the remote path is set on this item, so their rebinds
                        // see the upload as done.
                        notifyUploadFinished(originalPath, remotePath);
                        // 每次上传文件后更新存储空间记录
                        HttpManager.getInstance().addStorageSpace(
                                MyApplication.getInstance().getUser().getUserId(),
                                FileMediaUtils.bytesToMb(item.getFileSize()),
                                new MyCallback<CommonBaseJson<StorageSpace>>() {
                                    @Override
                                    public void onResponse(Response<CommonBaseJson<StorageSpace>> response) {
                                        // The storage record is saved only when a body arrives
                                        // with code 0. Other responses and failures leave it
                                        // unchanged.
                                        if (response.body() != null && response.body().getCode() == 0) {
                                            StorageSpaceAction.saveStorageSpace(response.body().getResult());
                                        }
                                    }
                                    @Override
                                    public void onFailure(Throwable t) {}
                                });
                        // 有本地视频文件时再上传视频文件
                        if (!TextUtils.isEmpty(item.getLocalVideoPath())) {
                            // The video gets its own key in the same user id, millis and file name
                            // form.
                            String videoPath = MyApplication.getInstance().getUser().getUserId() + "/" + System.currentTimeMillis() + "_" + new File(item.getLocalVideoPath()).getName();
                            OssTransferManager.getInstance().uploadFile(
                                    "example-file-bucket",
                                    videoPath,
                                    item.getLocalVideoPath(),
                                    new OssTransferManager.TransferListener() {
                                        @Override
                                        public void onSuccess(String remoteVideoPath) {
                                            item.setRemoteVideoPath(remoteVideoPath);
                                            if (item.getFileId() != 0) {
                                                BabyFileAction.touchAndUploadFile(item);
                                            }
                                        }

                                        @Override
                                        public void onFailure() {
                                            // A failed video upload also clears the image's remote
                                            // path, so the item shows as not uploaded and can be
                                            // uploaded again. The progress view was already hidden
                                            // on the image's success.
                                            item.setRemotePath(null);
                                            v.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onProgress(int progressPercent) {
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailure() {
                        uploadingPaths.remove(originalPath);
                        progress.setVisibility(View.GONE);
                        v.setVisibility(View.VISIBLE);
                        notifyUploadFinished(originalPath, null);
                    }

                    @Override
                    public void onProgress(int progressPercent) {
                        progress.setAdProgress(progressPercent);
                    }
                });
    }

    /**
     * Binding runs in this order: the image, the video tag, the hidden-files badge, the transfer
     * controls, then the click handlers. Because views are recycled, every branch sets each view's
     * visibility explicitly.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, @NonNull BabyFile item) {
        ImageView imageView = helper.findView(R.id.image);

        if (item.getFileId() == -1) {
            imageView.setImageResource(R.mipmap.ic_add_cover);
        } else {
            String displayPath = item.getListDisplayPath();
            // The path must point to an existing file, not just be non-empty. Otherwise Glide
            // would be asked to load a file that is gone.
            boolean displayOk = !TextUtils.isEmpty(displayPath) && new File(displayPath).exists();
            boolean isVideo = !isImageFile(item);
            // 视频：本地显示路径不可用时改用已下载的封面
            if (!displayOk && isVideo && item.isVideoCoverAvailable()) {
                displayPath = item.getVideoCoverLocalPath();
                displayOk = !TextUtils.isEmpty(displayPath) && new File(displayPath).exists();
            }
            if (displayOk) {
                // The signature uses the file's last-modified time, so a file rewritten at the
                // same path, such as a freshly downloaded cover, is not served from Glide's cache.
                com.bumptech.glide.Glide.with(getContext())
                        .load(displayPath)
                        .centerCrop()
                        .signature(new ObjectKey(new File(displayPath).lastModified()))
                        .placeholder(R.mipmap.error_image)
                        .into(imageView);
            } else {
                // 显示兜底图
                imageView.setImageResource(R.mipmap.error_image);
            }
        }

        // Video detection here prefers the remote path, then the local path, and does not fall
        // back to the file name as isImageFile does.
        String checkPath = !TextUtils.isEmpty(item.getRemotePath()) ? item.getRemotePath() : item.getLocalPath();
        if (!TextUtils.isEmpty(checkPath) && MediaTypeUtils.isVideo(checkPath)) {
            helper.setVisible(R.id.video_tag, true);
            String originalPath = item.getExistingOriginalPath();
            if (originalPath != null) {
                // The duration is read from the local original on every bind. Without a local copy
                // it shows 00:00.
                helper.setText(R.id.video_time, FileMediaUtils.getVideoDuration(originalPath));
            } else {
                helper.setText(R.id.video_time, "00:00");
            }
        } else {
            helper.setGone(R.id.video_tag, true);
        }

        // The badge sits on position 8, the ninth cell, and shows the hidden count; for example,
        // three hidden files show ...3. The placeholder never gets it.
        if (helper.getLayoutPosition() == 8 && item.getFileId() != -1 && !hiddenFiles.isEmpty()) {
            helper.setVisible(R.id.hide_file, true);
            helper.setText(R.id.hide_file, "..." + hiddenFiles.size());
            View view = helper.findView(R.id.hide_file);
            view.setBackground(ThemeManager.createCornerDrawable(skin.support.content.res.SkinCompatResources.getColor(getContext(), R.color.colorPrimary), 10, 0, 10, 0));
        } else {
            helper.setGone(R.id.hide_file, true);
        }

        if (TextUtils.isEmpty(item.getLocalPath()) && TextUtils.isEmpty(item.getRemotePath())) {
            helper.setGone(R.id.upload, true);
            helper.setGone(R.id.upload_progress, true);
        } else {
            AdCircleProgress progress = helper.findView(R.id.upload_progress);
            View uploadView = helper.findView(R.id.upload);
            // A local original exists: the choice is between an automatic upload, an upload
            // button, or no control if already uploaded.
            if (item.isLocalFileAvailable()) {
                String existingPath = item.getExistingOriginalPath();
                // When the original is found under the upload directory but the stored local path
                // differs, the database is pointed at the found copy.
                if (existingPath != null && existingPath.startsWith(AppConstants.uploadDir)
                        && !existingPath.equals(item.getLocalPath())) {
                    BabyFileAction.updateLocalPath(item, existingPath);
                }

                StorageSpace storageSpace = StorageSpaceAction.findStorageSpace();
                boolean isOverCount = false;
                // Over limit means used space exceeds free plus paid space; for example, used 1200
                // against 1000 free and 100 paid is over. With no storage record, the limit is not
                // enforced.
                if (storageSpace != null && storageSpace.getUsedSpace() > (storageSpace.getFreeSpace() + storageSpace.getPaySpace())) {
                    isOverCount = true;
                }
                // An automatic upload needs no remote path yet, the backup setting on, and room
                // left. Otherwise an item that is not uploaded gets a manual upload button
                // instead.
                if (TextUtils.isEmpty(item.getRemotePath()) && ConfigSettingBackupAction.isFileUpload() && !isOverCount) {
                    uploadFile(uploadView, progress, item, false);
                } else if (TextUtils.isEmpty(item.getRemotePath())) {
                    helper.setImageResource(R.id.upload, R.mipmap.ic_upload);
                    progress.setVisibility(View.GONE);
                    // The lambda needs an effectively final copy, since isOverCount is reassigned
                    // above.
                    boolean finalIsOverCount = isOverCount;
                    uploadView.setOnClickListener(v -> onUploadClick(finalIsOverCount, uploadView, progress, item, v));
                } else {
                    helper.setGone(R.id.upload, true);
                    progress.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(item.getRemotePath())) {
                helper.setImageResource(R.id.upload, R.mipmap.ic_download);
                uploadView.setOnClickListener(v -> onDownloadClick(uploadView, progress, item, v));
                if (isImageFile(item)) {
                    if (item.isThumbFileAvailable()) {
                        helper.setGone(R.id.upload, true);
                        progress.setVisibility(View.GONE);
                    } else {
                        handleDownloadClick(uploadView, progress, item, null);
                    }
                } else {
                    helper.setVisible(R.id.upload, true);
                    progress.setVisibility(View.GONE);
                    loadVideoCover(item);
                }
            } else {
                // A local path is recorded, but the file is missing and there is no remote path,
                // so there is nothing to transfer.
                helper.setGone(R.id.upload, true);
                progress.setVisibility(View.GONE);
            }
        }

        // The long-press handler is cleared in the other case, so a recycled view does not keep
        // the previous item's delete action.
        helper.findView(R.id.image).setOnClickListener(v -> onItemClick(item, helper, v));
        if (!TextUtils.isEmpty(item.getLocalPath()) && deletable) {
            helper.findView(R.id.image).setOnLongClickListener(v -> showDeleteConfirm(item, v));
        } else {
            helper.findView(R.id.image).setOnLongClickListener(null);
        }
    }

    public void setListener(FileSelectListener listener) {
        this.listener = listener;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    /**
     * The new list is read directly by the next bind or click. This setter does not rebind
     * anything, and the list must not be null.
     */
    public void setHiddenFiles(List<BabyFile> hiddenFiles) {
        this.hiddenFiles = hiddenFiles;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    /**
     * Not checked against the current item count, so a smaller cap only makes the next add tap
     * show the limit toast.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Adds a file to the list: before the add placeholder (fileId -1) when the list ends with one,
     * otherwise at the end.
     */
    public void addFile(BabyFile file) {
        // With a list of A, B and the placeholder, count is 3 and the file goes in at index 2, so
        // the placeholder stays last.
        int count = getData().size();
        if (count > 0 && getData().get(count - 1).getFileId() == -1) {
            addData(count - 1, file);
        } else {
            addData(file);
        }
    }

    /**
     * The files shown, in order, without the add placeholder.
     */
    public List<BabyFile> getSelectedFiles() {
        // Returns a new list on each call, and hidden files are not included.
        List<BabyFile> files = new ArrayList<>();
        for (BabyFile file : getData()) {
            if (file.getFileId() != -1) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * Carries only the deletion event, fired by DeleteTipListener.
     */
    public interface FileSelectListener {
        void onFileDeleted(BabyFile file);
    }
}

/*
 * Shows a swipeable preview of the BabyFile images passed in the launching Intent, opening on the
 * entry whose file id matches the fileId extra. onCreate reads the extras and binds the views. It
 * then calls setupPager and loadFiles, either at once or after media permission is granted.
 * setupPager must run first because it creates the adapter that loadFiles fills. currentFile is
 * shared state: every page change or delete updates it, and the share, save and delete handlers
 * read it. Deleted paths are gathered in memory and posted as one ImagesDeletedEvent when the
 * activity is destroyed.
 */
package com.galvono.baby.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.UriUtils;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseNotFullActivity;
import com.galvono.baby.adapter.LiveImageAdapter;
import com.galvono.baby.database.entity.BabyFile;
import com.galvono.baby.manager.PermissionManager;

import com.galvono.baby.event.ImagesDeletedEvent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 实况照片预览Activity.
 *
 * 功能：
 * 1. 图片浏览：使用ViewPager2在多张图片之间切换
 * 2. 实况提示：当前图片带有本地视频时短暂显示实况提示
 * 3. 分享和保存：提供原图分享和保存到相册功能
 * 4. 删除：可选显示删除按钮，关闭时通知已删除的图片路径
 */
public class LiveImagePreviewActivity extends BaseNotFullActivity {

    /**
     * Shows the position as (index + 1)/count, and is hidden while the adapter reports that
     * playback is running.
     */
    @BindView(R.id.image_index)
    TextView imageIndex;

    @BindView(R.id.file_pager)
    ViewPager2 viewPager;

    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;

    /**
     * Visible only for entries that have a local video path, and hidden again after 3 seconds.
     */
    @BindView(R.id.live_photo_hint)
    TextView livePhotoHint;

    /**
     * Its visibility is set once in setupPager from the showDelete extra.
     */
    @BindView(R.id.image_delete)
    ImageView imageDelete;

    /**
     * List from the fileList extra. It stays null when the extra is missing or is not an
     * ArrayList, and then loadFiles shows nothing.
     */
    private ArrayList<BabyFile> fileList;

    /**
     * Id from the fileId extra, 0 when absent. It is used only to pick the opening page.
     */
    private long fileId;

    /**
     * The entry on screen. Share, save and delete act on it and return early while it is null, for
     * example when the list was empty.
     */
    private BabyFile currentFile;

    private LiveImageAdapter adapter;

    /**
     * Created on the first delete. While it is null or empty, onDestroy posts no event.
     */
    private List<String> deletedPaths;

    private boolean showDelete = false;

    /**
     * Kept as a single instance so that removeCallbacks in updateLivePhotoHint can cancel the
     * exact hide task posted earlier.
     */
    private final Runnable hideHintRunnable = this::hideLivePhotoHint;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_live_image_preview;
    }

    /**
     * 加载文件列表并设置初始显示
     */
    private void loadFiles() {
        // Copies the entries into a new list and picks the page whose id equals fileId. With
        // duplicate ids the last match wins, and with no match the index stays 0. Example: ids 5,
        // 8, 9 with fileId 8 give index 1 and the label "2/3".
        if (null != fileList && !fileList.isEmpty()) {
            List<BabyFile> files = new ArrayList<>();
            int index = 0;
            for (int i = 0; i < fileList.size(); i++) {
                BabyFile babyFile = fileList.get(i);
                files.add(babyFile);
                if (babyFile.getFileId() == fileId) {
                    index = i;
                }
            }
            adapter.onFocusChanged(index);
            adapter.setList(files);
            imageIndex.setText((index + 1) + "/" + adapter.getItemCount());
            // Runs after setList so the target page already exists in the adapter.
            viewPager.setCurrentItem(index);
            currentFile = files.get(index);
            updateLivePhotoHint();
        }
    }

    /**
     * 设置ViewPager和Adapter
     * 注册回调，处理页面切换和实况播放
     */
    private void setupPager() {
        // Starts empty; loadFiles supplies the real list.
        adapter = new LiveImageAdapter(new ArrayList<>());
        // A tap on a page closes the preview. The index label is hidden while playback runs and
        // shown again when it stops.
        adapter.setCallback(new LiveImageAdapter.PlaybackListener() {
            @Override
            public void onTap() {
                finish();
            }

            @Override
            public void onPlayingChanged(boolean playing) {
                if (playing) {
                    imageIndex.setVisibility(View.GONE);
                } else {
                    imageIndex.setVisibility(View.VISIBLE);
                }
            }
        });
        viewPager.setAdapter(adapter);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // On each selection swiping is re-enabled, the previous player is released and
                // focus moves to the new page, before the label and currentFile are refreshed.
                viewPager.setUserInputEnabled(true);
                adapter.releasePlayer();
                adapter.onFocusChanged(position);
                // An empty list here means every entry was deleted, so the preview closes.
                if (adapter.getData().isEmpty()) {
                    finish();
                } else {
                    imageIndex.setText((position + 1) + "/" + adapter.getItemCount());
                    currentFile = adapter.getData().get(position);
                    updateLivePhotoHint();
                }
            }
        });

        // The inset listener is installed only on API 35 and above, so lower levels get no bottom
        // padding from applyInsets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(parentLayout, this::applyInsets);
        }

        if (showDelete) {
            imageDelete.setVisibility(View.VISIBLE);
        } else {
            imageDelete.setVisibility(View.GONE);
        }
    }

    private WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets) {
        // Only the bottom edge is padded, using the value from BarUtils.getNavBarHeight(). Returning CONSUMED stops
        // the insets from reaching child views.
        parentLayout.setPadding(
                0,
                0,
                0,
                BarUtils.getNavBarHeight());
        return WindowInsetsCompat.CONSUMED;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fileId defaults to 0 and showDelete to false. fileList is taken only when the extra is
        // an ArrayList.
        fileId = getIntent().getLongExtra("fileId", 0);
        showDelete = getIntent().getBooleanExtra("showDelete", false);
        Serializable fileListSerializable = getIntent().getSerializableExtra("fileList");
        if (fileListSerializable instanceof ArrayList<?>) {
            fileList = (ArrayList<BabyFile>) fileListSerializable;
        }
        // Binding must come before setupPager, which uses the bound views.
        ButterKnife.bind(this);
        // Without media permission, setup waits for the permission callback to run init. Both
        // paths call setupPager before loadFiles.
        if (!PermissionManager.getInstance().hasMediaPermission()) {
            PermissionManager.getInstance().requestMediaPermission(this,
                    "查看图片需要访问存储权限", this::init);
        } else {
            setupPager();
            loadFiles();
        }
    }

    /**
     * 初始化页面
     */
    private void init() {
        setupPager();
        loadFiles();
    }

    /**
     * 隐藏实况视频提示文本
     * 在延迟后自动调用此方法
     */
    private void hideLivePhotoHint() {
        livePhotoHint.setVisibility(View.GONE);
    }

    /**
     * 更新实况视频提示文本的可见性
     * 有视频路径时显示，否则隐藏
     * 显示后会在3秒后自动隐藏
     */
    private void updateLivePhotoHint() {
        // Cancels any pending hide first. Example: a live photo is shown at 0 s and the user
        // swipes to another at 2 s. Without this line the old task would hide the new hint at 3 s
        // instead of 5 s.
        livePhotoHint.removeCallbacks(hideHintRunnable);
        // Only entries with a non-empty local video path count as live photos.
        if (currentFile != null && !TextUtils.isEmpty(currentFile.getLocalVideoPath())) {
            livePhotoHint.setVisibility(View.VISIBLE);
            // 3秒后隐藏
            livePhotoHint.postDelayed(hideHintRunnable, 3000);
        } else {
            livePhotoHint.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.image_delete)
    void imageDelete() {
        if (null == currentFile) {
            return;
        }
        if (null == deletedPaths) {
            deletedPaths = new ArrayList<>();
        }
        // Only the path is recorded; nothing is removed from storage here. The paths reach other
        // screens through the event posted in onDestroy.
        String path = currentFile.getLocalPath();
        if (!TextUtils.isEmpty(path)) {
            deletedPaths.add(path);
        }
        // The entry is removed from the adapter's own list, so the page count drops at once.
        adapter.getData().remove(currentFile);
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() == 0) {
            finish();
        } else {
            // Keeps the pager's position, clamped to the new last page. Example: deleting the
            // third of three images at index 2 leaves 2 items, so index becomes 1 and the label
            // reads "2/2".
            int index = viewPager.getCurrentItem();
            if (index >= adapter.getItemCount()) {
                index = adapter.getItemCount() - 1;
            }
            imageIndex.setText((index + 1) + "/" + adapter.getItemCount());
            adapter.onFocusChanged(index);
            currentFile = adapter.getData().get(index);
            updateLivePhotoHint();
        }
    }


    @OnClick(R.id.image_share)
    void imageShare() {
        if (null == currentFile) {
            return;
        }
        // An empty original path gives one of two toasts. If a remote path exists, the user is
        // told the original is still downloading; otherwise the image is reported missing.
        String originalPath = currentFile.getExistingOriginalPath();
        if(TextUtils.isEmpty(originalPath)){
            if(!TextUtils.isEmpty(currentFile.getRemotePath())){
                ToastUtils.showShort("原图下载中，请稍后再分享");
            }else{
                ToastUtils.showShort("图片不存在");
            }
            return;
        }
        // The path can be non-empty yet point at a missing file, which gets the same missing
        // toast.
        if (new File(originalPath).exists()) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The file is converted to a Uri by UriUtils and sent as a single image stream through
            // a system chooser.
            shareIntent.putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(
                    new File(originalPath)));
            shareIntent.setType("image/*");
            startActivity(Intent.createChooser(shareIntent, "分享至"));
        } else {
            ToastUtils.showShort("图片不存在");
        }
    }


    /**
     * 保存原图到本地相册
     */
    @OnClick(R.id.save_local)
    void saveLocal() {
        if (null == currentFile) {
            return;
        }
        String originalPath = currentFile.getExistingOriginalPath();
        if (TextUtils.isEmpty(originalPath)) {
            if (!TextUtils.isEmpty(currentFile.getRemotePath())) {
                ToastUtils.showShort("原图下载中，请稍后再保存");
            } else {
                ToastUtils.showShort("图片不存在");
            }
            return;
        }
        File file = new File(originalPath);
        if (file.exists()) {
            File pngFile;
            // The format follows the extension, compared case-insensitively. A path ending in
            // "png" or "PNG" is re-encoded as PNG; anything else becomes JPEG. The file is decoded
            // to a Bitmap and written anew, not copied.
            if (originalPath.toLowerCase().endsWith("png")) {
                pngFile = ImageUtils.save2Album(ImageUtils.getBitmap(file), Bitmap.CompressFormat.PNG);
            } else {
                pngFile = ImageUtils.save2Album(
                        ImageUtils.getBitmap(file), Bitmap.CompressFormat.JPEG);
            }
            // Success needs a returned file that is non-null and exists. Only then is the media
            // scanner notified and the success toast shown.
            if (null != pngFile && pngFile.exists()) {
                FileUtils.notifySystemToScan(pngFile);
                ToastUtils.showShort("已保存至相册");
            } else {
                ToastUtils.showShort("保存失败");
            }
        } else {
            ToastUtils.showShort("图片不存在");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter is still null if permission was never granted, because setupPager did not run.
        if (adapter != null) {
            adapter.stopPlayback();
        }
        // All deletions from this session go out together in one event.
        if (null != deletedPaths && !deletedPaths.isEmpty()) {
            ImagesDeletedEvent event = new ImagesDeletedEvent();
            event.setPaths(deletedPaths);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the player whenever the activity leaves the foreground, not only on destroy.
        if (adapter != null) {
            adapter.releasePlayer();
        }
    }
}

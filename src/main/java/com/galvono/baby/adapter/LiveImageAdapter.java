/*
 * Shows BabyFile pages. A page shows the local original when one exists, otherwise a thumbnail or
 * an error image. Originals are downloaded only for the page the host marks as focused through
 * onFocusChanged. Holding on a Live Photo plays its local video in a loop until the hold ends. One
 * ExoPlayer, the playing flag and the three borrowed views (playerView, photoView, liveIcon) are
 * shared across all pages. releasePlayer resets all of them, restores the photo and reports
 * onPlayingChanged(false). The host receives taps and play-state changes through PlaybackListener
 * and calls stopPlayback when playback must end.
 */
package com.galvono.baby.adapter;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.galvono.baby.R;
import com.galvono.baby.database.action.BabyFileAction;
import com.galvono.baby.database.entity.BabyFile;
import com.galvono.baby.manager.OssTransferManager;
import com.galvono.baby.view.PreviewPhotoView;

import app.config.AppConstants;
import com.galvono.baby.event.ImagesDeletedEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class LiveImageAdapter extends BaseQuickAdapter<BabyFile, BaseViewHolder> {
    /**
     * At most one player exists at a time; it is null whenever nothing is playing.
     */
    private ExoPlayer player;
    private StyledPlayerView playerView;
    private PhotoView photoView;
    private TextView liveIcon;
    /**
     * Becomes true in playVideo before playback starts and false in releasePlayer. While true,
     * photo taps are swallowed and showVideoView is allowed to run.
     */
    private boolean playing = false;
    /**
     * Posts to the main thread the 200 ms-delayed switch from photo to video view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 播放回调接口
     */
    public interface PlaybackListener {
        /**
         * 单击事件回调
         */
        void onTap();

        /**
         * 播放状态改变回调
         *
         * @param isPlaying 是否正在播放
         */
        void onPlayingChanged(boolean isPlaying);
    }

    /**
     * May stay null; every call site checks it first.
     */
    private PlaybackListener callback;
    // 跟踪当前聚焦项用于懒加载
    private int focusedPosition = RecyclerView.NO_POSITION;

    public LiveImageAdapter(List<BabyFile> data) {
        super(R.layout.item_live_image_photo, data);
    }

    /**
     * 设置播放回调
     *
     * @param callback 播放相关回调接口
     */
    public void setCallback(PlaybackListener callback) {
        this.callback = callback;
    }

    /**
     * 页面聚焦/滚动变化 — 从最新位置懒加载当前项
     *
     * @param position 当前聚焦的位置
     */
    public void onFocusChanged(int position) {
        // Repeated calls for the same page do nothing, so a settled page is not rebound over and
        // over.
        if (position == focusedPosition) {
            return;
        }
        // The new focus is stored before notifyItemChanged, so the rebind that follows sees this
        // position as focused and starts the download. Out-of-range positions such as NO_POSITION
        // (-1) are recorded without any rebind.
        focusedPosition = position;
        if (position >= 0 && position < getData().size()) {
            BabyFile item = getData().get(position);
            // 原图不存在时刷新该项以触发下载
            if (item != null && item.getExistingOriginalPath() == null && !TextUtils.isEmpty(item.getRemotePath())) {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * 停止播放并释放播放器资源
     */
    public void stopPlayback() {
        releasePlayer();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, @NonNull BabyFile item) {
        PreviewPhotoView iv = helper.findView(R.id.photo_view);
        StyledPlayerView videoView = helper.findView(R.id.video_view);
        TextView liveIv = helper.findView(R.id.live_photo_icon);
        ProgressBar downloadProgress = helper.findView(R.id.download_progress);

        // Clears the hold listener left by an earlier bind of this recycled holder; it is set
        // again below only for items with a video.
        iv.setPressHoldListener(null);

        String originalPath = item.getExistingOriginalPath();
        if (originalPath != null) {
            // 原图已在本地 — 隐藏下载进度
            if (downloadProgress != null) downloadProgress.setVisibility(View.GONE);
            // 若本地路径不同则更新数据库
            if (originalPath.startsWith(AppConstants.uploadDir) && !originalPath.equals(item.getLocalPath())) {
                BabyFileAction.updateLocalPath(item, originalPath);
            }
            // The file's modification time is the cache signature, so a file replaced at the same
            // path is reloaded instead of served from Glide's cache.
            RequestBuilder<?> request = Glide.with(getContext())
                    .load(originalPath)
                    .signature(new ObjectKey(new File(originalPath).lastModified()));
            request.into(iv);
        } else {
            // 原图未在本地 — 加载缩略图并可能下载原图
            if (item.isThumbFileAvailable()) {
                String thumbPath = item.getThumbLocalPath();
                RequestBuilder<?> thumbRequest = Glide.with(getContext())
                        .load(thumbPath)
                        .signature(new ObjectKey(new File(thumbPath).lastModified()));
                thumbRequest.into(iv);
            } else {
                iv.setImageResource(R.mipmap.error_image);
            }
            // 仅对当前聚焦项触发下载 — 懒加载
            if (indexOf(item) == focusedPosition) {
                downloadFile(item, downloadProgress);
            } else {
                // 非聚焦项不显示进度
                if (downloadProgress != null) downloadProgress.setVisibility(View.GONE);
            }
        }
        // Live Photo 角标
        boolean hasVideo = !TextUtils.isEmpty(item.getLocalVideoPath());
        if (hasVideo && liveIv != null) {
            liveIv.setVisibility(View.VISIBLE);
        } else if (liveIv != null) {
            liveIv.setVisibility(View.GONE);
        }
        // 点击事件 — 非播放状态时响应单击
        iv.setOnPhotoTapListener((view, x, y) -> onPhotoTap(view, x, y));
        videoView.setOnClickListener(v -> onContainerTap(v));
        // 仅 Live Photo（有视频文件）支持长按播放
        if (hasVideo) {
            iv.setPressHoldListener(new PreviewPhotoView.PressHoldListener() {
                @Override
                public void onHoldStart() {
                    playVideo(item, videoView, iv, liveIv);
                }

                @Override
                public void onHoldEnd() {
                    // The playing check avoids a release, and its onPlayingChanged(false)
                    // callback, when the hold started but no video could be played.
                    if (playing) {
                        // 停止播放并释放播放器
                        releasePlayer();
                    }
                }
            });
        }
    }

    /**
     * 处理子项点击事件，播放中不触发单击回调
     */
    private void onPhotoTap(View v, float x, float y) {
        if (!playing && callback != null) {
            callback.onTap();
        }
    }

    /**
     * 处理容器点击事件
     */
    private void onContainerTap(View v) {
        if (callback != null) {
            callback.onTap();
        }
    }

    /**
     * 播放 Live Photo 视频
     */
    private void playVideo(BabyFile item, StyledPlayerView videoView, PhotoView iv, TextView liveIcon) {
        String videoPath = item.getLocalVideoPath();
        // A missing path or file returns before any state changes, so a current playback, if any,
        // keeps going.
        if (TextUtils.isEmpty(videoPath)) return;
        File videoFile = new File(videoPath);
        if (!videoFile.exists()) return;
        // 释放之前播放器
        releasePlayer();
        // 播放控制
        playing = true;
        playerView = videoView;
        photoView = iv;
        this.liveIcon = liveIcon;
        player = new ExoPlayer.Builder(getContext()).build();
        // The clip repeats until the hold ends or an error occurs.
        player.setRepeatMode(ExoPlayer.REPEAT_MODE_ONE);
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying && player != null) {
                    // Every time playback becomes active, a switch to the video view is scheduled
                    // after 200 ms. showVideoView checks player and playing again, so a release
                    // within that delay leaves the photo showing.
                    handler.postDelayed(() -> showVideoView(videoView, iv, liveIcon), 200);
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // An error goes through the same release, which restores the photo and the badge
                // and reports that playback stopped.
                releasePlayer();
            }
        });
        videoView.setPlayer(player);
        videoView.setUseController(false);
        MediaItem mediaItem = MediaItem.fromUri(Uri.fromFile(videoFile));
        player.setMediaItem(mediaItem);
        player.prepare();
        player.play();
        if (callback != null) {
            callback.onPlayingChanged(true);
        }
    }

    /**
     * 从远程路径下载文件
     */
    private void downloadFile(BabyFile item, ProgressBar progressBar) {
        if (TextUtils.isEmpty(item.getRemotePath())) {
            if (progressBar != null) progressBar.setVisibility(View.GONE);
            return;
        }
        // The progress bar shows only from the start of the download until a failure or the rebind
        // that follows success.
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);

        // The arguments are the bucket name, the item's remote key and the local path the file is
        // written to.
        OssTransferManager.getInstance().downloadFile(
                "example-file-bucket",
                item.getRemotePath(),
                item.getDownloadLocalPath(),
                new OssTransferManager.TransferListener() {
                    @Override
                    public void onSuccess(String downloadPath) {
                        // After the path is stored, an ImagesDeletedEvent carrying the fileId is
                        // posted. The item's current index is then looked up again, because the
                        // list may have changed during the download; if the item is gone, no
                        // rebind happens.
                        BabyFileAction.updateLocalPath(item, downloadPath);
                        EventBus.getDefault().post(new ImagesDeletedEvent(item.getFileId()));
                        // 刷新列表
                        int index = indexOf(item);
                        if (index >= 0) {
                            notifyItemChanged(index);
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (progressBar != null) progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                }
        );
    }

    /**
     * 查找数据中指定条目的索引
     */
    private int indexOf(BabyFile item) {
        if (item == null) {
            return RecyclerView.NO_POSITION;
        }
        List<BabyFile> data = getData();
        for (int i = 0; i < data.size(); i++) {
            BabyFile current = data.get(i);
            if (current == item) {
                return i;
            }
            if (item.getFileId() != 0L && current != null && current.getFileId() == item.getFileId()) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * 显示视频视图并隐藏图片和角标
     */
    private void showVideoView(StyledPlayerView videoView, PhotoView iv, TextView liveIcon) {
        // Guards the delayed call against a release that happened after it was posted.
        if (player == null || !playing) return;
        videoView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the photo's layout space while the video covers it.
        iv.setVisibility(View.INVISIBLE);
        if (liveIcon != null) {
            liveIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 释放播放器资源，恢复图片和角标显示
     */
    public void releasePlayer() {
        // Works when nothing is playing, because each null check is skipped. The callback still
        // gets onPlayingChanged(false) on every call, including the release at the start of
        // playVideo.
        playing = false;
        if (playerView != null) {
            playerView.setVisibility(View.GONE);
            playerView.setPlayer(null);
        }
        if (player != null) {
            // The player is stopped and released, then nulled so later checks and the delayed
            // showVideoView treat it as gone.
            player.stop();
            player.release();
            player = null;
        }
        if (photoView != null) {
            photoView.setVisibility(View.VISIBLE);
        }
        if (liveIcon != null) {
            liveIcon.setVisibility(View.VISIBLE);
        }
        // The borrowed views are dropped so a later release does not touch views that now belong
        // to another page.
        playerView = null;
        photoView = null;
        liveIcon = null;
        if (callback != null) {
            callback.onPlayingChanged(false);
        }
    }
}

/*
 * Plays a local video file full screen and reports where playback stopped. onCreate reads the file
 * path and start position from the launching intent, binds the views, and builds an ExoPlayer that
 * seeks to that position and plays. Leaving through the back button or the system back key first
 * passes the current position and playing state to the static playbackCallback, then releases the
 * player. onPause only pauses, and onDestroy releases whatever is left.
 */
package com.galvono.baby.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseFullActivity;

import java.io.File;

public class VideoFullActivity extends BaseFullActivity {
    @BindView(R.id.video_view)
    StyledPlayerView playerView;
    @BindView(R.id.back_btn)
    ImageView backBtn;

    private String path;
    private long position;

    private ExoPlayer player;

    /**
     * This class only reads it; being static, the value set last applies to every instance.
     */
    public static PlaybackCallback playbackCallback;

    // 释放播放器
    private void releasePlayer() {
        // The null checks let back, onBackPressed and onDestroy each call this in turn; only the
        // first call stops and releases the player.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (playerView != null) {
            playerView.setPlayer(null);
        }
    }

    private void setupPlayer() {
        // 设置控制器可见性监听器
        playerView.setControllerVisibilityListener(
                (StyledPlayerView.ControllerVisibilityListener) this::updateControllerVisibility);

        // 创建播放器实例
        player = new ExoPlayer.Builder(this).build();
        player.setPlayWhenReady(false); // 不自动播放
        playerView.setPlayer(player);

        MediaItem mediaItem = MediaItem.fromUri(Uri.fromFile(new File(path)));
        player.setMediaItem(mediaItem);
        player.prepare();
        // Seeks in the first media item to the start position from the intent, in milliseconds;
        // without the extra this is 0.
        player.seekTo(0, position);
        player.play();
    }

    private void updateControllerVisibility(int visibility) {
        // Mirrors the controller's visibility onto the back button, so the two show and hide
        // together.
        backBtn.setVisibility(visibility);
    }

    @OnClick(R.id.back_btn)
    void back() {
        // The position must be read before releasePlayer, which sets player to null.
        if (playbackCallback != null && player != null) {
            playbackCallback.onProgress(player.getCurrentPosition(), player.isPlaying());
        }
        releasePlayer();
        finish();
    }

    @Override
    public void onBackPressed() {
        if (playbackCallback != null && player != null) {
            playbackCallback.onProgress(player.getCurrentPosition(), player.isPlaying());
        }
        releasePlayer();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏状态栏
        BarUtils.setStatusBarVisibility(this, false);
        path = getIntent().getStringExtra("path");
        position = getIntent().getLongExtra("position", 0);
        ButterKnife.bind(this);
        setupPlayer();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_video_full;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public interface PlaybackCallback {
        void onProgress(long position, boolean autoPlay);
    }
}

/*
 * Shows media file paths as a square grid for picking images or videos, with the tap behavior
 * chosen by flags set before use. In multi-select mode each cell shows a numbered checkbox backed
 * by selectedPaths and capped at maxSelectCount, and tapping the cell opens ImagePreviewActivity
 * or VideoFullActivity with the path. With singlePick the tapped file goes to cropping at
 * cropRatio. Otherwise the path is returned to the hosting Activity as its result. Videos get a
 * duration label taken from the FileMediaUtils cache or loaded asynchronously.
 */
package com.galvono.baby.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;
import com.galvono.baby.activities.ImagePreviewActivity;
import com.galvono.baby.activities.VideoFullActivity;
import com.galvono.baby.utils.HomeBannerUtils;
import com.galvono.baby.utils.IntentUtils;
import com.galvono.baby.utils.MediaTypeUtils;
import com.galvono.baby.utils.FileMediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryInfoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Only consulted when multiSelectMode is false, because onItemClick checks multiSelectMode
     * first.
     */
    private boolean singlePick;
    private float cropRatio;
    private boolean multiSelectMode;
    /**
     * Order matters: a path's index plus one is the number shown on its checkbox.
     */
    private List<String> selectedPaths = new ArrayList<>();
    private int maxSelectCount;

    public GalleryInfoAdapter(List<String> data, int maxSelectCount) {
        super(R.layout.item_gallery_info, data);
        this.maxSelectCount = maxSelectCount;
    }

    public void setSinglePick(boolean singlePick) {
        this.singlePick = singlePick;
    }

    public void setMultiSelectMode(boolean multiSelectMode) {
        this.multiSelectMode = multiSelectMode;
    }

    public void setCropRatio(float cropRatio) {
        this.cropRatio = cropRatio;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, @NonNull String path) {
        // 条目宽高相等
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        // Worked example: on a 1080px-wide screen, 1080 * 125 / 410 = 329 by integer division, so
        // each cell is 329px square with an 8dp top margin.
        int total = ScreenUtils.getScreenWidth();
        int imageSize = total * 125 / 410;
        params.width = imageSize;
        params.height = imageSize;
        params.topMargin = ConvertUtils.dp2px(8.0F);
        holder.findView(R.id.total_layout).setLayoutParams(params);

        Glide.with(getContext())
                .load(path)
                .centerCrop()
                .into((ImageView) holder.getView(R.id.image_content));

        // Clearing the tag first keeps a late duration result for a path this recycled view used
        // to show from overwriting the new text.
        holder.getView(R.id.video_time).setTag(null);
        if (MediaTypeUtils.isVideo(path)) {
            holder.setVisible(R.id.video_tag, true);
            String duration = FileMediaUtils.getCachedDuration(path);
            if (duration != null) {
                holder.setText(R.id.video_time, duration);
            } else {
                holder.setText(R.id.video_time, "--:--");
                TextView videoTimeView = holder.getView(R.id.video_time);
                videoTimeView.setTag(path);
                // 回到主线程，且仅当该视图仍对应此路径时更新时长
                FileMediaUtils.loadDuration(path, (s, c) -> new Handler(Looper.getMainLooper()).post(() -> {
                    if (path.equals(videoTimeView.getTag())) {
                        videoTimeView.setText(c);
                    }
                }));
            }
        } else {
            holder.setGone(R.id.video_tag, true);
        }

        // The click listeners below are attached in every mode; toggleSelection ignores taps while
        // multiSelectMode is off.
        if (!multiSelectMode) {
            holder.setVisible(R.id.frame, false);
            holder.setVisible(R.id.choice_layout, false);
            holder.setVisible(R.id.choice_num, false);
        } else {
            holder.setVisible(R.id.frame, true);
            holder.setVisible(R.id.choice_layout, true);
            holder.setVisible(R.id.choice_num, true);
            if (selectedPaths.contains(path)) {
                holder.setBackgroundResource(R.id.frame, R.color.blackAlpha25);
                holder.setBackgroundResource(R.id.choice_layout, R.mipmap.ic_choice_check);
                // Numbers follow selection order: the second path picked shows "2".
                holder.setText(R.id.choice_num, selectedPaths.indexOf(path) + 1 + "");
            } else {
                holder.setBackgroundResource(R.id.frame, R.color.blackAlpha8);
                holder.setBackgroundResource(R.id.choice_layout, R.mipmap.ic_choice);
                holder.setText(R.id.choice_num, "");
            }
        }

        holder.findView(R.id.choice_layout).setOnClickListener(v -> toggleSelection(path, v));
        holder.findView(R.id.total_layout).setOnClickListener(v -> onItemClick(path, v));
    }

    private void toggleSelection(String path, View view) {
        if (multiSelectMode) {
            if (selectedPaths.contains(path)) {
                selectedPaths.remove(path);
            } else if (selectedPaths.size() >= maxSelectCount) {
                ToastUtils.showShort(getContext().getString(R.string.image_max_tip, maxSelectCount));
            } else {
                selectedPaths.add(path);
            }
            // Removing a path shifts the numbers of every path picked after it, so all rows are
            // rebound rather than one.
            notifyDataSetChanged();
        }
    }


    /**
     * The last two branches cast getContext() to Activity, so the adapter must be shown inside an
     * Activity; any path that isImage rejects opens in VideoFullActivity.
     */
    private void onItemClick(String path, View view) {
        if (multiSelectMode) {
            if (MediaTypeUtils.isImage(path)) {
                Bundle extras = new Bundle();
                extras.putString("path", path);
                IntentUtils.startActivityWithExtras(getContext(), ImagePreviewActivity.class, extras);
            } else {
                Bundle extras = new Bundle();
                extras.putString("path", path);
                IntentUtils.startActivityWithExtras(getContext(), VideoFullActivity.class, extras);
            }
        } else if (singlePick) {
            HomeBannerUtils.cropImageWithRatio(com.blankj.utilcode.util.UriUtils.file2Uri(new File(path)), (Activity) getContext(), cropRatio);
        } else {
            // Returns the tapped path under the key "path" with RESULT_OK and closes the screen,
            // so exactly one file is picked in this mode.
            Intent i = new Intent();
            i.putExtra("path", path);
            ((Activity) getContext()).setResult(Activity.RESULT_OK, i);
            ((Activity) getContext()).finish();
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see later toggles, and their changes
     * affect the numbering.
     */
    public List<String> getSelectedPaths() {
        return selectedPaths;
    }
}

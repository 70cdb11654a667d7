/*
 * Loads each local image path into a zoomable PhotoView with Glide and forwards taps on the photo
 * to one optional listener.
 */
package com.galvono.baby.adapter;

import android.view.View;

import org.jetbrains.annotations.NotNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galvono.baby.R;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PhotoPreviewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private OnPhotoTapListener photoTapListener;

    public PhotoPreviewAdapter(List<String> urls) {
        super(R.layout.item_image_photo, urls);
    }

    public interface OnPhotoTapListener {
        void onTap();
    }


    @Override
    protected void convert(@NotNull BaseViewHolder holder, @NotNull String url) {
        PhotoView photoView = (PhotoView) holder.findView(R.id.photo_view);
        //根据文件更新时间
        Glide.with(getContext()).load(url)
                .signature(new ObjectKey(new File(url).lastModified()))
                .into(photoView);
        photoView.setOnPhotoTapListener((view, x, y) -> onPhotoTap(view, x, y));
    }

    /**
     * Tap coordinates are ignored, and nothing happens while no listener is set.
     */
    private void onPhotoTap(View view, float x, float y) {
        if (photoTapListener != null) {
            photoTapListener.onTap();
        }
    }

    public void setPhotoTapListener(OnPhotoTapListener photoTapListener) {
        this.photoTapListener = photoTapListener;
    }
}

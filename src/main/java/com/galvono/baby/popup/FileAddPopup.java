/*
 * Offers three ways to attach content from a popup below an anchor view. Each starts another
 * activity for a result, which the host activity must handle by request code: 1 for the in-app
 * gallery, 2 for the system file picker and 3 for the camera. Every action casts the constructor's
 * context to Activity or AppCompatActivity, so the popup must be created with an activity.
 * ButterKnife.bind wires the three buttons to addImage, addPhoto and addFile. show places the menu
 * with the same bottom-overflow shift as CommonTipPopup.
 */
package com.galvono.baby.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.galvono.baby.R;
import com.galvono.baby.activities.GalleryActivity;
import com.galvono.baby.manager.PermissionManager;
import com.galvono.baby.utils.IntentUtils;
import com.galvono.baby.utils.MediaUtils;

public class FileAddPopup {
    private Context context;
    private PopupWindow popupWindow;
    private ViewGroup popupView;

    public FileAddPopup(Context context) {
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        popupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popup_file_add, null);
        ButterKnife.bind(this, popupView);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        // Not focusable, so it does not take input focus from the activity window beneath.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @OnClick(R.id.add_file)
    public void addFile(){
        // Closes the soft keyboard before the system picker opens.
        KeyboardUtils.hideSoftInput((AppCompatActivity) context);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        ((Activity)context).startActivityForResult(intent, 2);
        dismiss();
    }

    @OnClick(R.id.add_image)
    public void addImage(){
        Bundle extras = new Bundle();
        // Passed to GalleryActivity under these keys: crop enabled, at most 6 images, preview
        // enabled.
        extras.putBoolean("crop", true);
        extras.putInt("maxChoiceNum", 6);
        extras.putBoolean("preview", true);
        IntentUtils.startActivityForResultWithExtras((Activity)context, GalleryActivity.class, extras, 1);
        dismiss();
    }

    @OnClick(R.id.add_photo)
    public void addPhoto(){
        // Without camera permission the popup stays open and a permission tip is shown instead, so
        // the user must tap again after granting.
        if(PermissionManager.getInstance().hasCameraPermission()){
            // Dismissed before launching, whereas addFile and addImage dismiss after their start
            // call.
            dismiss();
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT set, the camera saves the picture to the URI from MediaUtils
            // rather than returning it in the result. The flag grants the camera app write access
            // to that URI.
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, MediaUtils.createImageUri(context));
            openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            ((Activity)context).startActivityForResult(openCameraIntent, 3);
        }else {
            PermissionManager.getInstance().showCameraPermissionTip((AppCompatActivity) context);
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void show(View parent) {
        if (isShowing()) {
            dismiss();
        }

        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        popupView.measure(0, 0);
        // Same bottom overflow shift as CommonTipPopup: the excess past ScreenUtils.getScreenHeight() - BarUtils.getNavBarHeight() moves
        // the menu up.
        int offsetY = location[1] + popupView.getMeasuredHeight() + parent.getHeight() > ScreenUtils.getScreenHeight() - BarUtils.getNavBarHeight() ?
                location[1] + popupView.getMeasuredHeight() + parent.getHeight() - ScreenUtils.getScreenHeight() + BarUtils.getNavBarHeight() : 0;

        // Lifted 20dp above the default drop-down position, plus any overflow shift computed
        // above.
        popupWindow.showAsDropDown(parent, 0, -1 * ConvertUtils.dp2px(20) - offsetY);
    }
}

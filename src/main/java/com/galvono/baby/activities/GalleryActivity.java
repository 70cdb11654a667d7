/*
 * Lets a caller pick images and returns their file paths as the activity result, with
 * "choiceResult" holding the paths as a String[] and "path" set when there is exactly one. When
 * ImagePickerUtils.isPickerSupported() is true, onCreate hides the in-app views and opens the
 * system picker. Its URIs come back in onActivityResult and are copied to files on a background
 * executor behind a loading dialog, then onImagesProcessed returns them or starts a crop.
 * Otherwise, once media permission is granted, loadFolders fills map on a background thread and
 * posts showAllImages to the main thread to fill both lists, and the complete button returns the
 * selection. The crop, preview, maxChoiceNum and ratio extras read in onCreate decide which of
 * these results is produced.
 */
package com.galvono.baby.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yalantis.ucrop.UCrop;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseFullActivity;
import com.galvono.baby.adapter.GalleryAdapter2;
import com.galvono.baby.adapter.GalleryInfoAdapter;
import com.galvono.baby.dialog.LoadingDialog;
import com.galvono.baby.entity.Gallery;
import com.galvono.baby.manager.CloudBackupTipHelper;
import com.galvono.baby.manager.GalleryManager;
import com.galvono.baby.manager.PermissionManager;
import com.galvono.baby.manager.ViewAnimationHelper;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.utils.HomeBannerUtils;
import com.galvono.baby.utils.ImagePickerUtils;
import com.galvono.baby.utils.MediaTypeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GalleryActivity extends BaseFullActivity{
    @BindView(R.id.complete)
    TextView complete;
    @BindView(R.id.gallery_choice)
    LinearLayout galleryChoice;
    @BindView(R.id.gallery_list)
    RecyclerView galleryList;
    @BindView(R.id.gallery_info)
    RecyclerView galleryInfo;
    @BindView(R.id.gallery_name)
    TextView galleryName;

    /**
     * Tells the system picker's result apart from the UCrop result in onActivityResult.
     */
    private static final int REQUEST_CODE_PICK = 20737;
    /**
     * crop asks for a single image that is then cropped at ratio; preview asks for multi-select
     * with a "choiceResult" array.
     */
    private boolean crop;
    private boolean preview;
    private GalleryAdapter2 adapter;
    private GalleryInfoAdapter infoAdapter;
    /**
     * Folder name to image paths, assigned on a background thread in loadFolders and read on the
     * main thread only after the post in that method. showAllImages expects a "所有图片" key.
     */
    private LinkedHashMap<String, List<String>> map;
    //最大可选图片数量
    private int maxChoiceNum;
    private float ratio;
    private String requestInfo;
    /**
     * True in system picker mode, where a failed or cancelled crop ends the screen because there
     * is no in-app grid to fall back to.
     */
    private boolean isSystemPicker;
    private LoadingDialog loadingDialog;
    /**
     * Non-null only while a copy is running; onSaveInstanceState stores it so a recreated screen
     * can restart the copy.
     */
    private ArrayList<Uri> pendingUris;

    private void applyTopInset() {
        // When BarUtils.getStatusBarHeight() returns 0, ConvertUtils.dp2px(24.0F) is used instead, so the header is never given zero
        // padding from this call.
        setChoicePadding(BarUtils.getStatusBarHeight() == 0 ? ConvertUtils.dp2px(24.0F) : BarUtils.getStatusBarHeight());

        // On Android 15 and later, the listener replaces the padding set above with the status-bar
        // inset each time insets are dispatched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(galleryChoice, this::onApplyWindowInsets);
        }
    }

    private void setChoicePadding(int topInset) {
        galleryChoice.setPadding(0, topInset, 0, 0);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_gallery;
    }

    private void initViews(){
        applyTopInset();

        // The complete button exists only for multi-select; single picks are returned by the
        // adapter flow or by the crop.
        if(!preview){
            complete.setVisibility(View.GONE);
        }else{
            complete.setVisibility(View.VISIBLE);
        }
        // Starts empty; showAllImages or onFolderClick fills it once map is loaded.
        infoAdapter = new GalleryInfoAdapter(new ArrayList<>() , maxChoiceNum);
        infoAdapter.setSinglePick(crop);
        infoAdapter.setCropRatio(ratio);
        infoAdapter.setMultiSelectMode(preview);
        galleryInfo.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.white));
        galleryList.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.white));
        //禁止item动画
        ((SimpleItemAnimator)galleryInfo.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator)galleryList.getItemAnimator()).setSupportsChangeAnimations(false);
        // Images are shown in a three-column grid, and folders in a vertical list.
        galleryInfo.setLayoutManager(new GridLayoutManager(this , 3));
        galleryInfo.setAdapter(infoAdapter);
        adapter = new GalleryAdapter2(new ArrayList<>());
        adapter.setOnItemClickListener(this::onFolderClick);
        galleryList.setLayoutManager(new LinearLayoutManager(this));
        galleryList.setAdapter(adapter);
    }

    private WindowInsetsCompat onApplyWindowInsets(View view , WindowInsetsCompat insets) {
        // Padding follows the inset reported for the WindowInsetsCompat.Type.statusBars() type. The insets are returned
        // unchanged so children still receive them.
        setChoicePadding(insets.getInsets(WindowInsetsCompat.Type.statusBars()).top);
        return insets;
    }

    /**
     * Shows the clicked folder's images, then collapses the folder list with the same call
     * galleryChoice uses to hide it.
     */
    private void onFolderClick(BaseQuickAdapter adapt, View view, int position){
        Gallery gallery = adapter.getData().get(position);
        String folderName = gallery.getName();
        List<String> strings = map.get(folderName);
        infoAdapter.setList(strings);
        ViewAnimationHelper.getInstance(this).animateAlbumChoice(null ,galleryList);
        galleryName.setText(folderName);
    }

    private void showAllImages() {
        // Fills the grid with the combined list and the folder list with entries built from map.
        List<String> strings = map.get("所有图片");
        infoAdapter.setList(strings);
        adapter.setList(GalleryManager.getInstance().buildGalleryList(this, map));
    }

    /**
     * Runs on the cached executor, so only the scan happens off the main thread; the adapter
     * updates are posted back.
     */
    private void loadFolders() {
        map = GalleryManager.getInstance().scanGalleryFolders(this);
        AppExecutors.postToMainThread(this::showAllImages);
    }

    /**
     * Permission callback that does the same two steps as the already-granted branch in onCreate.
     */
    private void onPermissionGranted() {
        initViews();
        startLoading();
    }

    private void onImagesProcessed(List<String> imgs) {
        // The copy can finish after the screen has been closed, so the result is dropped then.
        if(isFinishing() || isDestroyed()) {
            return;
        }
        // Cleared before anything else so a later state save does not restart a copy that has
        // already finished.
        pendingUris = null;
        loadingDialog.dismissDelayed();

        // An empty list means no URI could be copied to a file.
        if(imgs.isEmpty()){
            ToastUtils.showShort("读取图片失败");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        if(preview) {
            String[] array = imgs.toArray(new String[0]);
            Intent intent = new Intent();
            intent.putExtra("choiceResult", array);
            if(array.length == 1){
                intent.putExtra("path", array[0]);
            }
            setResult(RESULT_OK, intent);
            finish();
        }else if(crop){
            HomeBannerUtils.cropImageWithRatio(
                    Uri.fromFile(new File(imgs.get(0))),
                    this,
                    ratio
            );
        }else {
            Intent intent = new Intent();
            intent.putExtra("path", imgs.get(0));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void processImages(List<Uri> uris){
        // Runs on a worker thread; the preview flag is passed through to the copy and the result
        // is handed back on the main thread.
        List<String> imgs = ImagePickerUtils.copyUrisToFiles(getApplicationContext(), uris, preview);
        AppExecutors.postToMainThread(() -> onImagesProcessed(imgs));
    }

    private void openSystemGallery() {
        // multiSelect is false only when preview is set and CloudBackupTipHelper.isVip() is true;
        // for example, preview false gives true either way.
        boolean multiSelect = !preview || !CloudBackupTipHelper.isVip();
        try {
            Intent pickIntent = ImagePickerUtils.createPickImagesIntent(maxChoiceNum, multiSelect);
            startActivityForResult(pickIntent, REQUEST_CODE_PICK);
        } catch (Exception e) {
            ToastUtils.showShort("无法打开系统相册");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void startLoading(){
        AppExecutors.executeCached(this::loadFolders);
    }

    private void handleSystemResult(@Nullable Intent data) {
        // An empty list, whether from null data or no selection, is treated as a cancel.
        List<Uri> uris = ImagePickerUtils.extractUris(data);
        if(uris.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Keeps the first maxChoiceNum URIs; for example, 12 picked with a maximum of 9 keeps the
        // first 9.
        if(uris.size() > maxChoiceNum) {
            uris = uris.subList(0, maxChoiceNum);
        }
        // subList is a view, so it is copied into an ArrayList, which putParcelableArrayList in
        // onSaveInstanceState needs.
        startProcessing(new ArrayList<>(uris));
    }

    /**
     * Copies the picked images off the main thread behind the loading dialog. The list is kept in
     * pendingUris until the copy is done, so a recreated screen starts it again.
     */
    private void startProcessing(ArrayList<Uri> uris) {
        // Stored before the work starts so a state save during the copy can keep the list.
        pendingUris = uris;
        loadingDialog = new LoadingDialog(this).setText("处理中");
        loadingDialog.show();
        AppExecutors.executeCached(() -> processImages(uris));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-pick codes are crop outcomes: a successful crop passes UCrop's intent straight back
        // to the caller.
        if(requestCode == REQUEST_CODE_PICK){
            if(resultCode == RESULT_OK){
                handleSystemResult(data);
            }else{
                setResult(RESULT_CANCELED);
                finish();
            }
        }else{
            if(resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP){
                setResult(RESULT_OK , data);
                finish();
            }else if(resultCode == UCrop.RESULT_ERROR){
                ToastUtils.showShort("裁剪失败：" + UCrop.getError(data).getMessage());
                if(isSystemPicker) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }else if(isSystemPicker && requestCode == UCrop.REQUEST_CROP) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only while a copy is pending; onCreate reads it back under the same key.
        if(pendingUris != null) {
            outState.putParcelableArrayList("pendingUris", pendingUris);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults when extras are absent: one image, no crop, no preview and a ratio of 1.
        maxChoiceNum = getIntent().getIntExtra("maxChoiceNum", 1);
        crop = getIntent().getBooleanExtra("crop", false);
        preview = getIntent().getBooleanExtra("preview", false);
        ratio = getIntent().getFloatExtra("ratio", 1);
        requestInfo = getIntent().getStringExtra("requestInfo");
        // Binding has to come before any bound view is touched, including the visibility changes
        // below.
        ButterKnife.bind(this);
        if(ImagePickerUtils.isPickerSupported()){
            isSystemPicker = true;
            galleryChoice.setVisibility(View.INVISIBLE);
            galleryInfo.setVisibility(View.INVISIBLE);
            // On a fresh start the picker opens. On recreation, a pending copy is restarted from
            // the saved list; with no saved list, the activity waits for the picker result in
            // onActivityResult.
            if(savedInstanceState == null) {
                openSystemGallery();
            } else {
                ArrayList<Uri> saved = savedInstanceState.getParcelableArrayList("pendingUris");
                if(saved != null) {
                    startProcessing(saved);
                }
            }
            // Skips the permission check and folder scan, which only the in-app grid needs.
            return;
        }

        //检查权限
        if(PermissionManager.getInstance().hasMediaPermission()) {
            initViews();
            startLoading();
        } else {
            PermissionManager.getInstance().requestMediaPermission(this, requestInfo, this::onPermissionGranted);
        }
    }

    @OnClick(R.id.btn_back)
    void back(){
        finish();
    }

    @OnClick(R.id.complete)
    void complete(){
        List<String> selected = infoAdapter.getSelectedPaths();
        if(selected != null && !selected.isEmpty()){
            // For a non-VIP user, any video path in the selection opens the VIP dialog and the
            // screen stays open.
            if(!CloudBackupTipHelper.isVip()) {
                for(String path : selected) {
                    if(MediaTypeUtils.isVideo(path)) {
                        CloudBackupTipHelper.showOpenVipDialog(this, "视频上传", "开通会员即可上传视频");
                        return;
                    }
                }
            }
            // Returns the same result shape as the preview branch of onImagesProcessed; an empty
            // or null selection cancels.
            String[] res= new String[selected.size()];
            selected.toArray(res);
            Intent intent = new Intent();
            intent.putExtra("choiceResult", res);
            if(selected.size() == 1){
                intent.putExtra("path", selected.get(0));
            }
            setResult(RESULT_OK, intent);
            finish();
        }else{
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @OnClick(R.id.gallery_name)
    void galleryChoice(){
        // Toggles the folder list by animating it out when it is visible and in when it is not.
        if(galleryList.getVisibility() == View.VISIBLE){
            ViewAnimationHelper.getInstance(this).animateAlbumChoice(null ,galleryList);
        }else{
            ViewAnimationHelper.getInstance(this).animateAlbumChoice(galleryList);
        }
    }


}

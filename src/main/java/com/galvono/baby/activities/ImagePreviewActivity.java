/*
 * Shows one image, or a list of images, in a ViewPager2 and keeps path equal to the path of the
 * page being shown. The delete, edit, save-to-album and share buttons all act on path. The edit
 * flow opens IMGEditActivity with request code 5; on success it copies the edited file over the
 * original, updates every BabyFile record with that local path and passes each to
 * BabyFileAction.touchAndUploadFile. The pager is built only once media permission is granted.
 * onDestroy posts an ImagesDeletedEvent if anything was edited or deleted.
 */
package com.galvono.baby.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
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
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseNotFullActivity;
import com.galvono.baby.adapter.PhotoPreviewAdapter;
import com.galvono.baby.database.action.BabyFileAction;
import com.galvono.baby.database.entity.BabyFile;
import com.galvono.baby.manager.PermissionManager;

import app.config.AppConstants;
import com.galvono.baby.event.ImagesDeletedEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.kareluo.imaging.IMGEditActivity;

public class ImagePreviewActivity extends BaseNotFullActivity {
    @BindView(R.id.image_index)
    TextView imageIndex;
    @BindView(R.id.file_pager)
    ViewPager2 viewPager;
    @BindView(R.id.image_delete)
    ImageView imageDelete;
    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;

    private String path;
    /**
     * Looked up only when a positive fileId extra is given; imageEdit uses it for the permission
     * check.
     */
    private BabyFile file;
    private PhotoPreviewAdapter adapter;
    private boolean edited = false;
    private boolean showDelete = false;
    private ArrayList<String> fileList;
    /**
     * Created on the first delete, so null means nothing was deleted.
     */
    private List<String> deletePaths;

    /**
     * Uses one fixed file name per format, so each edit overwrites the previous one. For example,
     * "a.PNG" maps to imageEdit.png and "a.webp" to imageEdit.jpg. The name is appended directly
     * to photoCacheDir, so that directory string has to end with a separator.
     */
    private String getEditSavePath(String path) {
        String dir = AppConstants.photoCacheDir;
        FileUtils.createOrExistsDir(dir);
        String savePath;
        if(path.toLowerCase().endsWith("png")) {
            savePath = dir + "imageEdit.png";
        }else {
            savePath = dir + "imageEdit.jpg";
        }
        return savePath;
    }

    /**
     * Without pathList the single path is shown as "1/1". With a list, the last entry equal to
     * path is selected, or index 0 if none matches. For example, [a, b, c] with path b shows "2/3"
     * on page 1.
     */
    private void refreshPages() {
        if(fileList == null || fileList.isEmpty()){
            List<String> files = new ArrayList<>();
            files.add(path);
            adapter.setList(files);
            imageIndex.setText("1/" + adapter.getItemCount());
        }else{
            List<String> files = new ArrayList<>();
            int index = 0;
            for(int i = 0; i < fileList.size(); i++){
                String p = fileList.get(i);
                files.add(p);
                if(p.equals(path)){
                    index = i;
                }
            }
            adapter.setList(files);
            imageIndex.setText((index + 1) + "/" + adapter.getItemCount());
            viewPager.setCurrentItem(index);
        }
    }

    private void initPager(){
        adapter = new PhotoPreviewAdapter(new ArrayList<>());
        adapter.setPhotoTapListener(this::finishPreview);
        viewPager.setAdapter(adapter);
        // Keeps path and the counter in step with the visible page; an empty adapter closes the
        // screen.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if(adapter.getData().isEmpty()) {
                    finish();
                    return;
                }
                imageIndex.setText((position + 1) + "/" + adapter.getItemCount());
                ImagePreviewActivity.this.path = adapter.getData().get(position);
            }
        });

        // The inset listener is installed only on Android 15 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(parentLayout, this::onApplyInsets);
        }

        if(showDelete){
            imageDelete.setVisibility(View.VISIBLE);
        }else{
            imageDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping a photo closes the preview.
     */
    private void finishPreview() {
        finish();
    }

    @Override
    protected int getContentLayoutId(){
        return R.layout.activity_image_preview;
    }

    private WindowInsetsCompat onApplyInsets(View view , WindowInsetsCompat windowInsets){
        // The padding comes from BarUtils.getNavBarHeight(), not from windowInsets.
        parentLayout.setPadding(0 , 0 , 0 , BarUtils.getNavBarHeight());
        // Returning CONSUMED stops the insets from reaching the layout's children.
        return WindowInsetsCompat.CONSUMED;
    }

    private void setupContent(){
        initPager();
        refreshPages();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        path = getIntent().getStringExtra("path");
        showDelete = getIntent().getBooleanExtra("showDelete" , false);
        fileList = getIntent().getStringArrayListExtra("pathList");
        long fileId = getIntent().getLongExtra("fileId", 0);
        // A fileId of 0, the default, skips the database lookup.
        if(fileId > 0) {
            file = BabyFileAction.findFileById(fileId);
        }

        ButterKnife.bind(this);

        if(!PermissionManager.getInstance().hasMediaPermission()){
            // setupContent runs the same initPager and refreshPages steps once permission is
            // granted.
            PermissionManager.getInstance().requestMediaPermission(this, "查看图片需要访问存储权限", this::setupContent);
        }else{
            initPager();
            refreshPages();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // notify listeners when an image was edited or deleted here
        if(edited || (deletePaths != null && !deletePaths.isEmpty())){
            // deletePaths can still be null here when the image was only edited.
            ImagesDeletedEvent event = new ImagesDeletedEvent();
            event.setDeletedPaths(deletePaths);
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
        }
    }

    @OnClick(R.id.image_delete)
    void imageDelete(){
        if(deletePaths == null) {
            deletePaths = new ArrayList<>();
        }
        // After removal the pager keeps its index, which now shows the next image (or the new last
        // image), so path is reread from it. Removing the only image finishes the screen.
        deletePaths.add(path);
        adapter.remove(path);
        if(adapter.getItemCount() == 0){
            finish();
        }else{
            // Clamps to the new last index; for example, deleting index 2 of 3 leaves 2 items and
            // shows index 1.
            int current = Math.min(viewPager.getCurrentItem(), adapter.getItemCount() - 1);
            imageIndex.setText((current + 1) + "/" + adapter.getItemCount());
            path = adapter.getData().get(current);
        }
    }

    @OnClick(R.id.image_edit)
    void imageEdit(){
        // Editing is refused only when the record is known, the current baby cannot edit all files
        // and the file is not the user's own; with no record, editing goes ahead.
        if(file != null && 
            !MyApplication.getInstance().getCurrentBaby().canEditAll() && 
            !file.isSelf()
        ){
            ToastUtils.showShort("您没有权限进行编辑");
            return;
        }
        Intent intent = new Intent(this , IMGEditActivity.class);
        try {
            intent.putExtra("IMAGE_PATH", path);
            intent.putExtra("IMAGE_SAVE_PATH", getEditSavePath(path));
            // Request code 5 is matched in onActivityResult, which rebuilds the same save path
            // from path.
            startActivityForResult(intent, 5);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @OnClick(R.id.save_local)
    void saveLocal(){
        File file = new File(path);
        if(!file.exists()){
            ToastUtils.showShort("图片不存在");
            return;
        }
        Bitmap bitmap;
        File temp;
        // The format follows the same extension rule as getEditSavePath. A null or missing result
        // from save2Album counts as failure.
        if(path.toLowerCase().endsWith("png")){
            bitmap = ImageUtils.getBitmap(file);
            temp = ImageUtils.save2Album(bitmap , Bitmap.CompressFormat.PNG);
        }else{
            bitmap = ImageUtils.getBitmap(file);
            temp = ImageUtils.save2Album(bitmap , Bitmap.CompressFormat.JPEG);
        }
        if(temp == null || !temp.exists()){
            ToastUtils.showShort("保存失败");
        }else{
            // Asks the system to scan the saved file so that it shows up in the album.
            FileUtils.notifySystemToScan(temp);
            ToastUtils.showShort("已保存至相册");
        }
    }

    @OnClick(R.id.image_share)
    void imageShare(){
        if(new File(path).exists()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The file is shared through the URI that UriUtils.file2Uri builds.
            intent.putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(new File(path)));
            intent.setType("image/*");
            startActivity(Intent.createChooser(intent, "分享至"));
        }else{
            ToastUtils.showShort("图片不存在");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5 && resultCode == RESULT_OK) {
            // path has to be unchanged since the edit started so that getEditSavePath names the
            // file the editor wrote.
            FileUtils.copy(getEditSavePath(path), path);
            // The size is read after the copy so the records get the edited file's length.
            long size = new File(path).length();
            List<BabyFile> files = BabyFileAction.findFilesByLocalPath(path);
            if(files != null){
                for(BabyFile file : files){
                    file.setFileSize(size);
                    BabyFileAction.touchAndUploadFile(file);
                }
            }
            // Rebinds the pages so the edited image is reloaded; edited makes onDestroy post the
            // event.
            adapter.notifyDataSetChanged();
            edited = true;
        }
    }
}

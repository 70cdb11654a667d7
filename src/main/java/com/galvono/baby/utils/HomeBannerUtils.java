/*
 * Launches the uCrop screen for banner crops and for general image crops. Each entry point first
 * re-encodes the picked image into photoCacheDir as a temp file, and falls back to the original
 * Uri if that save fails. It then recreates an empty destination file, sets the uCrop options and
 * starts the crop, whose result goes back to the calling activity or fragment. Banner crops always
 * go to one fixed JPEG, whose presence hasCustomBanner checks and deleteCustomBanner removes.
 * cropImageWithRatio writes a new timestamped file each time and keeps PNG sources as PNG.
 */
package com.galvono.baby.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.UriUtils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.IOException;

import app.config.AppConstants;

/**
 * 首页Banner工具类
 */
public class HomeBannerUtils {

    public static final String BANNER_FILE_NAME = "home_banner_custom.jpg";

    public static String getCustomBannerPath() {
        // The name is joined by plain string concatenation, so photoCacheDir must end with a
        // separator for the file to land inside that directory.
        return AppConstants.photoCacheDir + BANNER_FILE_NAME;
    }

    public static boolean hasCustomBanner() {
        File file = new File(getCustomBannerPath());
        // Checks only that the file exists, not what it holds. The crop methods create it empty
        // before cropping starts.
        return file.exists();
    }


    public static void deleteCustomBanner() {
        File file = new File(getCustomBannerPath());
        if (file.exists()) {
            file.delete();
        }
    }

    public static void cropBannerForActivity(Uri sourceUri, Activity activity) {
        UCrop.Options options = new UCrop.Options();
        File tempDir = new File(AppConstants.photoCacheDir);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        // Decoding and re-saving hands uCrop a plain file in the cache directory. The shared name
        // temp_banner.jpg is overwritten on every call.
        File originalFile = UriUtils.uri2File(sourceUri);
        Bitmap originalBitmap = ImageUtils.getBitmap(originalFile);
        String cacheImagePath = AppConstants.photoCacheDir + "temp_banner.jpg";

        // If the save fails, the crop reads straight from sourceUri instead.
        boolean saveSuccess = ImageUtils.save(originalBitmap, cacheImagePath, Bitmap.CompressFormat.JPEG);

        File destFile = new File(getCustomBannerPath());

        // Deleting and recreating leaves an empty file at the fixed path for uCrop's output. A
        // createNewFile failure is only printed, and the crop still starts.
        if (destFile.exists()) {
            destFile.delete();
        }
        try {
            destFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri destinationUri = Uri.fromFile(destFile);
        UCrop uCrop = UCrop.of(saveSuccess ? Uri.fromFile(new File(cacheImagePath)) : sourceUri, destinationUri);
        // A fixed width-to-height ratio, used both for the aspect ratio and for setMaxRadio.
        // Free-style cropping is turned off, so the user cannot change the ratio.
        float faultRatio = 2.3491027F;
        uCrop.withAspectRatio(faultRatio, 1);
        options.setFreeStyleCropEnabled(false);
        options.setAllowedGestures(UCropActivity.ALL, UCropActivity.ALL, UCropActivity.NONE);
        options.setToolbarTitle("裁剪背景图片");
        options.setHideBottomControls(true);   //隐藏底部工具
        options.setMaxRadio(faultRatio);
        options.setToolbarWidgetColor(Color.parseColor("#ffffff"));  //标题字
        options.setDimmedLayerColor(Color.parseColor("#AA000000"));   //中间 裁切区域外
        options.setToolbarColor(Color.parseColor("#000000"));
        options.setStatusBarColor(Color.parseColor("#000000"));
        // Output is always JPEG at quality 90, which matches the .jpg file name.
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        uCrop.withOptions(options);
        uCrop.start(activity);
    }

    /**
     * Follows the same steps as cropBannerForActivity except for the launch, which sends the
     * result to the fragment. Option changes must be made in both methods.
     */
    public static void cropBannerForFragment(Uri sourceUri, Fragment fragment) {
        UCrop.Options options = new UCrop.Options();
        File tempDir = new File(AppConstants.photoCacheDir);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        File originalFile = UriUtils.uri2File(sourceUri);
        Bitmap originalBitmap = ImageUtils.getBitmap(originalFile);
        String cacheImagePath = AppConstants.photoCacheDir + "temp_banner.jpg";

        boolean saveSuccess = ImageUtils.save(originalBitmap, cacheImagePath, Bitmap.CompressFormat.JPEG);

        File destFile = new File(getCustomBannerPath());

        if (destFile.exists()) {
            destFile.delete();
        }
        try {
            destFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri destinationUri = Uri.fromFile(destFile);
        UCrop uCrop = UCrop.of(saveSuccess ? Uri.fromFile(new File(cacheImagePath)) : sourceUri, destinationUri);
        float faultRatio = 2.3491027F;
        uCrop.withAspectRatio(faultRatio, 1);
        options.setFreeStyleCropEnabled(false);
        options.setAllowedGestures(UCropActivity.ALL, UCropActivity.ALL, UCropActivity.NONE);
        options.setToolbarTitle("裁剪背景图片");
        options.setHideBottomControls(true);   //隐藏底部工具
        options.setMaxRadio(faultRatio);
        options.setToolbarWidgetColor(Color.parseColor("#ffffff"));  //标题字
        options.setDimmedLayerColor(Color.parseColor("#AA000000"));   //中间 裁切区域外
        options.setToolbarColor(Color.parseColor("#000000"));
        options.setStatusBarColor(Color.parseColor("#000000"));
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(90);
        uCrop.withOptions(options);
        // requireContext throws if the fragment is not attached, so call this only while it is
        // attached.
        uCrop.start(fragment.requireContext(), fragment);
    }

    public static void cropImageWithRatio(Uri sourceUri, Activity activity, float ratio) {
        UCrop.Options options = new UCrop.Options();
        File tempDir = new File(AppConstants.photoCacheDir);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        File originalFile = UriUtils.uri2File(sourceUri);
        // The format is chosen by file extension alone, in any letter case. A Uri that cannot be
        // mapped to a file is treated as JPEG.
        boolean isPng = originalFile != null && originalFile.getPath().toLowerCase().endsWith(".png");

        String cacheImagePath;
        Bitmap.CompressFormat compressFormat;
        File destFile;
        boolean saveSuccess;

        if (!isPng) {
            // Millisecond timestamp names give each crop its own output file, so earlier results
            // are kept.
            destFile = new File(AppConstants.photoCacheDir, System.currentTimeMillis() + ".jpg");
            cacheImagePath = AppConstants.photoCacheDir + "temp.jpg";
            Bitmap originalBitmap = ImageUtils.getBitmap(originalFile);
            compressFormat = Bitmap.CompressFormat.JPEG;
            saveSuccess = ImageUtils.save(originalBitmap, cacheImagePath, compressFormat);
        } else {
            destFile = new File(AppConstants.photoCacheDir, System.currentTimeMillis() + ".png");
            cacheImagePath = AppConstants.photoCacheDir + "temp.png";
            Bitmap originalBitmap = ImageUtils.getBitmap(originalFile);
            compressFormat = Bitmap.CompressFormat.PNG;
            saveSuccess = ImageUtils.save(originalBitmap, cacheImagePath, compressFormat);
        }
        if (destFile.exists()) {
            destFile.delete();
        }
        try {
            destFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Uri destinationUri = Uri.fromFile(destFile);
        UCrop uCrop = UCrop.of(saveSuccess ? Uri.fromFile(new File(cacheImagePath)) : sourceUri, destinationUri);
        // Unlike the banner crops, free-style cropping is enabled here.
        options.setFreeStyleCropEnabled(true);
        uCrop.withAspectRatio(ratio, 1);
        options.setAllowedGestures(UCropActivity.ALL, UCropActivity.ALL, UCropActivity.NONE);
        options.setToolbarTitle("图片裁剪");
        options.setHideBottomControls(true);   //隐藏底部工具
        options.setMaxRadio(ratio);
        options.setToolbarWidgetColor(Color.parseColor("#ffffff"));  //标题字
        options.setDimmedLayerColor(Color.parseColor("#AA000000"));   //中间 裁切区域外
        options.setToolbarColor(Color.parseColor("#000000"));
        options.setStatusBarColor(Color.parseColor("#000000"));
        // The output format follows the source, so PNG transparency is kept. No compression
        // quality is set, so uCrop's default applies.
        if(!isPng){
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        }else{
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
        }
        uCrop.withOptions(options);
        uCrop.start(activity);
    }
}

/*
 * Gathers static helpers for a child-care app: downloading text and files over HTTP, building QR
 * bitmaps, creating camera output URIs, loading avatar images, sharing files and opening the app
 * store. The camera helpers are stateful: createImageUri or createVideoUri stores the target file
 * in the shared mediaFile field, and getMediaFilePath later reads it, so the create call must come
 * first. Avatar loading goes from loadHeadImage through a path-containment check and an optional
 * remote download, then to loadImageAsync, which runs Glide on a background executor and posts the
 * bitmap back to the main thread.
 */
package com.galvono.baby.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.config.AppConstants;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.UriUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.galvono.baby.R;
import com.galvono.baby.manager.OssTransferManager;
import com.galvono.baby.view.RoundImage.RoundedImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.FileNameMap;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

/**
 * Holds no instances; every member is static, and mediaFile is the only state shared between
 * calls.
 */
public class MediaUtils {
    /**
     * Overwritten by each successful create call, so two captures started back to back share one
     * slot and the later one wins.
     */
    public static File mediaFile = null;

    //输入url返回内容
    public static String fetchText(String urlString) throws Exception {
        // Stays null unless the whole body is read, so any failure makes the method return null
        // rather than throw.
        String response = null;
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder();
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setUseCaches(false);
            urlConnection.setConnectTimeout(5000);
            // Redirects are not followed, so a 3xx reply is read as it stands instead of leading
            // to the new location.
            urlConnection.setInstanceFollowRedirects(false);
            urlConnection.connect();
            InputStream stream = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            String line;
            while((line = reader.readLine())!= null){
                // readLine drops line breaks and nothing re-adds them, so a body "a\nb" comes back
                // as "ab".
                sb.append(line);
            }
            response = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing happens in finally and can throw IOException, which is why the method
            // declares throws despite catching errors in the body.
            if (reader != null) {
                reader.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return response;
    }

    /**
     * Copies the resource at fullUrl into AppConstants.uploadDir, overwriting any file of the same
     * name; read and write errors propagate to the caller.
     */
    public static void saveToBackupDir(String fullUrl) throws Exception {
        URL url;
        String backupPath;
        InputStream inStream;
        url = new URL(fullUrl);
        inStream = url.openStream();
        try (InputStream in = inStream) {
            String fileName = fullUrl.substring(fullUrl.lastIndexOf("/")+1);
            String uploadDir = AppConstants.uploadDir;
            FileUtils.createOrExistsDir(uploadDir);
            // No separator is inserted here, so the result lands inside the directory only when
            // uploadDir already ends with one.
            backupPath = uploadDir + fileName;
            LogUtils.d("backupPath:" + backupPath);
            try (FileOutputStream fs = new FileOutputStream(backupPath)) {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    fs.write(buffer, 0, len);
                }
                fs.flush();
            }
        }
    }

    /**
     * Same copy loop as saveToBackupDir, but into AppConstants.backupDir with an explicit "/"
     * joined in, and the written path is returned.
     */
    public static String downloadToHomeDir(String fullUrl) throws Exception {
        URL url;
        String backupPath;
        InputStream inStream;
        url = new URL(fullUrl);
        inStream = url.openStream();
        try (InputStream in = inStream) {
            String fileName = fullUrl.substring(fullUrl.lastIndexOf("/")+1);
            String backupDir = AppConstants.backupDir;
            FileUtils.createOrExistsDir(backupDir);
            backupPath = backupDir + "/" + fileName;
            LogUtils.d("backupPath:" + backupPath);
            try (FileOutputStream fs = new FileOutputStream(backupPath)) {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    fs.write(buffer, 0, len);
                }
                fs.flush();
            }
        }
        return backupPath;
    }

    public static Bitmap createQrCode(String contents, int width, int height) {
        QRCodeWriter writer = new QRCodeWriter();
        // 设置文字编码
        Map<EncodeHintType, String> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // 设置边框
        hints.put(EncodeHintType.MARGIN, "2");

        BitMatrix bitMatrix = null;
        try {
            // The resulting matrix may be larger than requested; only the top-left width by height
            // region is read below.
            bitMatrix = writer.encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }

        int[] pixels = new int[width * height];
        // 利用二维代码的算法，生成黑白图片
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    // With RGB_565 the alpha byte is discarded, so 0x00 renders as opaque black
                    // and 0xffffffff as white.
                    pixels[y * width + x] = 0x00;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }

        // Stride equals width because pixels were filled row by row at y * width + x.
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
    }

    //友盟渠道号
    public static String getUmengChannel(Context context) {
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            // Meta-data comes from the application element of the manifest; a missing key yields
            // null from getString, while a missing bundle yields the empty string below.
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                return metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    //应用色彩常量
    public static int getColorId(Context c, String colorStr) {
        // getIdentifier returns 0 when no color resource has that name, so callers must treat 0 as
        // not found.
        return c.getResources().getIdentifier(colorStr, "color", c.getPackageName());
    }

    //应用图片ID常量
    public static int getMipmapId(Context c, String mipmapStr) {
        return c.getResources().getIdentifier(mipmapStr, "mipmap", c.getPackageName());
    }

    //媒体文件MIME类型
    public static String getMimeType(File file) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        // Looks only at the file name's extension, never the contents, and gives null for an
        // extension the map does not know.
        return fileNameMap.getContentTypeFor(file.getName());
    }

    //返回媒体文件路径
    public static String getMediaFilePath() {
        // Null until one of the create methods has succeeded.
        if (mediaFile != null) {
            return mediaFile.getPath();
        }
        return null;
    }

    //创建媒体Uri----图片
    public static Uri createImageUri(Context c) {
        try {
            String sdRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            File dirFile = new File(sdRootPath);
            if (!dirFile.exists()) {
                if (!dirFile.mkdirs()) {
                    return null;
                }
            }
            // Only a path is built here; the file itself is not created, so the camera app writes
            // it through the returned URI.
            mediaFile = new File(dirFile.getPath() + File.separator + "Pictures/" + System.currentTimeMillis() + ".jpg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The authority is the package name plus ".provider" and has to match a FileProvider
        // declared in the manifest for getUriForFile to resolve the file.
        return FileProvider.getUriForFile(c, c.getApplicationContext().getPackageName() + ".provider", mediaFile);
    }

    //获取视频Uri
    public static Uri createVideoUri(Context c) {
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "VID_" + timeStamp;
            File storageDir = c.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            if (!storageDir.exists()) {
                if (!storageDir.mkdirs()) {
                    return null;
                }
            }
            // createTempFile inserts random characters between the "VID_" timestamp prefix and
            // ".mp4", and it creates the empty file on disk.
            mediaFile = File.createTempFile(imageFileName, ".mp4", storageDir);
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the field keeps getMediaFilePath from reporting a path left over from an
            // earlier capture.
            mediaFile = null;
            return null;
        }
        return FileProvider.getUriForFile(c, c.getApplicationContext().getPackageName() + ".provider", mediaFile);
    }

    /**
     * 随机色彩
     */
    public static Integer pickRandomResId() {
        Random random = new Random();
        // An empty palette makes nextInt(0) throw IllegalArgumentException.
        int i = random.nextInt(AppConstants.colorPalette.size());
        return AppConstants.colorPalette.get(i);
    }

    public static boolean isNumeric(String str) {
        // The star lets an empty string match, so "" gives true, while "-1", "1.5" and "12a" all
        // give false.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public static boolean isChineseLocale() {
        // Compares only the language code, so both simplified and traditional Chinese locales
        // return true.
        return Locale.getDefault().getLanguage().equals("zh");
    }

    /**
     * Rebuilds the layout a TextView would use at maxWidth by copying its alignment, spacing,
     * padding, break, hyphenation and justification settings, so callers can measure line counts
     * before drawing.
     */
    private static StaticLayout buildStaticLayout(TextView view, int maxWidth) {
        StaticLayout.Builder builder = StaticLayout.Builder.obtain(view.getText(), 0, view.getText().length(),
                view.getPaint(), maxWidth);
        builder.setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR)
                .setLineSpacing(view.getLineSpacingExtra(), view.getLineSpacingMultiplier())
                .setIncludePad(view.getIncludeFontPadding())
                .setBreakStrategy(view.getBreakStrategy())
                .setHyphenationFrequency(view.getHyphenationFrequency())
                .setMaxLines(view.getMaxLines() == -1 ? Integer.MAX_VALUE : view.getMaxLines());
        builder.setJustificationMode(view.getJustificationMode());

        // Ellipsizing is copied only when the view has no key listener, that is, for non-editable
        // text.
        if (view.getEllipsize() != null && view.getKeyListener() == null) {
            builder.setEllipsize(view.getEllipsize())
                    .setEllipsizedWidth(maxWidth);
        }

        return builder.build();
    }

    //加载图片
    public static void loadHeadImage(Context c, String imgName, RoundedImageView imgv) {
        if (!TextUtils.isEmpty(imgName)) {
            // Also matches "https", so any web URL goes straight to Glide without a local copy.
            if(imgName.startsWith("http")){
                //网络图片
                loadImageAsync(c, imgName, imgv);
            }else {
                //本地已有则直接显示，否则先下载
                String sdPath = AppConstants.filesDir + "/headImage/" + imgName;
                // Rejects names that resolve outside the headImage folder, such as "../x.png",
                // leaving the view unchanged.
                if (!isInHeadImageDir(sdPath)) {
                    return;
                }
                File newFile = new File(sdPath);
                if (newFile.exists()) {
                    // A file already on disk is shown synchronously on the calling thread, with no
                    // Glide decoding.
                    imgv.setImageURI(UriUtils.file2Uri(newFile));
                } else {
                    OssTransferManager.getInstance().downloadFile("yimu-baby-file", imgName, sdPath, new OssTransferManager.TransferListener() {
                        @Override
                        public void onSuccess(String key) {
                            // The path is rebuilt from the key the transfer manager reports and
                            // checked again before loading the downloaded file.
                            String sdPath2 = AppConstants.filesDir + "/headImage/" + key;
                            if (!isInHeadImageDir(sdPath2)) {
                                return;
                            }
                            loadImageAsync(c, sdPath2, imgv);
                        }

                        // A failed download leaves the view showing whatever image it had before.
                        @Override
                        public void onFailure() {

                        }

                        @Override
                        public void onProgress(int percent) {

                        }
                    });
                }
            }
        }
    }

    private static boolean isInHeadImageDir(String path) {
        try {
            // Canonical paths resolve ".." and symbolic links before the prefix test, and
            // appending the separator stops a sibling such as "headImage2" from matching.
            String base = new File(AppConstants.filesDir + "/headImage").getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private static void setBitmapOnView(RoundedImageView imgv, Bitmap bitmap) {
        imgv.setImageBitmap(bitmap);
    }

    private static void loadImageSync(Context c, String sdPath, RoundedImageView imgv) {
        Bitmap picBMPx = null;
        try {
            // submit().get() blocks until decoding finishes, so this method must run off the main
            // thread, as loadImageAsync arranges.
            picBMPx = com.bumptech.glide.Glide.with(c)
                    .asBitmap().load(sdPath).submit().get();
            if (picBMPx != null) {
                Bitmap finalPicBMPx = picBMPx;
                // The bitmap is set on the main thread because the view may only be touched there.
                AppExecutors.postToMainThread(() -> setBitmapOnView(imgv, finalPicBMPx));
            }
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static void loadImageAsync(Context c, String sdPath, RoundedImageView imgv) {
        // Hands the blocking Glide load to a cached thread pool so the caller returns immediately.
        AppExecutors.executeCached(() -> {
            loadImageSync(c, sdPath, imgv);
        });
    }

    /**
     * 分享文件给AI应用
     */
    public static void shareFileToAiApps(Context context, String path) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(new File(path)));
        // The wildcard type lets any app that accepts ACTION_SEND appear in the chooser.
        shareIntent.setType("*/*");

        // 创建选择器对话框
        Intent chooser = Intent.createChooser(shareIntent, "选择AI应用进行对话");

        // 添加特定AI应用作为初始选项（可选）
        Intent[] initialIntents =  new Intent[0];
        try{
            List<Intent> intentlist = new ArrayList<>();
            // 豆包
            Intent doubaoIntent = new Intent(android.content.Intent.ACTION_SEND);
            doubaoIntent.putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(new File(path)));
            doubaoIntent.setType("*/*");
            doubaoIntent.setPackage("com.larus.nova");
            intentlist.add(doubaoIntent);
            // 元宝
            Intent hunyuanIntent = new Intent(android.content.Intent.ACTION_SEND);
            hunyuanIntent.putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(new File(path)));
            hunyuanIntent.setType("*/*");
            hunyuanIntent.setPackage("com.tencent.hunyuan.app.chat");
            intentlist.add(hunyuanIntent);
            // DeepSeek
            Intent deepseekIntent = new Intent(android.content.Intent.ACTION_SEND);
            deepseekIntent.putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(new File(path)));
            deepseekIntent.setType("*/*");
            deepseekIntent.setPackage("com.deepseek.chat");
            intentlist.add(deepseekIntent);
            // These three package-targeted intents are listed first in the chooser; if building
            // them throws, the chooser gets an empty array and shows only the generic targets.
            initialIntents = intentlist.toArray(new Intent[0]);
        }catch (Exception e){
            //ignore
        }
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, initialIntents);

        context.startActivity(chooser);
    }

    public static void openAppMarket(Activity activity){
        try{
            if("HUAWEI".equals(DeviceUtils.getManufacturer())){
                //跳转华为
                Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
                intent.setPackage("com.huawei.appmarket");
                intent.putExtra("APP_PACKAGENAME", activity.getPackageName());
                activity.startActivity(intent);
            }else{
                Uri uri = Uri.parse("market://details" + "?id=" + activity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        }catch (ActivityNotFoundException e){
            // Catches a missing handler in either branch and shows a toast instead of crashing.
            ToastUtils.showShort(R.string.can_not_find_market);
        }
    }

    public static void performHapticFeedback(View view) {
        // FLAG_IGNORE_GLOBAL_SETTING asks for the key-tap vibration even when the user has turned
        // haptic feedback off system-wide.
        view.performHapticFeedback(
                HapticFeedbackConstants.KEYBOARD_TAP,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
        );
    }
}

/*
 * Loads icons and header images from several kinds of path strings and either puts them into
 * ImageViews with Glide or decodes them into size-limited Bitmaps for widget RemoteViews. A path
 * is routed by its shape: https URLs go to Glide, paths containing /file/, /babyHeader/ or /icon/
 * and colorIcon/ paths are read from a local copy under AppConstants.filesDir or downloaded from
 * an OSS bucket, absolute paths under the app files dir are read directly, and anything else is
 * looked up as a mipmap resource name. The ImageView path tags each view with its icon path so
 * that late download callbacks can tell whether the view still wants that icon. The Bitmap path
 * never waits on a download: it returns null and asks for a widget update once the file arrives.
 */
package com.galvono.baby.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.manager.OssTransferManager;
import com.galvono.baby.widget.WidgetUpdateUtils;

import app.config.AppConstants;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class BitmapUtils {

    /**
     * Longest side, in pixels, for header bitmaps decoded by loadHeaderBitmap.
     */
    private static final int defaultIconSize = 256;

    //menu icon size
    private static final int menuIconSize = 144;
    /**
     * Corner radius in dp for paths under /icon/; getCornerRadiusPx converts it on each call, so
     * it follows the screen density.
     */
    private static final int cornerRadiusDp = 4;
    /**
     * Upper bound for the blocking Glide wait in loadRemoteBitmap; a slower load yields null
     * instead of holding the worker thread longer.
     */
    private static final long remoteLoadTimeoutMs = 5000;
    /**
     * Falls back twice: an empty path becomes the default header resource name, and if the chosen
     * path decodes to null (for example a file still downloading) the default resource is decoded
     * instead. Null is returned only when even that fails. The 250 px radius is large against the
     * 256 px decode limit, so the result is strongly rounded.
     */
    public static Bitmap loadHeaderBitmap(String iconPath) {
        String path = TextUtils.isEmpty(iconPath) ? "ic_baby_default_header" : iconPath;
        Bitmap bitmap = decodeIcon(path, defaultIconSize);
        if (bitmap == null) {
            bitmap = decodeResourceIcon("ic_baby_default_header", defaultIconSize);
        }
        if (bitmap == null) {
            return null;
        }
        return com.blankj.utilcode.util.ImageUtils.toRoundCorner(bitmap, 250.0F);
    }

    /**
     * getIdentifier yields 0 when no mipmap of that name exists, so callers must treat 0 as not
     * found.
     */
    public static int getMipmapId(Context context, String iconPath) {
        return context.getResources().getIdentifier(iconPath, "mipmap", context.getPackageName());
    }

    /**
     * Returns null for an empty path or when decodeIcon gives nothing. Only bitmaps from /icon/
     * paths get rounded corners, matching what buildRequestOptions does for ImageViews.
     */
    public static Bitmap loadMenuIcon(String iconPath) {
        if (TextUtils.isEmpty(iconPath)) {
            return null;
        }
        Bitmap bitmap = decodeIcon(iconPath, menuIconSize);
        if (bitmap != null && isIconPath(iconPath)) {
            bitmap = roundCorners(bitmap);
        }
        return bitmap;
    }

    /**
     * Accepts null so it can follow decoders that may return null.
     */
    private static Bitmap roundCorners(Bitmap src) {
        if (src == null) {
            return null;
        }
        return com.blankj.utilcode.util.ImageUtils.toRoundCorner(src, getCornerRadiusPx());
    }

    private static int getCornerRadiusPx() {
        return com.blankj.utilcode.util.ConvertUtils.dp2px(cornerRadiusDp);
    }

    /**
     * Walks down the ContextWrapper chain until it reaches an Activity. The loop stops if a
     * wrapper returns itself or null, which would otherwise loop forever or throw. Contexts not
     * backed by an Activity, such as the application, are always treated as alive. An Activity
     * counts only while it is neither destroyed nor finishing, so Glide is not started on a dead
     * screen.
     */
    private static boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }
        Context base = context;
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            Context next = ((ContextWrapper) base).getBaseContext();
            if (next == base || next == null) break;
            base = next;
        }
        if (base instanceof Activity) {
            Activity activity = (Activity) base;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }

    //check folder is icon
    public static boolean isIconPath(String iconPath) {
        return !TextUtils.isEmpty(iconPath) && iconPath.contains("/icon/");
    }

    /**
     * The download callbacks below compare iconPath with the view's R.id.tag_icon_url tag, which
     * loadIconInto sets before calling here.
     */
    public static void displayIcon(Context context, ImageView imageView, String iconPath, String bucket) {
        displayIconWithRetry(context, imageView, iconPath, bucket, true);
    }

    /**
     * @param firstAttempt 仅第一次失败时允许重试一次
     */
    private static void displayIconWithRetry(Context context, ImageView imageView, String iconPath, String bucket, boolean firstAttempt) {
        // The local copy mirrors the remote key under filesDir, so the same path serves as both
        // the cache location and the download target.
        String localPath = AppConstants.filesDir + "/" + iconPath;
        File f = new File(localPath);
        RequestOptions options = buildRequestOptions(iconPath);
        // A cached copy is shown at once. Otherwise the view is blanked so a recycled view does
        // not show its previous icon while the download runs.
        if (f.exists()) {
            Glide.with(context)
                    .load(f)
                    .apply(options)
                    .into(imageView);
        } else {
            imageView.setImageDrawable(null);

            OssTransferManager.getInstance().downloadFile(
                    bucket,
                    iconPath,
                    localPath,
                    new OssTransferManager.TransferListener() {
                        @Override
                        public void onSuccess(String filePath) {
                            // The callback can arrive after the screen is gone or after the view
                            // was rebound to another icon (its tag changed); in either case the
                            // result is dropped.
                            if (!isContextAlive(context)) {
                                return;
                            }
                            Object tagObj = imageView.getTag(R.id.tag_icon_url);
                            if (!TextUtils.equals(iconPath, (String) tagObj)) {
                                return;
                            }
                            Glide.with(context)
                                    .load(new File(localPath))
                                    .apply(options)
                                    .into(imageView);
                        }

                        @Override
                        public void onFailure() {
                            // firstAttempt limits retries to one: the retry passes false, so a
                            // second failure ends here. The 1.5 s delay is posted on the view, so
                            // the retry runs on the UI thread.
                            if (!firstAttempt) {
                                return;
                            }
                            imageView.postDelayed(
                                    () -> retryDisplay(context, iconPath, imageView, bucket),
                                    1500
                            );
                        }

                        // Rechecks the context and the tag because 1.5 s may have passed since the
                        // failure.
                        private void retryDisplay(Context context, String iconPath, ImageView imageView, String bucketName) {
                            if (!isContextAlive(context)) {
                                return;
                            }
                            Object tag = imageView.getTag(R.id.tag_icon_url);
                            if(!TextUtils.equals(iconPath, (String) tag)) {
                                return;
                            }
                            displayIconWithRetry(context, imageView, iconPath, bucketName, false);
                        }

                        @Override
                        public void onProgress(int progress) {
                        }
                    }
            );

        }
    }


    /**
     * Decodes the cached file at full size without sampling. Returns null when there is no local
     * copy and never starts a download.
     */
    public static Bitmap loadLocalBitmap(String iconPath) {
        String localPath = AppConstants.filesDir + "/" + iconPath;
        File f = new File(localPath);
        if (f.exists()) {
            Bitmap bitmap = com.blankj.utilcode.util.ImageUtils.getBitmap(f);
            if (isIconPath(iconPath)) {
                return roundCorners(bitmap);
            }
            return bitmap;
        }
        return null;
    }


    /**
     * fitCenter keeps the aspect ratio inside the view; paths under /icon/ also get rounded
     * corners of getCornerRadiusPx.
     */
    private static RequestOptions buildRequestOptions(String iconPath) {
        RequestOptions options = new RequestOptions().fitCenter() ;

        if(isIconPath(iconPath)) {
            options = options.transform(new RoundedCorners(getCornerRadiusPx()));
        }
        return options;
    }


    /**
     * Entry point for ImageViews. The tag is written before any early return, so downloads still
     * pending for the view's previous path see a mismatch and drop their result. The Glide clear
     * cancels any earlier request into this view. An empty path leaves the view cleared.
     */
    public static void loadIconInto(Context context, ImageView imageView, String iconPath) {
        if (imageView == null || !isContextAlive(context)) {
            return;
        }
        imageView.setTag(R.id.tag_icon_url, iconPath);

        Glide.with(context).clear(imageView);

        if (TextUtils.isEmpty(iconPath)) {
            return;
        }


        // Removes any tint left from earlier use so the image is drawn in its own colours.
        imageView.setImageTintList(null);

        // Branch order matters: a URL is tested before the substring checks, and an absolute
        // files-dir path is reached only when it contains none of /file/, /babyHeader/ or /icon/.
        if (iconPath.startsWith("https://")) {
            com.bumptech.glide.request.BaseRequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .fitCenter() ;
            if(isIconPath(iconPath)) {
                options = options.transform(new RoundedCorners(getCornerRadiusPx()));
            }

            Glide.with(context)
                    .load(iconPath)
                    .apply(options)
                    .into(imageView);
        } else if (iconPath.contains("/file/") || iconPath.contains("/babyHeader/") || iconPath.contains("/icon/")) {
            displayIcon(context, imageView, iconPath, "yimu-baby-file");
        } else if (iconPath.startsWith("colorIcon/")) {
            displayIcon(context, imageView, iconPath, "yimu-category");
        } else if (iconPath.startsWith(MyApplication.getInstance().getFilesDir().getAbsolutePath())) {
            // A local file path. Only /icon/ files go through Glide for rounding; other files are
            // set by URI. A missing file leaves the view empty.
            File f = new File(iconPath);
            if (f.exists()) {
                if (isIconPath(iconPath)) { // corner radius if need
                    RequestOptions options = buildRequestOptions(iconPath);
                    Glide.with(context).load(f).apply(options).into(imageView);
                } else {
                    imageView.setImageURI(UriUtils.file2Uri(f));
                }
            }
        } else {
            // Any other string is treated as a resource name and resolved to an id by
            // MediaUtils.getMipmapId.
            imageView.setImageResource(MediaUtils.getMipmapId(context, iconPath));
        }
    }

    /**
     * Decode icon for Widget.
     * Uses the local cache; if it is missing, starts a download (when a user is present) and returns null,
     * the widget is updated once the download succeeds. Remote https icons are not loaded on the main thread.
     */
    private static Bitmap decodeIcon(String iconPath, int reqSize) {
        Bitmap bitmap = null;
        try {

            // Same routing as loadIconInto, but the result is a Bitmap no larger than reqSize on
            // its longer side, or null.
            if (iconPath.startsWith("https://")) {
                bitmap = loadRemoteBitmap(iconPath, reqSize);
            } else if (iconPath.contains("/file/") || iconPath.contains("/babyHeader/") || iconPath.contains("/icon/")) {
                bitmap = loadOrDownloadIcon(iconPath, "yimu-baby-file", reqSize);
            } else if (iconPath.startsWith("colorIcon/")) {
                bitmap = loadOrDownloadIcon(iconPath, "yimu-category", reqSize);
            } else if (iconPath.startsWith(MyApplication.getInstance().getFilesDir().getAbsolutePath())) {
                File f = new File(iconPath);
                bitmap = f.exists() ? decodeSampledFile(f, reqSize) : null;
            } else {
                bitmap = decodeResourceIcon(iconPath, reqSize);
            }
        } catch (Throwable e) {
            // Catching Throwable also covers errors such as OutOfMemoryError; the method then
            // returns the null it started with.
            com.blankj.utilcode.util.LogUtils.e("BitmapUtils", "decodeIconForWidget failed: " + iconPath + " " + e.getMessage());
        }
        return bitmap;
    }
    /**
     * Id 0 means no resource of that name and is reported as null, so loadHeaderBitmap can fall
     * back.
     */
    private static Bitmap decodeResourceIcon(String iconPath, int reqSize) {
        int id = MediaUtils.getMipmapId(MyApplication.getInstance(), iconPath);
        if (id == 0) {
            return null;
        }
        return limitBitmapSize(BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), id), reqSize);
    }

    /**
     * Decodes in two passes. The first reads only the dimensions. The second decodes with the
     * largest power-of-two sample size that keeps both sides at least reqSize, and limitBitmapSize
     * trims the rest. Example with 2000x1500 and reqSize 256: sample 2 gives 1000x750 and 4 gives
     * 500x375, but 8 would give 250 < 256, so 4 is used. The 500x375 result is then scaled by
     * 0.512 to 256x192. A file that cannot be read as an image reports no size and gives null.
     */
    private static Bitmap decodeSampledFile(File file, int reqSize) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqSize
                && options.outHeight / (inSampleSize * 2) >= reqSize) {
            inSampleSize *= 2;
        }

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), decodeOptions);
        return limitBitmapSize(bitmap, reqSize);
    }

    /**
     * Shrinks the bitmap so its longer side equals reqSize, keeping the aspect ratio, with each
     * side at least 1 px. For example, 1000x10 with 256 becomes 256x3, since 10*0.256 rounds to 3.
     * When a new bitmap is made, the input is recycled, so callers must use only the returned one.
     */
    private static Bitmap limitBitmapSize(Bitmap bitmap, int reqSize) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int max = Math.max(width, height);
        if (max <= reqSize) {
            return bitmap;
        }
        float scale = reqSize / (float) max;
        int scaledWidth = Math.max(1, Math.round(width * scale));
        int scaledHeight = Math.max(1, Math.round(height * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * A zero-length file counts as missing. With no cached copy, a download is started only when
     * MyApplication has a user, and null is returned at once. On success a widget update is
     * scheduled so the next decode finds the file. Failures are not retried here.
     */
    private static Bitmap loadOrDownloadIcon(String iconPath, String bucket, int reqSize) {
        String localPath = AppConstants.filesDir + "/" + iconPath;
        File f = new File(localPath);
        if (f.exists() && f.length() > 0) {
            return decodeSampledFile(f, reqSize);
        }

        if (MyApplication.getInstance().getUser() != null) {
            OssTransferManager.getInstance().downloadFile(bucket, iconPath, localPath,
                    new OssTransferManager.TransferListener() {
                        @Override
                        public void onSuccess(String path) {
                            WidgetUpdateUtils.scheduleUpdate(MyApplication.getInstance());
                        }

                        @Override
                        public void onFailure() {
                            // ignored
                        }

                        @Override
                        public void onProgress(int percent) {
                            // ignored
                        }
                    });
        }
        return null;
    }
    /**
     * Blocks the calling thread on Glide's future, so it refuses to run on the main thread and
     * returns null there; elsewhere it waits at most remoteLoadTimeoutMs. Any failure, including
     * timeout or interruption, is logged and gives null.
     */
    private static Bitmap loadRemoteBitmap(String url, final int reqSize) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        try {
            return Glide.with(MyApplication.getInstance())
                    .asBitmap()
                    .load(url)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .fitCenter())
                    .submit(reqSize, reqSize)
                    .get(remoteLoadTimeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            com.blankj.utilcode.util.LogUtils.e("BitmapUtils", "loadRemoteBitmapSync failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Stretches each axis independently to destW x destH, so the aspect ratio can change; for
     * example, 100x50 to 200x200 scales by 2 and 4.
     */
    public static Bitmap scaleToFill(Bitmap src, int destW, int destH) {
        int srcW = src.getWidth();
        int srcH = src.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale((float) destW / srcW, (float) destH / srcH);

        return Bitmap.createBitmap(
                src,
                0, 0, srcW, srcH,
                matrix,
                true);
    }

    /**
     * fitInside
     */
    public static Bitmap scaleToFit(Bitmap src, int destW, int destH) {
        int srcW = src.getWidth();
        int srcH = src.getHeight();

        // One scale is used for both axes, the smaller of the two ratios, so the whole image fits
        // and one side may fall short. For example, 100x50 into 200x200 scales by 2 and gives
        // 200x100.
        float scale = Math.min((float) destW / srcW, (float) destH / srcH);

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // The full source rectangle is passed, and the matrix alone sets the output size.
        int targetW = srcW;
        int targetH = srcH;

        return Bitmap.createBitmap(
                src,
                0, 0, targetW, targetH,
                matrix,
                false);
    }

    /**
     * Bare resource names are set by id, so no bitmap is made. Any other path is decoded through
     * loadMenuIcon. When nothing decodes, such as while a download is pending, a transparent image
     * is set so the view does not keep a stale icon.
     */
    public static void setWidgetIcon(RemoteViews remoteViews, int viewId, String iconPath) {
        int resId = TextUtils.isEmpty(iconPath) ? 0 : findDrawableId(iconPath);
        if (resId != 0) {
            remoteViews.setImageViewResource(viewId, resId);
            return;
        }

        Bitmap bitmap = null;
        try {
            bitmap = loadMenuIcon(iconPath);
        } catch (Throwable e) {
            com.blankj.utilcode.util.LogUtils.e("BitmapUtils", "setWidgetMenuIcon failed: " + e.getMessage());
        }
        if (bitmap != null) {
            remoteViews.setImageViewBitmap(viewId, bitmap);
        } else {
            remoteViews.setImageViewResource(viewId, android.R.color.transparent);
        }
    }

    /**
     * Only a plain name with no slash is looked up. URLs and storage paths return 0, so the caller
     * decodes them instead.
     */
    private static int findDrawableId(String iconPath) {
        if (iconPath.startsWith("https://") || iconPath.startsWith("colorIcon/") || iconPath.contains("/")) {
            return 0;
        }
        return MediaUtils.getMipmapId(MyApplication.getInstance(), iconPath);
    }


}

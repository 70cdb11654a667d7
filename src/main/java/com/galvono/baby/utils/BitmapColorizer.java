/*
 * Recolors bitmaps by replacing each pixel whose hue lies near a source color's hue with a target
 * color. The new color is shaded by that pixel's own saturation and brightness, and its alpha is
 * kept. The decode methods load a drawable resource, may downscale it, run recolorBitmap and store
 * the result in a process-wide LRU cache. getCachedBitmap reads that cache without decoding.
 * Resources passed to registerLowThresholdColors are matched with a lower saturation cutoff. The
 * cache key leaves out that cutoff, so registration must come before a resource is first decoded,
 * or the cache must be cleared afterwards.
 */
package com.galvono.baby.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.LruCache;

import java.util.HashSet;
import java.util.Set;

/**
 * Hue-based bitmap recoloring.
 * 算法：HSV 色相判断，保留每个像素自身的饱和度/亮度结构，用目标色相定义替换后的色彩。
 */
public class BitmapColorizer {

    /** 默认色相容差（度），控制"哪些色相被认定为源色相" */
    public static final float DEFAULT_HUE_TOLERANCE = 40f;

    /** 默认饱和度阈值 */
    private static final float DEFAULT_SATURATION_THRESHOLD = 0.05f;
    /**
     * Used only for resources listed through registerLowThresholdColors, letting paler pixels
     * count as colored.
     */
    private static final float LOW_SATURATION_THRESHOLD = 0.015f;

    /**
     * Capacity in kilobytes, the same unit sizeOf returns, so the cache holds about 12 MB of pixel
     * data.
     */
    private static final int MAX_CACHE_KB = 12 * 1024;
    private static final LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(MAX_CACHE_KB) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // Sizes are whole kilobytes with a floor of 1, so even a tiny bitmap uses up some
            // capacity.
            return Math.max(1, bitmap.getByteCount() / 1024);
        }
    };

    /**
     * Holds resource ids, not colors; saturationThreshold looks them up here.
     */
    private static final Set<Integer> lowThresholdColors = new HashSet<>();

    private BitmapColorizer() {}

    private static String cacheKey(int resId, int sourceColor, int targetColor, float tolerance) {
        // Tolerance is truncated to int, so 40 and 40.9 share one entry. For example, resource 7
        // tinted from red to blue at 40 degrees gives "7_-65536_-16776961_40".
        return resId + "_" + sourceColor + "_" + targetColor + "_" + (int) tolerance;
    }

    private static int adjustChannel(int channel, float desat, float bright) {
        // desat first pulls the channel toward 255, then bright scales it down. For example,
        // channel 200 with desat 0.5 and bright 0.8 gives (200 + 55 × 0.5) × 0.8 = 182. The clamp
        // keeps the result within 0..255.
        return Math.max(0, Math.min(255, (int) ((channel + (255 - channel) * desat) * bright)));
    }

    public static void clearCache() {
        bitmapCache.evictAll();
    }

    /**
     * Returns a previously decoded tinted bitmap, or null.
     */
    public static Bitmap getCachedBitmap(int resId, int sourceColor, int targetColor, float tolerance) {
        // The decode methods never cache equal colors, so there is nothing to find.
        if (targetColor == sourceColor) return null;
        // Uses the same key as decodeTintedBitmapWithTolerance. Results from
        // decodeScaledTintedBitmap carry an extra suffix and are not found here.
        String key = cacheKey(resId, sourceColor, targetColor, tolerance);
        Bitmap cached = bitmapCache.get(key);
        // A cached bitmap that was recycled elsewhere counts as a miss.
        if (cached != null && !cached.isRecycled()) return cached;
        return null;
    }

    /**
     * Decodes and tints a drawable resource.
     */
    public static Bitmap decodeTintedBitmap(Context context, int resId, int sourceColor, int targetColor) {
        return decodeTintedBitmapWithTolerance(context, resId, sourceColor, targetColor, DEFAULT_HUE_TOLERANCE);
    }

    /**
     * 解码并染色位图资源。
     *
     * @param hueTolerance 色相容差（度）。控制"哪些色相的像素被认定为源色相并参与替换"。
     *                     默认 40 度。
     */
    public static Bitmap decodeTintedBitmapWithTolerance(Context context, int resId, int sourceColor,
                                                          int targetColor, float hueTolerance) {
        // A null result covers bad arguments, decode failure and a source color too pale to match.
        if (context == null || resId == 0 || targetColor == sourceColor) return null;

        String key = cacheKey(resId, sourceColor, targetColor, hueTolerance);
        Bitmap cached = bitmapCache.get(key);
        if (cached != null && !cached.isRecycled()) return cached;

        Bitmap source;
        try {
            // OutOfMemoryError is caught along with runtime errors, so a failed decode yields null
            // instead of crashing.
            source = BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (OutOfMemoryError | RuntimeException e) {
            return null;
        }
        if (source == null) return null;

        // The threshold is picked per resource, so the same colors can match differently for
        // registered resources.
        float sat = saturationThreshold(resId);
        Bitmap tinted = recolorBitmap(source, sourceColor, targetColor, hueTolerance, sat);
        // A non-null result from recolorBitmap is a new bitmap, so the decoded source is released
        // at once.
        source.recycle();

        // Null results are not cached, so a pale source color leads to a fresh decode on every
        // call.
        if (tinted != null) bitmapCache.put(key, tinted);
        return tinted;
    }

    /**
     * Decodes, downscales and tints a drawable resource.
     *
     * @param maxSizePx 长边上限像素，原图不大于该值时不缩放
     */
    public static Bitmap decodeScaledTintedBitmap(Context context, int resId, int sourceColor,
                                                   int targetColor, float hueTolerance, int maxSizePx) {
        if (context == null || resId == 0 || targetColor == sourceColor || maxSizePx <= 0) return null;

        // The size suffix keeps scaled and full-size results for the same colors in separate
        // entries.
        String key = cacheKey(resId, sourceColor, targetColor, hueTolerance) + "_s" + maxSizePx;
        Bitmap cached = bitmapCache.get(key);
        if (cached != null && !cached.isRecycled()) return cached;

        Bitmap source;
        try {
            source = BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (OutOfMemoryError | RuntimeException e) {
            return null;
        }
        if (source == null) return null;

        int w = source.getWidth();
        int h = source.getHeight();
        int longest = Math.max(w, h);
        if (longest > maxSizePx) {
            // Scales by the longest side and keeps the aspect ratio; for example, 1000×500 with a
            // maximum of 400 gives ratio 0.4 and 400×200.
            float ratio = (float) maxSizePx / longest;
            // Math.max(1, ...) stops a thin side from rounding to zero; for example, 1000×1 scaled
            // by 0.4 stays 1 pixel high.
            Bitmap scaled = Bitmap.createScaledBitmap(source,
                    Math.max(1, Math.round(w * ratio)),
                    Math.max(1, Math.round(h * ratio)), true);
            // createScaledBitmap may return the same instance, and recycling it then would destroy
            // the bitmap still about to be recolored.
            if (scaled != source) {
                source.recycle();
                source = scaled;
            }
        }

        float sat = saturationThreshold(resId);
        Bitmap tinted = recolorBitmap(source, sourceColor, targetColor, hueTolerance, sat);
        source.recycle();

        if (tinted != null) bitmapCache.put(key, tinted);
        return tinted;
    }

    private static float hueDistance(float h1, float h2) {
        // Measures the shorter way around the hue circle: 350 and 10 differ by 340, which folds to
        // 20.
        float diff = Math.abs(h1 - h2) % 360f;
        return diff > 180f ? 360f - diff : diff;
    }

    private static float saturationThreshold(int resId) {
        return lowThresholdColors.contains(resId)
                ? LOW_SATURATION_THRESHOLD
                : DEFAULT_SATURATION_THRESHOLD;
    }

    /**
     * Mark resources that need a lower saturation threshold (e.g. very desaturated sprites).
     */
    public static void registerLowThresholdColors(int... resIds) {
        for (int id : resIds) {
            lowThresholdColors.add(id);
        }
    }

    // ====================================================================
    //  核心实现
    // ====================================================================

    /**
     * Recolors a bitmap with the default saturation threshold (0.05).
     * Pixels below that saturation and fully transparent pixels are never modified.
     */
    public static Bitmap tintBitmap(Bitmap source, int sourceColor, int targetColor, float hueTolerance) {
        return recolorBitmap(source, sourceColor, targetColor, hueTolerance, DEFAULT_SATURATION_THRESHOLD);
    }

    /**
     * HSV 重着色。
     * <p>
     * 饱和度不低于 {@code satThreshold} 且色相落在源色相 {@code hueTolerance} 范围内的像素，
     * 替换为目标色：按像素饱和度相对源色饱和度的比例向白色减淡（desat），
     * 按像素亮度相对源色亮度的比例压暗（bright），透明度保持不变。
     * <p>
     * 源色饱和度低于 0.05 时返回 null。
     */
    public static Bitmap recolorBitmap(Bitmap source, int sourceColor, int targetColor,
                                      float hueTolerance, float satThreshold) {
        if (source == null || source.isRecycled()) return null;

        float[] srcHSV = new float[3];
        Color.colorToHSV(sourceColor, srcHSV);
        float srcHue = srcHSV[0];
        float srcSat = srcHSV[1];
        float srcVal = srcHSV[2];

        // The source color is held to the fixed 0.05 cutoff, while satThreshold applies only to
        // pixels. This also keeps srcSat well above zero for the division further down.
        if (srcSat < DEFAULT_SATURATION_THRESHOLD) return null;

        int w = source.getWidth();
        int h = source.getHeight();
        int pixelCount = w * h;
        int[] pixels = new int[pixelCount];
        // Reads all pixels as ARGB ints at once. They are edited in this array and written to a
        // new bitmap, so source is left untouched.
        source.getPixels(pixels, 0, w, 0, 0, w, h);

        // 目标色 RGB 分量
        int targetR = Color.red(targetColor);
        int targetG = Color.green(targetColor);
        int targetB = Color.blue(targetColor);

        for (int i = 0; i < pixelCount; i++) {
            int pixel = pixels[i];
            // The unsigned shift gives alpha as 0..255. Fully transparent pixels keep the value
            // they were read with.
            int a = pixel >>> 24;
            if (a == 0) continue;

            int pr = (pixel >> 16) & 0xFF;
            int pg = (pixel >> 8) & 0xFF;
            int pb = pixel & 0xFF;

            // --- 色相匹配 ---
            int max = pr > pg ? Math.max(pr, pb) : Math.max(pg, pb);
            // Pure black has no hue, and saturation would divide by zero, so it is left alone.
            if (max == 0) continue;
            int min = pr < pg ? Math.min(pr, pb) : Math.min(pg, pb);
            float delta = max - min;
            float pixelSat = delta / max;
            if (pixelSat < satThreshold) continue;

            // HSV hue in degrees from 0 to 360. For example, (255, 128, 0) has delta 255 and hue
            // 60 × 128 / 255 ≈ 30.
            float pixelHue;
            if (max == pr) {
                pixelHue = 60f * (pg - pb) / delta;
                if (pixelHue < 0) pixelHue += 360f;
            } else if (max == pg) {
                pixelHue = 60f * ((pb - pr) / delta + 2);
            } else {
                pixelHue = 60f * ((pr - pg) / delta + 4);
            }

            // With a red source (hue 0) and tolerance 40, that orange pixel's distance of 30
            // matches. A tolerance of 180 or more matches every pixel that passes the saturation
            // check.
            float dist = hueDistance(pixelHue, srcHue);
            if (dist > hueTolerance) {
                // 未匹配 → 不做修改
                continue;
            }

            // 饱和度越低越接近白色；亮度按源色亮度比例压暗，不提亮
            float desat = 1f - Math.min(1f, pixelSat / srcSat);
            float bright = 1f;
            if (srcVal != 0f) {
                // Capped at 1, so a pixel brighter than the source never lightens the target.
                bright = Math.min(1f, max / 255f / srcVal);
            }
            int nr = adjustChannel(targetR, desat, bright);
            int ng = adjustChannel(targetG, desat, bright);
            int nb = adjustChannel(targetB, desat, bright);

            // The original alpha is put back with the new RGB, so soft edges stay soft.
            pixels[i] = (a << 24) | (nr << 16) | (ng << 8) | nb;
        }

        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Copying the density makes the result draw at the same size as the source.
        result.setDensity(source.getDensity());
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

}

/*
 * Compresses a video on a background thread and reports back on the main thread. compressVideo
 * picks an output file and runs transcode, which polls three stages in one loop: the extractor
 * feeds the decoder, copyYuv moves each decoded frame into an encoder input image, and the encoded
 * output goes to the muxer. The muxer only starts once the encoder reports its output format, so
 * the audio track has to be added before the loop. The audio samples are copied after the video
 * has finished. The callback then gets onProgress(100) followed by onComplete with either the new
 * path or the source path.
 */
package com.galvono.baby.utils;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import app.config.AppConstants;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Re-encodes a video to H.264 at a lower bit rate with the platform codecs (MediaExtractor →
 * MediaCodec decoder → MediaCodec encoder → MediaMuxer); the audio track is copied as it is.
 * Callbacks come on the main thread. There is no error callback: when the video cannot be
 * re-encoded, or the result is not smaller, {@code onComplete} gets the original path.
 */
public final class VideoCompressor {

    private static final String TAG = "VideoCompressor";
    private static final String MIME_AVC = MediaFormat.MIMETYPE_VIDEO_AVC;
    /** Target video bit rate: 2 Mbit/s, enough for a phone screen at up to 1080p. */
    private static final int TARGET_BIT_RATE = 2_000_000;
    /**
     * Every dequeue waits at most 10 ms, so one stage that is not ready does not stall the other
     * stages in the loop.
     */
    private static final long TIMEOUT_US = 10_000;

    public interface CompressCallback {
        void onProgress(int percent);

        void onComplete(String outputPath);
    }

    private VideoCompressor() {
    }

    public static void compressVideo(String path, CompressCallback callback) {
        AppExecutors.executeCached(() -> {
            String result = path;
            // The output goes into AppConstants.uploadDir, named by the current time in
            // milliseconds.
            File out = new File(AppConstants.uploadDir, "video_" + System.currentTimeMillis() + ".mp4");
            try {
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                // The new file is kept only when it is strictly smaller than the source. For
                // example, 40 MB down to 12 MB is kept, while 5 MB up to 6 MB is deleted and the
                // source path is delivered instead.
                if (transcode(path, out.getPath(), callback)
                        && out.length() > 0 && out.length() < new File(path).length()) {
                    result = out.getPath();
                } else {
                    out.delete();
                }
            } catch (Throwable t) {
                out.delete();
                Log.w(TAG, "video kept uncompressed: " + path, t);
            }
            String finalResult = result;
            // 100 is posted before onComplete on every path, including failures and sources with
            // no duration, so the progress always ends full.
            AppExecutors.postToMainThread(() -> {
                callback.onProgress(100);
                callback.onComplete(finalResult);
            });
        });
    }

    /**
     * Returns false when there is no video track or the encoder never reported a format.
     * Exceptions pass up to compressVideo, which deletes the partial file.
     */
    private static boolean transcode(String src, String dst, CompressCallback callback) throws Exception {
        MediaExtractor videoIn = new MediaExtractor();
        // A second extractor on the same file gives the audio its own selected track and read
        // position, which are used after the video loop.
        MediaExtractor audioIn = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        try {
            videoIn.setDataSource(src);
            audioIn.setDataSource(src);
            int videoTrack = -1;
            int audioTrack = -1;
            // Only the first video track and the first audio track are used; any other tracks are
            // not copied.
            for (int i = 0; i < videoIn.getTrackCount(); i++) {
                String mime = videoIn.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                if (videoTrack < 0 && mime.startsWith("video/")) {
                    videoTrack = i;
                } else if (audioTrack < 0 && mime.startsWith("audio/")) {
                    audioTrack = i;
                }
            }
            if (videoTrack < 0) {
                return false;
            }
            MediaFormat inFormat = videoIn.getTrackFormat(videoTrack);
            int width = inFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = inFormat.getInteger(MediaFormat.KEY_HEIGHT);
            long durationUs = inFormat.containsKey(MediaFormat.KEY_DURATION)
                    ? inFormat.getLong(MediaFormat.KEY_DURATION) : 0;
            // The rotation is handed to the muxer as an orientation hint rather than applied to
            // the pixels, so width and height stay as stored.
            int rotation = inFormat.containsKey(MediaFormat.KEY_ROTATION)
                    ? inFormat.getInteger(MediaFormat.KEY_ROTATION) : 0;
            videoIn.selectTrack(videoTrack);

            // The output keeps the source size and only lowers the bit rate. The frame rate falls
            // back to 30, and a key frame comes every 2 seconds.
            MediaFormat outFormat = MediaFormat.createVideoFormat(MIME_AVC, width, height);
            outFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            outFormat.setInteger(MediaFormat.KEY_BIT_RATE, TARGET_BIT_RATE);
            outFormat.setInteger(MediaFormat.KEY_FRAME_RATE, inFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                    ? inFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : 30);
            outFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);

            decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
            // Asking the decoder for flexible YUV 4:2:0 lets getOutputImage return planes that
            // copyYuv can read.
            inFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            decoder.configure(inFormat, null, null, 0);
            encoder = MediaCodec.createEncoderByType(MIME_AVC);
            encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            decoder.start();
            encoder.start();

            muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(rotation);
            int muxAudio = -1;
            if (audioTrack >= 0) {
                audioIn.selectTrack(audioTrack);
                // MediaMuxer takes no tracks after start, and start happens inside the loop, so
                // the audio track is added here first.
                muxAudio = muxer.addTrack(audioIn.getTrackFormat(audioTrack));
            }
            int muxVideo = -1;
            boolean muxing = false;

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo encInfo = new MediaCodec.BufferInfo();
            // Holds a decoded buffer index while the encoder has no free input buffer. The next
            // pass retries it instead of dequeuing a new one, so no frame is lost.
            int pendingOut = -1;
            boolean inputDone = false;
            boolean decodeDone = false;
            boolean encodeDone = false;
            int lastPercent = -1;
            // Each pass takes at most one step per stage: one sample in, one frame across, one
            // encoded buffer out. The loop ends on the encoder's end-of-stream flag.
            while (!encodeDone) {
                if (!inputDone) {
                    int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer buf = decoder.getInputBuffer(inIndex);
                        int size = videoIn.readSampleData(buf, 0);
                        // A negative size means the track has ended, so an empty buffer carrying
                        // the end-of-stream flag is queued.
                        if (size < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, videoIn.getSampleTime(), 0);
                            videoIn.advance();
                        }
                    }
                }
                if (!decodeDone) {
                    // Negative info codes, such as try again later or format changed, are treated
                    // as no frame this pass.
                    int outIndex = pendingOut >= 0 ? pendingOut : decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    pendingOut = -1;
                    int encIndex = outIndex >= 0 ? encoder.dequeueInputBuffer(TIMEOUT_US) : -1;
                    if (outIndex >= 0 && encIndex < 0) {
                        pendingOut = outIndex;
                    } else if (outIndex >= 0) {
                        boolean eos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        if (info.size > 0) {
                            Image frame = decoder.getOutputImage(outIndex);
                            Image target = encoder.getInputImage(encIndex);
                            copyYuv(frame, target);
                            // One YUV 4:2:0 frame is width × height × 1.5 bytes; for example,
                            // 1920×1080 gives 3,110,400.
                            encoder.queueInputBuffer(encIndex, 0, width * height * 3 / 2,
                                    info.presentationTimeUs, eos ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        } else {
                            // An empty buffer is still forwarded so the end-of-stream flag reaches
                            // the encoder.
                            encoder.queueInputBuffer(encIndex, 0, 0, info.presentationTimeUs,
                                    eos ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        }
                        decoder.releaseOutputBuffer(outIndex, false);
                        decodeDone = eos;
                        if (durationUs > 0) {
                            // Elapsed time over duration, capped at 99 so that only the final post
                            // shows 100. For example, 4.5 s of 10 s gives 45. Only changed values
                            // are posted.
                            int percent = (int) Math.min(99, info.presentationTimeUs * 100 / durationUs);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                AppExecutors.postToMainThread(() -> callback.onProgress(percent));
                            }
                        }
                    }
                }
                int encOut = encoder.dequeueOutputBuffer(encInfo, TIMEOUT_US);
                // The format change carries the encoder's real output format, which the muxer
                // needs for its video track; writing can only start after this.
                if (encOut == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxVideo = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                    muxing = true;
                } else if (encOut >= 0) {
                    ByteBuffer data = encoder.getOutputBuffer(encOut);
                    // Codec-config buffers are left out because their data is already in the track
                    // format given to the muxer.
                    if ((encInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && encInfo.size > 0 && muxing) {
                        muxer.writeSampleData(muxVideo, data, encInfo);
                    }
                    encodeDone = (encInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                    encoder.releaseOutputBuffer(encOut, false);
                }
            }
            // Without a reported format nothing was written, so the source is kept.
            if (!muxing) {
                return false;
            }
            if (muxAudio >= 0) {
                // Audio samples are read one at a time into a 1 MiB buffer and written after all
                // the video.
                ByteBuffer buf = ByteBuffer.allocate(1 << 20);
                MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();
                int size;
                while ((size = audioIn.readSampleData(buf, 0)) >= 0) {
                    audioInfo.set(0, size, audioIn.getSampleTime(), audioIn.getSampleFlags());
                    muxer.writeSampleData(muxAudio, buf, audioInfo);
                    audioIn.advance();
                }
            }
            muxer.stop();
            return true;
        } finally {
            videoIn.release();
            audioIn.release();
            if (decoder != null) {
                decoder.release();
            }
            if (encoder != null) {
                encoder.release();
            }
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (IllegalStateException ignored) {
                    // not started
                }
            }
        }
    }

    /** Copies a YUV 4:2:0 frame plane by plane, honouring each plane's row and pixel strides. */
    private static void copyYuv(Image src, Image dst) {
        Image.Plane[] in = src.getPlanes();
        Image.Plane[] out = dst.getPlanes();
        // Only the area both images share is copied. The two chroma planes are half size in each
        // direction; for example, 1920×1080 gives 960×540.
        int width = Math.min(src.getWidth(), dst.getWidth());
        int height = Math.min(src.getHeight(), dst.getHeight());
        for (int p = 0; p < 3; p++) {
            int w = p == 0 ? width : width / 2;
            int h = p == 0 ? height : height / 2;
            ByteBuffer ib = in[p].getBuffer();
            ByteBuffer ob = out[p].getBuffer();
            int iRow = in[p].getRowStride();
            int iPix = in[p].getPixelStride();
            int oRow = out[p].getRowStride();
            int oPix = out[p].getPixelStride();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Absolute get and put leave the buffer positions untouched. A pixel stride of
                    // 2 handles interleaved chroma, and the row stride skips each row's padding.
                    ob.put(y * oRow + x * oPix, ib.get(y * iRow + x * iPix));
                }
            }
        }
    }
}

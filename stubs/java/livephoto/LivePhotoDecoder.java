// Stand-in for the vendor live-photo SDK's livephoto.LivePhotoDecoder (motion photo = JPEG image + trailing video).
package livephoto;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;

/**
 * A motion photo is a JPEG image with an MP4 video appended after the image's end marker (some
 * makers put a short tag between the two). A plain JPEG, or one followed by anything else, is no
 * live photo.
 */
public class LivePhotoDecoder {
    /** How far past the image's end the video's ftyp box may start. */
    private static final int MAX_GAP = 64 * 1024;

    public static boolean isLivePhoto(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            return videoStart(file) >= 0;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Writes the video to videoOutPath and, when imageOutPath is not null, the still image there.
     * Returns videoOutPath, or null when the file is no live photo or cannot be written.
     */
    public static String decodeLivePhoto(String path, String imageOutPath, String videoOutPath) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            long video = videoStart(file);
            if (video < 0) {
                return null;
            }
            if (imageOutPath != null) {
                copy(file, 0, imageEnd(file), imageOutPath);
            }
            copy(file, video, file.length(), videoOutPath);
            return videoOutPath;
        } catch (IOException e) {
            new File(videoOutPath).delete();
            return null;
        }
    }

    /** Offset of the video's first box (its ftyp box) after the image, or -1. */
    private static long videoStart(RandomAccessFile file) throws IOException {
        long end = imageEnd(file);
        if (end < 0) {
            return -1;
        }
        int n = (int) Math.min(MAX_GAP, file.length() - end);
        byte[] tail = new byte[n];
        file.seek(end);
        file.readFully(tail);
        for (int i = 4; i + 4 <= n; i++) {
            if (tail[i] == 'f' && tail[i + 1] == 't' && tail[i + 2] == 'y' && tail[i + 3] == 'p') {
                long size = ((tail[i - 4] & 0xFFL) << 24) | ((tail[i - 3] & 0xFF) << 16)
                        | ((tail[i - 2] & 0xFF) << 8) | (tail[i - 1] & 0xFF);
                long start = end + i - 4;
                if (size >= 8 && start + size <= file.length()) {
                    return start;
                }
            }
        }
        return -1;
    }

    /**
     * Offset just past the JPEG's end-of-image marker, or -1 when the file is no JPEG. Segments are
     * skipped by their lengths (so an embedded thumbnail's markers don't count); the image ends at
     * the first FFD9 after the scan data starts (stuffed FF00 and restart markers are not markers).
     */
    private static long imageEnd(RandomAccessFile file) throws IOException {
        file.seek(0);
        InputStream in = new BufferedInputStream(Channels.newInputStream(file.getChannel()), 65536);
        if (in.read() != 0xFF || in.read() != 0xD8) {
            return -1;
        }
        long pos = 2;
        boolean scanning = false;
        int b;
        while ((b = in.read()) >= 0) {
            pos++;
            if (b != 0xFF) {
                if (!scanning) {
                    return -1;
                }
                continue;
            }
            int marker;
            do {
                marker = in.read();
                pos++;
            } while (marker == 0xFF);
            if (marker < 0) {
                return -1;
            }
            if (marker == 0xD9) {
                return pos;
            }
            if (marker == 0x00 || marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) {
                continue;
            }
            int length = (in.read() << 8) | in.read();
            if (length < 2 || !skip(in, length - 2)) {
                return -1;
            }
            pos += length;
            scanning |= marker == 0xDA;
        }
        return -1;
    }

    private static boolean skip(InputStream in, long n) throws IOException {
        while (n > 0) {
            long skipped = in.skip(n);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    return false;
                }
                skipped = 1;
            }
            n -= skipped;
        }
        return true;
    }

    private static void copy(RandomAccessFile file, long from, long to, String outPath) throws IOException {
        File out = new File(outPath);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        byte[] buffer = new byte[8192];
        file.seek(from);
        long left = to - from;
        try (OutputStream os = new FileOutputStream(out)) {
            while (left > 0) {
                int n = file.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    throw new IOException("truncated");
                }
                os.write(buffer, 0, n);
                left -= n;
            }
        }
    }
}

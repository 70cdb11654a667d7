/*
 * Builds a motion photo as a small JPEG followed directly by MP4 bytes. It checks that
 * LivePhotoUtils detects that file and extracts exactly its video, while a bare JPEG is neither
 * detected nor extracted. Files go into a temporary folder that the rule removes after each test.
 */
package com.galvono.baby.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** On a Xiaomi phone the live-photo SDK (livephoto.LivePhotoDecoder) is asked first. */
@RunWith(RobolectricTestRunner.class)
public class LivePhotoUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void onXiaomi() {
        // Set in @Before, so every test runs with this manufacturer reported.
        ShadowBuild.setManufacturer("Xiaomi");
    }

    @Test
    public void motionPhotoGivesTheVideoAfterItsImage() throws Exception {
        // The JPEG is 29 bytes and the video 2032, so the video starts at offset 29 of a 2061-byte
        // file.
        byte[] video = mp4();
        // the video starts in the file's first quarter, where the app's generic ftyp scan does not look
        File photo = write("motion.jpg", jpeg(), video);

        assertTrue(LivePhotoUtils.isLivePhoto(RuntimeEnvironment.getApplication(), photo.getPath()));
        // Returns the path of the written video, or null when there is none.
        String out = LivePhotoUtils.extractLivePhotoVideo(RuntimeEnvironment.getApplication(),
                photo.getPath(), tmp.newFolder("out").getPath());
        assertArrayEquals(video, Files.readAllBytes(new File(out).toPath()));
    }

    @Test
    public void plainJpegIsNoLivePhoto() throws Exception {
        File photo = write("plain.jpg", jpeg());

        assertFalse(LivePhotoUtils.isLivePhoto(RuntimeEnvironment.getApplication(), photo.getPath()));
        assertNull(LivePhotoUtils.extractLivePhotoVideo(RuntimeEnvironment.getApplication(),
                photo.getPath(), tmp.newFolder("out").getPath()));
    }

    /**
     * Concatenates the parts in order into one new temporary file.
     */
    private File write(String name, byte[]... parts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            bytes.write(part);
        }
        File file = tmp.newFile(name);
        Files.write(file.toPath(), bytes.toByteArray());
        return file;
    }

    /** A JPEG whose EXIF segment holds a thumbnail (its own FFD8..FFD9) and whose scan data has stuffed and restart bytes. */
    private static byte[] jpeg() {
        // The image's real end marker is the last two bytes, so appended data starts right after
        // them. The thumbnail's end marker and the FF bytes in the scan data come earlier and must
        // not be taken for the end.
        return new byte[]{(byte) 0xFF, (byte) 0xD8,
                (byte) 0xFF, (byte) 0xE1, 0, 10, 'E', 'x', 'i', 'f', (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9,
                (byte) 0xFF, (byte) 0xDA, 0, 4, 1, 2,
                0x12, (byte) 0xFF, 0x00, 0x34, (byte) 0xFF, (byte) 0xD0, 0x56,
                (byte) 0xFF, (byte) 0xD9};
    }

    private static byte[] mp4() {
        // 24 + 8 + 2000 = 2032 bytes, of which the first 32 are the header below.
        byte[] video = new byte[24 + 8 + 2000];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '2',
                0, 0, 0x07, (byte) 0xD8, 'm', 'd', 'a', 't'};
        System.arraycopy(head, 0, video, 0, head.length);
        // The rest is filled with the low byte of each index, so the payload varies and any shift
        // or cut in the extracted copy fails the comparison.
        for (int i = head.length; i < video.length; i++) {
            video[i] = (byte) i;
        }
        return video;
    }
}

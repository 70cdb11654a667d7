/*
 * Round-trips a file through ZipEncryptUtils' password zip and unzip, using zip4j to confirm the
 * archive is encrypted. Both calls report success as a boolean. A wrong password must fail without
 * leaving the file behind, and zipping to the same path again must replace the archive.
 */
package com.galvono.baby.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.lingala.zip4j.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZipEncryptUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void backupZipOpensOnlyWithTheUserIdAsPassword() throws Exception {
        File db = tmp.newFile("BabyInfo.db");
        byte[] content = "SQLite format 3 ...".getBytes(StandardCharsets.UTF_8);
        Files.write(db.toPath(), content);
        // The out folder does not exist yet, so zip must create it.
        String zip = new File(tmp.getRoot(), "out/backup.zip").getPath();

        assertTrue(ZipEncryptUtils.zip(db.getPath(), zip, "1234"));
        assertTrue(new ZipFile(zip).isEncrypted());

        File wrong = new File(tmp.getRoot(), "wrong");
        assertFalse(ZipEncryptUtils.unzip(zip, wrong.getPath(), "999"));
        assertFalse(new File(wrong, "BabyInfo.db").exists());

        File dest = new File(tmp.getRoot(), "tempDB");
        assertTrue(ZipEncryptUtils.unzip(zip, dest.getPath(), "1234"));
        // The entry keeps the name BabyInfo.db and its exact bytes.
        assertArrayEquals(content, Files.readAllBytes(new File(dest, "BabyInfo.db").toPath()));
    }

    @Test
    public void zippingAgainReplacesTheOldArchive() throws Exception {
        File db = tmp.newFile("BabyInfo.db");
        Files.write(db.toPath(), new byte[]{1, 2, 3});
        String zip = new File(tmp.getRoot(), "backup.zip").getPath();
        assertTrue(ZipEncryptUtils.zip(db.getPath(), zip, "1"));
        assertTrue(ZipEncryptUtils.zip(db.getPath(), zip, "2"));
        // Password 1 failing after the second zip shows that the old archive was replaced, not
        // added to.
        assertFalse(ZipEncryptUtils.unzip(zip, new File(tmp.getRoot(), "a").getPath(), "1"));
        assertTrue(ZipEncryptUtils.unzip(zip, new File(tmp.getRoot(), "b").getPath(), "2"));
    }
}

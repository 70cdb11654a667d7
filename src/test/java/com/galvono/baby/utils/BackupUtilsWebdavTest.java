/*
 * Starts rclone as a WebDAV server over a temporary folder, points the app's WebDAV settings at
 * it, and lists backups through BackupUtils.fetchRemoteBackups. The folder holds a zip, a db and a
 * text file; only the first two may be listed, each with its size. A wrong password must give an
 * empty list. Setup sets the username; each test sets the password.
 */
package com.galvono.baby.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galvono.baby.database.action.ConfigSettingBackupAction;
import com.galvono.baby.entity.BackupFile;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The WebDAV backups (K) on a real server: Debian's rclone serving a folder on loopback. */
@RunWith(RobolectricTestRunner.class)
public class BackupUtilsWebdavTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Process server;
    private int port;

    @Before
    public void startServer() throws Exception {
        File root = tmp.newFolder("dav");
        File folder = new File(root, "一木宝宝");
        folder.mkdirs();
        Files.write(new File(folder, "2024-05-01_auto.zip").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(folder, "old.db").toPath(), new byte[]{1, 2, 3, 4, 5});
        Files.write(new File(folder, "notes.txt").toPath(), new byte[]{1});
        // The OS picks a free port, which is released at once so rclone can bind to it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ProcessBuilder builder = new ProcessBuilder("rclone", "serve", "webdav", root.getPath(),
                "--addr", "127.0.0.1:" + port, "--user", "mum", "--pass", "secret");
        // RCLONE_CONFIG points into the temporary folder, so rclone's config file stays inside it.
        builder.environment().put("RCLONE_CONFIG", new File(root, "rclone.conf").getPath());
        server = builder.redirectErrorStream(true).redirectOutput(tmp.newFile("rclone.log")).start();
        // Polls up to 100 times, 100 ms apart, about 10 seconds in all, until the port accepts a
        // connection; after that, setup goes on regardless.
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        ConfigSettingBackupAction.setWebDAVUrl("http://127.0.0.1:" + port + "/");
        ConfigSettingBackupAction.setWebDAVUsername("mum");
    }

    @After
    public void stopServer() {
        server.destroy();
    }

    private static List<BackupFile> fetch() throws InterruptedException {
        AtomicReference<List<BackupFile>> result = new AtomicReference<>();
        // The listing comes back through a callback into the reference; null means it has not
        // arrived yet.
        BackupUtils.fetchRemoteBackups(result::set, true);
        // Waits up to 200 times 50 ms, about 10 seconds, idling the main looper each time so a
        // callback posted there can run.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void listsTheBackupsOnTheServer() throws Exception {
        ConfigSettingBackupAction.setWebDAVPassword("secret");

        Map<String, Long> sizes = new TreeMap<>();
        for (BackupFile file : fetch()) {
            sizes.put(file.getName(), file.getSize());
        }
        // The TreeMap orders entries by name, so the string is fixed. The sizes match the 3 and 5
        // bytes written in setup, and notes.txt is absent.
        assertEquals("{2024-05-01_auto.zip=3, old.db=5}", sizes.toString());
    }

    @Test
    public void wrongPasswordListsNothing() throws Exception {
        ConfigSettingBackupAction.setWebDAVPassword("wrong");

        // The list must be empty rather than null, or isEmpty would throw.
        assertTrue(fetch().isEmpty());
    }
}

/*
 * Drives the backup screen end to end under the backend test runner. Before each test,
 * openBackupScreen accepts the agreement, signs in, saves and selects a baby, and opens
 * BackupActivity. The tests then tap views and answer the dialogs the screen adds, finding them by
 * fragment tag through inDialog. Activities that the screen starts for a result are answered
 * through answer, which first checks the request code. Each restore test empties the database file
 * before confirming and then compares its bytes with those read after the backup, so a pass shows
 * the file was written back from the backup. The WebDAV test runs an rclone process as the server
 * and destroys it in finally.
 */
package com.galvono.baby.activities.backup;

import static com.galvono.baby.http.BackendTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.R;
import com.galvono.baby.activities.MainActivity;
import com.galvono.baby.activities.QrCodeScanActivity;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.action.ConfigSettingAction;
import com.galvono.baby.database.action.ConfigSettingBackupAction;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.dialog.VipTipDialog;
import com.galvono.baby.http.BackendTestSupport;
import com.kyleduo.switchbutton.SwitchButton;
import com.galvono.baby.utils.ZipEncryptUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;

import app.config.AppConstants;
import backend.BackendRunner;
import backend.BackendServer;

/**
 * A local backup, also on leaving the app, and its restore from a picked file, and moving the data over the LAN;
 * a backup to WebDAV (Debian's rclone serving a folder on loopback), also on leaving the app, deleting one, and a restore; cloud sync
 * (VIP), clearing the cloud data and uploading all again.
 */
@RunWith(BackendRunner.class)
public class BackupActivityTest {

    /**
     * JUnit creates this folder for each test and deletes it afterwards; the WebDAV test keeps the
     * served root, rclone's config path and its log in it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set up fresh by openBackupScreen before every test; all taps and dialog lookups go through
     * it.
     */
    private BackupActivity activity;
    /**
     * The app's database file, whose raw bytes are read after a backup and compared after a
     * restore.
     */
    private File db;

    @Before
    public void openBackupScreen() {
        ConfigSettingAction.acceptAgreement();
        BackendTestSupport.signIn();
        Baby baby = new Baby();
        baby.setName("小满");
        // The 90L keeps the product in long: 90 * 86400000 is 7,776,000,000, which would overflow
        // an int.
        baby.setBirthTime(System.currentTimeMillis() - 90L * 86400000);
        BabyDao.saveBaby(baby);
        MyApplication.getInstance().setCurrentBaby(baby);
        // Only the path is taken here; the tests read and overwrite this file directly.
        db = MyApplication.getInstance().getDatabasePath("BabyInfo.db");
        // setup() runs create, start and resume, so the screen's views and click bindings exist
        // before any test taps them.
        activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
    }

    /**
     * Waits in two steps because a DialogFragment is found by its tag before its view is created,
     * and requireView would throw until then.
     */
    private View inDialog(String tag, int id) {
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        await(() -> dialog.getView() != null);
        return dialog.requireView().findViewById(id);
    }

    /**
     * Idling the main looper after the click runs whatever the click posted before the test goes
     * on.
     */
    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click after this
    }

    /**
     * Opens the "moveType" list dialog and taps a row; the LAN test uses position 0 for the device
     * that serves a backup and 1 for the device that scans.
     */
    private void pickListItem(int position) {
        click(activity.findViewById(R.id.local_backup_move));
        RecyclerView list = (RecyclerView) inDialog("moveType", R.id.data_list);
        click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The picker (SAF or the scanner) that the screen started answers with data. */
    private void answer(int requestCode, Intent data) {
        // Takes the next started-for-result intent, so each call uses up one request; the
        // assertion fails when the screen started a request other than the one the test expects.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    /**
     * Waits for the toast that ends a restore, so that the caller's byte comparison runs only
     * after the database file was written.
     */
    private void confirmRestore() {
        click(inDialog("tip", R.id.confirm_btn));
        await(() -> "恢复成功，即将关闭应用，重启后生效".equals(BackendTestSupport.latestToast()));
    }

    @Test
    public void localBackupRestoresFromThePickedFile() throws Exception {
        // A manual local backup is a tap followed by confirming the "tip" dialog; the success
        // toast is checked straight away.
        click(activity.findViewById(R.id.local_backup));
        click(inDialog("tip", R.id.confirm_btn));
        assertEquals("数据备份成功", BackendTestSupport.latestToast());
        // Bytes of the database at backup time, the value the restore must bring back.
        byte[] saved = Files.readAllBytes(db.toPath());
        // The backup is written through MediaStore, so the shadow content resolver records the
        // insert, and its first row carries the file's display name and relative path.
        ContentValues row = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        String name = row.getAsString(MediaStore.Files.FileColumns.DISPLAY_NAME);
        // The name must be "1.0_", then exactly ten digits, then ".zip".
        assertTrue(name, name.matches("1\\.0_\\d{10}\\.zip"));
        assertTrue(row.getAsString(MediaStore.Files.FileColumns.RELATIVE_PATH).startsWith(Environment.DIRECTORY_DOCUMENTS + "/"));

        click(activity.findViewById(R.id.restore_backup));
        click(inDialog("saf", R.id.confirm));
        // The zip is read back from AppConstants.backupDir under the display name taken from the
        // insert.
        File zip = new File(AppConstants.backupDir, name);
        // The picker is answered with request code 26 and a file Uri of the zip.
        answer(26, new Intent().setData(UriUtils.file2Uri(zip)));
        // Emptying the database means the later equality can only hold if the restore wrote the
        // file.
        Files.write(db.toPath(), new byte[0]);
        confirmRestore();
        assertArrayEquals(saved, Files.readAllBytes(db.toPath()));
    }

    /**
     * Builds MainActivity and sends it a back key-up, the step the automatic-backup tests use to
     * leave the app.
     */
    private void leaveTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void leavingTheAppBacksUpWhenAutomaticBackupIsOn() {
        SwitchButton auto = activity.findViewById(R.id.auto_backup);
        // Switching off and then on makes sure a change to checked happens, and so the switch's
        // listener runs, even if the switch starts out checked.
        auto.setChecked(false);
        auto.setChecked(true);
        leaveTheApp();
        // The automatic backup finishes later than the key event, so the test waits for the
        // MediaStore insert to appear.
        await(() -> !shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
        String name = shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Files.FileColumns.DISPLAY_NAME);
        assertTrue(name, name.matches("1\\.0_auto_\\d{8}\\.zip")); // the suffix is the install time
    }

    @Test
    public void dataMovesToTheNewDeviceOverTheLan() throws Exception {
        // The file the old device serves is a zip of the database made with ZipEncryptUtils and
        // the signed-in user's id as the password.
        File old = new File(activity.getCacheDir(), "old.zip");
        assertTrue(ZipEncryptUtils.zip(db.getPath(), old.getPath(), MyApplication.getInstance().getUser().getUserId() + ""));
        // Bytes the database must hold after it has been moved and restored.
        byte[] moved = Files.readAllBytes(db.toPath());

        // the old device, on Wi-Fi, serves the picked backup and shows its address as a QR code
        DhcpInfo wifi = new DhcpInfo();
        // The Wi-Fi DHCP info is set so that the screen has an address to put into the QR code.
        wifi.ipAddress = 0x0100007f;
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(wifi);
        // Serving side: pick row 0, confirm the "saf" dialog and answer the file picker with
        // request code 27 and old.zip.
        pickListItem(0);
        click(inDialog("saf", R.id.confirm));
        answer(27, new Intent().setData(UriUtils.file2Uri(old)));
        // Waiting for the QR view means the server is running; the fragment is kept so finally can
        // dismiss it even when an assertion fails.
        inDialog("qrCode", R.id.qr_code);
        DialogFragment qrCode = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("qrCode");
        // The try/finally stops the server after every run, whether the steps inside pass or fail.
        try {
            // the new device scans it (here both are one phone, so it asks for the original file)
            pickListItem(1);
            // peek leaves the started request in place, so the answer call below can still take
            // it.
            assertEquals(QrCodeScanActivity.class.getName(),
                    shadowOf(activity).peekNextStartedActivityForResult().intent.getComponent().getClassName());
            // The scanner's result is a loopback URL on port 8066 whose path ends with old.zip's
            // file path; 4 is the request code the screen used.
            answer(4, new Intent().putExtra("content", "http://127.0.0.1:8066/transfer" + old.getPath()));
            Files.write(db.toPath(), new byte[0]);
            confirmRestore();
            assertArrayEquals(moved, Files.readAllBytes(db.toPath()));
        } finally {
            qrCode.dismiss(); // stops the server
            // Idling runs the dismissal's callbacks before the test ends.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void webdavBackupRestores() throws Exception {
        File root = tmp.newFolder("dav");
        int port;
        // Binding port 0 makes the system hand out a free port; the socket is closed at once so
        // rclone can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // rclone serves the temp folder over WebDAV on loopback with the same user name and
        // password that the setup dialog is given below.
        ProcessBuilder builder = new ProcessBuilder("rclone", "serve", "webdav", root.getPath(),
                "--addr", "127.0.0.1:" + port, "--user", "mum", "--pass", "secret");
        // RCLONE_CONFIG points into the temp folder, so rclone reads and writes a config only
        // there.
        builder.environment().put("RCLONE_CONFIG", new File(tmp.getRoot(), "rclone.conf").getPath());
        // rclone's combined output goes to a log file in the temp folder instead of the test's
        // console.
        Process server = builder.redirectErrorStream(true).redirectOutput(tmp.newFile("rclone.log")).start();
        try {
            // Tries to connect up to 100 times, 100 ms apart, for about ten seconds in all; the
            // loop ends on the first successful connect, and after the last try the test goes on
            // anyway.
            for (int i = 0; i < 100; i++) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (Exception notYet) {
                    Thread.sleep(100);
                }
            }
            click(activity.findViewById(R.id.webdav_setup));
            ((EditText) inDialog("webdav_setup", R.id.url)).setText("http://127.0.0.1:" + port + "/");
            ((EditText) inDialog("webdav_setup", R.id.user_name)).setText("mum");
            ((EditText) inDialog("webdav_setup", R.id.password)).setText("secret");
            click(inDialog("webdav_setup", R.id.confirm));
            // Confirming the setup dialog turns the status text to "已配置".
            assertEquals("已配置", ((TextView) activity.findViewById(R.id.webdav_status)).getText().toString());

            // The number of backups is set to 2 through the "tip" input dialog; the automatic part
            // below checks this limit.
            click(activity.findViewById(R.id.webdav_backup_num_layout));
            ((EditText) inDialog("tip", R.id.input_text)).setText("2");
            click(inDialog("tip", R.id.confirm_btn));
            // A manual WebDAV backup named "周末", which the test expects to find on the server as
            // 周末.zip.
            click(activity.findViewById(R.id.webdav_backup));
            ((EditText) inDialog("tip", R.id.input_text)).setText("周末");
            click(inDialog("tip", R.id.confirm_btn));
            await(() -> "备份成功".equals(BackendTestSupport.latestToast()));
            byte[] saved = Files.readAllBytes(db.toPath());
            // The app makes one folder in the served root, so the first entry is taken as that
            // folder.
            File folder = root.listFiles()[0]; // the app's folder on the server
            assertTrue(new File(folder, "周末.zip").isFile());

            // Leaving the app backs up too, while the day's backups (the manual one counts) stay within the number set
            ((SwitchButton) activity.findViewById(R.id.auto_webdav_backup)).setChecked(true);
            // The name an automatic backup gets, built from
            // ConfigSettingBackupAction.getAutoBackUpName.
            File auto = new File(folder, "1.0_auto_" + ConfigSettingBackupAction.getAutoBackUpName() + ".zip");
            leaveTheApp();
            // The day's WebDAV backup count is kept in SharedPreferences under "webdav" plus
            // today's date.
            String today = "webdav" + TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd");
            // A count of 2 is the manual backup plus this automatic one.
            await(() -> auto.isFile() && SPStaticUtils.getInt(today) == 2);
            leaveTheApp();
            // One second of looper time gives a second automatic backup its chance to run; the
            // count staying at 2 shows that the limit of 2 held.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(2, SPStaticUtils.getInt(today));

            // The automatic backup is deleted from the server in the backup manager (newest first)
            click(activity.findViewById(R.id.remote_backup_file_manager));
            // The file manager is started with the very intent the screen started, so it gets the
            // same extras.
            BackupFileEditActivity manager = Robolectric.buildActivity(BackupFileEditActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            RecyclerView files = manager.findViewById(R.id.file_list);
            // Waits for both files to be listed and for the first row to be bound before it is
            // tapped.
            await(() -> files.getAdapter().getItemCount() == 2 && files.findViewHolderForAdapterPosition(0) != null);
            // Tapping the row's click_layout selects the automatic backup; btn_delete then removes
            // it from the server, and the test waits until the file is gone and one row is left.
            files.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.click_layout).performClick();
            click(manager.findViewById(R.id.btn_delete));
            await(() -> !auto.exists() && files.getAdapter().getItemCount() == 1);

            // Empty the database again so that the WebDAV restore must write it.
            Files.write(db.toPath(), new byte[0]);
            click(activity.findViewById(R.id.restore_webdav_backup));
            // This restore list is a plain Dialog, not a fragment, so it is found through
            // ShadowDialog.
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.file_list);
            // Idling lets the list bind its rows before the first one is tapped.
            shadowOf(Looper.getMainLooper()).idle();
            // Only 周末.zip is left, so this restores the manual backup whose bytes were saved.
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            confirmRestore();
            assertArrayEquals(saved, Files.readAllBytes(db.toPath()));
        } finally {
            server.destroy();
        }
    }

    /**
     * The clear and sync-all dialogs show a code that has to be typed back; this copies it into
     * the input and confirms.
     */
    private void typeShownCode(String tag) {
        String code = ((TextView) inDialog(tag, R.id.code)).getText().toString();
        ((EditText) inDialog(tag, R.id.code_input)).setText(code);
        click(inDialog(tag, R.id.confirm));
    }

    @Test
    public void cloudSyncIsForVipAndClearingTurnsItOff() {
        SwitchButton remote = activity.findViewById(R.id.switch_remote);
        // Without VIP, switching sync on adds the "open_vip" VipTipDialog and puts both the switch
        // and the stored setting back to off.
        remote.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("open_vip") instanceof VipTipDialog);
        assertFalse(remote.isChecked());
        assertFalse(ConfigSettingBackupAction.isRemote());

        // After VIP is redeemed, a record with menu type 3 is saved so there is something to
        // upload.
        BackendTestSupport.redeemVip();
        FeedRecord record = new FeedRecord();
        record.setMenuType(3);
        record.setStartTime(System.currentTimeMillis());
        FeedRecordAction.saveRecord(record);
        remote.setChecked(true);
        // Switching on now uploads the data and ends with "数据备份完毕"; the record's row then exists
        // on the backend.
        await(() -> "数据备份完毕".equals(BackendTestSupport.latestToast()));
        assertTrue(ConfigSettingBackupAction.isRemote());
        assertTrue(BackendServer.shared().hasRow("FeedRecord", record.getFeedRecordId()));

        click(activity.findViewById(R.id.data_clear));
        // Clearing removes the record's row from the server and turns cloud sync off, both in the
        // toast and on the switch.
        typeShownCode("clear_data");
        await(() -> "清除数据成功，已关闭云备份".equals(BackendTestSupport.latestToast()));
        assertFalse(remote.isChecked());
        assertFalse(BackendServer.shared().hasRow("FeedRecord", record.getFeedRecordId()));

        // Resetting the toasts drops the earlier "数据备份完毕", so the wait below can only pass on the
        // toast of the new full sync.
        ShadowToast.reset();
        click(activity.findViewById(R.id.data_sync_all));
        typeShownCode("sync_data");
        await(() -> "数据备份完毕".equals(BackendTestSupport.latestToast()));
        // Sync-all uploads the record again after the clear.
        assertTrue(BackendServer.shared().hasRow("FeedRecord", record.getFeedRecordId()));
    }
}

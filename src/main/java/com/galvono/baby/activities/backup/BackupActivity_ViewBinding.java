/*
 * Binds the backup screen's views to fields of a BackupActivity and routes taps on thirteen views
 * to the activity's matching handler methods, after the base toolbar binding has bound its own
 * views. The constructor looks up each view by id under a root view and stores the switches and
 * text views straight into the activity's fields. It keeps each clickable view in a private field
 * so that unbind can later detach its listener. unbind may run only once: it clears the activity's
 * fields and listeners, drops the target, and then lets the base binding clear its part.
 */
package com.galvono.baby.activities.backup;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity_ViewBinding;
import com.galvono.baby.view.CircleLineView;

public class BackupActivity_ViewBinding extends BaseToolBarActivity_ViewBinding {
  /**
   * Activity whose fields are filled here; unbind sets this to null and uses that null to detect a
   * second call.
   */
  private BackupActivity target;

  /**
   * Each of these views is kept only so unbind can remove the click listener set on it; each is
   * assigned once in the constructor and nulled in unbind.
   */
  private View feedDataImportView;

  private View feedDataExportView;

  private View fileStorageExpandLayoutView;

  private View dataSyncAllView;

  private View dataClearView;

  private View localBackupMoveView;

  private View localBackupView;

  private View restoreBackupView;

  private View remoteBackupFileManagerView;

  private View restoreWebdavBackupView;

  private View webdavSetupView;

  private View webdavBackupView;

  private View webdavBackupNumLayoutView;

  @UiThread
  public BackupActivity_ViewBinding(BackupActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public BackupActivity_ViewBinding(final BackupActivity target, View view) {
    // The base binding runs first, so the toolbar-level views are bound before this screen's
    // fields.
    super(target, view);
    this.target = target;

    // One local is reused for each clickable view in turn; the value that lasts is the copy stored
    // in the matching private field.
    View clickView;
    // Each lookup is required. If the id is missing under the root, or the view is not of the
    // given class, ButterKnife throws with the quoted field name in its message, so the layout and
    // these ids must stay in step.
    target.switchRemote = Utils.findRequiredViewAsType(view, R.id.switch_remote, "field 'switchRemote'", SwitchButton.class);
    target.autoBackup = Utils.findRequiredViewAsType(view, R.id.auto_backup, "field 'autoBackup'", SwitchButton.class);
    target.autoWebdavBackup = Utils.findRequiredViewAsType(view, R.id.auto_webdav_backup, "field 'autoWebdavBackup'", SwitchButton.class);
    target.switchPhotoZip = Utils.findRequiredViewAsType(view, R.id.switch_photo_zip, "field 'switchPhotoZip'", SwitchButton.class);
    target.switchVideoZip = Utils.findRequiredViewAsType(view, R.id.switch_video_zip, "field 'switchVideoZip'", SwitchButton.class);
    target.localBackupPath = Utils.findRequiredViewAsType(view, R.id.local_backup_path, "field 'localBackupPath'", TextView.class);
    target.webdavStatus = Utils.findRequiredViewAsType(view, R.id.webdav_status, "field 'webdavStatus'", TextView.class);
    target.switchFileAuto = Utils.findRequiredViewAsType(view, R.id.switch_file_auto, "field 'switchFileAuto'", SwitchButton.class);
    target.webdavBackupNum = Utils.findRequiredViewAsType(view, R.id.webdav_backup_num, "field 'webdavBackupNum'", TextView.class);
    target.fileStorageProgress = Utils.findRequiredViewAsType(view, R.id.file_storage_progress, "field 'fileStorageProgress'", CircleLineView.class);
    target.fileStorageInfo = Utils.findRequiredViewAsType(view, R.id.file_storage_info, "field 'fileStorageInfo'", TextView.class);
    // Each tap is wrapped in a DebouncingOnClickListener, which shares one enabled flag across
    // such listeners and ignores further clicks until the main thread re-enables it, so a quick
    // double tap calls the activity method once.
    clickView = Utils.findRequiredView(view, R.id.feed_data_import, "method 'feedDataImport'");
    feedDataImportView = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.feedDataImport();
      }
    });
    clickView = Utils.findRequiredView(view, R.id.feed_data_export, "method 'feedDataExport'");
    feedDataExportView = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.feedDataExport();
      }
    });
    clickView = Utils.findRequiredView(view, R.id.file_storage_expand_layout, "method 'fileStorageExpandLayout'");
    fileStorageExpandLayoutView = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.fileStorageExpandLayout();
      }
    });
    clickView = Utils.findRequiredView(view, R.id.data_sync_all, "method 'dataSyncAll'");
    dataSyncAllView = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.dataSyncAll();
      }
    });
    clickView = Utils.findRequiredView(view, R.id.data_clear, "method 'dataClear'");
    dataClearView = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.dataClear();
      }
    });
    clickView = Utils.findRequiredView(view, R.id.local_backup_move, "method 'localBackupMove'");
    localBackupMoveView = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.localBackupMove();
      }
    });
    clickView = Utils.findRequiredView(view, R.id.local_backup, "method 'localBackup'");
    localBackupView = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.localBackup();
      }
    });
    clickView = Utils.findRequiredView(view, R.id.restore_backup, "method 'restoreBackup'");
    restoreBackupView = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.restoreBackup();
      }
    });
    clickView = Utils.findRequiredView(view, R.id.remote_backup_file_manager, "method 'remoteBackupFileManager'");
    remoteBackupFileManagerView = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.remoteBackupFileManager();
      }
    });
    clickView = Utils.findRequiredView(view, R.id.restore_webdav_backup, "method 'restoreWebdavBackup'");
    restoreWebdavBackupView = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.restoreWebdavBackup();
      }
    });
    clickView = Utils.findRequiredView(view, R.id.webdav_setup, "method 'webdavSetup'");
    webdavSetupView = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.webdavSetup();
      }
    });
    clickView = Utils.findRequiredView(view, R.id.webdav_backup, "method 'webdavBackup'");
    webdavBackupView = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.webdavBackup();
      }
    });
    // This is the last click binding; a new clickable view needs its own private field here and a
    // matching clear in unbind, or its listener would outlive the binding.
    clickView = Utils.findRequiredView(view, R.id.webdav_backup_num_layout, "method 'webdavBackupNumLayout'");
    webdavBackupNumLayoutView = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.webdavBackupNumLayout();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the target into a local before nulling the field, so the fields below can still be
    // cleared through it, while a repeat call finds null and throws.
    BackupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields means later use of them fails as a null reference rather than
    // reaching views of a window that is gone.
    target.switchRemote = null;
    target.autoBackup = null;
    target.autoWebdavBackup = null;
    target.switchPhotoZip = null;
    target.switchVideoZip = null;
    target.localBackupPath = null;
    target.webdavStatus = null;
    target.switchFileAuto = null;
    target.webdavBackupNum = null;
    target.fileStorageProgress = null;
    target.fileStorageInfo = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // holds the activity and would otherwise keep it reachable from the view.
    feedDataImportView.setOnClickListener(null);
    feedDataImportView = null;
    feedDataExportView.setOnClickListener(null);
    feedDataExportView = null;
    fileStorageExpandLayoutView.setOnClickListener(null);
    fileStorageExpandLayoutView = null;
    dataSyncAllView.setOnClickListener(null);
    dataSyncAllView = null;
    dataClearView.setOnClickListener(null);
    dataClearView = null;
    localBackupMoveView.setOnClickListener(null);
    localBackupMoveView = null;
    localBackupView.setOnClickListener(null);
    localBackupView = null;
    restoreBackupView.setOnClickListener(null);
    restoreBackupView = null;
    remoteBackupFileManagerView.setOnClickListener(null);
    remoteBackupFileManagerView = null;
    restoreWebdavBackupView.setOnClickListener(null);
    restoreWebdavBackupView = null;
    webdavSetupView.setOnClickListener(null);
    webdavSetupView = null;
    webdavBackupView.setOnClickListener(null);
    webdavBackupView = null;
    webdavBackupNumLayoutView.setOnClickListener(null);
    webdavBackupNumLayoutView = null;

    // The base binding is cleared last, the reverse of the order used in the constructor.
    super.unbind();
  }
}

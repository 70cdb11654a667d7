/*
 * Offers two feeding-data actions: generating an Excel template and handing it to the system share
 * sheet, or picking a spreadsheet, copying it into the app's import directory and importing it in
 * the background. ButterKnife.bind in onCreate wires the two buttons to downloadExcel and
 * importByExcel. The picker's result comes back through importLauncher to onImportResult, which
 * validates the file and calls importFile. The import callback ends in showImportResult, which
 * shows the counts in a dialog and posts RecordChangedEvent when at least one record was saved.
 */
package com.galvono.baby.activities.backup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.galvono.baby.R;
import com.galvono.baby.activities.base.BaseToolBarActivity;
import com.galvono.baby.dialog.CommonTipDialog;
import com.galvono.baby.utils.FileMediaUtils;
import com.galvono.baby.utils.RecordExcel;

import app.config.AppConstants;
import com.galvono.baby.event.RecordChangedEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * 喂养数据 Excel 导入
 */
public class FeedDataImportActivity extends BaseToolBarActivity {

    /**
     * Registered in onCreate because registerForActivityResult must run before the activity is
     * started; it cannot be created lazily in the click handler.
     */
    private ActivityResultLauncher<Intent> importLauncher;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_feed_data_import;
    }

    @Override
    protected String getTitleText() {
        return "喂养数据导入";
    }

    @Override
    protected int getRightIconResId() {
        return 0;
    }

    @Override
    protected String getRightText() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        importLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onImportResult);
    }

    @OnClick(R.id.download_excel)
    protected void downloadExcel() {
        // The stamp is month, day, hour, minute and second, so two templates made within the same
        // second get the same name.
        String fileName = "喂养数据模板_" + TimeUtils.millis2String(System.currentTimeMillis(), "MMddHHmmss") + ".xls";
        String filePath = AppConstants.importDir + fileName;
        FileUtils.createOrExistsFile(filePath);
        RecordExcel.writeTemplate(filePath);
        File confFile = new File(filePath);
        // A missing or empty file means RecordExcel wrote nothing, so a toast is shown instead of
        // sharing an empty attachment.
        if (!confFile.exists() || confFile.length() <= 0) {
            ToastUtils.showShort("模板生成失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri = UriUtils.file2Uri(confFile);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("application/vnd.ms-excel");
        // Without this flag the receiving app could not open the content Uri that file2Uri
        // returns.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "分享模板"));
    }

    @OnClick(R.id.import_by_excel)
    protected void importByExcel() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is allowed here because the extension is checked after the file comes
        // back.
        i.setType("*/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);
        importLauncher.launch(i);
    }

    private void onImportResult(ActivityResult result) {
        Intent data = result.getData();
        // A cancelled picker or a result with no Intent ends silently, with no toast.
        if (result.getResultCode() != Activity.RESULT_OK || data == null)
            return;
        Uri uri = data.getData();
        if (uri == null || TextUtils.isEmpty(uri.getPath()))
            return;

        // The whole file is read into memory before it is written out again under importDir.
        byte[] content = UriUtils.uri2Bytes(uri);
        if (content == null || content.length <= 0) {
            ToastUtils.showShort("读取文件失败");
            return;
        }

        String fileName = FileMediaUtils.getDisplayName(this, uri);
        // getName keeps only the last path segment, so a display name containing slashes still
        // lands directly inside importDir.
        if (fileName != null)
            fileName = new File(fileName).getName();
        // The fallback name ends in .xls so it passes the extension check below.
        if (TextUtils.isEmpty(fileName))
            fileName = "import_" + System.currentTimeMillis() + ".xls";

        // The check ignores case and accepts both .xls and .xlsx, even though the toast mentions
        // only .xls.
        if (!fileName.toLowerCase().endsWith(".xls") && !fileName.toLowerCase().endsWith(".xlsx")) {
            ToastUtils.showShort("请选择Excel文件(.xls)");
            return;
        }

        String filePath = AppConstants.importDir + fileName;
        FileUtils.createOrExistsFile(filePath);
        FileMediaUtils.saveBytes(content, filePath);
        importFile(filePath);
    }

    private void importFile(String filePath) {
        // The import result is delivered through this callback, which passes the three values
        // unchanged to showImportResult.
        RecordExcel.importAsync(this, filePath, (successCount, failedCount, firstErrorMessage) -> {
            showImportResult(successCount, failedCount, firstErrorMessage);
        });
    }

    private void showImportResult(int successCount, int failedCount, String firstErrorMessage) {
        String message;
        // Zero successes and zero failures means no rows were recognised; for example, 5 successes
        // and 2 failures give "导入完成：成功 5 条，失败 2 条", followed by the first error on a new line if
        // there is one.
        if (successCount == 0 && failedCount == 0) {
            message = "未识别到任何数据";
        } else {
            message = "导入完成：成功 " + successCount + " 条，失败 " + failedCount + " 条";
            if (!TextUtils.isEmpty(firstErrorMessage)) {
                message += "\n首条失败：" + firstErrorMessage;
            }
        }
        // Other screens are told to reload only when something was actually saved.
        if (successCount > 0) {
            EventBus.getDefault().post(new RecordChangedEvent());
        }
        CommonTipDialog.newInstance(message, "确定")
                .show(getSupportFragmentManager(), "import_result");
    }
}

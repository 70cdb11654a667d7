/*
 * Downloads the PDF named by the intent's pdf_url extra into the app cache on a background thread,
 * then hands the file to an external PDF viewer. onCreate checks the URL and calls startDownload,
 * which runs downloadPdf on a new thread. downloadPdf posts one outcome back to the UI thread: the
 * open path on HTTP 200, otherwise one of the failure callbacks. Every failure path, including a
 * missing viewer, ends in openInBrowser, which launches the original URL and finishes the
 * activity.
 */
package com.galvono.baby.activities.reference;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ToastUtils;
import com.galvono.baby.activities.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 将 PDF 下载到本地缓存后，优先使用本地 PDF 阅读器查看，
 * 下载失败或未安装 PDF 阅读器时回退到浏览器打开。
 */
public class PdfViewerActivity extends BaseActivity {

    /**
     * Both are read from the intent in onCreate; pdfTitle may be null, and the cached file is then
     * named document.pdf.
     */
    private String pdfUrl;
    private String pdfTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pdfUrl = getIntent().getStringExtra("pdf_url");
        pdfTitle = getIntent().getStringExtra("pdf_title");

        // An absent or empty URL stops here, so downloadPdf never sees a null or empty pdfUrl.
        if (pdfUrl == null || pdfUrl.isEmpty()) {
            ToastUtils.showShort("链接无效");
            finish();
            return;
        }

        // 下载到本地缓存目录
        startDownload();
    }

    /**
     * 启动下载流程
     */
    private void startDownload() {
        ToastUtils.showShort("正在打开文档...");
        PdfViewerActivity self = this;
        // Network I/O must not run on the main thread, so the download runs on a plain thread and
        // its results come back through runOnUiThread.
        new Thread(() -> {
            self.downloadPdf();
        }).start();
    }

    /**
     * 打开已下载的 PDF 文件
     */
    private void openDownloadedPdf(File pdfFile) {
        openWithPdfViewer(pdfFile);
    }

    /**
     * PDF 下载失败回调
     */
    private void onDownloadFailed() {
        ToastUtils.showShort("下载失败，将使用浏览器打开");
        openInBrowser();
    }

    /**
     * PDF 下载异常回调
     */
    private void onDownloadException() {
        ToastUtils.showShort("下载失败，将使用浏览器打开");
        openInBrowser();
    }

    /**
     * 下载 PDF 到本地缓存目录
     */
    private void downloadPdf() {
        try {
            URL url = new URL(pdfUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Waits up to 10 seconds to connect and 15 seconds for each read; a timeout throws and
            // lands in the catch below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.connect();

            // Only status 200 counts as success; any other status, such as 404, goes to
            // onDownloadFailed without reading the body.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream input = connection.getInputStream();

                // 保存到缓存目录
                File cacheDir = getCacheDir();
                // The title becomes the file name, so a title such as ../x yields cache/../x.pdf,
                // which the canonical path check below rejects; a repeated title overwrites the
                // earlier file.
                String fileName = pdfTitle != null ? pdfTitle + ".pdf" : "document.pdf";
                File pdfFile = new File(cacheDir, fileName);
                if (!isInsideDir(cacheDir, pdfFile)) {
                    // The stream is closed by hand here because it has not yet been handed to the
                    // try-with-resources below.
                    input.close();
                    throw new IOException("Invalid file name: " + fileName);
                }

                // Both streams close when the block ends, even if a read or write throws; that
                // exception then reaches the outer catch.
                try (InputStream in = input; FileOutputStream output = new FileOutputStream(pdfFile)) {
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    while ((bytesRead = in.read(buffer)) != -1) {
                        output.write(buffer, 0, bytesRead);
                    }
                    output.flush();
                }

                // 下载完成，打开PDF
                PdfViewerActivity self = this;
                runOnUiThread(() -> {
                    self.openDownloadedPdf(pdfFile);
                });
            } else {
                PdfViewerActivity self = this;
                runOnUiThread(() -> {
                    self.onDownloadFailed();
                });
            }
        } catch (Exception e) {
            // Any exception, including the rejected file name above, ends in the browser fallback
            // through onDownloadException.
            e.printStackTrace();
            PdfViewerActivity self = this;
            runOnUiThread(() -> {
                self.onDownloadException();
            });
        }
    }

    /**
     * 判断文件是否位于指定目录之内
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The separator is appended before the prefix test, so a sibling directory such as cache2
        // is not taken for a child of cache; the directory itself also fails, because its path
        // lacks the trailing separator.
        return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
    }

    /**
     * 使用浏览器打开文档
     */
    private void openInBrowser() {
        try {
            // Hands the original URL to whichever app handles ACTION_VIEW; the activity finishes
            // whether or not that launch succeeds.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShort("打开失败");
        }
        finish();
    }

    /**
     * 使用已安装的 PDF 阅读器打开本地 PDF 文件
     */
    private void openWithPdfViewer(File pdfFile) {
        try {
            // The authority must match a FileProvider declared for the app, and the cache file
            // must lie under that provider's configured paths; otherwise getUriForFile throws and
            // the generic catch falls back to the browser.
            Uri uri = FileProvider.getUriForFile(
                    this,
                    "com.galvono.baby.provider",
                    pdfFile
            );

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            // The viewer app cannot read this app's cache on its own; this flag grants it read
            // access to this one content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("未安装PDF阅读器，将使用浏览器打开");
            openInBrowser();
        } catch (Exception e) {
            ToastUtils.showShort("打开失败，将使用浏览器打开");
            openInBrowser();
        }
    }

}

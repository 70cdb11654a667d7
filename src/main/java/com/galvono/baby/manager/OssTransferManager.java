/*
 * Uploads, downloads and deletes objects in Alibaba Cloud OSS through one shared client built from
 * STS credentials fetched for the current user. Every public transfer goes through runWhenReady,
 * which runs it at once while the client is under twelve hours old. Otherwise it queues the
 * transfer while initOssClient rebuilds the client on a background executor and then drains the
 * queue. Downloads are deduplicated by bucket, object, local path and style, so listeners for one
 * key share a request and are notified together through OssTransferAdapter. Results and upload
 * progress are posted to the main thread.
 */
package com.galvono.baby.manager;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.GeneratePresignedUrlRequest;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.utils.AppExecutors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OssTransferManager {

    /**
     * Sets both the client lifetime and the presigned-URL lifetime: 12 × 60 × 60 × 1000 =
     * 43,200,000 ms, which presignUrl passes as 43,200 seconds.
     */
    private static final long STS_EXPIRY_MILLIS = 12 * 60 * 60 * 1000L;

    public static final String THUMBNAIL_STYLE =
            "image/auto-orient,1/resize,m_lfit,w_300,h_300/quality,q_80/format,jpg";

    public static final String VIDEO_SNAPSHOT_STYLE =
            "video/snapshot,t_0,f_jpg,w_300,m_fast,ar_auto";

    private static OssTransferManager INSTANCE;

    /**
     * Written only inside lock by initOssClient, together with ossCreatedTime. Some readers copy
     * it to a local before the null check so the check and the call use the same reference.
     */
    private OSS oss;
    private long ossCreatedTime;
    private final Object lock = new Object();
    /**
     * Holds operations waiting for a client; guarded by lock and run in insertion order by
     * initOssClient.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();
    /**
     * True while a rebuild is scheduled or running, so concurrent callers queue behind one
     * initOssClient instead of starting several.
     */
    private boolean initializing = false;
    /**
     * Holds the listeners waiting on each in-flight download, keyed by buildKey and guarded by its
     * own monitor rather than lock. An entry lives from the first request until success or failure
     * removes it.
     */
    private final Map<String, List<TransferListener>> pendingCallbacks = new HashMap<>();

    /**
     * Called under lock. A client created at time T is still valid at exactly T plus 12 hours and
     * invalid one millisecond later; a null client is never valid.
     */
    private boolean isClientValid() {
        return oss != null && (System.currentTimeMillis() - ossCreatedTime) <= STS_EXPIRY_MILLIS;
    }

    private void deleteObject(String bucket, String objectKey) {
        DeleteObjectRequest del = new DeleteObjectRequest(bucket, objectKey);
        deleteObjectAsync(del);
    }

    private static void notifyFailure(List<TransferListener> cbs) {
        for (TransferListener cb : cbs) cb.onFailure();
    }

    private static void runCallback(FinishCallback cb) {
        if (cb != null) cb.run();
    }

    private static void notifyProgressSingle(TransferListener cb, int progress) {
        if (cb != null) cb.onProgress(progress);
    }

    private static void notifySuccessSingle(TransferListener cb, String localPath) {
        if (cb != null) cb.onSuccess(localPath);
    }

    private void downloadObject(String pendingKey, String bucket, String objectKey, String thumbnailStyle, String localPath) {
        // With no client, every listener queued for the key is failed and the entry is removed.
        OSS ref = oss;
        if (ref == null) {
            failCallbacks(pendingKey);
            return;
        }
        GetObjectRequest getRequest = new GetObjectRequest(bucket, objectKey);
        if (!TextUtils.isEmpty(thumbnailStyle)) {
            getRequest.setxOssProcess(thumbnailStyle);
        }
        // The adapter carries pendingKey, so the result reaches all listeners registered under
        // that key rather than a single one.
        OssTransferAdapter adapter = new OssTransferAdapter(this, pendingKey);
        asyncDownload(ref, localPath, getRequest, adapter);
    }

    private static void notifySuccess(List<TransferListener> cbs, String localPath) {
        for (TransferListener cb : cbs) cb.onSuccess(localPath);
    }

    private static void notifyProgress(List<TransferListener> cbs, int progress) {
        for (TransferListener cb : cbs) cb.onProgress(progress);
    }

    private void uploadObject(String bucket, String objectKey, String filePath, TransferListener callback) {
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, filePath);
        asyncUpload(oss, objectKey, put, callback);
    }

    /**
     * Registers a listener for a download; returns true only for the first request of this key,
     * so the same file is downloaded once while all listeners are notified.
     */
    private boolean enqueueCallback(String pendingKey, TransferListener callback) {
        // Example: the first call for key K with listener A creates [A] and returns true, so the
        // caller starts the download. A second call with B appends to make [A, B] and returns
        // false. A first call with a null listener still creates an empty entry and returns true;
        // a null listener for a pending key adds nothing.
        synchronized (pendingCallbacks) {
            List<TransferListener> list = pendingCallbacks.get(pendingKey);
            if (list == null) {
                list = new ArrayList<>();
                if (callback != null) list.add(callback);
                pendingCallbacks.put(pendingKey, list);
                return true;
            } else if (callback != null) {
                list.add(callback);
                return false;
            }
            return false;
        }
    }

    /**
     * Deletion is fire-and-forget: success only logs, failure logs the service error details, and
     * no caller is told the result.
     */
    private void deleteObjectAsync(DeleteObjectRequest del) {
        OSS ref = oss;
        if (ref == null) return;

        ref.asyncDeleteObject(del, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onSuccess(DeleteObjectRequest request, DeleteObjectResult result) {
                Log.d("asyncCopyAndDelObject", "success!");
            }

            @Override
            public void onFailure(DeleteObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (serviceException != null) {
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * In this class the listener is an OssTransferAdapter, so results and progress are relayed
     * through the manager, which posts them to the main thread.
     */
    private void asyncDownload(OSS ref, String localPath, GetObjectRequest request, TransferListener listener) {

        if (ref == null) {
            listener.onFailure();
            return;
        }
        request.setProgressListener((req, curr, total) -> {
            onDownloadProgress(listener, req, curr, total);
        });

        ref.asyncGetObject(request, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest req, GetObjectResult result) {
                LogUtils.d("FileDownload", "onSuccess:", localPath);
                File dest = new File(localPath);
                // The body is written to localPath plus .downloading first, so the destination
                // never holds a partial file. This matters because downloadFileWithStyle treats
                // any existing non-empty file as already downloaded.
                File tmp = new File(localPath + ".downloading");
                if (dest.getParentFile() != null) {
                    FileUtils.createOrExistsDir(dest.getParentFile());
                }
                // Write to a temporary file first, then move it to the target path
                try (InputStream in = result.getObjectContent();
                     FileOutputStream out = new FileOutputStream(tmp)) {

                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    out.flush();
                } catch (Exception e) {
                    LogUtils.d("FileDownload", "downloadError: " + e.getMessage());
                    // On a read or write error the partial temporary file is removed before
                    // failure is reported.
                    FileUtils.delete(tmp);
                    listener.onFailure();
                    return;
                }
                // An existing destination is deleted so the rename can take its place. If the
                // rename fails, the temporary file is copied and then deleted, and a failed copy
                // reports failure.
                FileUtils.delete(dest);
                if (!tmp.renameTo(dest)) {
                    boolean ok = FileUtils.copy(tmp, dest);
                    FileUtils.delete(tmp);
                    if (!ok) {
                        listener.onFailure();
                        return;
                    }
                }
                LogUtils.d("FileDownload", "downloadSuccess: " + localPath);
                listener.onSuccess(localPath);
            }

            @Override
            public void onFailure(GetObjectRequest req, ClientException clientException, ServiceException serviceException) {
                LogUtils.d("FileDownload", "onFailure:", clientException != null ? clientException.getMessage() : serviceException != null ? serviceException.getRawMessage() : "unknown");
                listener.onFailure();
            }
        });
    }

    /**
     * Computes percent done by integer division in long: 2,500 of 10,000 bytes gives 250,000 /
     * 10,000 = 25. A total of 0 or less reports 0 rather than dividing by zero.
     */
    private static void onDownloadProgress(TransferListener listener, GetObjectRequest request, long currSize, long totalSize) {
        LogUtils.d("FileDownload", currSize, totalSize);
        int p = totalSize > 0 ? (int) (currSize * 100 / totalSize) : 0;
        listener.onProgress(p);
    }

    private static void onUploadProgress(TransferListener listener, PutObjectRequest request, long currSize, long totalSize) {
        LogUtils.d("sssss", "currentSize: " + currSize + " totalSize: " + totalSize);
        int progress = totalSize > 0 ? (int) (currSize * 100 / totalSize) : 0;
        // Upload progress is posted to the main thread here because upload listeners are the
        // caller's own, not an adapter.
        AppExecutors.postToMainThread(() -> notifyProgressSingle(listener, progress));
    }

    /**
     * On success the listener's onSuccess receives the objectKey, not a local path. A null
     * listener is skipped in every branch.
     */
    private void asyncUpload(OSS ref, String objectKey, PutObjectRequest request, TransferListener listener) {
        if (ref == null) {
            if (listener != null) AppExecutors.postToMainThread(listener::onFailure);
            return;
        }
        request.setProgressCallback((req, curr, total) -> onUploadProgress(listener, req, curr, total));
        ref.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest req, PutObjectResult result) {
                LogUtils.d("sssss", "onSuccess:" + objectKey);
                AppExecutors.postToMainThread(() -> notifySuccessSingle(listener, objectKey));
            }

            @Override
            public void onFailure(PutObjectRequest req, ClientException clientException, ServiceException serviceException) {
                Log.d("FileUploadManager", "onFailure:" + (clientException != null ? clientException.getMessage() : ""));
                if (listener != null) AppExecutors.postToMainThread(listener::onFailure);
            }
        });
    }

    private List<TransferListener> takePendingCallbacks(String pendingKey) {
        List<TransferListener> list;
        synchronized (pendingCallbacks) {
            // Removing the entry ends deduplication for the key, so a later request starts a new
            // download. An absent key yields an empty list, which makes notification a no-op.
            list = pendingCallbacks.remove(pendingKey);
            if (list == null) list = new ArrayList<>();
        }
        return list;
    }

    private String buildKey(String bucket, String objectKey, String localPath, String thumbnailStyle) {
        // The NUL separators keep fields apart, so bucket a with object bc and bucket ab with
        // object c give different keys. A null style becomes empty, so downloadFile and an empty
        // style share a key.
        return bucket + '\0'
                + objectKey + '\0'
                + localPath + '\0'
                + (thumbnailStyle == null ? "" : thumbnailStyle);
    }

    private void initOssClient() {
        OSS newOss = null;
        // Runs on the cached executor started by runWhenReady. Any exception while building the
        // client, including one from the user lookup, is only logged and leaves newOss null.
        try {
            // The STS URL and the OSS endpoint are settings: system properties app.ossStsUrl and app.ossEndpoint
            String stsUrl = System.getProperty("app.ossStsUrl", "https://app.example:8083/baby/common/getOssSts/")
                    + MyApplication.getInstance().getUser().getUserId();
            OSSAuthCredentialsProvider provider = new OSSAuthCredentialsProvider(stsUrl);

            ClientConfiguration config = new ClientConfiguration();
            config.setConnectionTimeout(15 * 1000);
            config.setSocketTimeout(15 * 1000);
            config.setMaxConcurrentRequest(8);
            config.setMaxErrorRetry(2);

            newOss = new OSSClient(
                    MyApplication.getInstance(),
                    System.getProperty("app.ossEndpoint", "oss-cn-beijing.aliyuncs.com"),
                    provider,
                    config);
        } catch (Exception e) {
            LogUtils.d("FileUploadManager", "initOSSClient error: " + e.getMessage());
        }

        // A client is installed only if one was built. On failure any previous client stays, and
        // queued tasks still run, against either a null client or the old one. Tasks run after the
        // lock is released.
        List<Runnable> taskCopy;
        synchronized (lock) {
            if (newOss != null) {
                oss = newOss;
                ossCreatedTime = System.currentTimeMillis();
            }
            initializing = false;
            taskCopy = new ArrayList<>(pendingTasks);
            pendingTasks.clear();
        }

        for (Runnable task : taskCopy) {
            task.run();
        }
    }

    final void failCallbacks(String pendingKey) {
        List<TransferListener> cbs = takePendingCallbacks(pendingKey);
        AppExecutors.postToMainThread(() -> notifyFailure(cbs));
    }

    /**
     * Progress leaves the entry in place because more progress and a final result follow. The list
     * is copied under the monitor so it can be read on the main thread while new listeners join.
     */
    final void progressCallbacks(String pendingKey, int progress) {
        List<TransferListener> cbs;
        synchronized (pendingCallbacks) {
            List<TransferListener> list = pendingCallbacks.get(pendingKey);
            if (list == null || list.isEmpty()) return;
            cbs = new ArrayList<>(list);
        }
        AppExecutors.postToMainThread(() -> notifyProgress(cbs, progress));
    }

    final void successCallbacks(String pendingKey, String localPath) {
        List<TransferListener> cbs = takePendingCallbacks(pendingKey);
        AppExecutors.postToMainThread(() -> notifySuccess(cbs, localPath));
    }

    /**
     * Runs the operation right away while the client is valid; otherwise queues it
     * and (re)creates the client in the background.
     */
    private void runWhenReady(Runnable op) {
        // When the client is valid, op runs on the caller's thread outside the lock. Only the
        // caller that finds initializing false schedules initOssClient; later callers just queue
        // until it drains the list.
        Runnable immediate = null;
        synchronized (lock) {
            if (!isClientValid()) {
                pendingTasks.add(op);
                if (!initializing) {
                    initializing = true;
                    AppExecutors.executeCached(this::initOssClient);
                }
            } else {
                immediate = op;
            }
        }
        if (immediate != null) immediate.run();
    }

    public static synchronized OssTransferManager getInstance() {
        if (INSTANCE == null) INSTANCE = new OssTransferManager();
        return INSTANCE;
    }

    /**
     * The callback runs once a valid client exists or a rebuild attempt has finished, even a
     * failed one.
     */
    public void runAfterInit(FinishCallback callback) {
        runWhenReady(() -> runCallback(callback));
    }

    public void uploadFile(String bucket, String objectKey, String filePath, TransferListener callback) {
        LogUtils.d("sssss", "uploadFile", objectKey, filePath);
        runWhenReady(() -> uploadObject(bucket, objectKey, filePath, callback));
    }

    public void deleteFile(String bucket, String objectKey) {
        runWhenReady(() -> deleteObject(bucket, objectKey));
    }

    public void downloadFile(String bucket, String objectKey, String localPath, TransferListener listener) {
        downloadFileWithStyle(bucket, objectKey, localPath, null, listener);
    }

    public void downloadFileWithStyle(String bucket, String objectKey, String localPath,
                                      String thumbnailStyle, TransferListener listener) {
        // Checks run in this order: an empty path fails; an existing non-empty file succeeds
        // without any network request, whatever the style or objectKey; an empty objectKey fails.
        // Otherwise the listener joins or starts the download for its key.
        if (TextUtils.isEmpty(localPath)) {
            if (listener != null) AppExecutors.postToMainThread(listener::onFailure);
            return;
        }
        File local = new File(localPath);
        if (local.exists() && local.length() > 0) {
            if (listener != null) AppExecutors.postToMainThread(() -> notifySuccessSingle(listener, localPath));
            return;
        }
        if (TextUtils.isEmpty(objectKey)) {
            if (listener != null) AppExecutors.postToMainThread(listener::onFailure);
            return;
        }
        String pendingKey = buildKey(bucket, objectKey, localPath, thumbnailStyle);
        // Only the first request for a key schedules the download; later ones wait on the same
        // transfer.
        if (!enqueueCallback(pendingKey, listener)) return;
        runWhenReady(() -> downloadObject(pendingKey, bucket, objectKey, thumbnailStyle, localPath));
    }

    /**
     * Uses the current client without runWhenReady or an age check, so it returns null until a
     * client has been built. The URL is signed to last 43,200 seconds.
     */
    public String presignUrl(String bucket, String objectKey) {
        try {
            if (oss != null) {
                GeneratePresignedUrlRequest get = new GeneratePresignedUrlRequest(bucket, objectKey, STS_EXPIRY_MILLIS / 1000);
                return oss.presignConstrainedObjectURL(get);
            }
        } catch (ClientException e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface FinishCallback {
        void run();
    }

    /**
     * Uploads report the objectKey through onSuccess, while downloads report the local path.
     */
    public interface TransferListener {
        void onSuccess(String localPath);

        void onFailure();

        void onProgress(int progress);
    }
}

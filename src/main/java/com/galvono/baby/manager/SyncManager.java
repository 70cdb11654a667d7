/*
 * Drives a data sync with the server and reports progress through RefreshEvent posts. When
 * isRemote is true, startSync claims the syncing flag. requestDeleteHistory then applies server
 * deletions and requestUpdateData pulls changed records page by page. applyUpdateData merges each
 * page, and after the last page shared babies are synced, a pending record-tag migration is
 * queued, and CurdManager.startSync runs with finishSync as its callback. When isRemote is false,
 * only shared babies are synced before finishing. Database work from network callbacks is moved to
 * a cached executor, and syncedIds carries baby ids across the pages of one run.
 */
package com.galvono.baby.manager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galvono.baby.MyApplication;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.action.BabyFileAction;
import com.galvono.baby.database.action.BabyLogAction;
import com.galvono.baby.database.action.BabyUserAction;
import com.galvono.baby.database.action.CommentAction;
import com.galvono.baby.database.action.ConfigSettingBackupAction;
import com.galvono.baby.database.action.DataUpdateAction;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.action.RecordMenuAction;
import com.galvono.baby.database.action.RecordTagAction;
import com.galvono.baby.database.action.TagAction;
import com.galvono.baby.database.action.VaccineDataAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.BabyFile;
import com.galvono.baby.database.entity.BabyLog;
import com.galvono.baby.database.entity.BabyUser;
import com.galvono.baby.database.entity.Comment;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.database.entity.RecordTag;
import com.galvono.baby.database.entity.Tag;
import com.galvono.baby.database.entity.Vaccines;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.entity.DeleteHistory;
import com.galvono.baby.http.entity.HttpBabyLog;
import com.galvono.baby.http.entity.HttpFeedRecord;
import com.galvono.baby.http.entity.HttpVaccines;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.utils.ChunkedLog;

import com.galvono.baby.event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Response;

public class SyncManager {
    private static SyncManager instance;
    public static final String TAG = "t";
    /**
     * Volatile so other threads see changes at once. It is claimed only through tryBeginSync and
     * released in finishSync.
     */
    public volatile boolean syncing = false;
    /**
     * Holds baby ids gathered by VaccineDataAction.collectMissingBabyIds across all pages of one
     * run. It is cleared at the start of a remote sync and passed to reconcileAddedBabies when the
     * pull ends.
     */
    private final Set<Long> syncedIds = Collections.synchronizedSet(new HashSet<>());

    public static SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    /**
     * Synchronized so the check and the set happen as one step. A second caller sees true and gets
     * false back.
     */
    private synchronized boolean tryBeginSync() {
        if (syncing) {
            return false;
        }
        syncing = true;
        return true;
    }

    public void startSync() {
        LogUtils.iTag(TAG, "startSync");
        if (ConfigSettingBackupAction.isRemote()) {
            // A new run posts RefreshEvent(true) first. If a sync is already running, the caller
            // gets RefreshEvent(false, false) and no second run starts.
            if (tryBeginSync()) {
                syncedIds.clear();
                EventBus.getDefault().post(new RefreshEvent(true));
                requestDeleteHistory();
            } else {
                EventBus.getDefault().post(new RefreshEvent(false, false));
            }
        } else {
            if (tryBeginSync()) {
                EventBus.getDefault().post(new RefreshEvent(true));
                // Both callbacks do the same thing, so a failed shared-baby sync still ends the
                // run and releases the flag.
                CloudSyncManager.getInstance().syncSharedBabies(new CloudSyncManager.SyncCallback() {
                    @Override
                    public void onSuccess() {
                        runPendingMigration();
                        finishSync();
                    }

                    @Override
                    public void onFailure() {
                        runPendingMigration();
                        finishSync();
                    }
                });
            } else {
                EventBus.getDefault().post(new RefreshEvent(false, false));
            }
        }

    }

    private void requestDeleteHistory() {
        // When findUserDataUpdate returns null, the current time becomes the delete checkpoint and
        // the delete-history request is skipped, so deletions older than that moment are never
        // fetched.
        if (DataUpdateAction.findUserDataUpdate() == null) {
            DataUpdateAction.saveDataUpdate(System.currentTimeMillis(), "last_delete");
            requestUpdateData();
            return;
        }
        long deleteTime = DataUpdateAction.getLastUpdateTime("last_delete");
        LogUtils.i(TAG, "deleteTime:" + TimeUtils.millis2String(deleteTime));

        HttpManager.getInstance().getDeleteHistory(MyApplication.getInstance().getUser().getUserId(),
                deleteTime, new MyCallback<CommonBaseJson<List<DeleteHistory>>>() {
                    @Override
                    public void onResponse(Response<CommonBaseJson<List<DeleteHistory>>> response) {
                        // A body with a non-zero code still moves on to the update pull, but a
                        // network failure ends the run without pulling.
                        if (response.body() != null && response.body().getCode() == 0) {
                            scheduleDeleteHistory(response.body().getResult());
                        } else {
                            requestUpdateData();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        finishSync();
                    }
                });
    }

    private void scheduleDeleteHistory(List<DeleteHistory> result) {
        // Deletion touches the database, so it is moved onto a cached executor thread.
        AppExecutors.executeCached(() -> applyDeleteHistory(result));
    }

    private void applyDeleteHistory(List<DeleteHistory> result) {
        // Stamped with the newest server delete time before any deletion runs.
        DataUpdateAction.saveDeleteCheckpoint(result, "last_delete");
        // A null or empty list skips deletion but still continues to the update pull.
        if (result != null && !result.isEmpty()) {
            ChunkedLog.logChunked(TAG, "checkDelete size=" + result.size(), new Gson().toJson(result));
            for (DeleteHistory deleteHistory : result) {
                // Unknown table types fall through the switch and are ignored. Menu, vaccine and
                // record-tag deletions also pass the baby id.
                switch (deleteHistory.getTableType()) {
                    case DeleteHistory.TYPE_TAG:
                        TagAction.deleteTagsById(deleteHistory.getTypeId());
                        break;
                    case DeleteHistory.TYPE_BABY:
                        BabyDao.deleteBabyById(deleteHistory.getTypeId());
                        break;
                    case DeleteHistory.TYPE_BABY_FILE:
                        BabyFileAction.deleteFileById(deleteHistory.getTypeId());
                        break;
                    case DeleteHistory.TYPE_BABY_LOG:
                        BabyLogAction.deleteLogById(deleteHistory.getTypeId());
                        break;
                    case DeleteHistory.TYPE_COMMENT:
                        CommentAction.deleteCommentById(deleteHistory.getTypeId());
                        break;
                    case DeleteHistory.TYPE_FEED_RECORD:
                        FeedRecordAction.deleteById(deleteHistory.getTypeId());
                        break;
                    case DeleteHistory.TYPE_RECORD_MENU:
                        RecordMenuAction.deleteMenus(deleteHistory.getTypeId(), deleteHistory.getBabyId());
                        break;
                    case DeleteHistory.TYPE_VACCINES:
                        VaccineDataAction.deleteLocal(deleteHistory.getTypeId(), deleteHistory.getBabyId());
                        break;
                    case DeleteHistory.TYPE_RECORD_TAG:
                        RecordTagAction.deleteRecordTagById(deleteHistory.getTypeId(), deleteHistory.getBabyId());
                        break;
                }

            }
        }
        requestUpdateData();
    }

    public void requestUpdateData() {
        long updateTime = DataUpdateAction.getLastUpdateTime("last_update");
        LogUtils.i(TAG, "updateTime：" + TimeUtils.millis2String(updateTime));
        HttpManager.getInstance().getUpdateData(MyApplication.getInstance().getUser().getUserId(),
                updateTime, new MyCallback<CommonBaseJson<JsonObject>>() {
                    @Override
                    public void onResponse(Response<CommonBaseJson<JsonObject>> response) {
                        // Success here is judged by the message text "success", not by a code as
                        // in the delete-history call. Anything else ends the attempt through
                        // finishUpdateAttempt.
                        if (response.body() != null && "success".equals(response.body().getMsg())) {
                            handleUpdateData(response.body().getResult());
                        } else {
                            finishUpdateAttempt();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        finishUpdateAttempt();
                    }
                });
    }

    private void handleUpdateData(JsonObject result) {
        ChunkedLog.logChunked(TAG, "updateData", result.toString());
        AppExecutors.executeCached(() -> applyUpdateData(result));
    }

    private void applyUpdateData(JsonObject result) {
        // Each section key is the entity's simple class name. A missing or JSON-null section is
        // skipped and the remaining sections still apply.
        if (result.has(Tag.class.getSimpleName()) && !result.get(Tag.class.getSimpleName()).isJsonNull()) {
            TagAction.mergeTags(new Gson().fromJson(result.getAsJsonArray(Tag.class.getSimpleName()).toString(), new TypeToken<List<Tag>>() {
            }.getType()));
        }

        if (result.has(Baby.class.getSimpleName()) && !result.get(Baby.class.getSimpleName()).isJsonNull()) {
            BabyDao.reconcileBabies(new Gson().fromJson(result.getAsJsonArray(Baby.class.getSimpleName()).toString(), new TypeToken<List<Baby>>() {
            }.getType()));
        }

        if (result.has(BabyUser.class.getSimpleName()) && !result.get(BabyUser.class.getSimpleName()).isJsonNull()) {
            BabyUserAction.saveBabyUsers(new Gson().fromJson(result.getAsJsonArray(BabyUser.class.getSimpleName()).toString(), new TypeToken<List<BabyUser>>() {
            }.getType()));
        }

        if (result.has(BabyFile.class.getSimpleName()) && !result.get(BabyFile.class.getSimpleName()).isJsonNull()) {
            BabyFileAction.mergePulledFiles(new Gson().fromJson(result.getAsJsonArray(BabyFile.class.getSimpleName()).toString(), new TypeToken<List<BabyFile>>() {
            }.getType()));
        }

        if (result.has(BabyLog.class.getSimpleName()) && !result.get(BabyLog.class.getSimpleName()).isJsonNull()) {
            BabyLogAction.mergePulledLogs(new Gson().fromJson(result.getAsJsonArray(BabyLog.class.getSimpleName()).toString(), new TypeToken<List<HttpBabyLog>>() {
            }.getType()));
        }

        if (result.has(Comment.class.getSimpleName()) && !result.get(Comment.class.getSimpleName()).isJsonNull()) {
            CommentAction.saveComments(new Gson().fromJson(result.getAsJsonArray(Comment.class.getSimpleName()).toString(), new TypeToken<List<Comment>>() {
            }.getType()));
        }

        if (result.has(FeedRecord.class.getSimpleName()) && !result.get(FeedRecord.class.getSimpleName()).isJsonNull()) {
            FeedRecordAction.saveServerRecords(
                    new Gson().fromJson(result.getAsJsonArray(FeedRecord.class.getSimpleName()).toString(),
                            new TypeToken<List<HttpFeedRecord>>() {
                            }.getType()));
        }

        if (result.has(RecordMenu.class.getSimpleName()) && !result.get(RecordMenu.class.getSimpleName()).isJsonNull()) {
            RecordMenuAction.mergeMenus(new Gson().fromJson(result.getAsJsonArray(RecordMenu.class.getSimpleName()).toString(), new TypeToken<List<RecordMenu>>() {
            }.getType()));
        }

        if (result.has(Vaccines.class.getSimpleName()) && !result.get(Vaccines.class.getSimpleName()).isJsonNull()) {
            List<HttpVaccines> vaccinesData = new Gson().fromJson(result.getAsJsonArray(Vaccines.class.getSimpleName()).toString(),
                    new TypeToken<List<HttpVaccines>>() {
                    }.getType());
            // Missing baby ids are collected before the merge and kept in syncedIds until the last
            // page, where reconcileAddedBabies handles them.
            VaccineDataAction.collectMissingBabyIds(vaccinesData, syncedIds);
            VaccineDataAction.mergeFromServer(vaccinesData);
        }
        if (result.has(RecordTag.class.getSimpleName()) && !result.get(RecordTag.class.getSimpleName()).isJsonNull()) {
            RecordTagAction.mergeRecordTags(new Gson().fromJson(result.getAsJsonArray(RecordTag.class.getSimpleName()).toString(), new TypeToken<List<RecordTag>>() {
            }.getType()));
        }
        // syncTime must be present, or get returns null and the call throws. It is saved only
        // after every section is merged, so the next request sends this page's time.
        DataUpdateAction.saveDataUpdate(result.get("syncTime").getAsLong(), "last_update");
        // When hasMoreData is true, another request goes out with the new checkpoint, and pages
        // repeat until the flag is false or absent. Only then are the collected ids reconciled and
        // the shared-baby sync started.
        if (result.has("hasMoreData") && result.get("hasMoreData").getAsBoolean()) {
            requestUpdateData();
        } else {
            VaccineDataAction.reconcileAddedBabies(syncedIds);
            // Success and failure both queue the migration and continue to startCurdSync, so a
            // failed shared-baby sync does not stop the run.
            CloudSyncManager.getInstance().syncSharedBabies(new CloudSyncManager.SyncCallback() {
                @Override
                public void onSuccess() {
                    runPendingMigration();
                    startCurdSync();
                }

                @Override
                public void onFailure() {
                    runPendingMigration();
                    startCurdSync();
                }
            });
        }
    }

    /**
     * Acts only when the preference flag is set and getUser returns non-null. The work is queued
     * on an executor and not awaited, so the caller's next step does not wait for it.
     */
    final void runPendingMigration() {
        if (!SPStaticUtils.getBoolean("migrate_reupload_record_tag_v59", false)) {
            return;
        }
        if (MyApplication.getInstance().getUser() == null) {
            return;
        }
        AppExecutors.executeCached(SyncManager::migrateRecordTags);
    }

    private static void migrateRecordTags() {
        RecordTagAction.updateAllRecordTags();
        // The flag is cleared only after the update returns, so if the update throws, the flag
        // stays set and the migration is tried again on a later sync.
        SPStaticUtils.put("migrate_reupload_record_tag_v59", false);
    }

    public void startCurdSync() {
        LogUtils.iTag(TAG, "startCurdSync");
        // finishSync is passed as the completion callback, so releasing the flag depends on
        // CurdManager invoking it.
        CurdManager.getInstance().startSync(false, this::finishSync);
    }

    private void finishUpdateAttempt() {
        // With no collected ids, the run finishes at once. Otherwise, ids gathered from earlier
        // pages are reconciled on an executor before finishing, so a failed later page still
        // handles them.
        if (syncedIds.isEmpty()) {
            finishSync();
            return;
        }
        AppExecutors.executeCached(this::clearSyncedAndFinish);
    }

    private void clearSyncedAndFinish() {
        VaccineDataAction.reconcileAddedBabies(syncedIds);
        finishSync();
    }

    /**
     * Clears syncing without taking the tryBeginSync lock; the volatile write is enough for the
     * next caller to see it. The failure callbacks, finishUpdateAttempt and the CurdManager
     * callback all end here.
     */
    public void finishSync() {
        LogUtils.iTag(TAG, "finishSync");
        syncing = false;
        EventBus.getDefault().post(new RefreshEvent(false, true));
    }
}

/*
 * Pulls the babies shared with the current user from the server and keeps the local database in
 * step with them. A sync chain runs from syncSharedBabies to syncShareDeletes to syncShareUpdates,
 * which repeats once per page, and then hands off to CurdManager.startSync. Each step is started
 * from the previous step's network callback or from a background executor task. Per-baby
 * checkpoints are kept in DataUpdateAction under the baby id followed by delete or update. The
 * syncingBabyIds set is shared across the chain: it is cleared at the start, filled while vaccine
 * updates are applied, and reconciled at the end. acceptShareInvite is a separate entry point that
 * joins a shared baby from an invite token.
 */
package com.galvono.baby.manager;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galvono.baby.MyApplication;
import com.galvono.baby.activities.MainActivity;
import com.galvono.baby.activities.baby.AddBabyActivity;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.action.BabyFileAction;
import com.galvono.baby.database.action.BabyLogAction;
import com.galvono.baby.database.action.BabyUserAction;
import com.galvono.baby.database.action.CommentAction;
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

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.galvono.baby.event.BabyRemovedEvent;
import retrofit2.Response;

public class CloudSyncManager {
    private static final String logTag = "CloudSyncManager";

    /**
     * Created lazily by getInstance; no other code in this class assigns it.
     */
    private static CloudSyncManager instance;
    /**
     * Baby ids gathered from vaccine updates during one sync chain. It is synchronized because it
     * is filled on executor threads and cleared or read from network callbacks. It is cleared when
     * syncSharedBabies starts and passed to VaccineDataAction.reconcileAddedBabies when the chain
     * ends.
     */
    private final Set<Long> syncingBabyIds = Collections.synchronizedSet(new HashSet<>());

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static CloudSyncManager getInstance() {
        if (instance == null) {
            instance = new CloudSyncManager();
        }
        return instance;
    }



    /**
     * onFailure is also how a sync chain ends when it does not reach CurdManager.startSync, for
     * example when the current baby is the user's own.
     */
    public interface SyncCallback {
        /**
         * Reached only through the completion passed to CurdManager.startSync, after the last page
         * of share updates has been applied.
         */
        void onSuccess();

        void onFailure();
    }

    /**
     * Accepts an invite token and stores the shared baby and the user's share record locally. The
     * callback may be null and is invoked only on success; every failure path just shows a toast.
     */
    public void acceptShareInvite(String token, final SyncCallback callback) {
        HttpManager.getInstance().acceptInvite(token, new MyCallback<CommonBaseJson<JsonObject>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<JsonObject>> response) {
                if (response.body() != null && response.body().getCode() == 0) {
                    JsonObject object = response.body().getResult();
                    // The result object carries the baby and the share record under the keys Baby
                    // and BabyUser, and Gson parses each one separately.
                    Baby baby = new Gson().fromJson(object.get("Baby").toString(), new TypeToken<Baby>() {
                    }.getType());
                    BabyUser babyUser = new Gson().fromJson(object.get("BabyUser").toString(), new TypeToken<BabyUser>() {
                    }.getType());
                    if (baby == null || babyUser == null) {
                        ToastUtils.showShort("获取用户信息失败");
                        return;
                    }
                    // The single baby goes through the same reconcile path as a list of server
                    // babies, here wrapped as a list of one.
                    BabyDao.reconcileBabies(Collections.singletonList(baby));
                    BabyUserAction.saveBabyUser(babyUser, false);
                    ToastUtils.showShort("已加入" + baby.getName() + "的亲友团");
                    // A user with no current baby gets the last baby in the local store selected
                    // and is taken to MainActivity, with every other activity closed.
                    if (MyApplication.getInstance().getCurrentBaby() == null) {
                        MyApplication.getInstance().setCurrentBaby(BabyDao.findLastBaby());
                        ActivityUtils.startActivity(MainActivity.class);
                        ActivityUtils.finishOtherActivities(MainActivity.class);
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    // A body with a non-zero code shows the server's msg; a missing body shows a
                    // fixed network-error toast.
                    ToastUtils.showShort(response.body() == null ? "网络异常，请求失败" : response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                ToastUtils.showShort("网络异常，请求失败");
            }
        });
    }

    /**
     * Starts a sync chain. It needs a logged-in user, because the user id is read for the request,
     * and a non-null callback, because unlike in acceptShareInvite the callback is called
     * directly.
     */
    public void syncSharedBabies(final SyncCallback callback) {
        // Clearing here drops ids left over from an earlier chain, so only this run's vaccine
        // updates feed the reconcile at the end.
        syncingBabyIds.clear();
        HttpManager.getInstance().getSharedBabies(MyApplication.getInstance().getUser().getUserId(), new MyCallback<CommonBaseJson<List<Baby>>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<List<Baby>>> response) {
                if (response.body() != null && response.body().getCode() == 0) {
                    List<Baby> us = response.body().getResult();
                    // Both diffs below use List.contains, so whether two babies count as the same
                    // depends on Baby.equals.
                    List<Baby> local = BabyDao.listSharedBabies();
                    // Example: with server list {A, B} and local shared list {B, C}, A is saved
                    // locally, C is deleted, and B is left as it is.
                    for (Baby baby : us) {
                        if (!local.contains(baby)) {
                            //获取到一个他人的宝宝，则现在本地保存一份
                            baby.setUserId(MyApplication.getInstance().getUser().getUserId());
                            baby.save();
                        }
                    }
                    for (Baby baby : local) {
                        if (!us.contains(baby)) {
                            //本地有一个他人宝宝已经不存在，则删除本地宝宝及其分享设置
                            baby.delete();
                            BabyUserAction.deleteBabyUserByIds(MyApplication.getInstance().getUser().getUserId(), baby.getBabyId());
                            // Skips the replacement unless the removed baby is the current one,
                            // compared by babyId.
                            if (MyApplication.getInstance().getCurrentBaby() == null || MyApplication.getInstance().getCurrentBaby().getBabyId() != baby.getBabyId()) {
                                continue;
                            }
                            replaceRemovedCurrentBaby();
                        }
                    }
                    // Only a current baby that is not the user's own has share history to fetch.
                    // Every other case ends the chain here with onFailure.
                    if (MyApplication.getInstance().getCurrentBaby() != null && !MyApplication.getInstance().getCurrentBaby().isSelf()) {
                        //如果同步完后，当前宝宝不是自己，则获取该他人宝宝的分享更新和删除记录
                        syncShareDeletes(MyApplication.getInstance().getCurrentBaby().getBabyId(), callback);
                    } else {
                        callback.onFailure();
                    }
                } else {
                    // A non-zero code or an empty body ends the chain without touching local data.
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * 删除的是当前宝宝,则切换到其余宝宝；没有宝宝时去添加宝宝。
     */
    public static void replaceRemovedCurrentBaby() {
        // When called from syncSharedBabies, this runs after the removed baby has been deleted, so
        // that baby is no longer a candidate. A null result means no babies are left.
        MyApplication.getInstance().setCurrentBaby(BabyDao.findLastBaby());
        if (MyApplication.getInstance().getCurrentBaby() == null) {
            ActivityUtils.startActivity(AddBabyActivity.class);
            ActivityUtils.finishOtherActivities(AddBabyActivity.class);
        } else {
            // With another baby selected, listeners are notified through the default EventBus, and
            // no activity is restarted.
            org.greenrobot.eventbus.EventBus.getDefault().post(new BabyRemovedEvent());
        }
    }

    /**
     * Fetches the server's delete records for one shared baby that are newer than its stored
     * delete checkpoint, then continues with updates. The checkpoint key is the id followed by
     * delete; for example, babyId 42 reads the key 42delete.
     */
    public void syncShareDeletes(final long babyId, final SyncCallback callback) {
        long lastDeleteTime = DataUpdateAction.getLastUpdateTime(babyId + "delete");
        LogUtils.d(logTag, "getSharedBabiesDelete", TimeUtils.millis2String(lastDeleteTime));
        HttpManager.getInstance().getShareDeleteHistory(babyId, MyApplication.getInstance().getUser().getUserId(), lastDeleteTime, new MyCallback<CommonBaseJson<List<DeleteHistory>>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<List<DeleteHistory>>> response) {
                // Success is judged by the message text, not by the code as in the other requests.
                // A non-success reply skips deletes but still moves on to updates, while a network
                // failure ends the chain.
                if (response.body() != null && "success".equals(response.body().getMsg())) {
                    // The newest server delete time is stored as the new checkpoint before the
                    // deletes are applied in the background.
                    DataUpdateAction.saveDeleteCheckpoint(response.body().getResult(), babyId + "delete");
                    // The deletes are applied off the calling thread, so syncShareUpdates is then
                    // started from an executor thread.
                    dispatchDeletes(babyId, response.body().getResult(), callback);
                } else {
                    syncShareUpdates(babyId, callback);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure();
            }
        });
    }

    private void dispatchDeletes(final long babyId, final List<DeleteHistory> data, final SyncCallback callback) {
        AppExecutors.executeCached(() -> applyDeletes(data, babyId, callback));
    }

    /**
     * Applies each delete record according to its table type. A record whose type matches no case
     * is ignored, and a null or empty list goes straight on to updates.
     */
    private void applyDeletes(List<DeleteHistory> data, final long babyId, final SyncCallback callback) {
        if (data != null && !data.isEmpty()) {
            LogUtils.d(logTag, "checkDelete:" + data.size());
            for (DeleteHistory deleteHistory : data) {
                switch (deleteHistory.getTableType()) {
                    case DeleteHistory.TYPE_BABY_LOG:
                        BabyLogAction.deleteLogById(deleteHistory.getTypeId());
                        break;
                    case DeleteHistory.TYPE_TAG:
                        TagAction.deleteTagsById(deleteHistory.getTypeId());
                        break;
                    case DeleteHistory.TYPE_BABY_FILE:
                        BabyFileAction.deleteFileById(deleteHistory.getTypeId());
                        break;
                    case DeleteHistory.TYPE_COMMENT:
                        CommentAction.deleteCommentById(deleteHistory.getTypeId());
                        break;
                    case DeleteHistory.TYPE_FEED_RECORD:
                        FeedRecordAction.deleteById(deleteHistory.getTypeId());
                        break;
                    case DeleteHistory.TYPE_RECORD_MENU:
                        // These last three delete calls also take the record's own baby id along
                        // with its type id.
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
        //本地操作完成，开始进行分享更新
        syncShareUpdates(babyId, callback);
    }



    /**
     * Requests share updates newer than the checkpoint stored under the id followed by update, for
     * example 42update. It is called again for each further page. Both a non-success reply and a
     * network failure end the chain through checkPendingDeletes.
     */
    public void syncShareUpdates(final long babyId, final SyncCallback callback) {
        long lastUpdateTime = DataUpdateAction.getLastUpdateTime(babyId + "update");
        LogUtils.d(logTag, "getSharedBabiesUpdates", TimeUtils.millis2String(lastUpdateTime));
        HttpManager.getInstance().getSharedBabiesUpdates(babyId, MyApplication.getInstance().getUser().getUserId(), lastUpdateTime, new MyCallback<CommonBaseJson<JsonObject>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<JsonObject>> response) {
                if (response.body() != null && "success".equals(response.body().getMsg())) {
                    handleUpdates(babyId, response.body().getResult(), callback);
                } else {
                    checkPendingDeletes(callback);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                checkPendingDeletes(callback);
            }
        });
    }

    /**
     * Ends a chain that stopped early. Baby ids collected so far are still reconciled on the
     * executor before onFailure.
     */
    private void checkPendingDeletes(final SyncCallback callback) {
        // With no ids collected, the chain ends at once on the calling thread.
        if (syncingBabyIds.isEmpty()) {
            callback.onFailure();
        } else {
            AppExecutors.executeCached(() -> completeDeleteSync(callback));
        }
    }

    /**
     * Runs on the executor, and the reconcile finishes before onFailure is reported.
     */
    private void completeDeleteSync(final SyncCallback callback) {
        VaccineDataAction.reconcileAddedBabies(syncingBabyIds);
        callback.onFailure();
    }

    private void handleUpdates(final long babyId, JsonObject updateData, final SyncCallback callback) {
        // The whole payload is written to the log before it is handed to the executor for parsing.
        ChunkedLog.logChunked("CloudSyncManager", "getSharedBabiesUpdates.updateData babyId=" + babyId, updateData.toString());
        AppExecutors.executeCached(() -> applyUpdates(updateData, babyId, callback));
    }

    /**
     * Runs on an executor thread. Each section is looked up under the simple class name of its
     * entity, such as Tag or BabyFile, and a missing or JSON-null section is skipped. The BabyLog,
     * FeedRecord and Vaccines sections are parsed into the Http wire types rather than the local
     * entities.
     */
    private void applyUpdates(JsonObject updateData, final long babyId, final SyncCallback callback) {
        if (updateData.has(Tag.class.getSimpleName()) && !updateData.get(Tag.class.getSimpleName()).isJsonNull()) {
            List<Tag> shareTags = new Gson().fromJson(updateData.getAsJsonArray(Tag.class.getSimpleName()).toString(), new TagListType().getType());
            TagAction.mergeTags(shareTags);
        }

        if (updateData.has(BabyFile.class.getSimpleName()) && !updateData.get(BabyFile.class.getSimpleName()).isJsonNull()) {
            List<BabyFile> shareBabyFiles = new Gson().fromJson(updateData.getAsJsonArray(BabyFile.class.getSimpleName()).toString(), new BabyFileListType().getType());
            BabyFileAction.mergePulledFiles(shareBabyFiles);
        }

        if (updateData.has(BabyLog.class.getSimpleName()) && !updateData.get(BabyLog.class.getSimpleName()).isJsonNull()) {
            List<HttpBabyLog> shareBabyLogs = new Gson().fromJson(updateData.getAsJsonArray(BabyLog.class.getSimpleName()).toString(), new BabyLogListType().getType());
            BabyLogAction.mergePulledLogs(shareBabyLogs);
        }

        if (updateData.has(Comment.class.getSimpleName()) && !updateData.get(Comment.class.getSimpleName()).isJsonNull()) {
            List<Comment> shareComments = new Gson().fromJson(updateData.getAsJsonArray(Comment.class.getSimpleName()).toString(), new CommentListType().getType());
            CommentAction.saveComments(shareComments);
        }

        if (updateData.has(FeedRecord.class.getSimpleName()) && !updateData.get(FeedRecord.class.getSimpleName()).isJsonNull()) {
            List<HttpFeedRecord> shareFeedRecords = new Gson().fromJson(updateData.getAsJsonArray(FeedRecord.class.getSimpleName()).toString(), new FeedRecordListType().getType());
            FeedRecordAction.saveServerRecords(shareFeedRecords);
        }
        if (updateData.has(RecordMenu.class.getSimpleName()) && !updateData.get(RecordMenu.class.getSimpleName()).isJsonNull()) {
            List<RecordMenu> shareRecordMenus = new Gson().fromJson(updateData.getAsJsonArray(RecordMenu.class.getSimpleName()).toString(), new RecordMenuListType().getType());
            RecordMenuAction.mergeMenus(shareRecordMenus);
        }

        if (updateData.has(Vaccines.class.getSimpleName()) && !updateData.get(Vaccines.class.getSimpleName()).isJsonNull()) {
            List<HttpVaccines> shareVaccines = new Gson().fromJson(updateData.getAsJsonArray(Vaccines.class.getSimpleName()).toString(), new VaccinesListType().getType());
            // Baby ids are collected into the shared set before the merge. They are reconciled
            // only once paging ends or the chain stops early.
            VaccineDataAction.collectMissingBabyIds(shareVaccines, syncingBabyIds);
            VaccineDataAction.mergeFromServer(shareVaccines);
        }

        if (updateData.has(BabyUser.class.getSimpleName()) && !updateData.get(BabyUser.class.getSimpleName()).isJsonNull()) {
            List<BabyUser> shareBabyUsers = new Gson().fromJson(updateData.getAsJsonArray(BabyUser.class.getSimpleName()).toString(), new BabyUserListType().getType());
            // Share records are handed over together with the request's babyId, the only section
            // here that is scoped to it.
            BabyUserAction.replaceBabyUsers(babyId, shareBabyUsers);
        }

        if (updateData.has(RecordTag.class.getSimpleName()) && !updateData.get(RecordTag.class.getSimpleName()).isJsonNull()) {
            List<RecordTag> recordTags = new Gson().fromJson(updateData.getAsJsonArray(RecordTag.class.getSimpleName()).toString(), new RecordTagListType().getType());
            RecordTagAction.mergeRecordTags(recordTags);
        }
        // The checkpoint comes from the server's syncTime, as for deletes. It
        // is stored before the next page is requested, so each page starts where the previous one
        // ended.
        DataUpdateAction.saveDataUpdate(updateData.get("syncTime").getAsLong(), babyId + "update");
        // Example: a page with syncTime T1 and hasMoreData true stores T1 under 42update and
        // requests again from T1. A page where hasMoreData is absent or false ends paging.
        if (updateData.has("hasMoreData") && updateData.get("hasMoreData").getAsBoolean()) {
            syncShareUpdates(babyId, callback);
        } else {
            // The collected ids are reconciled once, after the last page, and only then is the
            // general sync started. The callback's onSuccess fires from the completion of that
            // sync.
            VaccineDataAction.reconcileAddedBabies(syncingBabyIds);
            CurdManager.getInstance().startSync(true, callback::onSuccess);
        }
    }

}

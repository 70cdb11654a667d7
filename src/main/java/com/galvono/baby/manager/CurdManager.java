/*
 * Pushes locally queued CurdHistory changes to the server, in a fixed order. startSync runs three
 * batch stages in turn: baby logs, then feed records, then baby files. Each stage sends pending
 * add-or-update entries in groups of at most BATCH_SIZE. processHistories then loads whatever
 * history is left and walks it one entry at a time. processHistory dispatches each entry to a
 * delete or update method, and that method calls scheduleNext once its request ends; advance then
 * moves the shared index forward. The histories, index and callback fields hold the state of one
 * run, and the final callback fires only after the last entry has been handled.
 */
package com.galvono.baby.manager;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galvono.baby.MyApplication;
import com.galvono.baby.database.action.BabyDao;
import com.galvono.baby.database.action.BabyFileAction;
import com.galvono.baby.database.action.BabyLogAction;
import com.galvono.baby.database.action.BabyUserAction;
import com.galvono.baby.database.action.CommentAction;
import com.galvono.baby.database.action.CurdHistoryAction;
import com.galvono.baby.database.action.FeedRecordAction;
import com.galvono.baby.database.action.TagAction;
import com.galvono.baby.database.action.VaccineDataAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.BabyFile;
import com.galvono.baby.database.entity.BabyLog;
import com.galvono.baby.database.entity.BabyUser;
import com.galvono.baby.database.entity.Comment;
import com.galvono.baby.database.entity.CurdHistory;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.database.entity.RecordTag;
import com.galvono.baby.database.entity.Tag;
import com.galvono.baby.database.entity.Vaccines;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.utils.AppExecutors;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.LitePal;

import retrofit2.Response;

/**
 * Holds the state of the per-entry walk in instance fields, so only one walk can be tracked at a
 * time on the shared instance.
 */
public class CurdManager {


    /**
     * Created lazily by getInstance on first use, then reused for every sync.
     */
    private static CurdManager instance;
    /**
     * Set by startSync and read by advance when the per-entry walk reaches its end;
     * processHistories uses its own parameter only for the empty case.
     */
    public FinishCallback callback;

    /**
     * Assigned by processHistories and walked by advance through index; it is replaced on every
     * call to processHistories.
     */
    private List<CurdHistory> histories;
    /**
     * Position in histories of the entry whose request is in flight; reset to 0 before the first
     * entry and increased only in advance.
     */
    private int index;
    /**
     * Upper bound on entries per batch request, e.g. 250 pending logs are sent as windows [0,100),
     * [100,200) and [200,250).
     */
    private static final int BATCH_SIZE = 100;
    
    /**
     * Returns the shared instance, creating it on the first call without any locking.
     */
    public static CurdManager getInstance() {
        if (instance == null) instance = new CurdManager();
        return instance;
    }

    /**
     * Sends a delete request built only from the history's typeId and userId, since the server
     * needs just the identity, not the row's contents.
     */
    private void deleteBaby(CurdHistory curdHistory) {
        Baby baby = new Baby();
        baby.setBabyId(curdHistory.getTypeId());
        baby.setUserId(curdHistory.getUserId());
        HttpManager.getInstance().deleteBaby(baby, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                // On a network failure the history entry is kept, so a later sync sends the delete
                // again; the walk still moves on.
                scheduleNext();
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                // Any HTTP response removes the entry; the body's code is not inspected here,
                // unlike the batch uploads.
                CurdHistoryAction.deleteHistory(curdHistory);
                scheduleNext();
            }
        });
    }

    /**
     * Same flow as deleteBaby, for a baby log.
     */
    private void deleteBabyLog(CurdHistory curdHistory) {
        BabyLog babyLog = new BabyLog();
        babyLog.setLogId(curdHistory.getTypeId());
        babyLog.setUserId(curdHistory.getUserId());
        HttpManager.getInstance().deleteBabyLog(babyLog, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                scheduleNext();
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                CurdHistoryAction.deleteHistory(curdHistory);
                scheduleNext();
            }
        });
    }

    /**
     * Same flow as deleteBaby, for a comment.
     */
    private void deleteComment(CurdHistory curdHistory) {
        Comment comment = new Comment();
        comment.setCommentId(curdHistory.getTypeId());
        comment.setUserId(curdHistory.getUserId());
        HttpManager.getInstance().deleteComment(comment, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                scheduleNext();
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                CurdHistoryAction.deleteHistory(curdHistory);
                scheduleNext();
            }
        });
    }

    /**
     * Same flow as deleteBaby, for a feed record.
     */
    private void deleteFeedRecord(CurdHistory curdHistory) {
        FeedRecord feedRecord = new FeedRecord();
        feedRecord.setFeedRecordId(curdHistory.getTypeId());
        feedRecord.setUserId(curdHistory.getUserId());
        HttpManager.getInstance().deleteFeedRecord(feedRecord, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                scheduleNext();
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                CurdHistoryAction.deleteHistory(curdHistory);
                scheduleNext();
            }
        });
    }

    /**
     * Same flow as deleteBaby, for a baby file.
     */
    private void deleteBabyFile(CurdHistory curdHistory) {
        BabyFile babyFile = new BabyFile();
        babyFile.setFileId(curdHistory.getTypeId());
        babyFile.setUserId(curdHistory.getUserId());
        HttpManager.getInstance().deleteBabyFile(babyFile, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                scheduleNext();
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                CurdHistoryAction.deleteHistory(curdHistory);
                scheduleNext();
            }
        });
    }

    /**
     * Same flow as deleteBaby, but the menu is also identified by babyId, matching the lookup in
     * updateRecordMenu.
     */
    private void deleteRecordMenu(CurdHistory curdHistory) {
        RecordMenu record = new RecordMenu();
        record.setMenuId(curdHistory.getTypeId());
        record.setUserId(curdHistory.getUserId());
        // babyId is carried alongside menuId because menus are matched on both ids in this class.
        record.setBabyId(curdHistory.getBabyId());
        HttpManager.getInstance().deleteRecordMenu(record, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                scheduleNext();
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                CurdHistoryAction.deleteHistory(curdHistory);
                scheduleNext();
            }
        });
    }

    /**
     * Same flow as deleteBaby, for a record tag.
     */
    private void deleteRecordTag(CurdHistory curdHistory) {
        RecordTag record = new RecordTag();
        record.setRecordTagId(curdHistory.getTypeId());
        record.setUserId(curdHistory.getUserId());
        HttpManager.getInstance().deleteRecordTag(record, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                scheduleNext();
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                CurdHistoryAction.deleteHistory(curdHistory);
                scheduleNext();
            }
        });
    }

    /**
     * Same flow as deleteBaby, for a tag.
     */
    private void deleteTag(CurdHistory curdHistory) {
        Tag tag = new Tag();
        tag.setTagId(curdHistory.getTypeId());
        tag.setUserId(curdHistory.getUserId());
        HttpManager.getInstance().deleteTag(tag, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                scheduleNext();
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                CurdHistoryAction.deleteHistory(curdHistory);
                scheduleNext();
            }
        });
    }

    /**
     * Same flow as deleteBaby; babyId is sent as well, as in updateVaccines.
     */
    private void deleteVaccines(CurdHistory curdHistory) {
        Vaccines vaccines = new Vaccines();
        vaccines.setVaccinesId(curdHistory.getTypeId());
        vaccines.setUserId(curdHistory.getUserId());
        // Vaccines are matched on vaccinesId and babyId together, so both are put on the request.
        vaccines.setBabyId(curdHistory.getBabyId());
        HttpManager.getInstance().deleteVaccines(vaccines, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                scheduleNext();
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> response) {
                CurdHistoryAction.deleteHistory(curdHistory);
                scheduleNext();
            }
        });
    }

    /**
     * Reloads the current local row so the server receives the latest data rather than a snapshot
     * taken when the entry was queued.
     */
    private void updateBaby(CurdHistory curdHistory) {
        Baby baby = BabyDao.findBabyById(curdHistory.getTypeId());
        if (baby != null) {
            // The row is restamped and saved locally before sending, so the local copy and the
            // uploaded copy carry the same updateTime.
            baby.setUpdateTime(System.currentTimeMillis());
            baby.save();
            HttpManager.getInstance().addOrUpdateBaby(baby, new MyCallback<CommonBaseJson<String>>() {
                @Override
                public void onFailure(Throwable t) {
                    scheduleNext();
                }

                @Override
                public void onResponse(Response<CommonBaseJson<String>> response) {
                    CurdHistoryAction.deleteHistory(curdHistory);
                    scheduleNext();
                }
            });
        } else {
            // The row no longer exists locally, so there is nothing to upload; the entry is
            // dropped instead of being retried on every sync.
            CurdHistoryAction.deleteHistory(curdHistory);
            scheduleNext();
        }
    }

    /**
     * Same flow as updateBaby, but the log is converted with toHttpBabyLog before sending.
     */
    private void updateBabyLog(CurdHistory curdHistory) {
        BabyLog babyLog = BabyLogAction.findLogById(curdHistory.getTypeId());
        if (babyLog != null) {
            babyLog.setUpdateTime(System.currentTimeMillis());
            babyLog.save();
            HttpManager.getInstance().addOrUpdateBabyLog(BabyLogAction.toHttpBabyLog(babyLog), new MyCallback<CommonBaseJson<String>>() {
                @Override
                public void onFailure(Throwable t) {
                    scheduleNext();
                }

                @Override
                public void onResponse(Response<CommonBaseJson<String>> response) {
                    CurdHistoryAction.deleteHistory(curdHistory);
                    scheduleNext();
                }
            });
        } else {
            CurdHistoryAction.deleteHistory(curdHistory);
            scheduleNext();
        }
    }

    /**
     * Found by the pair of typeId and dataUserId. The row is not restamped or saved; it is sent
     * as-is through addBabyUser.
     */
    private void updateBabyUser(CurdHistory curdHistory) {
        BabyUser babyUser = BabyUserAction.findBabyUserByIds(curdHistory.getTypeId(), curdHistory.getDataUserId());
        if (babyUser != null) {
            HttpManager.getInstance().addBabyUser(babyUser, new MyCallback<CommonBaseJson<String>>() {
                @Override
                public void onFailure(Throwable t) {
                    scheduleNext();
                }

                @Override
                public void onResponse(Response<CommonBaseJson<String>> response) {
                    CurdHistoryAction.deleteHistory(curdHistory);
                    scheduleNext();
                }
            });
        } else {
            CurdHistoryAction.deleteHistory(curdHistory);
            scheduleNext();
        }
    }

    /**
     * Same flow as updateBaby for a comment, which is sent without conversion.
     */
    private void updateComment(CurdHistory curdHistory) {
        Comment comment = CommentAction.getCommentById(curdHistory.getTypeId());
        if (comment != null) {
            comment.setUpdateTime(System.currentTimeMillis());
            comment.save();
            HttpManager.getInstance().addOrUpdateComment(comment, new MyCallback<CommonBaseJson<String>>() {
                @Override
                public void onFailure(Throwable t) {
                    scheduleNext();
                }

                @Override
                public void onResponse(Response<CommonBaseJson<String>> response) {
                    CurdHistoryAction.deleteHistory(curdHistory);
                    scheduleNext();
                }
            });
        } else {
            CurdHistoryAction.deleteHistory(curdHistory);
            scheduleNext();
        }
    }

    /**
     * Same flow as updateBaby; the record goes through toHttpRecord before sending.
     */
    private void updateFeedRecord(CurdHistory curdHistory) {
        FeedRecord feedRecord = FeedRecordAction.findByFeedRecordId(curdHistory.getTypeId());
        if (feedRecord != null) {
            feedRecord.setUpdateTime(System.currentTimeMillis());
            feedRecord.save();
            HttpManager.getInstance().addOrUpdateFeedRecord(FeedRecordAction.toHttpRecord(feedRecord), new MyCallback<CommonBaseJson<String>>() {
                @Override
                public void onFailure(Throwable t) {
                    scheduleNext();
                }

                @Override
                public void onResponse(Response<CommonBaseJson<String>> response) {
                    CurdHistoryAction.deleteHistory(curdHistory);
                    scheduleNext();
                }
            });
        } else {
            CurdHistoryAction.deleteHistory(curdHistory);
            scheduleNext();
        }
    }

    /**
     * Same flow as updateBaby for a baby file, sent as the entity itself.
     */
    private void updateBabyFile(CurdHistory curdHistory) {
        BabyFile babyFile = BabyFileAction.findFileById(curdHistory.getTypeId());
        if (babyFile != null) {
            babyFile.setUpdateTime(System.currentTimeMillis());
            babyFile.save();
            HttpManager.getInstance().addOrUpdateBabyFile(babyFile, new MyCallback<CommonBaseJson<String>>() {
                @Override
                public void onFailure(Throwable t) {
                    scheduleNext();
                }

                @Override
                public void onResponse(Response<CommonBaseJson<String>> response) {
                    CurdHistoryAction.deleteHistory(curdHistory);
                    scheduleNext();
                }
            });
        } else {
            CurdHistoryAction.deleteHistory(curdHistory);
            scheduleNext();
        }
    }

    private void updateRecordMenu(CurdHistory curdHistory) {
        // LitePal's where takes String arguments, so both ids are turned into strings by
        // concatenation; findFirst yields null when no row matches.
        RecordMenu recordMenu = LitePal.where("menuId = ? and babyId = ?", curdHistory.getTypeId() + "", curdHistory.getBabyId() + "").findFirst(RecordMenu.class);
        if (recordMenu != null) {
            recordMenu.setUpdateTime(System.currentTimeMillis());
            recordMenu.save();
            HttpManager.getInstance().addOrUpdateRecordMenu(recordMenu, new MyCallback<CommonBaseJson<String>>() {
                @Override
                public void onFailure(Throwable t) {
                    scheduleNext();
                }

                @Override
                public void onResponse(Response<CommonBaseJson<String>> response) {
                    CurdHistoryAction.deleteHistory(curdHistory);
                    scheduleNext();
                }
            });
        } else {
            CurdHistoryAction.deleteHistory(curdHistory);
            scheduleNext();
        }
    }

    private void updateRecordTag(CurdHistory curdHistory) {
        // Matches on recordTagId and babyId together, the same way record menus are looked up.
        RecordTag recordTag = LitePal.where("recordTagId = ? and babyId = ?", curdHistory.getTypeId() + "", curdHistory.getBabyId() + "").findFirst(RecordTag.class);
        if (recordTag != null) {
            recordTag.setUpdateTime(System.currentTimeMillis());
            recordTag.save();
            HttpManager.getInstance().addOrUpdateRecordTag(recordTag, new MyCallback<CommonBaseJson<String>>() {
                @Override
                public void onFailure(Throwable t) {
                    scheduleNext();
                }

                @Override
                public void onResponse(Response<CommonBaseJson<String>> response) {
                    CurdHistoryAction.deleteHistory(curdHistory);
                    scheduleNext();
                }
            });
        } else {
            CurdHistoryAction.deleteHistory(curdHistory);
            scheduleNext();
        }
    }

    private void updateTag(CurdHistory curdHistory) {
        // Same flow as updateBaby, with the tag found by typeId alone.
        Tag tag = TagAction.findTag(curdHistory.getTypeId());
        if (tag != null) {
            tag.setUpdateTime(System.currentTimeMillis());
            tag.save();
            HttpManager.getInstance().addOrUpdateTag(tag, new MyCallback<CommonBaseJson<String>>() {
                @Override
                public void onFailure(Throwable t) {
                    scheduleNext();
                }

                @Override
                public void onResponse(Response<CommonBaseJson<String>> response) {
                    CurdHistoryAction.deleteHistory(curdHistory);
                    scheduleNext();
                }
            });
        } else {
            CurdHistoryAction.deleteHistory(curdHistory);
            scheduleNext();
        }
    }

    private void updateVaccines(CurdHistory curdHistory) {
        // Looked up by vaccinesId and babyId, then converted with toHttpModel before sending.
        Vaccines vaccines = LitePal.where("vaccinesId = ? and babyId = ?", curdHistory.getTypeId() + "", curdHistory.getBabyId() + "").findFirst(Vaccines.class);
        if (vaccines != null) {
            vaccines.setUpdateTime(System.currentTimeMillis());
            vaccines.save();
            HttpManager.getInstance().addOrUpdateVaccines(VaccineDataAction.toHttpModel(vaccines), new MyCallback<CommonBaseJson<String>>() {
                @Override
                public void onFailure(Throwable t) {
                    scheduleNext();
                }

                @Override
                public void onResponse(Response<CommonBaseJson<String>> response) {
                    CurdHistoryAction.deleteHistory(curdHistory);
                    scheduleNext();
                }
            });
        } else {
            CurdHistoryAction.deleteHistory(curdHistory);
            scheduleNext();
        }
    }


    /**
     * Stages run strictly in sequence, each started from the previous stage's finish. Batch stages
     * delete the entries they upload successfully, so the per-entry walk at the end only meets
     * what they skipped or could not send.
     */
    public void startSync(boolean isCurrentBabyOnly, FinishCallback callback) {
        // Stored in the field because advance reads it there once the last queued entry completes.
        this.callback = callback;
        // The lambda is the next stage; feed records are not touched until every baby log batch
        // has finished or failed.
        uploadBabyLogs(isCurrentBabyOnly, () -> syncFeedRecords(isCurrentBabyOnly, callback));
    }

    /**
     * Second stage: feed records, then hands on to the baby file stage.
     */
    private void syncFeedRecords(boolean isCurrentBabyOnly, FinishCallback callback) {
        uploadFeedRecords(isCurrentBabyOnly, () -> syncBabyFiles(isCurrentBabyOnly, callback));
    }

    /**
     * Third stage: baby files, then hands on to the per-entry walk over all remaining history.
     */
    private void syncBabyFiles(boolean isCurrentBabyOnly, FinishCallback callback) {
        uploadBabyFiles(isCurrentBabyOnly, () -> processHistories(isCurrentBabyOnly, callback));
    }
    private void uploadBabyLogs(boolean isCurrentBabyOnly, FinishCallback callback) {
        List<CurdHistory> histories;

        // Restricts to the signed-in user and the current baby; getUser() and getCurrentBaby() are
        // dereferenced directly, so both must be set.
        if (isCurrentBabyOnly) {
            // Filters on the literal type and action codes given here, alongside the user and baby
            // ids.
            histories = LitePal.where("userId = ? and babyId = ? and type = ? and actionType = ?",
                    MyApplication.getInstance().getUser().getUserId() + "",
                    MyApplication.getInstance().getCurrentBaby().getBabyId() + "",
                    "2", "1"
            ).find(CurdHistory.class);
        } else {
            // Without the baby filter, entries are selected by the log type and the add-or-update
            // action through the history helper.
            histories = CurdHistoryAction.findHistoriesByTypeAndActionType(CurdHistory.TYPE_BABY_LOG, CurdHistory.ACTION_TYPE_ADD_OR_UPDATE);
        }

        // Nothing pending: the stage finishes at once, so the chain moves straight on to the next
        // stage.
        if (histories == null || histories.isEmpty()) {
            callback.finish();
            return;
        }

        LogUtils.d("CurdManager", "待批量上传BabyLog总数: " + histories.size());
        // Batching starts at the front of the list; each later window is requested from the
        // previous request's callback.
        batchUploadBabyLogs(histories, 0, callback);
    }

    private void uploadFeedRecords(boolean isCurrentBabyOnly, FinishCallback callback) {
        List<CurdHistory> histories;

        if (isCurrentBabyOnly) {
            // Same selection as the log stage but with this stage's literal type code.
            histories = LitePal.where("userId = ? and babyId = ? and type = ? and actionType = ?",
                    MyApplication.getInstance().getUser().getUserId() + "",
                    MyApplication.getInstance().getCurrentBaby().getBabyId() + "",
                    "6", "1"
            ).find(CurdHistory.class);
        } else {
            histories = CurdHistoryAction.findHistoriesByTypeAndActionType(CurdHistory.TYPE_FEED_RECORD, CurdHistory.ACTION_TYPE_ADD_OR_UPDATE);
        }

        if (histories == null || histories.isEmpty()) {
            // An empty stage passes control on immediately.
            callback.finish();
            return;
        }

        LogUtils.d("CurdManager", "待批量上传FeedRecord总数: " + histories.size());
        batchUploadFeedRecords(histories, 0, callback);
    }

    private void uploadBabyFiles(boolean isCurrentBabyOnly, FinishCallback callback) {
        List<CurdHistory> histories;

        if (isCurrentBabyOnly) {
            // Same filter shape, with this stage's own literal type code.
            histories = LitePal.where("userId = ? and babyId = ? and type = ? and actionType = ?",
                    MyApplication.getInstance().getUser().getUserId() + "",
                    MyApplication.getInstance().getCurrentBaby().getBabyId() + "",
                    "10", "1"
            ).find(CurdHistory.class);
        } else {
            histories = CurdHistoryAction.findHistoriesByTypeAndActionType(CurdHistory.TYPE_FILE, CurdHistory.ACTION_TYPE_ADD_OR_UPDATE);
        }

        if (histories == null || histories.isEmpty()) {
            // With no pending files the chain goes directly to processHistories.
            callback.finish();
            return;
        }

        LogUtils.d("CurdManager", "待批量上传BabyFile总数: " + histories.size());
        batchUploadBabyFiles(histories, 0, callback);
    }

    /**
     * 批量上传BabyLog，每批最多100条
     */
    private void batchUploadBabyLogs(List<CurdHistory> histories, int startIndex, FinishCallback callback) {
        // Ends the recursion once the window start reaches the list size; with 250 entries the
        // calls start at 0, 100 and 200, and the call at 250 finishes.
        if (startIndex >= histories.size()) {
            callback.finish();
            return;
        }

        // Clamps the last window, e.g. startIndex 200 with 250 entries gives endIndex 250, a
        // window of 50.
        int endIndex = Math.min(startIndex + BATCH_SIZE, histories.size());
        // subList is a view backed by histories, so that list must not change in size while the
        // batches run; nothing in this class changes it.
        List<CurdHistory> batchHistories = histories.subList(startIndex, endIndex);

        // Raw list because it holds the converted HTTP models, not BabyLog entities.
        List batchLogs = new ArrayList<>();
        // Keeps only the entries whose log was found and sent, so the response is matched against
        // exactly what went out.
        final List<CurdHistory> historiesInBatch = new ArrayList<>();

        for (CurdHistory ch : batchHistories) {
            BabyLog babyLog = BabyLogAction.findLogById(ch.getTypeId());
            if (babyLog != null) {
                // Restamped and saved before upload, as in the single-entry update path.
                babyLog.setUpdateTime(System.currentTimeMillis());
                babyLog.save();
                batchLogs.add(BabyLogAction.toHttpBabyLog(babyLog));
                historiesInBatch.add(ch);
            } else {
                // A log missing locally leaves nothing to upload, so its entry is removed at once.
                CurdHistoryAction.deleteHistory(ch);
            }
        }

        // A window where every row was missing sends no request; the next window starts through a
        // direct, synchronous call.
        if (batchLogs.isEmpty()) {
            batchUploadBabyLogs(histories, endIndex, callback);
            return;
        }

        LogUtils.d("CurdManager", "批量上传BabyLog: " + batchLogs.size() + "条");

        HttpManager.getInstance().batchAddOrUpdateBabyLog(batchLogs, new MyCallback<CommonBaseJson<JsonObject>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<JsonObject>> response) {
                // Only a body with code 0 counts as processed; any other response deletes nothing,
                // and the whole window stays queued for a later sync.
                if (response.body() != null && response.body().getCode() == 0) {
                    Set<Long> failedIds = new HashSet<>();
                    JsonObject result = response.body().getResult();
                    // failList is optional. Its elements are read as longs and compared with
                    // typeId; e.g. sent typeIds 11, 12, 13 with failList [12] deletes the entries
                    // for 11 and 13 and keeps 12.
                    if (result != null && result.has("failList")) {
                        JsonArray failList = result.getAsJsonArray("failList");
                        if (failList != null) {
                            for (JsonElement elem : failList) {
                                failedIds.add(elem.getAsLong());
                            }
                        }
                    }

                    // Entries absent from failList are taken as stored by the server and removed
                    // from the queue.
                    for (CurdHistory ch : historiesInBatch) {
                        if (!failedIds.contains(ch.getTypeId())) {
                            CurdHistoryAction.deleteHistory(ch);
                        }
                    }
                    // The success count logged is the window size minus the failList length.
                    LogUtils.d("CurdManager", "批量上传BabyLog完成，成功: " + (historiesInBatch.size() - failedIds.size()) + "，失败: " + failedIds.size());
                }

                // The next window is requested only after this one's reply, so at most one batch
                // request is in flight.
                batchUploadBabyLogs(histories, endIndex, callback);
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed request skips the window without deleting anything; its entries are
                // retried by a later sync.
                batchUploadBabyLogs(histories, endIndex, callback);
            }
        });
    }

    /**
     * 批量上传FeedRecord，每批最多100条
     */
    private void batchUploadFeedRecords(List<CurdHistory> histories, int startIndex, FinishCallback callback) {
        // Mirrors batchUploadBabyLogs for feed records, with the same windowing and end condition.
        if (startIndex >= histories.size()) {
            callback.finish();
            return;
        }

        int endIndex = Math.min(startIndex + BATCH_SIZE, histories.size());
        // View over the stage's list, valid while that list is left unchanged.
        List<CurdHistory> batchHistories = histories.subList(startIndex, endIndex);

        // Raw list of the converted records produced by toHttpRecord.
        List batchRecords = new ArrayList<>();
        final List<CurdHistory> historiesInBatch = new ArrayList<>();

        for (CurdHistory ch : batchHistories) {
            FeedRecord feedRecord = FeedRecordAction.findByFeedRecordId(ch.getTypeId());
            if (feedRecord != null) {
                feedRecord.setUpdateTime(System.currentTimeMillis());
                feedRecord.save();
                batchRecords.add(FeedRecordAction.toHttpRecord(feedRecord));
                historiesInBatch.add(ch);
            } else {
                // Missing feed records drop their entry immediately.
                CurdHistoryAction.deleteHistory(ch);
            }
        }

        // An empty window moves straight on to the next one without a request.
        if (batchRecords.isEmpty()) {
            batchUploadFeedRecords(histories, endIndex, callback);
            return;
        }

        LogUtils.d("CurdManager", "批量上传FeedRecord: " + batchRecords.size() + "条");

        HttpManager.getInstance().batchAddOrUpdateFeedRecord(batchRecords, new MyCallback<CommonBaseJson<JsonObject>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<JsonObject>> response) {
                // As with logs, only code 0 leads to deletions, and ids in failList keep their
                // entries.
                if (response.body() != null && response.body().getCode() == 0) {
                    Set<Long> failedIds = new HashSet<>();
                    JsonObject result = response.body().getResult();
                    if (result != null && result.has("failList")) {
                        JsonArray failList = result.getAsJsonArray("failList");
                        if (failList != null) {
                            for (JsonElement elem : failList) {
                                failedIds.add(elem.getAsLong());
                            }
                        }
                    }

                    for (CurdHistory ch : historiesInBatch) {
                        // Matched by typeId, the same id the records were looked up with.
                        if (!failedIds.contains(ch.getTypeId())) {
                            CurdHistoryAction.deleteHistory(ch);
                        }
                    }
                    LogUtils.d("CurdManager", "批量上传FeedRecord完成，成功: " + (historiesInBatch.size() - failedIds.size()) + "，失败: " + failedIds.size());
                }

                // Next window only after this reply, keeping the requests sequential.
                batchUploadFeedRecords(histories, endIndex, callback);
            }

            @Override
            public void onFailure(Throwable t) {
                // Failure leaves the window's entries queued.
                batchUploadFeedRecords(histories, endIndex, callback);
            }
        });
    }

    /**
     * 批量上传BabyFile，每批最多100条
     */
    private void batchUploadBabyFiles(List<CurdHistory> histories, int startIndex, FinishCallback callback) {
        // Same windowing as the log batches; finishing here starts processHistories.
        if (startIndex >= histories.size()) {
            callback.finish();
            return;
        }

        int endIndex = Math.min(startIndex + BATCH_SIZE, histories.size());
        List<CurdHistory> batchHistories = histories.subList(startIndex, endIndex);

        // Typed list because the file entities are sent directly, with no conversion step.
        List<BabyFile> batchFiles = new ArrayList<>();
        final List<CurdHistory> historiesInBatch = new ArrayList<>();

        for (CurdHistory ch : batchHistories) {
            BabyFile babyFile = BabyFileAction.findFileById(ch.getTypeId());
            if (babyFile != null) {
                babyFile.setUpdateTime(System.currentTimeMillis());
                babyFile.save();
                batchFiles.add(babyFile);
                historiesInBatch.add(ch);
            } else {
                // A missing file row leaves nothing to send, so its entry is dropped.
                CurdHistoryAction.deleteHistory(ch);
            }
        }

        // When every file in the window was missing, the next window starts without a request.
        if (batchFiles.isEmpty()) {
            batchUploadBabyFiles(histories, endIndex, callback);
            return;
        }

        LogUtils.d("CurdManager", "批量上传BabyFile: " + batchFiles.size() + "条");

        HttpManager.getInstance().batchAddOrUpdateBabyFile(batchFiles, new MyCallback<CommonBaseJson<JsonObject>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<JsonObject>> response) {
                // Deletions happen only on code 0, minus the ids listed in failList.
                if (response.body() != null && response.body().getCode() == 0) {
                    Set<Long> failedIds = new HashSet<>();
                    JsonObject result = response.body().getResult();
                    if (result != null && result.has("failList")) {
                        JsonArray failList = result.getAsJsonArray("failList");
                        if (failList != null) {
                            for (JsonElement elem : failList) {
                                failedIds.add(elem.getAsLong());
                            }
                        }
                    }

                    for (CurdHistory ch : historiesInBatch) {
                        if (!failedIds.contains(ch.getTypeId())) {
                            CurdHistoryAction.deleteHistory(ch);
                        }
                    }
                    LogUtils.d("CurdManager", "批量上传BabyFile完成，成功: " + (historiesInBatch.size() - failedIds.size()) + "，失败: " + failedIds.size());
                }

                // Requests stay one at a time, whatever the response code.
                batchUploadBabyFiles(histories, endIndex, callback);
            }

            @Override
            public void onFailure(Throwable t) {
                // Network failure keeps every entry in this window.
                batchUploadBabyFiles(histories, endIndex, callback);
            }
        });
    }

    /**
     * Reloads the history after the batch stages, so entries they deleted are not sent again.
     */
    private void processHistories(boolean isCurrentBabyOnly, FinishCallback callback) {
        if (isCurrentBabyOnly) {
            // Scoped to the current baby, which must be set; otherwise every history entry of the
            // user is loaded.
            histories = CurdHistoryAction.findHistoriesByBabyId(MyApplication.getInstance().getCurrentBaby().getBabyId());
        } else {
            histories = CurdHistoryAction.findUserHistories();
        }
        if (null != histories && !histories.isEmpty()) {
            LogUtils.d("CurdHistory not null:" + histories.size());
            // The walk starts at the first entry; each later entry is started from advance once
            // the previous request ends.
            index = 0;
            processHistory(histories.get(0));
        }else if (null != callback){
            callback.finish();
        }
    }

    // action type 0 = delete, 1 = update
    private void processHistory(CurdHistory curdHistory) {
        // Dispatches on the entry's type, then its action. Any combination without a handler calls
        // scheduleNext, so the walk never stalls, but that entry stays stored.
        LogUtils.d("start delete:" + curdHistory.toString());
        switch (curdHistory.getType()) {
            case CurdHistory.TYPE_BABY: // baby
                if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_DELETE) deleteBaby(curdHistory);
                else if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_ADD_OR_UPDATE) updateBaby(curdHistory);
                else scheduleNext();
                break;
            case CurdHistory.TYPE_BABY_LOG: // baby log
                if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_DELETE) deleteBabyLog(curdHistory);
                else if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_ADD_OR_UPDATE) updateBabyLog(curdHistory);
                else scheduleNext();
                break;
            case CurdHistory.TYPE_BABY_USER: // baby user
                // Baby users have only an add-or-update path, so delete entries of this type are
                // skipped and left in place.
                if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_ADD_OR_UPDATE) updateBabyUser(curdHistory);
                else scheduleNext();
                break;
            case CurdHistory.TYPE_COMMENT: // comment
                if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_DELETE) deleteComment(curdHistory);
                else if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_ADD_OR_UPDATE) updateComment(curdHistory);
                else scheduleNext();
                break;
            case CurdHistory.TYPE_FEED_RECORD: // feed record
                if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_DELETE) deleteFeedRecord(curdHistory);
                else if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_ADD_OR_UPDATE) updateFeedRecord(curdHistory);
                else scheduleNext();
                break;
            case CurdHistory.TYPE_RECORD_MENU: // record menu
                if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_DELETE) deleteRecordMenu(curdHistory);
                else if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_ADD_OR_UPDATE) updateRecordMenu(curdHistory);
                else scheduleNext();
                break;
            case CurdHistory.TYPE_TAG: // tag
                if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_DELETE) deleteTag(curdHistory);
                else if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_ADD_OR_UPDATE) updateTag(curdHistory);
                else scheduleNext();
                break;
            case CurdHistory.TYPE_VACCINES: // vaccines
                if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_DELETE) deleteVaccines(curdHistory);
                else if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_ADD_OR_UPDATE) updateVaccines(curdHistory);
                else scheduleNext();
                break;
            case CurdHistory.TYPE_FILE: // baby file
                if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_DELETE) deleteBabyFile(curdHistory);
                else if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_ADD_OR_UPDATE) updateBabyFile(curdHistory);
                else scheduleNext();
                break;
            case CurdHistory.TYPE_RECORD_TAG: // record tag
                if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_DELETE) deleteRecordTag(curdHistory);
                else if (curdHistory.getActionType() == CurdHistory.ACTION_TYPE_ADD_OR_UPDATE) updateRecordTag(curdHistory);
                else scheduleNext();
                break;
            default:
                // Unknown types are skipped without removing their entry.
                scheduleNext();
                break;
        }
    }

    /**
     * Runs after each entry's request ends. For a list of 3 entries the index goes 0, 1, 2; the
     * step to 3 equals the size and ends the walk.
     */
    private void advance() {
        index++;
        // Bounds check against the list loaded by processHistories; finish fires only after the
        // last entry's request has ended.
        if (index < histories.size()) {
            processHistory(histories.get(index));
        } else if (callback != null) {
            callback.finish();
        }
    }

    /**
     * Runs advance through the cached executor instead of calling it directly. A long run of
     * entries that end without a network call, such as rows missing locally, then does not nest
     * calls on one stack. The next entry therefore runs on an executor thread.
     */
    private void scheduleNext() {
        AppExecutors.executeCached(this::advance);
    }

    /**
     * Single-method callback used both as the lambda linking one stage to the next and as the
     * caller's completion signal.
     */
    public interface FinishCallback {
        void finish();
    }
}

/*
 * Keeps BabyLog rows in the local LitePal database in step with the server. It converts each log
 * to and from HttpBabyLog, whose list fields travel as JSON array strings. Saves and updates stamp
 * updateTime, store the log locally and upload it asynchronously. Failures leave a TYPE_BABY_LOG
 * CurdHistory entry for retry, and successes clear it; mergePulledLogs skips logs that have such
 * pending entries. Queries for the current baby apply VISIBLE_CONDITION, whose three placeholders
 * are all bound to the logged-in user id. A log shows if that user created it, owns it with
 * createUserId 0, it has no viewuser rows, or it lists the user as a viewer. Deleting a log also
 * deletes its attached files and posts LogChangedEvent.
 */
package com.galvono.baby.database.action;

import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.galvono.baby.MyApplication;
import com.galvono.baby.database.entity.BabyLog;
import com.galvono.baby.database.entity.CurdHistory;
import com.galvono.baby.http.HttpManager;
import com.galvono.baby.http.entity.HttpBabyLog;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.galvono.baby.event.LogChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

import retrofit2.Response;

/**
 * 宝宝日志表的CURD
 *
 */

public class BabyLogAction {

    /**
     * 日志可见性过滤条件（占位符均为用户ID）
     */
    public static final String VISIBLE_CONDITION =
            "(createUserId = ? "
                    + "or (createUserId = 0 and userId = ?) "
                    + "or id not in (select babylog_id from babylog_viewuser) "
                    + "or id in (select babylog_id from babylog_viewuser where viewuser = ?))";

    /**
     * Chunk size for uploadPendingLogs; 230 pending logs go out as 100, 100 and 30.
     */
    private static final int BATCH_SIZE = 100;

    /**
     * 保存宝宝日志
     *
     * @param babyLog
     * @return
     */
    public static long saveLog(BabyLog babyLog) {
        // The fresh updateTime lets this copy win later merges and puts it in uploadPendingLogs'
        // positive-updateTime filter.
        babyLog.setUpdateTime(System.currentTimeMillis());

        // Only a zero logId gets a generated id; a non-zero one supplied by the caller is kept.
        if (babyLog.getLogId() == 0) {
            babyLog.setLogId(generateLogId());
        }

        // The baby and owner are filled in only when babyId is 0; a log that already has a babyId
        // keeps its existing userId.
        if (babyLog.getBabyId() == 0) {
            babyLog.setBabyId(MyApplication.getInstance().getCurrentBaby().getBabyId());
            babyLog.setUserId(MyApplication.getInstance().getCurrentBaby().getCreatorUser());
        }
        // The log is saved locally before uploading, so it survives a failed upload; the failure
        // only adds a history.
        babyLog.save();
        uploadLog(babyLog);
        return babyLog.getLogId();
    }

    /**
     * Stores a pending delete keyed by logId and the logged-in user for a later retry.
     */
    private static void recordDeleteHistory(BabyLog babyLog) {
        CurdHistory history = new CurdHistory();
        history.setType(CurdHistory.TYPE_BABY_LOG);
        history.setTypeId(babyLog.getLogId());
        history.setUserId(MyApplication.getInstance().getUser().getUserId());
        history.setBabyId(babyLog.getBabyId());
        history.setActionType(CurdHistory.ACTION_TYPE_DELETE);

        CurdHistoryAction.addHistory(history);
    }

    /**
     * Expects a non-null list. A pulled log is applied only when no pending local history exists
     * for it and it is new or strictly newer than the stored copy.
     */
    public static void mergePulledLogs(List<HttpBabyLog> logs) {
        for (HttpBabyLog log : logs) {
            if (null != CurdHistoryAction.findHistory(
                    new CurdHistory(CurdHistory.TYPE_BABY_LOG, log.getLogId(), MyApplication.getInstance().getUser().getUserId())))
                continue;
            // The log is converted before lookup, so the comparison uses the server's updateTime.
            BabyLog local = toBabyLog(log);
            BabyLog oldLog = BabyLogAction.findLogById(log.getLogId());
            if (null == oldLog) {
                local.save();
            } else if (oldLog.getUpdateTime() < local.getUpdateTime()) {
                local.assignBaseObjId(oldLog.getId()); //ID相当于数据库的主键，为了update不需要new出来的对象的id为0，这里必须指定原来的id，否则就是新增而不是修改了
                local.save();
            }

        }
    }

    public static void uploadLog(final BabyLog babyLog) {
        // The log is converted to HttpBabyLog so its list fields are sent as JSON array strings.
        HttpManager.getInstance().addOrUpdateBabyLog(BabyLogAction.toHttpBabyLog(babyLog), new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onResponse(Response<CommonBaseJson<String>> entity) {
                // A missing body or non-zero code is handled like a network failure and keeps the
                // log queued for retry.
                if (null == entity.body() || entity.body().getCode() != 0) {
                    recordAddHistory(babyLog);
                } else {
                    // Success clears every TYPE_BABY_LOG history for this logId, so
                    // mergePulledLogs stops skipping it.
                    CurdHistoryAction.deleteHistoriesByTypeId(CurdHistory.TYPE_BABY_LOG, babyLog.getLogId());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                recordAddHistory(babyLog);
            }
        });
    }

    private static void recordAddHistory(BabyLog babyLog) {
        CurdHistory history = new CurdHistory();
        history.setType(CurdHistory.TYPE_BABY_LOG);
        history.setTypeId(babyLog.getLogId());
        history.setUserId(MyApplication.getInstance().getUser().getUserId());
        history.setBabyId(babyLog.getBabyId());
        history.setActionType(CurdHistory.ACTION_TYPE_ADD_OR_UPDATE);

        CurdHistoryAction.addHistory(history);
    }

    /**
     * 单纯在Android本地数据库删除记录，云端数据删除不受影响，如果云端数据没有删除再同步会造成误判
     *
     * @param logId
     */
    public static void deleteLogById(long logId) {
        // Only the local row and its histories are removed; attached files and the server copy are
        // untouched.
        LitePal.deleteAll(BabyLog.class, " logId = ?", "" + logId);
        CurdHistoryAction.deleteHistoriesByTypeId(CurdHistory.TYPE_BABY_LOG, logId);
    }

    /**
     * 删除日志及文字，文字关联的附件将被删除
     * 已考虑删除服务器端数据和资源
     *
     * @param babyLog
     */
    public static void deleteLog(BabyLog babyLog) {
        // Order: the local row, then attached files by id (each through BabyFileAction.deleteFile,
        // which also handles server and storage), then the server log request.
        babyLog.delete();
        // A null fileList is fine here, because deleteFiles returns on null.
        BabyFileAction.deleteFiles(babyLog.getFileList());
        deleteRemoteLog(babyLog);

        // The event is posted right away, before the server replies, so listeners see the local
        // state.
        EventBus.getDefault().post(new LogChangedEvent());
    }

    /**
     * Only failures record a delete history; a successful reply writes nothing.
     */
    public static void deleteRemoteLog(final BabyLog babyLog) {
        HttpManager.getInstance().deleteBabyLog(babyLog, new MyCallback<CommonBaseJson<String>>() {
            @Override
            public void onFailure(Throwable t) {
                recordDeleteHistory(babyLog);
            }

            @Override
            public void onResponse(Response<CommonBaseJson<String>> entity) {
                if (null == entity.body() || entity.body().getCode() != 0) {
                    recordDeleteHistory(babyLog);
                }
            }
        });
    }

    /**
     * 生成特定格式的ID值：时间戳第3到13位 + 用户ID，已存在则时间戳加1重试
     *
     * @return
     */
    public static long generateLogId() {

        // Builds the id from digits 3–13 of the current millisecond time plus the user id. For
        // example, with 1712345678901 and user 8 the id is 123456789018; a clash retries with
        // 123456789028. Uniqueness is checked against local rows only.
        int userId = MyApplication.getInstance().getUser().getUserId();

        long milli = System.currentTimeMillis();
        long randomNum = Long.parseLong((milli + "").substring(2, 13) + userId);

        String yinum;
        String[] where = new String[]{"logId = ?", randomNum + ""};
        boolean exsit = LitePal.isExist(BabyLog.class, where);

        while (exsit) {
            ++milli;
            randomNum = Long.parseLong((milli + "").substring(2, 13) + userId);
            yinum = randomNum + "";
            where = new String[]{"logId = ?", yinum};
            exsit = LitePal.isExist(BabyLog.class, where);
        }
        return randomNum;
    }


    /**
     * Each list field arrives as a JSON array string such as "[3,7]" and is parsed with Gson. A
     * null or empty string leaves the field unset. A parse error is logged and leaves only that
     * field unset, so the rest of the log still converts.
     */
    private static BabyLog toBabyLog(HttpBabyLog httpbabyLog) {
        BabyLog babyLog = new BabyLog();
        babyLog.setUserId(httpbabyLog.getUserId());
        babyLog.setUpdateTime(httpbabyLog.getUpdateTime());
        babyLog.setLogId(httpbabyLog.getLogId());
        babyLog.setBabyId(httpbabyLog.getBabyId());
        babyLog.setTitle(httpbabyLog.getTitle());
        babyLog.setTime(httpbabyLog.getTime());
        babyLog.setCreateUserId(httpbabyLog.getCreateUserId());
        babyLog.setAddressInfo(httpbabyLog.getAddressInfo());
        babyLog.setCommentId(httpbabyLog.getCommentId());

        // 使用 Gson 解析 JSON 字符串为 List
        Gson gson = new Gson();
        // viewUser 字段
        if (httpbabyLog.getViewUser() != null && !httpbabyLog.getViewUser().isEmpty()) {
            try {
                List<Integer> viewUserList = gson.fromJson(httpbabyLog.getViewUser(),
                        new TypeToken<List<Integer>>() {
                        }.getType());
                babyLog.setViewUser(viewUserList);
            } catch (Exception e) {
                Log.e("BabyLogConverter", "解析viewUser失败", e);
            }
        }
        // tagId 字段
        if (httpbabyLog.getTagId() != null && !httpbabyLog.getTagId().isEmpty()) {
            try {
                List<Long> tagIdList = gson.fromJson(httpbabyLog.getTagId(),
                        new TypeToken<List<Long>>() {
                        }.getType());
                babyLog.setTagId(tagIdList);
            } catch (Exception e) {
                Log.e("BabyLogConverter", "解析tagId失败", e);
            }
        }
        // fileList 字段
        if (httpbabyLog.getFileList() != null && !httpbabyLog.getFileList().isEmpty()) {
            try {
                List<Long> fileIdList = gson.fromJson(httpbabyLog.getFileList(),
                        new TypeToken<List<Long>>() {
                        }.getType());
                babyLog.setFileList(fileIdList);
            } catch (Exception e) {
                Log.e("BabyLogConverter", "解析fileList失败", e);
            }
        }
        // likeUser 字段
        if (httpbabyLog.getLikeUser() != null && !httpbabyLog.getLikeUser().isEmpty()) {
            try {
                List<Integer> likeUserList = gson.fromJson(httpbabyLog.getLikeUser(),
                        new TypeToken<List<Integer>>() {
                        }.getType());
                babyLog.setLikeUser(likeUserList);
            } catch (Exception e) {
                Log.e("BabyLogConverter", "解析likeUser失败", e);
            }
        }
        return babyLog;
    }

    /**
     * babyId is bound first, then the user id three times, once for each placeholder in
     * VISIBLE_CONDITION. Results are ordered newest time first.
     */
    public static List<BabyLog> findLogsOfBaby() {
        long babyId = MyApplication.getInstance().getCurrentBaby().getBabyId();
        String userId = MyApplication.getInstance().getUser().getUserId() + "";
        List<BabyLog> result = LitePal.where("babyId = ? and " + VISIBLE_CONDITION, babyId + "", userId, userId, userId).order("time desc").find(BabyLog.class);
        for (BabyLog log : result) {
            // Comments are loaded with one extra query per returned log.
            log.setCommentList(CommentAction.getBabyLogComments(log.getLogId()));
        }
        return result;
    }

    /**
     * 查询在某个时间范围内的日志，注意两个参数范围的含义差别
     *
     * @param time0 不包含
     * @param time1 包含
     * @return
     */
    public static List<BabyLog> findLogsInTimeRange(long time0, long time1) {
        // For example, time0 = 100 and time1 = 200 match logs at 101 through 200 but not at 100.
        long babyId = MyApplication.getInstance().getCurrentBaby().getBabyId();
        String userId = MyApplication.getInstance().getUser().getUserId() + "";
        List<BabyLog> result = LitePal.where("babyId = ? and time > ? and time <= ? and " + VISIBLE_CONDITION,
                        babyId + "", time0 + "", time1 + "", userId, userId, userId)
                .order("time desc")
                .find(BabyLog.class);
        for (BabyLog log : result) {
            log.setCommentList(CommentAction.getBabyLogComments(log.getLogId()));
        }
        return result;
    }

    /**
     * Not filtered by baby or visibility; this returns the first row with this logId, or null.
     */
    public static BabyLog findLogById(long logId) {
        return LitePal.where("logId = ?", "" + logId).findFirst(BabyLog.class);
    }

    /**
     * Only the addressInfo column is loaded, so the other fields of the returned objects keep
     * default values.
     */
    public static List<BabyLog> findLogAddresses() {
        long babyId = MyApplication.getInstance().getCurrentBaby().getBabyId();
        String userId = MyApplication.getInstance().getUser().getUserId() + "";
        // 排除addressInfo为null的记录，只查询addressInfo字段，按时间倒序
        return LitePal.select("addressInfo")
                .where("babyId = ? and addressInfo is not null and " + VISIBLE_CONDITION,
                        babyId + "", userId, userId, userId)
                .order("time desc")
                .find(BabyLog.class);
    }

    /**
     * The subquery keeps logs with at least one row in babylog_filelist; only fileList and time
     * are populated.
     */
    public static List<BabyLog> findLogsWithFiles() {
        long babyId = MyApplication.getInstance().getCurrentBaby().getBabyId();
        String userId = MyApplication.getInstance().getUser().getUserId() + "";
        return LitePal.select("fileList", "time")
                .where("babyId = ? and id in (select babylog_id from babylog_filelist) and " + VISIBLE_CONDITION,
                        babyId + "", userId, userId, userId)
                .order("time desc")
                .find(BabyLog.class);
    }

    /**
     * A null list stays unset in the HTTP object, while an empty list is sent as "[]".
     */
    public static HttpBabyLog toHttpBabyLog(BabyLog babyLog) {
        HttpBabyLog httpbabyLog = new HttpBabyLog();
        httpbabyLog.setUserId(babyLog.getUserId());
        httpbabyLog.setUpdateTime(babyLog.getUpdateTime());
        httpbabyLog.setLogId(babyLog.getLogId());
        httpbabyLog.setBabyId(babyLog.getBabyId());
        httpbabyLog.setTitle(babyLog.getTitle());
        httpbabyLog.setTime(babyLog.getTime());
        httpbabyLog.setCreateUserId(babyLog.getCreateUserId());
        httpbabyLog.setAddressInfo(babyLog.getAddressInfo());
        httpbabyLog.setCommentId(babyLog.getCommentId());
        Gson gson = new Gson();

        if (babyLog.getViewUser() != null) {
            httpbabyLog.setViewUser(gson.toJson(babyLog.getViewUser()));
        }
        if (babyLog.getTagId() != null) {
            httpbabyLog.setTagId(gson.toJson(babyLog.getTagId()));
        }
        if (babyLog.getFileList() != null) {
            httpbabyLog.setFileList(gson.toJson(babyLog.getFileList()));
        }
        if (babyLog.getLikeUser() != null) {
            httpbabyLog.setLikeUser(gson.toJson(babyLog.getLikeUser()));
        }
        return httpbabyLog;
    }

    /**
     * Picks the most recently modified log of the current baby by updateTime, without the
     * visibility filter.
     */
    public static BabyLog findLatestLog() {
        return LitePal.where("babyId = ?", MyApplication.getInstance().getCurrentBaby().getBabyId() + "").order("updateTime desc").findFirst(BabyLog.class);
    }

    /**
     * Returns the largest time among rows with this logId.
     */
    public static long findMaxTimeOfLog(long logId) {
        return LitePal.where("logId = ?", "" + logId).limit(1).max(BabyLog.class, "time", Long.class).longValue();
    }

    /**
     * Returns the latest log time at or before the given time for the current baby, with no
     * visibility filter.
     */
    public static long findMaxTimeUpTo(long time) {
        return LitePal.where("babyId = ? and time <= ?", MyApplication.getInstance().getCurrentBaby().getBabyId() + "", time + "")
                .max(BabyLog.class, "time", Long.class).longValue();
    }


    /**
     * Rows with time 0 are excluded, so the earliest real log time is returned.
     */
    public static long findMinTime() {
        return LitePal.where("babyId = ? and time != ?", MyApplication.getInstance().getCurrentBaby().getBabyId() + "", "0")
                .min(BabyLog.class, "time", Long.class).longValue();
    }

    /**
     * Same save-then-upload path as saveLog but with no id or baby defaults; the LogChangedEvent
     * is optional.
     */
    public static void updateLog(final BabyLog log, boolean postNotification) {
        log.setUpdateTime(System.currentTimeMillis());
        log.save();
        BabyLogAction.uploadLog(log);
        if (postNotification) {
            EventBus.getDefault().post(new LogChangedEvent());
        }

    }

    /**
     * 批量上传待上传的日志
     */
    public static int uploadPendingLogs() {
        // Blocking: each batch waits on a synchronous HTTP call, so this must run off the Android
        // main thread.
        List<BabyLog> allLogs = LitePal.where("userId = ?", "" + MyApplication.getInstance().getUser().getUserId()).find(BabyLog.class);
        if (null == allLogs || allLogs.isEmpty()) {
            return 0;
        }
        List<BabyLog> pendingLogs = new ArrayList<>();
        for (BabyLog log : allLogs) {
            if (log.getUpdateTime() > 0) {
                pendingLogs.add(log);
            }
        }

        // 分批上传
        for (int i = 0; i < pendingLogs.size(); i += BATCH_SIZE) {
            // Each batch is converted to HttpBabyLog separately, and the original BabyLog list is
            // kept for history handling.
            List<BabyLog> batchLogs = pendingLogs.subList(i, Math.min(i + BATCH_SIZE, pendingLogs.size()));
            // 转换为HttpBabyLog列表
            List<HttpBabyLog> httpBabyLogList = new ArrayList<>();
            for (BabyLog log : batchLogs) {
                httpBabyLogList.add(BabyLogAction.toHttpBabyLog(log));
            }
            try {
                Response<CommonBaseJson<JsonObject>> response = HttpManager.getInstance().batchAddOrUpdateBabyLogSync(httpBabyLogList);
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 0) {
                    // 解析失败列表
                    Set<Long> failIds = new HashSet<>();
                    JsonObject result = response.body().getResult();
                    if (result != null && result.has("failList")) {
                        JsonArray failListArray = result.getAsJsonArray("failList");
                        if (failListArray != null) {
                            for (JsonElement element : failListArray) {
                                // failList elements are read as longs and matched against logId.
                                failIds.add(element.getAsLong());
                            }
                        }
                    }
                    // 批量处理：失败的添加历史记录
                    for (BabyLog log : batchLogs) {
                        if (failIds.contains(log.getLogId())) {
                            recordAddHistory(log);
                        } else {
                            CurdHistoryAction.deleteHistoriesByTypeId(CurdHistory.TYPE_BABY_LOG, log.getLogId());
                        }
                    }
                    // The success count is the batch size minus failList entries.
                    LogUtils.d("BabyLogAction", "批量上传BabyLog成功: " + (httpBabyLogList.size() - failIds.size()) + "，失败: " + failIds.size());
                } else {
                    // 全部失败，给每条记录写历史
                    for (BabyLog log : batchLogs) {
                        recordAddHistory(log);
                    }
                }
            } catch (Exception e) {
                // An exception during the request or the failList parsing records a retry history
                // for every log in the batch.
                LogUtils.e("BabyLogAction", "批量上传BabyLog失败: " + e.getMessage());
                for (BabyLog log : batchLogs) {
                    recordAddHistory(log);
                }
            }
        }

        // Returns the number of the user's logs, not the number uploaded or accepted.
        return allLogs.size();
    }

}

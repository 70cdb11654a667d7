/*
 * Wraps one Retrofit HttpService interface in a single shared object, so screens can call the
 * baby-record server with a callback instead of building requests themselves. Each public method
 * gathers its arguments and calls the matching HttpService method. Those arguments are often the
 * session token and current user id, read from MyApplication at call time, and sometimes a HashMap
 * of named fields. The Call is then enqueued with the caller's MyCallback, whose reply is handed
 * to AppExecutors.postToMainThread. Two services are built lazily, one per host, and only
 * sendEmail uses the assist host. Uploads of shared data first consult the remote-backup setting,
 * and most single-item ones also the baby's sharing state. When those checks refuse, the method
 * reports a failure locally without any request.
 */
package com.galvono.baby.http;

import com.google.gson.JsonObject;
import com.umeng.commonsdk.utils.UMUtils;
import com.galvono.baby.MyApplication;
import com.galvono.baby.database.action.BabyUserAction;
import com.galvono.baby.database.action.ConfigSettingBackupAction;
import com.galvono.baby.database.entity.Baby;
import com.galvono.baby.database.entity.BabyFile;
import com.galvono.baby.database.entity.BabyLog;
import com.galvono.baby.database.entity.BabyUser;
import com.galvono.baby.database.entity.Comment;
import com.galvono.baby.database.entity.FeedRecord;
import com.galvono.baby.database.entity.RecordMenu;
import com.galvono.baby.database.entity.RecordTag;
import com.galvono.baby.database.entity.StorageSpace;
import com.galvono.baby.database.entity.Tag;
import com.galvono.baby.database.entity.User;
import com.galvono.baby.database.entity.Vaccines;
import com.galvono.baby.entity.ThirdParty;
import com.galvono.baby.http.entity.ContactInfo;
import com.galvono.baby.http.entity.DeleteHistory;
import com.galvono.baby.http.entity.HttpBabyLog;
import com.galvono.baby.http.entity.HttpFeedRecord;
import com.galvono.baby.http.entity.HttpTemp;
import com.galvono.baby.http.entity.HttpVaccines;
import com.galvono.baby.http.entity.IconInfo;
import com.galvono.baby.http.entity.InviteInfo;
import com.galvono.baby.http.entity.OrderRefund;
import com.galvono.baby.http.entity.SpeechToken;
import com.galvono.baby.http.entity.Vip;
import com.galvono.baby.http.entity.VipInfo;
import com.galvono.baby.http.httpUtils.CommonBaseJson;
import com.galvono.baby.http.httpUtils.MyCallback;
import com.galvono.baby.http.httpUtils.OkHttpUtils;
import com.galvono.baby.utils.AppExecutors;
import com.galvono.baby.utils.MediaUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Callers reach the one instance through getInstance, because the constructor is private.
 */
public class HttpManager {

    /** 主机可由系统属性 app.host / app.assistHost 指向别处（如本机的替代服务器） */
    public static final String RELEASE_HOST = System.getProperty("app.host", "https://main.example:8083/baby/");
    /**
     * Both hosts are read from system properties once, when the class is initialised, so a
     * property set after HttpManager is first touched has no effect. Retrofit's baseUrl needs the
     * trailing slash, and the relative paths in HttpService resolve against it.
     */
    public static final String RELEASE_ASSIST_HOST = System.getProperty("app.assistHost", "https://assist.example:8083/app/");

    /**
     * 0为成功，1为操作失败
     */
    public static final int RESULT_CODE_SUCCESS = 0;
    /**
     * No method in this class reads these result codes or the message strings below. They are
     * public for callers that interpret replies.
     */
    public static final int RESULT_CODE_FAILED = 1;

    /** 操作成功 */
    public static final String RESULT_MSG_SUCCESS = "success";
    /** 操作失败 */
    public static final String RESULT_MSG_FAILED = "failed";
    /** Token 错误 */
    public static final String RESULT_MSG_TOKEN_ERROR = "token_error";
    /** 数据已存在 */
    public static final String RESULT_MSG_EXIST = "exist";
    /** 无数据 */
    public static final String RESULT_MSG_NO_DATA = "no data";
    /** 账号不存在 */
    public static final String RESULT_MSG_NO_NUM = "no num";

    /**
     * Holds the single instance. Only the constructor writes it, and that is what makes
     * getInstance return the same object on every later call.
     */
    private static HttpManager mHttpManager;
    /**
     * Null until getHttpService builds it on the first request to RELEASE_HOST, then reused for
     * the life of the instance.
     */
    private HttpService httpService;
    /**
     * Null until getHttpAssistService builds it, which happens only when sendEmail is first
     * called.
     */
    private HttpService httpAssistService;
    private HttpService sinaStockQueryService;

    /**
     * Builds the main Retrofit service on the first call and caches it in httpService. Every later
     * request then shares the same Gson converter, OkHttp client and callback executor. Gson turns
     * request bodies into JSON and parses the CommonBaseJson replies.
     */
    private HttpService getHttpService() {
        if (httpService == null) {
            OkHttpClient okHttpClient = OkHttpUtils.getOkHttpClient();
            httpService = new Retrofit.Builder()
                    .baseUrl(RELEASE_HOST)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    // 回调在主线程执行（Android 上 Retrofit 默认如此，在 JVM 上需指明）
                    .callbackExecutor(AppExecutors::postToMainThread)
                    .build()
                    .create(HttpService.class);
        }
        return httpService;
    }

    /**
     * Built the same way as getHttpService but bound to RELEASE_ASSIST_HOST. It uses the same
     * main-thread callback executor, so replies from both hosts arrive the same way.
     */
    private HttpService getHttpAssistService() {
        if (httpAssistService == null) {
            OkHttpClient okHttpClient = OkHttpUtils.getOkHttpClient();
            httpAssistService = new Retrofit.Builder()
                    .baseUrl(RELEASE_ASSIST_HOST)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .callbackExecutor(AppExecutors::postToMainThread)
                    .build()
                    .create(HttpService.class);
        }
        return httpAssistService;
    }

    /**
     * The first call finds the field null and runs the private constructor. The constructor stores
     * itself in mHttpManager, and that object is returned. Every later call returns the stored
     * instance without building anything.
     */
    public static HttpManager getInstance() {
        return null == mHttpManager ? new HttpManager() : mHttpManager;
    }

    private HttpManager() {
        mHttpManager = this;
    }

    /* ************************************** */
    /* ********* 存储相关 ********************* */
    /* ************************************** */
    /**
     * 获取空间信息
     * @param userId 用户ID
     */
    public void getStorageSpace(int userId, MyCallback<CommonBaseJson<StorageSpace>> callback) {
        // Only the user id is sent. Unlike addStorageSpace and reduceStorageSpace, no session
        // token goes with it.
        getHttpService().getStorageSpace(userId)
                .enqueue(callback);
    }

    /**
     * 支付宝兑换云存储空间
     * @param userId
     * @param space
     */
    public void payStorageSpaceAlipay(int userId, int space
            , MyCallback<CommonBaseJson<String>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("space", space);
        // Both exchange methods build the same userId/space map and differ only in the endpoint.
        // Here space is an int, while the add and reduce calls below take a float.
        getHttpService().payStorageSpaceAlipay(params)
                .enqueue(callback);
    }

    /**
     * 微信兑换云存储空间
     * @param userId
     * @param space
     */
    public void payStorageSpaceWeixin(int userId, int space
            , MyCallback<CommonBaseJson<String>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("space", space);
        getHttpService().payStorageSpaceWeixin(params)
                .enqueue(callback);
    }

    /**
     * 添加存储空间
     * @param userId
     */
    public void addStorageSpace(int userId, float space
            , MyCallback<CommonBaseJson<StorageSpace>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("space", space);
        // The token is read from MyApplication when the call is made, so the caller never passes
        // it. A token replaced earlier in MyApplication is picked up automatically.
        getHttpService().addStorageSpace(MyApplication.getInstance().getToken(), params)
                .enqueue(callback);
    }

    /**
     * 减少存储空间
     * @param userId
     */
    public void reduceStorageSpace(int userId, float space
            , MyCallback<CommonBaseJson<StorageSpace>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("space", space);
        // Mirrors addStorageSpace with the same map keys and token; only the endpoint differs.
        getHttpService().reduceStorageSpace(MyApplication.getInstance().getToken(), params)
                .enqueue(callback);
    }

    /* ************************************** */
    /* ********* 第三方支付接口 ****************** */
    /* ************************************** */
    /**
     * 获取会员支付订单
     */
    public void getPayOrder(MyCallback<CommonBaseJson<List<VipInfo>>> callback) {
        // Here and in getRefundList, getCategoryInfo, getVipInfo, getSpeechToken, the shared-data
        // uploads and the invite calls, the user id comes from MyApplication.getUser() rather than
        // a parameter. These calls therefore need a logged-in user at the moment they run.
        getHttpService().getPayOrder(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId())
                .enqueue(callback);
    }

    /**
     * 过期会员退款信息
     */
    public void getRefundList(MyCallback<CommonBaseJson<List<OrderRefund>>> callback) {
        getHttpService().getRefundList(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId())
                .enqueue(callback);
    }

    /**
     * 申请会员退款
     * @param orderId 付费ID
     * @param reason 申请理由
     */
    public void refund(int orderId, String reason, MyCallback<CommonBaseJson<String>> callback) {
        // The order id and reason are passed as separate arguments together with the token, and
        // the reply is a plain string.
        getHttpService().refund(MyApplication.getInstance().getToken(), orderId, reason)
                .enqueue(callback);
    }

    /**
     * 支付宝支付会员一个月
     * @param userId
     */
    public void payVipAlipayMonth(int userId, MyCallback<CommonBaseJson<String>> callback) {
        // The six payVip methods differ only in the endpoint chosen, which is payment channel
        // times term. Each sends the user id alone, without a session token.
        getHttpService().payVipAlipayMonth(userId)
                .enqueue(callback);
    }

    /**
     * 支付宝支付会员一年
     * @param userId
     */
    public void payVipAlipayYear(int userId, MyCallback<CommonBaseJson<String>> callback) {
        getHttpService().payVipAlipayYear(userId)
                .enqueue(callback);
    }

    /**
     * 支付宝支付会员永久
     * @param userId
     */
    public void payVipAlipayForever(int userId, MyCallback<CommonBaseJson<String>> callback) {
        getHttpService().payVipAlipayForever(userId)
                .enqueue(callback);
    }

    /**
     * 微信支付会员一个月
     * @param userId
     */
    public void payVipWeixinMonth(int userId, MyCallback<CommonBaseJson<String>> callback) {
        getHttpService().payVipWeixinMonth(userId)
                .enqueue(callback);
    }

    /**
     * 微信支付会员一年
     * @param userId
     */
    public void payVipWeixinYear(int userId, MyCallback<CommonBaseJson<String>> callback) {
        getHttpService().payVipWeixinYear(userId)
                .enqueue(callback);
    }

    /**
     * 微信支付会员永久
     * @param userId
     */
    public void payVipWeixinForever(int userId, MyCallback<CommonBaseJson<String>> callback) {
        getHttpService().payVipWeixinForever(userId)
                .enqueue(callback);
    }

    /* ************************************** */
    /* ********* 用户远程接口相关 ************** */
    /* ************************************** */
    /**
     * 添加用户信息
     * @param thirdParty 第三方信息
     */
    public void addUserInfo(ThirdParty thirdParty, MyCallback<CommonBaseJson<User>> callback) {
        // Overwrites the channel on the caller's ThirdParty with the Umeng channel of the running
        // app before sending. Any channel the caller set is replaced, and the object stays
        // modified after the call returns.
        thirdParty.setChannel(MediaUtils.getUmengChannel(MyApplication.getInstance()));
        getHttpService().registerThirdParty(thirdParty)
                .enqueue(callback);
    }

    /**
     * 检测是否存在用户
     * @param account 账号
     * @param password 密码
     */
    public void existUser(String account, String password, MyCallback<CommonBaseJson<String>> callback) {
        // Account and password go as two direct arguments, with no token, since this runs before a
        // session exists.
        getHttpService().existUser(account, password)
                .enqueue(callback);
    }

    /**
     * 检测邮箱是否存在
     * @param email
     */
    public void existEmail(String email, MyCallback<CommonBaseJson<String>> callback) {
        // Only the email is sent; the string reply tells the caller whether it is already taken.
        getHttpService().existEmail(email)
                .enqueue(callback);
    }

    /**
     * 根据邮箱和密码获取用户信息
     * @param email
     * @param password
     */
    public void getUserEmail(String email, String password, MyCallback<CommonBaseJson<User>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        // Email and password travel in a two-entry map keyed "email" and "password", not as
        // separate arguments.
        getHttpService().getUserEmail(params)
                .enqueue(callback);
    }

    /**
     * 根据邮箱密码修改密码
     * @param email
     * @param originPassword
     * @param password
     */
    public void modifyUserPassword(String email, String originPassword, String password
            , MyCallback<CommonBaseJson<User>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("originPassword", originPassword);
        // Arguments come in the order email, originPassword, password. The new password is stored
        // under key "password" and the current one under "originPassword", so swapping the two at
        // a call site silently swaps their meaning.
        getHttpService().modifyUserPassword(params)
                .enqueue(callback);
    }
    /**
     * 发送邮箱注册验证码
     * @param email
     */
    public void sendEmailCode(String email, MyCallback<CommonBaseJson<String>> callback) {
        // Sends only the address; the verification code it triggers is later passed as an int to
        // registerEmail or updateUserPassword.
        getHttpService().sendEmailCode(email)
                .enqueue(callback);
    }

    /**
     * Sends an email with a caller-supplied title and content through the assist host rather than
     * the main host. No token or user id is attached.
     */
    public void sendEmail(String email, String title, String content
            , MyCallback<CommonBaseJson<String>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("title", title);
        params.put("content", content);
        getHttpAssistService().sendEmail(params)
                .enqueue(callback);
    }
    /**
     * 根据邮箱验证码修改密码
     * @param email
     */
    public void updateUserPassword(String email, String password, int code
            , MyCallback<CommonBaseJson<User>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("password", password);
        params.put("code", code);
        // The code is an int, so it enters the map as an Integer. This goes to the code-verified
        // password endpoint, unlike modifyUserPassword, which needs the old password instead.
        getHttpService().updateUserPasswordWithCode(params)
                .enqueue(callback);
    }

    /**
     * 根据邮箱密码注册用户信息
     * @param user 用户
     * @param code 验证码
     */
    public void registerEmail(User user, int code
            , MyCallback<CommonBaseJson<User>> callback) {
        // Renames User fields to the server's keys: nickName becomes "name" and avatar becomes
        // "headImage", while email and password keep their names. The channel is computed here, as
        // in addUserInfo, rather than read from the User.
        Map<String, Object> params = new HashMap<>();
        params.put("name", user.getNickName());
        params.put("headImage", user.getAvatar());
        params.put("email", user.getEmail());
        params.put("password", user.getPassword());
        params.put("channel", MediaUtils.getUmengChannel(MyApplication.getInstance()));
        params.put("code", code);
        getHttpService().registerEmail(params)
                .enqueue(callback);
    }

    /**
     * 根据用户ID获取用户信息
     * @param userId 用户ID
     */
    public void getUserInfoById(int userId, MyCallback<CommonBaseJson<User>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // The user id is wrapped in a one-entry map and sent with the token.
        getHttpService().getUserInfoById(MyApplication.getInstance().getToken(), params)
                .enqueue(callback);
    }

    /**
     * 更新用户信息
     * @param user 用户VO
     */
    public void updateUserInfo(User user, MyCallback<CommonBaseJson<User>> callback) {
        // Stamps the caller's User with the value of UMUtils.getAppMD5Signature for this
        // application before upload. The User keeps that value after the call.
        user.setSignInfo(UMUtils.getAppMD5Signature(MyApplication.getInstance()));
        getHttpService().updateUserInfo(MyApplication.getInstance().getToken(), user)
                .enqueue(callback);
    }

    /**
     * 删除用户信息
     * @param userId 用户ID
     */
    public void deleteUser(int userId, MyCallback<CommonBaseJson<String>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // deleteUser sends the id inside a map, while clearUserInfo below passes it as a direct
        // argument; both attach the token.
        getHttpService().deleteUser(MyApplication.getInstance().getToken(), params)
                .enqueue(callback);
    }

    /**
     * 清空用户所有数据
     * @param userId 用户ID
     */
    public void clearUserInfo(int userId, MyCallback<CommonBaseJson<String>> callback) {
        getHttpService().clearUserInfo(MyApplication.getInstance().getToken(), userId)
                .enqueue(callback);
    }

    /**
     * 获取联系方式
     */
    public void getContactInfo(MyCallback<CommonBaseJson<ContactInfo>> callback) {
        // No token or user id is sent, so this works before login.
        getHttpService().getContactInfo()
                .enqueue(callback);
    }

    /**
     * 获取分类图标信息
     */
    public void getCategoryInfo(MyCallback<CommonBaseJson<IconInfo>> callback) {
        // Reads both the token and the current user id from MyApplication; the reply is a single
        // IconInfo.
        getHttpService().getCategoryInfo(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId())
                .enqueue(callback);
    }

    /**
     * 设置会员
     * @param vipTimeAlipay
     */
    public void setVipAlipay(String vipTimeAlipay, MyCallback<CommonBaseJson<User>> callback) {
        // The string argument is forwarded unchanged as the only argument, without token or user
        // id.
        getHttpService().setVip(vipTimeAlipay)
                .enqueue(callback);
    }

    /**
     * 检测会员
     */
    public void checkVip(String checkInfo, MyCallback<CommonBaseJson<String>> callback) {
        getHttpService().checkVip(checkInfo)
                .enqueue(callback);
    }

    /**
     * 使用兑换码
     */
    public void useCdk(int userId, String cdk, MyCallback<CommonBaseJson<User>> callback) {
        // The user id and code are sent without a token, and the reply is the updated User.
        getHttpService().useCdk(userId, cdk)
                .enqueue(callback);
    }

    /**
     * 获取会员信息
     */
    public void getVip(MyCallback<CommonBaseJson<Vip>> callback) {
        // Takes no arguments at all, so the reply cannot depend on the current user.
        getHttpService().getVip()
                .enqueue(callback);
    }


    public void getVipInfo(MyCallback<CommonBaseJson<HttpTemp>> callback) {
        // Sends the current user id but no token, and the reply is parsed as HttpTemp.
        getHttpService().getVipInfo(MyApplication.getInstance().getUser().getUserId())
                .enqueue(callback);
    }

    /* ************************************** */
    /* ********* 语音识别接口 ****************** */
    /* ************************************** */
    /**
     * 获取语音识别Token
     */
    public void getSpeechToken(MyCallback<CommonBaseJson<SpeechToken>> callback) {
        // Sends the token and current user id; the reply is typed as SpeechToken.
        getHttpService().getSpeechToken(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId())
                .enqueue(callback);
    }

    /* ************************************** */
    /* ********* 与家人共享接口 ****************** */
    /* ************************************** */
    /**
     * 获取共享宝宝
     */
    public void getSharedBabies(int userId, MyCallback<CommonBaseJson<List<Baby>>> callback) {
        // Unlike most shared calls, the user id here comes from the caller, not from
        // MyApplication.
        getHttpService().getSharedBabies(MyApplication.getInstance().getToken(), userId)
                .enqueue(callback);
    }

    /**
     * 获取共享宝宝的更新
     */
    public void getSharedBabiesUpdates(long babyId, int userId, long updateTime
            , MyCallback<CommonBaseJson<JsonObject>> callback) {
        // The baby id, user id and time are passed through unchanged. The reply stays a raw Gson
        // JsonObject for the caller to pick apart rather than a typed class.
        getHttpService().getSharedBabiesUpdates(MyApplication.getInstance().getToken(), babyId, userId, updateTime)
                .enqueue(callback);
    }

    /**
     * 新增/修改共享宝宝的<数据>
     */
    public void addOrUpdateFeedRecord(HttpFeedRecord feedRecord, MyCallback<CommonBaseJson<String>> callback) {
        // Uploads only when remote backup is on or this baby is shared. Example: backup off and
        // baby not shared makes both negations true, so onFailure runs at once on the calling
        // thread with a message-less Throwable and no request is made. If either is on, the && is
        // false and the record is sent. The same gate guards the single-item writes and deletes
        // below, except Tag.
        if (!ConfigSettingBackupAction.isRemote() && !BabyUserAction.isBabyShared(feedRecord.getBabyId())) {
            callback.onFailure(new Throwable());
            return;
        }
        // Sends the token, the current user id and the record; the reply is a plain string.
        getHttpService().addOrUpdateFeedRecord(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId(), feedRecord)
                .enqueue(callback);
    }

    /**
     * 批量新增/修改共享宝宝的<数据>
     */
    public void batchAddOrUpdateFeedRecord(List<HttpFeedRecord> feedRecord
            , MyCallback<CommonBaseJson<JsonObject>> callback) {
        // Batch uploads check only the backup setting, not sharing. A shared baby's records are
        // therefore not sent in batch while backup is off, though single uploads of them are.
        if (!ConfigSettingBackupAction.isRemote()) {
            callback.onFailure(new Throwable());
            return;
        }
        getHttpService().batchAddOrUpdateFeedRecord(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId(), feedRecord)
                .enqueue(callback);
    }

    /**
     * 批量新增/修改共享宝宝的<数据>
     */
    public Response<CommonBaseJson<JsonObject>> batchAddOrUpdateFeedRecordSync(List<HttpFeedRecord> feedRecord)
            throws IOException {
        // Same request as the async batch, but run on the calling thread, blocking until the
        // response arrives. There is no isRemote check, transport failures surface as IOException,
        // and the Response comes back directly without going through the main-thread executor.
        return getHttpService().batchAddOrUpdateFeedRecord(MyApplication.getInstance().getToken()
                , MyApplication.getInstance().getUser().getUserId(), feedRecord).execute();
    }

    /**
     * 删除共享宝宝的<数据>
     */
    public void deleteFeedRecord(FeedRecord feedRecord, MyCallback<CommonBaseJson<String>> callback) {
        // Writes send the HttpFeedRecord form, but deletes take the FeedRecord entity itself. Each
        // is serialized by Gson as given.
        if (!ConfigSettingBackupAction.isRemote() && !BabyUserAction.isBabyShared(feedRecord.getBabyId())) {
            callback.onFailure(new Throwable());
            return;
        }
        getHttpService().deleteFeedRecord(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId(), feedRecord)
                .enqueue(callback);
    }

    /**
     * 新增/修改共享宝宝的<数据>
     */
    public void addOrUpdateBabyLog(HttpBabyLog babyLog, MyCallback<CommonBaseJson<String>> callback) {
        if (!ConfigSettingBackupAction.isRemote() && !BabyUserAction.isBabyShared(babyLog.getBabyId())) {
            callback.onFailure(new Throwable());
            return;
        }
        // Same gate and arguments as addOrUpdateFeedRecord, applied to the HttpBabyLog form of a
        // log.
        getHttpService().addOrUpdateBabyLog(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId(), babyLog)
                .enqueue(callback);
    }

    /**
     * 批量新增/修改共享宝宝的<数据>
     */
    public void batchAddOrUpdateBabyLog(List<HttpBabyLog> babyLog
            , MyCallback<CommonBaseJson<JsonObject>> callback) {
        // Gated on the backup setting only, like the feed-record batch.
        if (!ConfigSettingBackupAction.isRemote()) {
            callback.onFailure(new Throwable());
            return;
        }
        getHttpService().batchAddOrUpdateBabyLog(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId(), babyLog)
                .enqueue(callback);
    }

    /**
     * 批量新增/修改共享宝宝的<数据>
     */
    public Response<CommonBaseJson<JsonObject>> batchAddOrUpdateBabyLogSync(List<HttpBabyLog> babyLog)
            throws IOException {
        // Blocking and ungated, like batchAddOrUpdateFeedRecordSync; IOException on transport
        // failure.
        return getHttpService().batchAddOrUpdateBabyLog(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId(), babyLog).execute();
    }

    /**
     * 删除共享宝宝的<数据>
     */
    public void deleteBabyLog(BabyLog babyLog, MyCallback<CommonBaseJson<String>> callback) {
        if (!ConfigSettingBackupAction.isRemote() && !BabyUserAction.isBabyShared(babyLog.getBabyId())) {
            callback.onFailure(new Throwable());
            return;
        }
        getHttpService().deleteBabyLog(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId(), babyLog)
                .enqueue(callback);
    }

    /**
     * 新增/修改共享宝宝的<数据>
     */
    public void addOrUpdateBabyFile(BabyFile babyFile, MyCallback<CommonBaseJson<String>> callback) {
        // Files are sent as the BabyFile entity both here and in batch, with no separate HTTP
        // form.
        if (!ConfigSettingBackupAction.isRemote() && !BabyUserAction.isBabyShared(babyFile.getBabyId())) {
            callback.onFailure(new Throwable());
            return;
        }
        getHttpService().addOrUpdateBabyFile(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId(), babyFile)
                .enqueue(callback);
    }

    /**
     * 批量新增/修改共享宝宝的<数据>
     */
    public void batchAddOrUpdateBabyFile(List<BabyFile> babyFile, MyCallback<CommonBaseJson<JsonObject>> callback) {
        if (!ConfigSettingBackupAction.isRemote()) {
            callback.onFailure(new Throwable());
            return;
        }
        getHttpService().batchAddOrUpdateBabyFile(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId(), babyFile)
                .enqueue(callback);
    }

    /**
     * 批量新增/修改共享宝宝的<数据>
     */
    public Response<CommonBaseJson<JsonObject>> batchAddOrUpdateBabyFileSync(List<BabyFile> babyFile)
            throws IOException {
        // Blocking and ungated, like the other Sync batches.
        return getHttpService().batchAddOrUpdateBabyFile(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId(), babyFile).execute();
    }

    /**
     * 删除共享宝宝的<数据>
     */
    public void deleteBabyFile(BabyFile babyFile, MyCallback<CommonBaseJson<String>> callback) {
        if (!ConfigSettingBackupAction.isRemote() && !BabyUserAction.isBabyShared(babyFile.getBabyId())) {
            callback.onFailure(new Throwable());
            return;
        }
        getHttpService().deleteBabyFile(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId(), babyFile)
                .enqueue(callback);
    }

    /**
     * 新增/修改共享宝宝的<数据>
     */
    public void addOrUpdateVaccines(HttpVaccines vaccines, MyCallback<CommonBaseJson<String>> callback) {
        // Upload uses the HttpVaccines form, while deleteVaccines below sends the Vaccines entity;
        // both go through the full gate.
        if (!ConfigSettingBackupAction.isRemote() && !BabyUserAction.isBabyShared(vaccines.getBabyId())) {
            callback.onFailure(new Throwable());
            return;
        }
        getHttpService().addOrUpdateVaccines(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId(), vaccines)
                .enqueue(callback);
    }

    /**
     * 删除共享宝宝的<数据>
     */
    public void deleteVaccines(Vaccines vaccines, MyCallback<CommonBaseJson<String>> callback) {
        if (!ConfigSettingBackupAction.isRemote() && !BabyUserAction.isBabyShared(vaccines.getBabyId())) {
            callback.onFailure(new Throwable());
            return;
        }
        getHttpService().deleteVaccines(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId(), vaccines)
                .enqueue(callback);
    }

    /**
     * 新增/修改共享宝宝的<数据>
     */
    public void addOrUpdateTag(Tag tag, MyCallback<CommonBaseJson<String>> callback) {
        // Tags pass only the backup check, and the sharing check is not applied. A shared baby
        // alone does not let tag changes upload.
        if (!ConfigSettingBackupAction.isRemote()) {
            callback.onFailure(new Throwable());
            return;
        }
        getHttpService().addOrUpdateTag(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId(), tag)
                .enqueue(callback);
    }

    /**
     * 删除共享宝宝的<数据>
     */
    public void deleteTag(Tag tag, MyCallback<CommonBaseJson<String>> callback) {
        // Same backup-only gate as addOrUpdateTag, so tag deletes also stay local while backup is
        // off.
        if (!ConfigSettingBackupAction.isRemote()) {
            callback.onFailure(new Throwable());
            return;
        }
        getHttpService().deleteTag(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId(), tag)
                .enqueue(callback);
    }

    /**
     * 新增/修改共享宝宝的<数据>
     */
    public void addOrUpdateRecordTag(RecordTag recordTag, MyCallback<CommonBaseJson<String>> callback) {
        // RecordTag goes through the full gate, keyed on its own baby id, unlike Tag above.
        if (!ConfigSettingBackupAction.isRemote() && !BabyUserAction.isBabyShared(recordTag.getBabyId())) {
            callback.onFailure(new Throwable());
            return;
        }
        getHttpService().addOrUpdateRecordTag(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId(), recordTag)
                .enqueue(callback);
    }

    /**
     * 删除共享宝宝的<数据>
     */
    public void deleteRecordTag(RecordTag recordTag, MyCallback<CommonBaseJson<String>> callback) {
        if (!ConfigSettingBackupAction.isRemote() && !BabyUserAction.isBabyShared(recordTag.getBabyId())) {
            callback.onFailure(new Throwable());
            return;
        }
        getHttpService().deleteRecordTag(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId(), recordTag)
                .enqueue(callback);
    }

    /**
     * 新增/修改共享宝宝的<数据>
     */
    public void addOrUpdateRecordMenu(RecordMenu recordMenu, MyCallback<CommonBaseJson<String>> callback) {
        // The full gate keyed on the menu's baby id, then the token and current user id.
        if (!ConfigSettingBackupAction.isRemote() && !BabyUserAction.isBabyShared(recordMenu.getBabyId())) {
            callback.onFailure(new Throwable());
            return;
        }
        getHttpService().addOrUpdateRecordMenu(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId(), recordMenu)
                .enqueue(callback);
    }

    /**
     * 删除共享宝宝的<数据>
     */
    public void deleteRecordMenu(RecordMenu recordMenu, MyCallback<CommonBaseJson<String>> callback) {
        if (!ConfigSettingBackupAction.isRemote() && !BabyUserAction.isBabyShared(recordMenu.getBabyId())) {
            callback.onFailure(new Throwable());
            return;
        }
        getHttpService().deleteRecordMenu(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId(), recordMenu)
                .enqueue(callback);
    }

    /**
     * 新增/修改共享宝宝的<数据>
     */
    public void addOrUpdateComment(Comment comment, MyCallback<CommonBaseJson<String>> callback) {
        // Comments use the full gate keyed on the comment's baby id.
        if (!ConfigSettingBackupAction.isRemote() && !BabyUserAction.isBabyShared(comment.getBabyId())) {
            callback.onFailure(new Throwable());
            return;
        }
        getHttpService().addOrUpdateComment(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId(), comment)
                .enqueue(callback);
    }

    /**
     * 删除共享宝宝的<数据>
     */
    public void deleteComment(Comment comment, MyCallback<CommonBaseJson<String>> callback) {
        if (!ConfigSettingBackupAction.isRemote() && !BabyUserAction.isBabyShared(comment.getBabyId())) {
            callback.onFailure(new Throwable());
            return;
        }
        getHttpService().deleteComment(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId(), comment)
                .enqueue(callback);
    }

    /**
     * 新增/修改共享宝宝的<数据>
     */
    public void addOrUpdateBaby(Baby baby, MyCallback<CommonBaseJson<String>> callback) {
        // The gate uses the baby's own id, so adding the baby does not require a separate sharing
        // record first only when backup is on.
        if (!ConfigSettingBackupAction.isRemote() && !BabyUserAction.isBabyShared(baby.getBabyId())) {
            callback.onFailure(new Throwable());
            return;
        }
        getHttpService().addOrUpdateBaby(MyApplication.getInstance().getToken(), MyApplication.getInstance().getUser().getUserId(), baby)
                .enqueue(callback);
    }

    /**
     * 删除共享宝宝的<数据>
     */
    public void deleteBaby(Baby baby, MyCallback<CommonBaseJson<String>> callback) {
        if (!ConfigSettingBackupAction.isRemote() && !BabyUserAction.isBabyShared(baby.getBabyId())) {
            callback.onFailure(new Throwable());
            return;
        }
        // Unlike the other shared-data calls, this sends only the token and the Baby, without the
        // current user id.
        getHttpService().deleteBaby(MyApplication.getInstance().getToken(), baby)
                .enqueue(callback);
    }

    /**
     * 获取共享宝宝的删除记录
     */
    public void getShareDeleteHistory(long babyId, int userId, long currentBabyId
            , MyCallback<CommonBaseJson<List<DeleteHistory>>> callback) {
        // All three ids are passed through unchanged, and no backup check precedes this read.
        getHttpService().getShareDeleteHistory(MyApplication.getInstance().getToken(), babyId, userId, currentBabyId)
                .enqueue(callback);
    }

    /* ************************************** */
    /* ********* 宝宝用户接口 ****************** */
    /* ************************************** */
    /**
     * 生成邀请码
     */
    public void generateInvitationCode(String permission, MyCallback<CommonBaseJson<InviteInfo>> callback) {
        // Builds the InviteInfo from the current user and the current baby held by MyApplication,
        // so an invite is always for the baby currently selected. Only the permission string comes
        // from the caller.
        InviteInfo inviteInfo = new InviteInfo();
        inviteInfo.setInviteUser(MyApplication.getInstance().getUser().getUserId());
        inviteInfo.setBabyId(MyApplication.getInstance().getCurrentBaby().getBabyId());
        inviteInfo.setPermission(permission);
        getHttpService().generateInviteInfo(MyApplication.getInstance().getToken(), inviteInfo)
                .enqueue(callback);
    }

    /**
     * 接受邀请码
     */
    public void acceptInvite(String inviteCode, MyCallback<CommonBaseJson<JsonObject>> callback) {
        // The invite code is paired with the current user id in a map. The reply is a raw
        // JsonObject.
        Map<String, Object> params = new HashMap<>();
        params.put("inviteCode", inviteCode);
        params.put("userId", MyApplication.getInstance().getUser().getUserId());
        getHttpService().acceptInvite(MyApplication.getInstance().getToken(), params)
                .enqueue(callback);
    }

    /**
     * 获取所有宝宝
     */
    public void getAllBabies(int currentUserId, MyCallback<CommonBaseJson<List<Baby>>> callback) {
        // The user id comes from the caller; the token from MyApplication.
        getHttpService().getAllBabies(MyApplication.getInstance().getToken(), currentUserId)
                .enqueue(callback);
    }

    /**
     * 获取宝宝的用户
     */
    public void getBabyUsers(long currentBabyId, MyCallback<CommonBaseJson<List<BabyUser>>> callback) {
        // Lists the BabyUser links for the given baby id, with the token.
        getHttpService().getBabyUsers(MyApplication.getInstance().getToken(), currentBabyId)
                .enqueue(callback);
    }

    /**
     * 新增宝宝用户
     */
    public void addBabyUser(BabyUser babyUser, MyCallback<CommonBaseJson<String>> callback) {
        // The three BabyUser writes send the caller's object with the token and skip both the
        // backup and the sharing checks.
        getHttpService().addBabyUser(MyApplication.getInstance().getToken(), babyUser)
                .enqueue(callback);
    }

    /**
     * 更新宝宝用户
     */
    public void updateBabyUser(BabyUser babyUser, MyCallback<CommonBaseJson<String>> callback) {
        getHttpService().updateBabyUser(MyApplication.getInstance().getToken(), babyUser)
                .enqueue(callback);
    }

    /**
     * 删除宝宝用户
     */
    public void deleteBabyUser(BabyUser babyUser, MyCallback<CommonBaseJson<String>> callback) {
        getHttpService().deleteBabyUser(MyApplication.getInstance().getToken(), babyUser)
                .enqueue(callback);
    }

    /* ************************************** */
    /* **************** 相同帐号 **************** */
    /* ************************************** */

    /**
     * 同步数据
     */
    public void getUpdateData(int userId, long babyId, MyCallback<CommonBaseJson<JsonObject>> callback) {
        // Not gated: fetches updates whatever the backup setting, while getDeleteHistory below
        // refuses locally when backup is off.
        getHttpService().getUpdateData(MyApplication.getInstance().getToken(), userId, babyId)
                .enqueue(callback);
    }

    /**
     * 同步删除数据
     */
    public void getDeleteHistory(int userId, long babyId, MyCallback<CommonBaseJson<List<DeleteHistory>>> callback) {
        // With backup off, fails at once on the calling thread with a message-less Throwable and
        // sends nothing.
        if (!ConfigSettingBackupAction.isRemote()) {
            callback.onFailure(new Throwable());
            return;
        }
        getHttpService().getDeleteHistory(MyApplication.getInstance().getToken(), userId, babyId)
                .enqueue(callback);
    }

    /* ************************************** */
    /* ********** 会员信息 ********************* */
    /* ************************************** */

    /**
     * 添加会员信息
     */
    public void addVipInfo(VipInfo info, MyCallback<CommonBaseJson<String>> callback) {
        // Sends the VipInfo with no token and no user id; the reply is a string.
        getHttpService().addVipInfo(info)
                .enqueue(callback);
    }
}

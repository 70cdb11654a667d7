/*
 * Declares the backend's HTTP API as a Retrofit interface, covering several areas: syncing babies
 * and their records (files, logs, feed records, record menus, tags, vaccines, comments, record
 * tags, co-caregivers), email accounts and passwords, invitations, VIP pricing, payment, orders
 * and refunds, and storage space. Each method only describes a request, and every response is
 * wrapped in CommonBaseJson around the payload type. Most calls send the session token in a
 * "token" header, and the per-entity sync writes also send the user id as a "userId" header.
 * Several account, VIP and payment calls carry no token at all. Incremental sync works by passing
 * a last-known updateTime to the update and delete-history endpoints.
 */
package com.galvono.baby.http;

import com.google.gson.JsonObject;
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

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface HttpService {

    /*==========================  数据库 开始  ========================*/

    // 数据同步接口

    /**
     * 根据用户id获取用户的所有宝宝
     * 此方法不包含添加到Baby表内容的操作  简而言之 就是这个接口不负责数据入库,  仅仅从服务器获取数据返回到本地
     *
     * @param userId
     * @return
     */
    @GET("Baby/getAllBabies/{userId}")
    Call<CommonBaseJson<List<Baby>>> getAllBabies(@Header("token") String token, @Path("userId") int userId);

    /**
     * 添加或更新 baby
     *
     * @param baby 上传服务器插入数据的表所对应的bean
     * @return 返回String 的json格式
     */
    @POST("Baby/addOrUpdateBaby")
    Call<CommonBaseJson<String>> addOrUpdateBaby(@Header("token") String token, @Header("userId") int userId, @Body Baby baby);

    /**
     * 根据用户id获取分享给用户的宝宝
     * 此方法不包含添加到Baby表内容的操作  简而言之 就是这个接口不负责数据入库,  仅仅从服务器获取数据返回到本地
     *
     * @param userId
     * @return
     */
    @GET("Baby/getSharedBabies/{userId}")
    Call<CommonBaseJson<List<Baby>>> getSharedBabies(@Header("token") String token, @Path("userId") int userId);

    /**
     * 删除baby
     * 这里是整条数据传输
     *
     * @param baby
     * @return
     */
    @POST("Baby/deleteBaby")
    Call<CommonBaseJson<String>> deleteBaby(@Header("token") String token, @Body Baby baby);


    /**
     * babyFile 相关 start
     */

    // 添加或修改
    @POST("BabyFile/addOrUpdateBabyFile")
    Call<CommonBaseJson<String>> addOrUpdateBabyFile(@Header("token") String token, @Header("userId") int userId, @Body BabyFile babyFile);

    //批量添加或修改
    @POST("BabyFile/batchAddOrUpdateBabyFile")
    Call<CommonBaseJson<JsonObject>> batchAddOrUpdateBabyFile(@Header("token") String token, @Header("userId") int userId, @Body List<BabyFile> babyFile);

    // 删除
    @POST("BabyFile/deleteBabyFile")
    Call<CommonBaseJson<String>> deleteBabyFile(@Header("token") String token, @Header("userId") int userId, @Body BabyFile babyFile);

    /**
     * babyFile 相关 end
     */

    /**
     * babyLog 相关 start
     */

    // 添加或修改
    @POST("BabyLog/addOrUpdateBabyLog")
    Call<CommonBaseJson<String>> addOrUpdateBabyLog(@Header("token") String token, @Header("userId") int userId, @Body HttpBabyLog babyFile);

    // 批量添加或修改
    @POST("BabyLog/batchAddOrUpdateBabyLog")
    Call<CommonBaseJson<JsonObject>> batchAddOrUpdateBabyLog(@Header("token") String token, @Header("userId") int userId, @Body List<HttpBabyLog> babyFile);

    // 删除
    @POST("BabyLog/deleteBabyLog")
    Call<CommonBaseJson<String>> deleteBabyLog(@Header("token") String token, @Header("userId") int userId, @Body BabyLog babyFile);

    /**
     * babyLog 相关 end
     */


    /**
     * feedRecord 相关 start
     */
    // 添加或修改
    @POST("FeedRecord/addOrUpdateFeedRecord")
    Call<CommonBaseJson<String>> addOrUpdateFeedRecord(@Header("token") String token, @Header("userId") int userId, @Body HttpFeedRecord feedRecord);

    /**
     * This is the batch form of the feed record write, matching the BabyFile and BabyLog batch
     * calls. All three batch calls send the whole list as one JSON array body and get back a
     * JsonObject rather than the String returned by the single-item calls, so the caller must read
     * the result fields by name. The delete call that follows takes the local FeedRecord entity,
     * not the HttpFeedRecord transfer type used for writes.
     */
    @POST("FeedRecord/batchAddOrUpdateFeedRecord")
    Call<CommonBaseJson<JsonObject>> batchAddOrUpdateFeedRecord(@Header("token") String token, @Header("userId") int userId, @Body List<HttpFeedRecord> feedRecord);

    // 删除
    @POST("FeedRecord/deleteFeedRecord")
    Call<CommonBaseJson<String>> deleteFeedRecord(@Header("token") String token, @Header("userId") int userId, @Body FeedRecord feedRecord);

    /**
     * feedRecord 相关 end
     */

    /**
     * recordMenu 相关 start
     */

    // 添加或修改
    @POST("RecordMenu/addOrUpdateRecordMenu")
    Call<CommonBaseJson<String>> addOrUpdateRecordMenu(@Header("token") String token, @Header("userId") int userId, @Body RecordMenu recordMenu);

    // 删除
    @POST("RecordMenu/deleteRecordMenu")
    Call<CommonBaseJson<String>> deleteRecordMenu(@Header("token") String token, @Header("userId") int userId, @Body RecordMenu recordMenu);

    /**
     * recordMenu 相关 end
     */

    /**
     * tag 相关 start
     */

    // 添加或修改
    @POST("Tag/addOrUpdateTag")
    Call<CommonBaseJson<String>> addOrUpdateTag(@Header("token") String token, @Header("userId") int userId, @Body Tag tag);

    // 删除
    @POST("Tag/deleteTag")
    Call<CommonBaseJson<String>> deleteTag(@Header("token") String token, @Header("userId") int userId, @Body Tag tag);

    /**
     * tag 相关 end
     */

    /**
     * vaccine 相关 start
     */

    // 添加或修改
    @POST("Vaccines/addOrUpdateVaccines")
    Call<CommonBaseJson<String>> addOrUpdateVaccines(@Header("token") String token, @Header("userId") int userId, @Body HttpVaccines tag);

    // 删除
    @POST("Vaccines/deleteVaccines")
    Call<CommonBaseJson<String>> deleteVaccines(@Header("token") String token, @Header("userId") int userId, @Body Vaccines tag);

    /**
     * vaccine 相关 end
     */

    /**
     * comment 相关 start
     */
    // 添加或修改
    @POST("Comment/addOrUpdateComment")
    Call<CommonBaseJson<String>> addOrUpdateComment(@Header("token") String token, @Header("userId") int userId, @Body Comment comment);

    // 删除
    @POST("Comment/deleteComment")
    Call<CommonBaseJson<String>> deleteComment(@Header("token") String token, @Header("userId") int userId, @Body Comment comment);

    /**
     * comment 相关 end
     */

    /**
     * recordTag 相关 start
     */
    // 添加或修改
    @POST("RecordTag/addOrUpdateRecordTag")
    Call<CommonBaseJson<String>> addOrUpdateRecordTag(@Header("token") String token, @Header("userId") int userId, @Body
            RecordTag recordTag);

    // 删除
    @POST("RecordTag/deleteRecordTag")
    Call<CommonBaseJson<String>> deleteRecordTag(@Header("token") String token, @Header("userId") int userId, @Body RecordTag recordTag);

    /**
     * recordTag 相关 end
     */


    @POST("BabyUser/addBabyUser")
    Call<CommonBaseJson<String>> addBabyUser(@Header("token") String token, @Body BabyUser babyUser);

    /**
     * Unlike the per-entity sync writes above, addBabyUser and updateBabyUser send only the token
     * header and no userId header. The acting user is therefore not passed separately, and the
     * server must take whatever identity it needs from the token or from the BabyUser body.
     */
    @POST("BabyUser/updateBabyUser")
    Call<CommonBaseJson<String>> updateBabyUser(@Header("token") String token, @Body BabyUser babyUser);


    /*==========================  数据库 结束  ========================*/

    /**
     * 用户邮箱注册
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("user/registerEmail")
    Call<CommonBaseJson<User>> registerEmail(@FieldMap Map<String, Object> params);


    /**
     * 用户登陆接口（根据用户邮箱和用户密码登陆）
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("user/getUserEmail")
    Call<CommonBaseJson<User>> getUserEmail(@FieldMap Map<String, String> params);


    /**
     * 根据token用户id获取用户的所有信息
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("user/getUserInfoById")
    Call<CommonBaseJson<User>> getUserInfoById(@Header("token") String token, @FieldMap Map<String, Object> params);


    /**
     * 修改用户信息接口
     *
     * @param header
     * @param user
     * @return
     */
    @POST("user/updateUserInfo")
    Call<CommonBaseJson<User>> updateUserInfo(@Header("token") String header, @Body User user);

    /**
     * //查重接口
     * 查询用户是否存在
     *
     * @param toke
     * @param type
     * @return
     */
    @GET("user/existUser/{toke}/{type}")
    Call<CommonBaseJson<String>> existUser(@Path("toke") String toke, @Path("type") String type);


    /**
     * This uniqueness check sends no token, so it can run before an account exists. The email
     * travels as a path segment, so Retrofit percent-encodes any reserved characters in it. The
     * same applies to the value passed to existUser.
     */
    @GET("user/existEmail/{email}")
    Call<CommonBaseJson<String>> existEmail(@Path("email") String email);

    /**
     * 通过验证码修改密码
     *
     * @param params
     */
    @FormUrlEncoded
    @POST("user/updateUserPasswordWithCode")
    Call<CommonBaseJson<User>> updateUserPasswordWithCode(@FieldMap Map<String, Object> params);


    /**
     * 修改密码的接口
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("user/modifyUserPassword")
    Call<CommonBaseJson<User>> modifyUserPassword(@FieldMap Map<String, String> params);

    /**
     * Form-encoded with no token header. Each map entry becomes one form field, so the caller
     * chooses the field names, and they must match what the server expects.
     */
    @FormUrlEncoded
    @POST("assist/sendEmail")
    Call<CommonBaseJson<String>> sendEmail(@FieldMap Map<String, String> params);

    /**
     * 发送邮箱验证码
     *
     * @param email
     * @return
     */
    @GET("email/sendEmailCode/{email}")
    Call<CommonBaseJson<String>> sendEmailCode(@Path("email") String email);


    /**
     * 设置会员
     *
     * @param vip
     * @return
     */
    @POST("user/setVip")
    Call<CommonBaseJson<User>> setVip(@Body String vip);


    /**
     * 添加邀请人的信息
     *
     * @param header
     * @return
     */
    @POST("Invite/generateInviteInfo")
    Call<CommonBaseJson<InviteInfo>> generateInviteInfo(@Header("token") String header, @Body InviteInfo inviteInfo);


    /**
     * 接受邀请
     *
     * @param header
     * @param object
     * @return
     */
    @FormUrlEncoded
    @POST("Invite/acceptInvite")
    Call<CommonBaseJson<JsonObject>> acceptInvite(@Header("token") String header, @FieldMap Map<String, Object> object);

    /**
     * 获取会员价格
     *
     * @return
     */
    @GET("vip/getVip")
    Call<CommonBaseJson<Vip>> getVip();

    /**
     * 获取会员信息
     *
     * @param userId
     * @return
     */
    @GET("vip/getVipInfo/{userId}")
    Call<CommonBaseJson<HttpTemp>> getVipInfo(@Path("userId") int userId);

    /**
     * 通过cdk升级会员
     *
     * @param userId
     * @param cdkNumber
     * @return
     */
    @GET("cdk/useCdk/{userId}/{cdkNumber}")
    Call<CommonBaseJson<User>> useCdk(@Path("userId") int userId, @Path("cdkNumber") String cdkNumber);

    /**
     * 根据宝宝id获取宝宝的所有共同养育人员
     *
     * @param babyId
     * @return
     */
    @GET("BabyUser/getBabyUsers/{babyId}")
    Call<CommonBaseJson<List<BabyUser>>> getBabyUsers(@Header("token") String token, @Path("babyId") long babyId);

    /**
     * 删除共同养育人员
     *
     * @param
     * @return
     */
    @POST("BabyUser/deleteBabyUser")
    Call<CommonBaseJson<String>> deleteBabyUser(@Header("token") String token, @Body BabyUser babyUser);

    /*
      用户删除接口
     */
    @FormUrlEncoded
    @POST("user/deleteUser")
    Call<CommonBaseJson<String>> deleteUser(@Header("token") String header, @FieldMap Map<String, Object> params);

    /*
    支付宝微信支付

     */
    @POST("weixin/payVipWeixinMonth")
    Call<CommonBaseJson<String>> payVipWeixinMonth(@Body int userId);

    /**
     * Each payment call sends the user id as the whole request body, turned into a bare number by
     * the configured converter. This differs from most other calls here, which put userId in the
     * path or a header. Month, year and forever map to separate endpoints, so the plan is chosen
     * by which method is called, not by a parameter.
     */
    @POST("weixin/payVipWeixinYear")
    Call<CommonBaseJson<String>> payVipWeixinYear(@Body int userId);

    /**
     * This is the permanent-plan WeChat payment. Its argument and String response have the same
     * shape as the month and year calls.
     */
    @POST("weixin/payVipWeixinForever")
    Call<CommonBaseJson<String>> payVipWeixinForever(@Body int userId);

    /**
     * These are the Alipay counterparts of the three WeChat plan calls above, using the same int
     * body and the same String payload type.
     */
    @POST("alipay/payVipAlipayMonth")
    Call<CommonBaseJson<String>> payVipAlipayMonth(@Body int userId);

    /**
     * This is the yearly Alipay plan. The user id goes in the body, with no token header.
     */
    @POST("alipay/payVipAlipayYear")
    Call<CommonBaseJson<String>> payVipAlipayYear(@Body int userId);

    /**
     * This is the permanent Alipay plan, the last of the six plan-payment calls. Unlike the
     * storage expansion payments below, none of the six sends form fields.
     */
    @POST("alipay/payVipAlipayForever")
    Call<CommonBaseJson<String>> payVipAlipayForever(@Body int userId);

    /*
      扩容支付宝

     */
    @FormUrlEncoded
    @POST("alipay/payStorageSpaceAlipay")
    Call<CommonBaseJson<String>> payStorageSpaceAlipay(@FieldMap Map<String, Object> params);

    /*
      扩容微信

     */
    @FormUrlEncoded
    @POST("weixin/payStorageSpaceWeixin")
    Call<CommonBaseJson<String>> payStorageSpaceWeixin(@FieldMap Map<String, Object> params);

    /**
     * Reads a user's storage quota by user id with no token header. It returns the same
     * StorageSpace type as addStorageSpace and reduceStorageSpace, so all three can be handled by
     * one response path.
     */
    @GET("StorageSpace/getStorageSpace/{userId}")
    Call<CommonBaseJson<StorageSpace>> getStorageSpace(@Path("userId") int userId);

    /*
       刷新图标
     */

    @GET("common/getCategoryIcon/{userId}")
    Call<CommonBaseJson<IconInfo>> getCategoryInfo(@Header("token") String header, @Path("userId") int userId);


    /*
      获取语音识别token
     */

    @GET("token/getNewBaiduSpeechToken/{userId}")
    Call<CommonBaseJson<SpeechToken>> getSpeechToken(@Header("token") String header, @Path("userId") int userId);


    /*
      获取删除记录
      @Path : 为删除数据更新时间
     */
    @GET("deleteHistory/getDeleteHistory/{userId}/{updateTime}")
    Call<CommonBaseJson<List<DeleteHistory>>> getDeleteHistory(@Header("token") String header, @Path("userId") int userId, @Path("updateTime") long updateTime);


    /*
            获取删除记录  && 共同养育
            @Path : 为删除数据更新时间
     */
    @GET("deleteHistory/getShareDeleteHistory/{userId}/{babyId}/{updateTime}")
    Call<CommonBaseJson<List<DeleteHistory>>> getShareDeleteHistory(@Header("token") String header, @Path("babyId") long babyId, @Path("userId") int userId, @Path("updateTime") long updateTime);

    /**
     * Declares no parameters, so the request has no token, no path variables and no body. Retrofit
     * still sends it as a POST with an empty body.
     */
    @POST("common/getContactInfo")
    Call<CommonBaseJson<ContactInfo>> getContactInfo();


    /**
     * The user id is taken from the path and the token from the header, and no body is sent. The
     * endpoint sits under the same updateTime prefix as the incremental update queries below.
     */
    @POST("updateTime/clearUserInfo/{userId}")
    Call<CommonBaseJson<String>> clearUserInfo(@Header("token") String header, @Path("userId") int userId);


    /*
       获取所有的更新数据
       父接口
     */
    @GET("updateTime/getUpdateDataPage/{userId}/{updateTime}")
    Call<CommonBaseJson<JsonObject>> getUpdateData(@Header("token") String token, @Path("userId") int userId, @Path("updateTime") long updateTime);

    /*
       获取共同唤养宝宝相关内容更新数据
       父接口
     */
    @GET("updateTime/getSharedBabiesUpdates/{babyId}/{userId}/{updateTime}")
    Call<CommonBaseJson<JsonObject>> getSharedBabiesUpdates(@Header("token") String token, @Path("babyId") long babyId, @Path("userId") int userId, @Path("updateTime") long updateTime);

    /*
      退款接口
     */
    @GET("vip/refund/{userId}/{payOrder}")
    Call<CommonBaseJson<String>> refund(@Header("token") String header, @Path("userId") int userId, @Path("payOrder") String payOrder);

    /*
      退款列表接口
     */
    @GET("vip/getRefundList/{userId}")
    Call<CommonBaseJson<List<OrderRefund>>> getRefundList(@Header("token") String header, @Path("userId") int userId);

    /*
      订单接口
     */
    @GET("vip/getPayOrder/{userId}")
    Call<CommonBaseJson<List<VipInfo>>> getPayOrder(@Header("token") String header, @Path("userId") int userId);

    /*
      第三方注册
     */

    @POST("user/registerThirdParty")
    Call<CommonBaseJson<User>> registerThirdParty(@Body ThirdParty thirdParty);

    /**
     * No token header is sent. VipInfo is also the element type that getPayOrder returns, so an
     * object built for this call has the same shape as an order read back from the server.
     */
    @POST("vip/addVipInfo")
    Call<CommonBaseJson<String>> addVipInfo( @Body VipInfo vipInfo);

    /**
     * The entire body is one String handed to the configured converter, as with setVip. How it
     * appears on the wire (raw text or a quoted JSON string) depends on that converter, not on
     * this declaration.
     */
    @POST("vip/checkVip")
    Call<CommonBaseJson<String>> checkVip(@Body String body);


    @FormUrlEncoded
    @POST("StorageSpace/addStorageSpace")
    Call<CommonBaseJson<StorageSpace>> addStorageSpace(@Header("token") String token, @FieldMap Map<String, Object> fields);

    /**
     * Has the same form-encoded shape and null-entry rule as addStorageSpace, and also returns
     * StorageSpace. The caller can therefore handle the result of either call with the same code.
     */
    @FormUrlEncoded
    @POST("StorageSpace/reduceStorageSpace")
    Call<CommonBaseJson<StorageSpace>> reduceStorageSpace(@Header("token") String token, @FieldMap Map<String, Object> fields);

}

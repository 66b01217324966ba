/*
 * Declares the chat and room REST calls for Retrofit. Each method is a form-encoded POST that
 * sends the caller's token in the auth header and returns an RxJava Observable whose response is
 * wrapped in WrapData. Paths are resolved against whatever base URL the Retrofit instance was
 * built with.
 */
package com.galbeto.party.constant;

import com.galbeto.party.model.ChatGiftModel;
import com.galbeto.party.model.NumModel;
import com.galbeto.party.model.ReportModel;
import com.galbeto.party.model.RoomModel;
import com.galbeto.party.model.SettingModel;
import com.galbeto.party.model.WrapData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;


/**
 * Retrofit creates the implementation at runtime. With its RxJava adapter the request is sent only
 * when the returned Observable is subscribed, and each new subscription sends it again. Int fields
 * such as reason, gid and number are sent as decimal text, and a null header or field value is
 * left out of the request.
 */
public interface ChatService {
    @FormUrlEncoded
    @POST("room/leave")
    Observable<WrapData<RoomModel>> leaveRoom(@Header("auth") String auth,
                                      @Field("roomId") String roomId);

    /*
      房间内邀请
     */
    @FormUrlEncoded
    @POST("room/invite")
    Observable<WrapData<SettingModel>> invite(@Header("auth") String auth,
                                      @Field("uid") String uid);

    /*
        @请求添加好友
       */
    @FormUrlEncoded
    @POST("friend/requestV2")
    Observable<WrapData<RoomModel>> addUser(@Header("auth") String auth,
                                    @Field("uid") String uid);

    /*
    @同意好友请求
   */
    @FormUrlEncoded
    @POST("friend/add")
    Observable<WrapData<SettingModel>> agreeAddUser(@Header("auth") String auth,
                                            @Field("uid") String uid);

    /*
    @同意房间邀请
   */
    @FormUrlEncoded
    @POST("room/acceptInvitation")
    Observable<WrapData<RoomModel>> agreeeInvite(@Header("auth") String auth,
                                         @Field("uid") String uid);


    /*
    @切换房间
   */
    @FormUrlEncoded
    @POST("room/switch")
    Observable<WrapData<RoomModel>> changeRoom(@Header("auth") String auth,
                                       @Field("fid") String fid);


    /*
    @组内私信
   */
    @FormUrlEncoded
    @POST("chat/send")
    Observable<WrapData<RoomModel>> sendMail(@Header("auth") String auth,
                                     @Field("uid") String uid,
                                     @Field("msg") String msg,
                                     @Field("from") String from);

    /*
    @点赞
   */
    @FormUrlEncoded
    @POST("user/like")
    Observable<WrapData<RoomModel>> praise(@Header("auth") String auth,
                                   @Field("uid") String uid);


    /*
    举报
   */
    @FormUrlEncoded
    @POST("report")
    Observable<WrapData<ReportModel>> report(@Header("auth") String auth,
                                     @Field("uid") String uid,
                                     @Field("type") String type,
                                     @Field("reason") int reason,
                                     @Field("desc") String desc);

    /*
   用户反馈
  */
    @FormUrlEncoded
    @POST("public/fbFeedback")
    Observable<WrapData<RoomModel>> feedback(@Header("auth") String auth,
                                     @Field("number") String number);

    /*
   座位上的礼物信息
  */
    @FormUrlEncoded
    @POST("/user/other")
    Observable<WrapData<ChatGiftModel>> getGiftInfo(@Header("auth") String auth,
                                            @Field("uid") String uid);


    /*
   房间号码
  */
    @FormUrlEncoded
    @POST("room/number")
    Observable<WrapData<NumModel>> getNum(@Header("auth") String auth,
                                  @Field("roomId") String roomid);

    /*
   赠送礼物
  */
    @FormUrlEncoded
    @POST("room/gift/giving")
    Observable<WrapData<RoomModel>> sendGift(@Header("auth") String auth,
                                     @Field("uid") String uid,
                                     @Field("gid") int gid,
                                     @Field("number") int number);

    /**
     * 通过声网id获取用户信息
     */
    @FormUrlEncoded
    @POST("getUserInfoByAgoraId")
    Observable<WrapData<ChatGiftModel>> getUserInfo(@Header("auth") String auth,
                                            @Field("agoraId") String uuid);

}

/*
 * Friend-related calls, each carrying the "auth" header; every call except the list fetch posts
 * the target user's id as the form field "uid" and types the payload as Object.
 */
package com.galbeto.party.constant;

import com.galbeto.party.model.FriendV3Model;
import com.galbeto.party.model.WrapData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;


public interface FriendAPIService {

    @POST("friendsV3")
    Observable<WrapData<FriendV3Model>> getFriendList(@Header("auth") String auth);

    /**
     * Posts to the same path and field as LikeAPIService.likeClick, but parses the payload as
     * Object instead of UserInfo.
     */
    @FormUrlEncoded
    @POST("user/like")
    Observable<WrapData<Object>> tagLikes(@Header("auth") String auth, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("friend/remove")
    Observable<WrapData<Object>> deleteFriend(@Header("auth") String auth, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("friend/notice")
    Observable<WrapData<Object>> notifyFriend(@Header("auth") String auth, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("report")
    Observable<WrapData<Object>> reportFriend(@Header("auth") String auth, @Field("uid") String uid, @Field("type") int type);

    /**
     * The state argument is sent under the form field name "action", not "state".
     */
    @FormUrlEncoded
    @POST("friend/onlineReminder")
    Observable<WrapData<Object>> remindState(@Header("auth") String auth, @Field("uid") String uid, @Field("action") String state);
}

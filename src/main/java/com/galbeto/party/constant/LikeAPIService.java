package com.galbeto.party.constant;

import com.galbeto.party.model.ChatRoomModel;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.model.WrapData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;


public interface LikeAPIService {

    @POST("user/counter")
    Observable<WrapData<ChatRoomModel>> likeCounter(@Header("auth") String auth);

    /**
     * Same request as FriendAPIService.tagLikes, but this one parses the response as UserInfo.
     */
    @FormUrlEncoded
    @POST("user/like")
    Observable<WrapData<UserInfo>> likeClick(@Header("auth") String auth, @Field("uid") String uid);
}

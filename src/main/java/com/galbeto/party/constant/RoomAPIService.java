/*
 * Room matching calls: a version check, filter fetches, joining, following, leaving and two
 * counters. Every call except the version check sends the "auth" header.
 */
package com.galbeto.party.constant;

import com.galbeto.party.model.FilterV2Model;
import com.galbeto.party.model.RequestNum;
import com.galbeto.party.model.RoomModel;
import com.galbeto.party.model.UpdateModel;
import com.galbeto.party.model.WrapData;
import com.galbeto.party.model.pay.FilterModel;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;


public interface RoomAPIService {
    @POST("version")
    Observable<WrapData<UpdateModel>> requestLastestAppVersion();

    @POST("room/filters")
    Observable<WrapData<List<FilterModel>>> getValue(@Header("auth") String auth);


    /**
     * joinRoom and joinRoomV2 post the same "fid" field to the same path. Retrofit writes the int
     * as its decimal string, so joinRoom(auth, 3) and joinRoomV2(auth, "3") send identical
     * requests.
     */
    @FormUrlEncoded
    @POST("room/join")
    Observable<WrapData<RoomModel>> joinRoom(@Header("auth") String auth, @Field("fid") int fid);

    @FormUrlEncoded
    @POST("room/join")
    Observable<WrapData<RoomModel>> joinRoomV2(@Header("auth") String auth, @Field("fid") String fid);


    @POST("room/filtersV2")
    Observable<WrapData<FilterV2Model>> getFilter(@Header("auth") String auth);


    /**
     * Same path, header and return type as MeetService.getRequestNum.
     */
    @POST("friend/apply/untreated")
    Observable<WrapData<RequestNum>> getRequestNum(@Header("auth") String auth);



    /**
     * followRoom and acceptInvite build identical requests, with the same path and uid field, and
     * differ only in name.
     */
    @FormUrlEncoded
    @POST("room/follow")
    Observable<WrapData<RoomModel>> followRoom(@Header("auth") String auth, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("room/follow")
    Observable<WrapData<RoomModel>> acceptInvite(@Header("auth") String auth, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("room/leave")
    Observable<WrapData<RoomModel>> leaveRoom(@Header("auth") String auth, @Field("roomId") String roomId);


    @POST("chat/unread")
    Observable<WrapData<RequestNum>> getUnReadNum(@Header("auth") String auth);

}

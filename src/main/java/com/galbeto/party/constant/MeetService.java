/*
 * Calls for met users and friend requests, each with the "auth" header: paging through met users,
 * counting untreated requests, paging the request list, applying to befriend a met user and
 * answering a request.
 */
package com.galbeto.party.constant;

import com.galbeto.party.model.MeetModel;
import com.galbeto.party.model.RequestModel;
import com.galbeto.party.model.RequestNum;
import com.galbeto.party.model.ResultModel;
import com.galbeto.party.model.WrapData;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;


public interface MeetService {

    /**
     * Pages with limit and skip, an offset, while getFriendRequestList pages with limit and mixid
     * instead.
     */
    @FormUrlEncoded
    @POST("room/met")
    Observable<WrapData<ResultModel<List<MeetModel>>>> getMeetList(@Header("auth") String auth, @Field("limit") int limit,
                                                                @Field("skip")int skip);




    @POST("friend/apply/untreated")
    Observable<WrapData<RequestNum>> getRequestNum(@Header("auth") String auth);


    @FormUrlEncoded
    @POST("friend/apply")
    Observable<WrapData<ResultModel<List<RequestModel>>>> getFriendRequestList(@Header("auth") String auth, @Field("limit") int limit,
                                                                        @Field("mixid") int mixid);

    @FormUrlEncoded
    @POST("room/met/apply")
    Observable<WrapData<MeetModel>> sendFriendRequest(@Header("auth") String auth, @Field("uid") String uid);

    /**
     * Answers the request identified by aid for the given uid; status is sent as a plain int and
     * the updated RequestModel comes back.
     */
    @FormUrlEncoded
    @POST("friend/apply/result")
    Observable<WrapData<RequestModel>> sendResult(@Header("auth") String auth, @Field("aid") String aid,
                                          @Field("uid") String uid, @Field("status") int status);


}

/*
 * Fetches match details for one user by posting its uid with the "auth" header; the body is parsed
 * as ResponseModel rather than the WrapData envelope used by the other services.
 */
package com.galbeto.party.constant;

import com.galbeto.party.model.MatchUserModel;
import com.galbeto.party.model.ResponseModel;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;


public interface MatchHistoryService {

    @FormUrlEncoded
    @POST("room/metV2")
    Observable<ResponseModel<MatchUserModel>> getMatchUserInfo(@Header("auth") String auth, @Field("uid") String uid);

}

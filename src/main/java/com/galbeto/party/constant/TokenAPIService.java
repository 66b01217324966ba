/*
 * Sends a registration id and os to the server with the "auth" header; both values go as query
 * parameters on a POST, and the response is a raw WrapData with no payload type.
 */
package com.galbeto.party.constant;

import com.galbeto.party.model.WrapData;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;


public interface TokenAPIService {

    @POST("user/setRegistrationId")
    Observable<WrapData> sendFCM(@Header("auth") String auth, @Query("registrationId") String rid, @Query("os") String os);
}

/*
 * Uploads a snapshot with the "auth" header, adding each map entry as a query parameter and
 * sending either one multipart part or a list of parts. Both overloads post to the same path and
 * return IdentifyModel.
 */
package com.galbeto.party.constant;

import com.galbeto.party.model.IdentifyModel;
import com.galbeto.party.model.WrapData;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import rx.Observable;


public interface UploadAPIService {
    @Multipart
    @POST("room/snapshot")
    Observable<WrapData<IdentifyModel>> upload(@Header("auth") String auth, @QueryMap HashMap<String, String> map, @Part MultipartBody.Part file);

    @Multipart
    @POST("room/snapshot")
    Observable<WrapData<IdentifyModel>> upload(@Header("auth") String auth, @QueryMap HashMap<String, String> map, @Part List<MultipartBody.Part> part);

}

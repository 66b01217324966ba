/*
 * Two gift-list fetches, one from room/gifts and one from user/gift/received; both send only the
 * "auth" header and parse a list of GiftModel.
 */
package com.galbeto.party.constant;

import com.galbeto.party.model.GiftModel;
import com.galbeto.party.model.WrapData;

import java.util.List;

import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;


public interface IGIftAPIService {
    @POST("room/gifts")
    Observable<WrapData<List<GiftModel>>> getGiftList(@Header("auth") String auth);



    @POST("user/gift/received")
    Observable<WrapData<List<GiftModel>>> getReceiveList(@Header("auth") String auth);


}

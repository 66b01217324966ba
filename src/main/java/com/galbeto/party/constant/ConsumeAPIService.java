/*
 * Retrofit declarations for the recharge calls: listing products, reporting a purchase, checking
 * purchase data against its signature, and posting a "met" value. Every method sends the caller's
 * token in the "auth" header and returns an Observable of the server's WrapData envelope.
 */
package com.galbeto.party.constant;

import com.galbeto.party.model.WrapData;
import com.galbeto.party.model.pay.CheckModel;
import com.galbeto.party.model.pay.FilterModel;
import com.galbeto.party.model.pay.ProductsModel;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;


public interface ConsumeAPIService {

    @FormUrlEncoded
    @POST("recharge/android")
    Observable<WrapData<ProductsModel>> consumeChange(@Header("auth") String auth, @Field("package") String packagename, @Field("token") String token, @Field("productId") String productId, @Field("orderId") String orderId);


    @POST("recharge/products")
    Observable<WrapData<ProductsModel>> getConsumeList(@Header("auth") String auth);

    /**
     * Same path, header and return type as RoomAPIService.getValue.
     */
    @POST("room/filters")
    Observable<WrapData<List<FilterModel>>> getValue(@Header("auth") String auth);


    @FormUrlEncoded
    @POST("recharge/android/check")
    Observable<WrapData<CheckModel>> check(@Header("auth") String auth, @Field("inAppPurchaseData") String inAppPurchaseData, @Field("inAppDataSignature") String inAppDataSignature);

    @FormUrlEncoded
    @POST("recharge/met")
    Observable<WrapData<Object>> postMatchHistory(@Header("auth") String auth, @Field("met") String met);


}

/*
 * Location lookups by cell tower or Wi-Fi BSSID, plus two city searches. Unlike the other services
 * none of these send an "auth" header, and every parameter goes in the query string.
 */
package com.galbeto.party.constant;

import com.galbeto.party.model.WrapData;
import com.galbeto.party.model.location.GeoLocationModel;
import com.galbeto.party.model.location.NewCityModel;
import com.galbeto.party.model.location.WeatherSearchResult;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;


public interface LocationAPIService {

    @GET("geolocation/cell")
    Observable<WrapData<GeoLocationModel>> getGeoLocation(@Query("mcc") int mcc, @Query("mnc") int mnc,
                                                       @Query("lac") int lac, @Query("cellid") int cellid,
                                                       @Query("v") String v);

    @GET("geolocation/wifi")
    Observable<WrapData<GeoLocationModel>> getWifiLocation(@Query("bssid") String bssid, @Query("v") String v);

    /**
     * Both city searches parse the body straight into their own model rather than a WrapData
     * envelope, so their response shape differs from the two geolocation calls; this one also
     * takes an APPID query parameter.
     */
    @GET("data/2.5/find")
    Observable<WeatherSearchResult> searchOldCity(@Query("q") String value, @Query("type") String type,
                                          @Query("mode") String mode, @Query("APPID") String appid,
                                          @Query("lang") String lang);

    /**
     * A POST whose parameters are all in the query string, so the request has no form body.
     */
    @POST("city/search")
    Observable<NewCityModel> searchNewCity(@Query("k") String value, @Query("lang") String lang, @Query("ps") float ps);


}

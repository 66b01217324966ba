/*
 * Session calls. login and register send only the "os" header plus form fields and return
 * UserInfo; logout and the signaling key fetch take the "auth" token; getSetting sends no header
 * at all; getInstagramBean exchanges an authorization code for an access token.
 */
package com.galbeto.party.constant;

import com.galbeto.party.model.InstagramBean;
import com.galbeto.party.model.SettingModel;
import com.galbeto.party.model.SwKey;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.model.WrapData;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;


public interface LoginAPIService {



    /**
     * Sends a subset of register's identity fields (universalId, type, timezone, registrationId,
     * avatar) plus deviceInfo, but no profile data such as name, age or gender.
     */
    @FormUrlEncoded
    @POST("login")
    Observable<WrapData<UserInfo>> login(@Header("os")String os, @Field("universalId") String universalId, @Field("type") int type,
                                                     @Field("deviceInfo") String deviceInfo,
                                                     @Field("timezone") String timezone,
                                                     @Field("registrationId") String registrationId,
                                                     @Field("avatar") String avatar);

    /**
     * All twelve values are form fields; latitude and longitude are sent as strings, while age,
     * gender and type are ints.
     */
    @FormUrlEncoded
    @POST("register")
    Observable<WrapData<UserInfo>> register(@Header("os")String os, @Field("universalId") String universalId, @Field("type") int type,
                                    @Field("name") String name,
                                    @Field("avatar") String avatar,
                                    @Field("age") int age,
                                    @Field("gender") int gender,
                                    @Field("country") String country,
                                    @Field("lang") String lang,
                                    @Field("latitude") String latitude,
                                    @Field("longitude") String longitude,
                                    @Field("timezone") String timezone,
                                    @Field("registrationId") String registrationId);

    @POST("user/setting")
    Observable<WrapData<SettingModel>> getSetting();

    /**
     * Sends both the token and the "os" header; the payload is parsed as UserInfo.
     */
    @POST("logout")
    Observable<WrapData<UserInfo>> logout(@Header("auth") String auth, @Header("os")String os);

    @POST("signalingKey")
    Observable<WrapData<SwKey>> getSwSignKey(@Header("auth") String auth);


    /**
     * The form field names follow the OAuth 2.0 authorization-code token request. The body is
     * parsed directly into InstagramBean rather than WrapData.
     */
    @FormUrlEncoded
    @POST("access_token")
    Observable<InstagramBean> getInstagramBean(@Field("grant_type") String grantType, @Field("client_id") String clientId,
                                       @Field("client_secret") String clientSecret, @Field("redirect_uri") String redirectUri,
                                       @Field("code") String code);



}

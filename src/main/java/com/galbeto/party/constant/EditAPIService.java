/*
 * Profile-editing calls: two overloads of the user update, one with an uploaded file and one
 * without, and a rename call whose payload is a friend list; each sends the token in the "auth"
 * header.
 */
package com.galbeto.party.constant;

import com.galbeto.party.model.FriendModel;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.model.WrapData;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import rx.Observable;


public interface EditAPIService {

    /**
     * In both overloads name, gender and age travel in the query string, not the body; only the
     * file goes in the multipart body. The leading slash makes Retrofit resolve the path against
     * the host root, dropping any path segment in the base URL.
     */
    @Multipart
    @POST("/user/update")
    Observable<WrapData<UserInfo>> updateUser(@Header("auth") String auth,
                                               @Query("name") String name,
                                               @Query("gender") int gender ,
                                               @Query("age") int age,
                                               @Part MultipartBody.Part file);
    @POST("/user/update")
    Observable<WrapData<UserInfo>> updateUser(@Header("auth") String auth,
                                               @Query("name") String name,
                                               @Query("gender") int gender ,
                                               @Query("age") int age);

    @FormUrlEncoded
    @POST("user/updateFriend")
    Observable<WrapData<List<FriendModel>>> updateName(@Header("auth") String auth, @Field("name") String name);
}

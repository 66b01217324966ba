/*
 * Private chat calls: sending a gift or a text message, loading one conversation's log and loading
 * the chat list, all with the "auth" header.
 */
package com.galbeto.party.constant;

import com.galbeto.party.model.WrapData;
import com.galbeto.party.model.letter.LetterListModel;
import com.galbeto.party.model.letter.LetterModel;
import com.galbeto.party.model.letter.SendModel;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;


public interface LetterAPIService {


    /**
     * Shares chat/sendV2 with sendLetter; the two requests differ only in their form fields, type,
     * gid and number here versus msg there.
     */
    @FormUrlEncoded
    @POST("chat/sendV2")
    Observable<WrapData<SendModel>> sendGift(@Header("auth") String auth, @Field("uid") String uid, @Field("type") int type,
                                              @Field("gid") int gid, @Field("number") int number);

    @FormUrlEncoded
    @POST("chat/sendV2")
    Observable<WrapData<SendModel>> sendLetter(@Header("auth") String auth, @Field("uid") String uid, @Field("msg") String msg);

    @FormUrlEncoded
    @POST("chat/log")
    Observable<WrapData<LetterModel>> getLetter(@Header("auth") String auth, @Field("uid") String uid, @Field("mixid") int mixid);

    @POST("chat/list")
    Observable<WrapData<List<LetterListModel>>> getChatList(@Header("auth") String auth);



}

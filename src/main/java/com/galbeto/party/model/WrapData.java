package com.galbeto.party.model;

import com.galbeto.party.constant.Constants;
import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every server answer and socket message. The location service names the code
 * result, so that key is read too.
 */
public class WrapData<T> {
    @SerializedName(value = "code", alternate = {"result"})
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccessed() {
        return code == Constants.CODE_SUCCESS;
    }
}

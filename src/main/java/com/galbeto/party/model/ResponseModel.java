package com.galbeto.party.model;

import java.util.List;

/**
 * Envelope of room/metV2, whose data holds the list.
 */
public class ResponseModel<T> {
    private int code;
    private ResultModel<List<T>> data;

    public int getCode() {
        return code;
    }

    public ResultModel<List<T>> getData() {
        return data;
    }

    public void setData(ResultModel<List<T>> data) {
        this.data = data;
    }
}

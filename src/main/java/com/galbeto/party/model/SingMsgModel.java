package com.galbeto.party.model;

/**
 * A signalling message between room members; code GIFT carries the gift in data.
 */
public class SingMsgModel {
    private String code;
    private GiftModel data;
    private String send_id;
    private String receive_id;

    public String getCode() {
        return code;
    }

    public GiftModel getData() {
        return data;
    }

    public String getSend_id() {
        return send_id;
    }

    public String getReceive_id() {
        return receive_id;
    }
}

package com.galbeto.party.model;

/**
 * Socket message of a new friend request: the request is data.item.
 */
public class RequestSocModel {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private RequestModel item;

        public RequestModel getItem() {
            return item;
        }
    }
}

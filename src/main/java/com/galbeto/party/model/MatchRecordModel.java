package com.galbeto.party.model;

/**
 * A meeting kept on the device: whom (userId) and when (currentTime, ms).
 */
public class MatchRecordModel {
    private String userId;
    private long currentTime;

    public MatchRecordModel(String userId, long currentTime) {
        this.userId = userId;
        this.currentTime = currentTime;
    }

    public String getUserId() {
        return userId;
    }

    public long getCurrentTime() {
        return currentTime;
    }
}

package com.galbeto.party.model;

/**
 * The latest app version. status 0 means no update; code is the new version code, force makes
 * the update compulsory.
 */
public class UpdateModel {
    private int status;
    private int code;
    private boolean force;

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public boolean isForce() {
        return force;
    }
}

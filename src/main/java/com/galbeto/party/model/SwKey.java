package com.galbeto.party.model;

/**
 * Login key of the signalling service.
 */
public class SwKey {
    private String key;

    public String getKey() {
        return key;
    }
}

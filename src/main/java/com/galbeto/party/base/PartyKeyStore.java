package com.galbeto.party.base;

/**
 * The library loads once, when the class initializes, and a load failure is swallowed.
 */
public class PartyKeyStore {
    // values are supplied by the native "party" library
    public static native String getApiValueByKey(String key);

    static {
        try {
            System.loadLibrary("party");
        } catch (UnsatisfiedLinkError e) {
            // library missing: native lookups will fail when called
        }
    }
}

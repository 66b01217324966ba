// Stand-in for Firebase instance ids (com.google.firebase.iid.FirebaseInstanceId): no push service
// hands out a token here; the start or a test gives one with setToken.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();
    private volatile String mToken;

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }
}

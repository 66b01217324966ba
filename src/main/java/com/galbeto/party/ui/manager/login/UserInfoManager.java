/*
 * Holds the current UserInfo in memory and mirrors it, as Gson JSON, into a private
 * SharedPreferences file. The constructor loads it on the first getInstance, and unreadable JSON
 * counts as signed out. setCurrentUser, clearCurrentUser and setBalance each write the whole
 * object back. With no user, the getters return defaults: "" for auth, null for ids and 0 for
 * numbers. Every public method is synchronized on the single instance.
 */
package com.galbeto.party.ui.manager.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galbeto.party.base.PartyApp;
import com.galbeto.party.model.UserInfo;
import com.google.gson.Gson;

/**
 * The signed-in user. It is kept in SharedPreferences, so a later start finds it again.
 */
public class UserInfoManager {

    private static final String SP_NAME = "party_user";
    private static final String KEY_USER = "current_user";

    private static UserInfoManager sInstance;

    private UserInfo mUserInfo;

    public static synchronized UserInfoManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserInfoManager();
        }
        return sInstance;
    }

    private UserInfoManager() {
        // A missing or empty value means no user is signed in.
        String json = sp().getString(KEY_USER, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                mUserInfo = new Gson().fromJson(json, UserInfo.class);
            } catch (Exception e) {
                mUserInfo = null;
            }
        }
    }

    private SharedPreferences sp() {
        // PartyApp's context must exist before the first getInstance, because the constructor
        // reads from here.
        return PartyApp.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private void save() {
        // SharedPreferences treats a null value as remove, so clearing the user deletes the key.
        sp().edit().putString(KEY_USER, mUserInfo == null ? null : new Gson().toJson(mUserInfo)).apply();
    }

    public synchronized void setCurrentUser(UserInfo userInfo) {
        mUserInfo = userInfo;
        save();
    }

    public synchronized void clearCurrentUser() {
        mUserInfo = null;
        save();
    }

    /**
     * True when a user is stored, whether or not the server still accepts it.
     */
    public synchronized boolean checkLoginStatus() {
        return mUserInfo != null;
    }

    public synchronized UserInfo getCurrentUserInfo() {
        return mUserInfo;
    }

    /**
     * Empty when nobody is signed in.
     */
    public synchronized String getCurrentUserAuth() {
        // Returning "" in both cases, no user or no auth, lets callers test for either with
        // TextUtils.isEmpty.
        return mUserInfo == null || mUserInfo.getAuth() == null ? "" : mUserInfo.getAuth();
    }

    public synchronized String getCurrentUserUid() {
        return mUserInfo == null ? null : mUserInfo.getUid();
    }

    public synchronized int getCurrentUserAgoraId() {
        return mUserInfo == null ? 0 : mUserInfo.getAgoraId();
    }

    public synchronized String getCurrentUserUniversalId() {
        return mUserInfo == null ? null : mUserInfo.getUniversalId();
    }

    public synchronized int getCurrentUserType() {
        return mUserInfo == null ? 0 : mUserInfo.getType();
    }

    public synchronized int getBalance() {
        return mUserInfo == null ? 0 : mUserInfo.getBalance();
    }

    public synchronized void setBalance(int balance) {
        // With no user signed in, the balance is dropped and nothing is saved.
        if (mUserInfo != null) {
            mUserInfo.setBalance(balance);
            save();
        }
    }
}

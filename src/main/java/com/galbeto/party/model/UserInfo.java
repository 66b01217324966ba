/*
 * Represents a user and carries it between components as a Parcel of sixteen fields, with counter
 * nested as a GoodLikeModel Parcelable. Every field has a getter and a setter. The object is built
 * empty and filled piece by piece, either by its setters or by deserialization.
 */
package com.galbeto.party.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user as the server and the room peers send it. msgType, detailClassify and timestamp only
 * travel between peers in a room; auth also carries a report's vote id there.
 */
public class UserInfo implements Parcelable {
    private String uid;
    private String universalId;
    private int type;
    private String auth;
    private int agoraId;
    private String name;
    private int age;
    private int gender;
    private String avatar;
    private String country;
    private int balance;
    private int isOnline;
    private GoodLikeModel counter;
    private int msgType;
    private int detailClassify;
    private long timestamp;

    /**
     * Leaves every field at its default, null for strings and objects and 0 for numbers, until
     * setters or a deserializer fill it.
     */
    public UserInfo() {
    }

    /**
     * Read order must match writeToParcel.
     */
    protected UserInfo(Parcel in) {
        // Strings and ints are interleaved here exactly as they are written; reading an int where
        // a string was written would misalign every field after it.
        uid = in.readString();
        universalId = in.readString();
        type = in.readInt();
        auth = in.readString();
        agoraId = in.readInt();
        name = in.readString();
        age = in.readInt();
        gender = in.readInt();
        avatar = in.readString();
        country = in.readString();
        balance = in.readInt();
        isOnline = in.readInt();
        // counter is read with GoodLikeModel's class loader so its creator resolves; a counter
        // written as null comes back null.
        counter = in.readParcelable(GoodLikeModel.class.getClassLoader());
        msgType = in.readInt();
        detailClassify = in.readInt();
        // timestamp is the only long and is read last, matching the last write.
        timestamp = in.readLong();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be appended at the same position both here and in the Parcel
        // constructor, or later fields will shift.
        dest.writeString(uid);
        dest.writeString(universalId);
        dest.writeInt(type);
        dest.writeString(auth);
        dest.writeInt(agoraId);
        dest.writeString(name);
        dest.writeInt(age);
        dest.writeInt(gender);
        dest.writeString(avatar);
        dest.writeString(country);
        dest.writeInt(balance);
        dest.writeInt(isOnline);
        // writeParcelable stores the class name first, which readParcelable uses to find the
        // nested creator.
        dest.writeParcelable(counter, flags);
        dest.writeInt(msgType);
        dest.writeInt(detailClassify);
        dest.writeLong(timestamp);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUniversalId() {
        return universalId;
    }

    public void setUniversalId(String universalId) {
        this.universalId = universalId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    /**
     * agoraId is an int while uid and universalId are strings, so one user carries ids of two
     * types.
     */
    public int getAgoraId() {
        return agoraId;
    }

    public void setAgoraId(int agoraId) {
        this.agoraId = agoraId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    /**
     * isOnline is an int code, not a boolean, so callers must compare it themselves.
     */
    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public GoodLikeModel getCounter() {
        return counter;
    }

    /**
     * Replaces the nested counter object; a null value is parceled as null.
     */
    public void setCounter(GoodLikeModel counter) {
        this.counter = counter;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getDetailClassify() {
        return detailClassify;
    }

    public void setDetailClassify(int detailClassify) {
        this.detailClassify = detailClassify;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Only the timestamp field holds a long in this class; setting it does not touch the other
     * fields.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

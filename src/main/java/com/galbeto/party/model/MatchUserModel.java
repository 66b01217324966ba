/*
 * Holds one met user and carries it between components as a Parcel, with two nested GoodLikeModel
 * values written as Parcelables. The no-argument constructor leaves every field at its default
 * until something fills it. After that, only uid and timestamp can be changed through setters.
 */
package com.galbeto.party.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user met in a room, as room/metV2 returns it. timestamp is when the meeting happened.
 */
public class MatchUserModel implements Parcelable {
    private String uid;
    private String name;
    private String avatar;
    private int gender;
    private int age;
    private int onlineReminder;
    private String country;
    private GoodLikeModel counter;
    private GoodLikeModel has;
    private long timestamp;

    /**
     * Strings start null and numbers start 0, and counter and has stay null until they are set.
     */
    public MatchUserModel() {
    }

    /**
     * Read order must match writeToParcel. counter and has may be null.
     */
    protected MatchUserModel(Parcel in) {
        uid = in.readString();
        name = in.readString();
        avatar = in.readString();
        // gender, age and onlineReminder are plain ints, so any value that was never set travels
        // as 0.
        gender = in.readInt();
        age = in.readInt();
        onlineReminder = in.readInt();
        country = in.readString();
        // Each nested value is read with GoodLikeModel's class loader so its creator can be
        // resolved.
        counter = in.readParcelable(GoodLikeModel.class.getClassLoader());
        has = in.readParcelable(GoodLikeModel.class.getClassLoader());
        // timestamp is the only long and is read last, to match the last write.
        timestamp = in.readLong();
    }

    public static final Creator<MatchUserModel> CREATOR = new Creator<MatchUserModel>() {
        @Override
        public MatchUserModel createFromParcel(Parcel in) {
            return new MatchUserModel(in);
        }

        @Override
        public MatchUserModel[] newArray(int size) {
            return new MatchUserModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeInt(gender);
        dest.writeInt(age);
        dest.writeInt(onlineReminder);
        dest.writeString(country);
        // writeParcelable records each class name before the fields, which readParcelable needs to
        // find the creator.
        dest.writeParcelable(counter, flags);
        dest.writeParcelable(has, flags);
        dest.writeLong(timestamp);
    }

    public String getUid() {
        return uid;
    }

    /**
     * Changing uid has no effect on the other fields.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public int getOnlineReminder() {
        return onlineReminder;
    }

    public String getCountry() {
        return country;
    }

    public GoodLikeModel getCounter() {
        return counter;
    }

    public GoodLikeModel getHas() {
        return has;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

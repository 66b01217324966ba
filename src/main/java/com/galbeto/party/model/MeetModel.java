/*
 * Represents a met user's profile: id, name, avatar, gender, age, reminder state, friendship and
 * request flags, a timestamp and country. Gson fills mIsFriend, mIsSend and mTime from the JSON
 * keys isFriend, hasApply and timestamp. FriendModel.transform reads this type to build friend
 * entries. writeToParcel and the Parcel constructor handle the same ten fields in the same order,
 * with remindState placed after mTime rather than in declaration order. equals compares only uid.
 */
package com.galbeto.party.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MeetModel implements Parcelable {

    private String uid;
    private String name;
    private String avatar;
    private int gender;
    private int age;
    private int remindState;
    @SerializedName("isFriend")
    private int mIsFriend;
    @SerializedName("hasApply")
    private int mIsSend;
    @SerializedName("timestamp")
    private long mTime;
    private String country; // 国家


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getmIsFriend() {
        return mIsFriend;
    }

    public void setmIsFriend(int mIsFriend) {
        this.mIsFriend = mIsFriend;
    }

    public int getmIsSend() {
        return mIsSend;
    }

    public void setmIsSend(int mIsSend) {
        this.mIsSend = mIsSend;
    }

    public long getmTime() {
        return mTime;
    }

    public void setmTime(long mTime) {
        this.mTime = mTime;
    }

    /**
     * Same rule as FriendModel.isBoy: true only when gender is exactly 1.
     */
    public boolean isBoy() {
        return getGender() == 1;
    }

    public int getRemindState() {
        return remindState;
    }

    public void setRemindState(int remindState) {
        this.remindState = remindState;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Equality is by uid alone and is false whenever obj's uid is null, so two entries with the
     * same uid but different timestamps or flags compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof MeetModel) {
            MeetModel model = (MeetModel) obj;
            if (model.getUid() != null) {
                result = model.getUid().equals(getUid());
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order is the contract with the Parcel constructor below: three strings, then four
     * ints and a long, then remindState and country. Moving a write without moving the matching
     * read shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeInt(this.gender);
        dest.writeInt(this.age);
        dest.writeInt(this.mIsFriend);
        dest.writeInt(this.mIsSend);
        dest.writeLong(this.mTime);
        dest.writeInt(this.remindState);
        dest.writeString(this.country);
    }

    public MeetModel() {
    }

    /**
     * Mirrors writeToParcel step by step; mTime must be read with readLong because it was written
     * as a long, or every later field would be misread.
     */
    protected MeetModel(Parcel in) {
        this.uid = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.gender = in.readInt();
        this.age = in.readInt();
        this.mIsFriend = in.readInt();
        this.mIsSend = in.readInt();
        this.mTime = in.readLong();
        this.remindState = in.readInt();
        this.country = in.readString();
    }

    public static final Creator<MeetModel> CREATOR = new Creator<MeetModel>() {
        @Override
        public MeetModel createFromParcel(Parcel source) {
            return new MeetModel(source);
        }

        @Override
        public MeetModel[] newArray(int size) {
            return new MeetModel[size];
        }
    };
}

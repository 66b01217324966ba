/*
 * Carries a call message between components as a Parcel, with user and room nested as UserInfo and
 * RoomModel Parcelables. It has only getters, so a Parcel or deserialization is the only way to
 * fill it.
 */
package com.galbeto.party.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A one-to-one call message. action is request, accept, refuse, cancel, forbid, offline or
 * error; user is the other side and room comes with accept.
 */
public class VideoModel implements Parcelable {
    private String action;
    private String unique;
    private long timestamp;
    private UserInfo user;
    private RoomModel room;

    protected VideoModel(Parcel in) {
        action = in.readString();
        unique = in.readString();
        timestamp = in.readLong();
        // Each nested value uses its own class loader to find its creator; a value written as null
        // reads back as null.
        user = in.readParcelable(UserInfo.class.getClassLoader());
        room = in.readParcelable(RoomModel.class.getClassLoader());
    }

    public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
        @Override
        public VideoModel createFromParcel(Parcel in) {
            return new VideoModel(in);
        }

        @Override
        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order action, unique, timestamp, user, room must stay the same as in the Parcel
        // constructor.
        dest.writeString(action);
        dest.writeString(unique);
        dest.writeLong(timestamp);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(room, flags);
    }

    public String getAction() {
        return action;
    }

    public String getUnique() {
        return unique;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public UserInfo getUser() {
        return user;
    }

    public RoomModel getRoom() {
        return room;
    }
}

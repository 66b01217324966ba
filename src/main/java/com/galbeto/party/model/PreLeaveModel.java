/*
 * Built with the no-argument constructor and the two setters. Its values leave the object only
 * through serialization, because it has no getters.
 */
package com.galbeto.party.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tells the socket that uid is about to leave roomId.
 */
public class PreLeaveModel implements Parcelable {
    private String uid;
    private String roomId;

    /**
     * Both fields stay null until the setters run.
     */
    public PreLeaveModel() {
    }

    /**
     * Reads uid and then roomId, the order writeToParcel writes them.
     */
    protected PreLeaveModel(Parcel in) {
        uid = in.readString();
        roomId = in.readString();
    }

    public static final Creator<PreLeaveModel> CREATOR = new Creator<PreLeaveModel>() {
        @Override
        public PreLeaveModel createFromParcel(Parcel in) {
            return new PreLeaveModel(in);
        }

        @Override
        public PreLeaveModel[] newArray(int size) {
            return new PreLeaveModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(roomId);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}

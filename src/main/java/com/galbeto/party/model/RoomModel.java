package com.galbeto.party.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A room to join: roomId is the video channel, key its channel key. Type 1 is a one-to-one call,
 * any other type a group room. balance is the user's coins after joining.
 */
public class RoomModel implements Parcelable {
    private String roomId;
    private String key;
    private int type;
    private int balance;

    protected RoomModel(Parcel in) {
        roomId = in.readString();
        key = in.readString();
        type = in.readInt();
        balance = in.readInt();
    }

    public static final Creator<RoomModel> CREATOR = new Creator<RoomModel>() {
        @Override
        public RoomModel createFromParcel(Parcel in) {
            return new RoomModel(in);
        }

        @Override
        public RoomModel[] newArray(int size) {
            return new RoomModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(key);
        dest.writeInt(type);
        dest.writeInt(balance);
    }

    public String getRoomId() {
        return roomId;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    public int getBalance() {
        return balance;
    }
}

/*
 * Parcelable record of two strings and a timestamp that callers fill through setters only, since
 * it exposes no getters. The Parcel constructor reads unique, uid and timestamp in the same order
 * writeToParcel writes them.
 */
package com.galbeto.party.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SendVideoModel implements Parcelable {
    private String unique;
    private String uid;
    private long timestamp;
    public SendVideoModel() {
    }

    public void setUnique(String unique) {
        this.unique = unique;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    protected SendVideoModel(Parcel in) {
        unique = in.readString();
        uid = in.readString();
        timestamp = in.readLong();
    }

    public static final Creator<SendVideoModel> CREATOR = new Creator<SendVideoModel>() {
        @Override
        public SendVideoModel createFromParcel(Parcel in) {
            return new SendVideoModel(in);
        }

        @Override
        public SendVideoModel[] newArray(int size) {
            return new SendVideoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(unique);
        dest.writeString(uid);
        dest.writeLong(timestamp);
    }

    @Override
    public String toString() {
        return "unique:"+unique+"  uid"+uid+" timestamp"+timestamp;
    }
}

/*
 * Carries an action string, two long timestamps and one FriendModel, and moves them between
 * Android components as a Parcelable. writeToParcel writes action, ts_now, ts_last and item in
 * that order. The protected Parcel constructor, reached through CREATOR, reads them back in the
 * same order, so both sides must change together.
 */
package com.galbeto.party.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PushFriendModel implements Parcelable {
    private String action;
    private long   ts_now;
    private long   ts_last;
    private FriendModel item;
    public PushFriendModel() {
    }

    /**
     * Rebuilds the object from a Parcel written by writeToParcel. FriendModel's class loader lets
     * the nested Parcelable be found when it is unmarshalled.
     */
    protected PushFriendModel(Parcel in) {
        action = in.readString();
        ts_now = in.readLong();
        ts_last = in.readLong();
        item = in.readParcelable(FriendModel.class.getClassLoader());
    }

    public static final Creator<PushFriendModel> CREATOR = new Creator<PushFriendModel>() {
        @Override
        public PushFriendModel createFromParcel(Parcel in) {
            return new PushFriendModel(in);
        }

        @Override
        public PushFriendModel[] newArray(int size) {
            return new PushFriendModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getTs_now() {
        return ts_now;
    }

    public void setTs_now(long ts_now) {
        this.ts_now = ts_now;
    }

    public long getTs_last() {
        return ts_last;
    }

    public void setTs_last(long ts_last) {
        this.ts_last = ts_last;
    }

    public FriendModel getItem() {
        return item;
    }

    public void setItem(FriendModel item) {
        this.item = item;
    }

    /**
     * The order here must mirror the Parcel constructor above.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeLong(ts_now);
        dest.writeLong(ts_last);
        dest.writeParcelable(item, flags);
    }
}

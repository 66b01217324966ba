/*
 * Carries a friend-list payload: a timestamp, an unread indicator and a list of FriendModel
 * entries. Parceling writes ts, hasUnread and the friends list in that order. The Parcel
 * constructor reads them back the same way and rebuilds each entry through FriendModel.CREATOR.
 */
package com.galbeto.party.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FriendV3Model implements Parcelable {


    private long ts;
    private int hasUnread;
    private List<FriendModel> friends;


    public static final Creator<FriendV3Model> CREATOR = new Creator<FriendV3Model>() {
        @Override
        public FriendV3Model createFromParcel(Parcel in) {
            return new FriendV3Model(in);
        }

        @Override
        public FriendV3Model[] newArray(int size) {
            return new FriendV3Model[size];
        }
    };

    public FriendV3Model() {
    }


    /**
     * The list comes back as new FriendModel objects, equal to the sender's entries by uid but not
     * the same instances; a null list stays null.
     */
    protected FriendV3Model(Parcel in) {
        ts = in.readLong();
        hasUnread = in.readInt();
        friends = in.createTypedArrayList(FriendModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ts);
        dest.writeInt(hasUnread);
        dest.writeTypedList(friends);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getHasUnread() {
        return hasUnread;
    }

    public void setHasUnread(int hasUnread) {
        this.hasUnread = hasUnread;
    }

    public List<FriendModel> getFriends() {
        return friends;
    }

    public void setFriends(List<FriendModel> friends) {
        this.friends = friends;
    }

}

/*
 * Extends ChatGiftModel's Parcel form with a video url, its resolution and the UserInfo it plays
 * as. Both the Parcel constructor and writeToParcel let the parent go first and then handle these
 * four fields in the same order.
 */
package com.galbeto.party.model;

import android.os.Parcel;

/**
 * A virtual room member: a video at url, played as if user were live.
 */
public class VirtualModel extends ChatGiftModel {
    private String url;
    private int resolution_x;
    private int resolution_y;
    private UserInfo user;

    /**
     * The parent's fields come first, as ChatGiftModel writes them.
     */
    protected VirtualModel(Parcel in) {
        super(in);
        url = in.readString();
        resolution_x = in.readInt();
        resolution_y = in.readInt();
        // user is read with UserInfo's class loader so UserInfo.CREATOR is found.
        user = in.readParcelable(UserInfo.class.getClassLoader());
    }

    public static final Creator<VirtualModel> CREATOR = new Creator<VirtualModel>() {
        @Override
        public VirtualModel createFromParcel(Parcel in) {
            return new VirtualModel(in);
        }

        @Override
        public VirtualModel[] newArray(int size) {
            return new VirtualModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super must run first so the parent's fields sit at the front, where super(in) in the
        // constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        dest.writeInt(resolution_x);
        dest.writeInt(resolution_y);
        dest.writeParcelable(user, flags);
    }

    public String getUrl() {
        return url;
    }

    public int getResolution_x() {
        return resolution_x;
    }

    public int getResolution_y() {
        return resolution_y;
    }

    public UserInfo getUser() {
        return user;
    }
}

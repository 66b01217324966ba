/*
 * Wraps a single facebook string so it can be passed in a Parcel; writeToParcel and the Parcel
 * constructor handle only that string, and a null value round-trips as null.
 */
package com.galbeto.party.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FbInfo implements Parcelable {

    private String facebook;

    protected FbInfo(Parcel in) {
        facebook = in.readString();
    }

    public static final Creator<FbInfo> CREATOR = new Creator<FbInfo>() {
        @Override
        public FbInfo createFromParcel(Parcel in) {
            return new FbInfo(in);
        }

        @Override
        public FbInfo[] newArray(int size) {
            return new FbInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(facebook);
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }
}

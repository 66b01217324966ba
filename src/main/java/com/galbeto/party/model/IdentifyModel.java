/*
 * Holds two boolean results, identifyValue and porn, and moves them through a Parcel as one byte
 * each, identifyValue first. Each boolean is written as 1 or 0 and read back as true for any
 * non-zero byte.
 */
package com.galbeto.party.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IdentifyModel implements Parcelable {

    private boolean identifyValue;
    private boolean porn;

    /**
     * This is the only constructor, and its reads must follow the order of the two writeByte calls
     * in writeToParcel.
     */
    protected IdentifyModel(Parcel in) {
        identifyValue = in.readByte() != 0;
        porn = in.readByte() != 0;
    }

    public static final Creator<IdentifyModel> CREATOR = new Creator<IdentifyModel>() {
        @Override
        public IdentifyModel createFromParcel(Parcel in) {
            return new IdentifyModel(in);
        }

        @Override
        public IdentifyModel[] newArray(int size) {
            return new IdentifyModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (identifyValue ? 1 : 0));
        dest.writeByte((byte) (porn ? 1 : 0));
    }

    public boolean isIdentifyValue() {
        return identifyValue;
    }

    public void setIdentifyValue(boolean identifyValue) {
        this.identifyValue = identifyValue;
    }

    public boolean isPorn() {
        return porn;
    }

    public void setPorn(boolean porn) {
        this.porn = porn;
    }
}

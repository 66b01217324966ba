/*
 * Carries a gift between components as a Parcel. The Parcel constructor reads the five fields in
 * the same order that writeToParcel writes them, and only number can change after the object is
 * built.
 */
package com.galbeto.party.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gift of the catalogue: gold is its price in coins. number is how many are given or were
 * received.
 */
public class GiftModel implements Parcelable {
    private int gid;
    private String name;
    private String icon;
    private int gold;
    private int number;

    /**
     * If the order here and in writeToParcel ever differs, every later field reads the bytes of
     * another, because a Parcel stores no field names.
     */
    protected GiftModel(Parcel in) {
        gid = in.readInt();
        name = in.readString();
        icon = in.readString();
        gold = in.readInt();
        number = in.readInt();
    }

    /**
     * Parcel.readParcelable uses this creator to rebuild a nested gift, as MessageModel and
     * LetterListModel do.
     */
    public static final Creator<GiftModel> CREATOR = new Creator<GiftModel>() {
        @Override
        public GiftModel createFromParcel(Parcel in) {
            return new GiftModel(in);
        }

        @Override
        public GiftModel[] newArray(int size) {
            return new GiftModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gid);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeInt(gold);
        dest.writeInt(number);
    }

    public int getGid() {
        return gid;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getGold() {
        return gold;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}

/*
 * Carries a chat's last message between components as a Parcel, with the gift nested as a
 * GiftModel Parcelable. self and type are kept as int codes and are read only through isSelf and
 * isGift, which turn those codes into booleans.
 */
package com.galbeto.party.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The last message of a chat. self is 1 when the user sent it; type 2 marks a gift.
 */
public class MessageModel implements Parcelable {
    private String msg;
    private int self;
    private int type;
    private long timestamp;
    /**
     * The JSON key is gift but the field has another name, so this annotation is what lets Gson
     * fill it.
     */
    @SerializedName("gift")
    private GiftModel giftModel;

    public MessageModel() {
    }

    /**
     * Read order must match writeToParcel. giftModel may be null.
     */
    protected MessageModel(Parcel in) {
        msg = in.readString();
        self = in.readInt();
        type = in.readInt();
        timestamp = in.readLong();
        // GiftModel's class loader lets readParcelable find GiftModel.CREATOR.
        giftModel = in.readParcelable(GiftModel.class.getClassLoader());
    }

    public static final Creator<MessageModel> CREATOR = new Creator<MessageModel>() {
        @Override
        public MessageModel createFromParcel(Parcel in) {
            return new MessageModel(in);
        }

        @Override
        public MessageModel[] newArray(int size) {
            return new MessageModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msg);
        dest.writeInt(self);
        dest.writeInt(type);
        dest.writeLong(timestamp);
        dest.writeParcelable(giftModel, flags);
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Any value other than 1, the default 0 included, counts as not sent by the user.
     */
    public boolean isSelf() {
        return self == 1;
    }

    /**
     * Takes the raw code: setSelf(1) makes isSelf true, and any other value makes it false.
     */
    public void setSelf(int self) {
        this.self = self;
    }

    /**
     * Only code 2 counts; every other type, the default 0 included, is not a gift.
     */
    public boolean isGift() {
        return type == 2;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public GiftModel getGiftModel() {
        return giftModel;
    }

    public void setGiftModel(GiftModel giftModel) {
        this.giftModel = giftModel;
    }
}

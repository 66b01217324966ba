/*
 * Carries a chat-room entry that adds a received-gift list and a version string to what
 * ChatRoomModel already holds, and moves it through Android Parcels. writeToParcel lets the
 * superclass write its record first, then appends the gift bean and the version. The Parcel
 * constructor reads them in that same order via super(in), so the two methods must stay in step.
 * The nested GiftBean wraps a typed list of GiftModel items that it writes and rebuilds through
 * GiftModel.CREATOR.
 */
package com.galbeto.party.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChatGiftModel extends ChatRoomModel implements Parcelable {

    private GiftBean gift;
    private String version;


    /**
     * Superclass fields are read first because writeToParcel writes them first; a gift written as
     * null by writeParcelable comes back as null.
     */
    protected ChatGiftModel(Parcel in) {
        super(in);
        gift = in.readParcelable(GiftBean.class.getClassLoader());
        version = in.readString();
    }

    public static final Creator<ChatGiftModel> CREATOR = new Creator<ChatGiftModel>() {
        @Override
        public ChatGiftModel createFromParcel(Parcel in) {
            return new ChatGiftModel(in);
        }

        @Override
        public ChatGiftModel[] newArray(int size) {
            return new ChatGiftModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(gift, flags);
        dest.writeString(version);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public GiftBean getGift() {
        return gift;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public static class GiftBean implements Parcelable {
        private List<GiftModel> received;

        public List<GiftModel> getReceived() {
            return received;
        }

        public void setReceived(List<GiftModel> received) {
            this.received = received;
        }

        /**
         * createTypedArrayList returns null when writeTypedList was given null, so a null received
         * list survives the round trip.
         */
        protected GiftBean(Parcel in) {
            received = in.createTypedArrayList(GiftModel.CREATOR);
        }

        public GiftBean() {
        }

        public static final Creator<GiftBean> CREATOR = new Creator<GiftBean>() {
            @Override
            public GiftBean createFromParcel(Parcel in) {
                return new GiftBean(in);
            }

            @Override
            public GiftBean[] newArray(int size) {
                return new GiftBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(received);
        }
    }

}

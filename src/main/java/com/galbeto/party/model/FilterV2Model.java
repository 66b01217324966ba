/*
 * Holds two lists of ModelPay options, one under chat and one under gender, where each option
 * pairs a title with a gold amount. Both lists are written as typed lists, chat first, and rebuilt
 * through ModelPay.CREATOR in the same order. Swapping the two writes would therefore swap the
 * lists on the receiving side. ModelPay parcels its title before its gold value.
 */
package com.galbeto.party.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FilterV2Model implements Parcelable {

    private List<ModelPay> chat;
    private List<ModelPay> gender;

    /**
     * Each createTypedArrayList yields a fresh list of new ModelPay objects, or null when null was
     * written.
     */
    protected FilterV2Model(Parcel in) {
        chat = in.createTypedArrayList(ModelPay.CREATOR);
        gender = in.createTypedArrayList(ModelPay.CREATOR);
    }

    public static final Creator<FilterV2Model> CREATOR = new Creator<FilterV2Model>() {
        @Override
        public FilterV2Model createFromParcel(Parcel in) {
            return new FilterV2Model(in);
        }

        @Override
        public FilterV2Model[] newArray(int size) {
            return new FilterV2Model[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(chat);
        dest.writeTypedList(gender);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<ModelPay> getChat() {
        return chat;
    }

    public void setChat(List<ModelPay> chat) {
        this.chat = chat;
    }

    public List<ModelPay> getGender() {
        return gender;
    }

    public void setGender(List<ModelPay> gender) {
        this.gender = gender;
    }

    /**
     * ModelPay's only constructor reads from a Parcel, so its read order, title then gold, must
     * match writeToParcel below.
     */
    public static class ModelPay implements Parcelable {

        private String title;
        private int gold;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getGold() {
            return gold;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        protected ModelPay(Parcel in) {
            title = in.readString();
            gold = in.readInt();
        }

        public static final Creator<ModelPay> CREATOR = new Creator<ModelPay>() {
            @Override
            public ModelPay createFromParcel(Parcel in) {
                return new ModelPay(in);
            }

            @Override
            public ModelPay[] newArray(int size) {
                return new ModelPay[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeInt(gold);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}

/*
 * Adds a has bean holding one like int to the user data inherited from UserInfo, and makes the
 * result parcelable. The record written here holds only the has bean, and the Parcel constructor
 * reads exactly that. ChatGiftModel appends its own fields after this record, so changing what is
 * written here shifts every read in that subclass.
 */
package com.galbeto.party.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatRoomModel extends UserInfo implements Parcelable {


    /**
     * has : {"like":1}
     */

    private HasBean has;

    /**
     * Must mirror writeToParcel exactly, because subclasses continue reading from the position
     * this leaves the parcel at.
     */
    protected ChatRoomModel(Parcel in) {
        has = in.readParcelable(HasBean.class.getClassLoader());
    }

    public static final Creator<ChatRoomModel> CREATOR = new Creator<ChatRoomModel>() {
        @Override
        public ChatRoomModel createFromParcel(Parcel in) {
            return new ChatRoomModel(in);
        }

        @Override
        public ChatRoomModel[] newArray(int size) {
            return new ChatRoomModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(has, flags);
    }


    public HasBean getHas() {
        return has;
    }

    public void setHas(HasBean has) {
        this.has = has;
    }

    /**
     * HasBean's only constructor takes a Parcel, and its parcel form is the single like int.
     */
    public static class HasBean implements Parcelable {
        private int like;

        protected HasBean(Parcel in) {
            like = in.readInt();
        }

        public static final Creator<HasBean> CREATOR = new Creator<HasBean>() {
            @Override
            public HasBean createFromParcel(Parcel in) {
                return new HasBean(in);
            }

            @Override
            public HasBean[] newArray(int size) {
                return new HasBean[size];
            }
        };

        public int getLike() {
            return like;
        }

        public void setLike(int like) {
            this.like = like;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(like);
        }
    }
}

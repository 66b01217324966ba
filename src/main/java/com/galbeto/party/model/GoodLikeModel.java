/*
 * Holds a single like value that hasLiked treats as liked only when it equals 1; the model parcels
 * that one int, and toString prints it for logging.
 */
package com.galbeto.party.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodLikeModel implements Parcelable {

    private int like;


    public static final Creator<GoodLikeModel> CREATOR = new Creator<GoodLikeModel>() {
        @Override
        public GoodLikeModel createFromParcel(Parcel in) {
            return new GoodLikeModel(in);
        }

        @Override
        public GoodLikeModel[] newArray(int size) {
            return new GoodLikeModel[size];
        }
    };

    public GoodLikeModel() {
    }


    protected GoodLikeModel(Parcel in) {
        like = in.readInt();
    }

    /**
     * Only the exact value 1 counts, so 0, 2 or -1 all return false.
     */
    public boolean hasLiked() {
        return like == 1;
    }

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

    @Override
    public String toString() {
        return "GoodLikeModel{" +
                "like=" + like +
                '}';
    }
}

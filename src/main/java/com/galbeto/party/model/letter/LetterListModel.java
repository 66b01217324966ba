/*
 * Holds one conversation row and carries it as a Parcel, with the last letter nested as LastLetter
 * and the gift as GiftModel, both written as Parcelables. The two transform factories build a row
 * for a letter just sent. The gift overload calls the type overload with type 2 and then attaches
 * the gift. In a row made by transform, unread stays 0.
 */
package com.galbeto.party.model.letter;

import android.os.Parcel;
import android.os.Parcelable;

import com.galbeto.party.model.FriendModel;
import com.galbeto.party.model.GiftModel;
import com.google.gson.annotations.SerializedName;

/**
 * One conversation of the letter list: the peer, its unread count and the last letter. type 2
 * marks a gift, carried in mModel.
 */
public class LetterListModel implements Parcelable {
    private String uid;
    private String name;
    private int gender;
    private int unread;
    private int type;
    private LastLetter lastLetter;
    /**
     * The field name differs from the JSON key gift, so this annotation tells Gson where to put
     * the value.
     */
    @SerializedName("gift")
    private GiftModel mModel;

    public LetterListModel() {
    }

    /**
     * The conversation with bean after the user sent it content; bean may be null.
     */
    public static LetterListModel transform(FriendModel bean, String content, int type) {
        LetterListModel model = new LetterListModel();
        model.type = type;
        // lastLetter is always created, even when bean is null, so a row made here never has a
        // null last letter.
        model.lastLetter = new LastLetter();
        model.lastLetter.msg = content;
        // The send time is the device clock at the moment of the call, in milliseconds.
        model.lastLetter.sendTime = System.currentTimeMillis();
        // With a null bean the row holds only the type and the letter: uid and name stay null and
        // gender stays 0.
        if (bean != null) {
            model.uid = bean.getUid();
            model.name = bean.getName();
            model.gender = bean.getGender();
            // The peer's avatar goes on the letter rather than on the row, because only LastLetter
            // has an avatar field.
            model.lastLetter.avatar = bean.getAvatar();
        }
        return model;
    }

    public static LetterListModel transform(FriendModel bean, String content, GiftModel gift) {
        // Delegates with type 2 so the row carries the gift type; mModel is set only in this
        // overload.
        LetterListModel model = transform(bean, content, 2);
        model.mModel = gift;
        return model;
    }

    protected LetterListModel(Parcel in) {
        uid = in.readString();
        name = in.readString();
        gender = in.readInt();
        unread = in.readInt();
        type = in.readInt();
        // Each nested value uses its own class loader; mModel reads back null when it was written
        // null, as it is for rows built by the type overload.
        lastLetter = in.readParcelable(LastLetter.class.getClassLoader());
        mModel = in.readParcelable(GiftModel.class.getClassLoader());
    }

    public static final Creator<LetterListModel> CREATOR = new Creator<LetterListModel>() {
        @Override
        public LetterListModel createFromParcel(Parcel in) {
            return new LetterListModel(in);
        }

        @Override
        public LetterListModel[] newArray(int size) {
            return new LetterListModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeInt(gender);
        dest.writeInt(unread);
        dest.writeInt(type);
        dest.writeParcelable(lastLetter, flags);
        dest.writeParcelable(mModel, flags);
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public int getUnread() {
        return unread;
    }

    public int getType() {
        return type;
    }

    public LastLetter getLastLetter() {
        return lastLetter;
    }

    public GiftModel getmModel() {
        return mModel;
    }

    /**
     * The last letter of a conversation, parceled as msg, sendTime and avatar in that order.
     */
    public static class LastLetter implements Parcelable {
        private String msg;
        private long sendTime;
        private String avatar;

        public LastLetter() {
        }

        /**
         * The read order must match writeToParcel below; sendTime is the only long here.
         */
        protected LastLetter(Parcel in) {
            msg = in.readString();
            sendTime = in.readLong();
            avatar = in.readString();
        }

        public static final Creator<LastLetter> CREATOR = new Creator<LastLetter>() {
            @Override
            public LastLetter createFromParcel(Parcel in) {
                return new LastLetter(in);
            }

            @Override
            public LastLetter[] newArray(int size) {
                return new LastLetter[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(msg);
            dest.writeLong(sendTime);
            dest.writeString(avatar);
        }

        public String getMsg() {
            return msg;
        }

        public long getSendTime() {
            return sendTime;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}

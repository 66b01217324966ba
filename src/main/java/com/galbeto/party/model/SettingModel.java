/*
 * Holds app settings: an FbInfo key, an Agora object with a mode string, a Consume table of coin
 * costs, and two ints named face and review. Gson fills the Consume fields from the JSON keys
 * given by SerializedName, and the Parcelable code lets the whole tree travel between Android
 * components. Each of the three classes writes and reads its fields in one fixed order, and the
 * nested objects go through writeParcelable and readParcelable. Any new field must therefore be
 * added at the same position on both sides.
 */
package com.galbeto.party.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SettingModel implements Parcelable {
    private FbInfo key;
    public FbInfo getKey() {
        return key;
    }
    public void setKey(FbInfo key) {
        this.key = key;
    }
    private Agora  agora;
    public Agora getAgora(){
        return agora;
    }
    public void setAgora(Agora agora){
        this.agora = agora;
    }
    private Consume consume;
    public Consume getConsume(){
        return consume;
    }
    public void setConsume(Consume consume){
        this.consume = consume;
    }
    private int face;
    private int review;
    public int getFace() {
        return face;
    }

    public void setFace(int face) {
        this.face = face;
    }

    public int getReview() {
        return review;
    }

    public void setReview(int review) {
        this.review = review;
    }

    /**
     * Nested Parcelable with a single string field. Its only constructor reads from a Parcel.
     */
    public static class Agora implements Parcelable {
        private String mode;

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        protected Agora(Parcel in) {
            mode = in.readString();
        }

        public static final Creator<Agora> CREATOR = new Creator<Agora>() {
            @Override
            public Agora createFromParcel(Parcel in) {
                return new Agora(in);
            }

            @Override
            public Agora[] newArray(int size) {
                return new Agora[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mode);
        }
    }
    public static class Consume implements Parcelable {
        /**
         * Gson maps the JSON key chat_send onto letterChat. The three annotations below rename
         * one_on_one, friend_add and friend_apply in the same way.
         */
        @SerializedName("chat_send")
        private int letterChat;  //私信聊天消费 coins
        @SerializedName("one_on_one")
        private int videoChat;//视频聊天消费 coins
        @SerializedName("friend_add")
        private int friendAdd;//加为好友需要的coins
        @SerializedName("friend_apply")
        private int friendApply;//申请中的好友接受聊天时需要的coins

        /**
         * Reads friendAdd, friendApply, letterChat, then videoChat. This is not the declaration
         * order, but it matches writeToParcel below; changing either side alone shifts every value
         * into the wrong field.
         */
        protected Consume(Parcel in) {
            friendAdd = in.readInt();
            friendApply = in.readInt();
            letterChat = in.readInt();
            videoChat = in.readInt();
        }
        public static final Creator<Consume> CREATOR = new Creator<Consume>() {
            @Override
            public Consume createFromParcel(Parcel in) {
                return new Consume(in);
            }

            @Override
            public Consume[] newArray(int size) {
                return new Consume[size];
            }
        };
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(friendAdd);
            dest.writeInt(friendApply);
            dest.writeInt(letterChat);
            dest.writeInt(videoChat);
        }


        @Override
        public int describeContents() {
            return 0;
        }

        public int getFriendAdd() {
            return friendAdd;
        }

        public void setFriendAdd(int friendAdd) {
            this.friendAdd = friendAdd;
        }

        public int getFriendApply() {
            return friendApply;
        }

        public void setFriendApply(int friendApply) {
            this.friendApply = friendApply;
        }

        public int getLetterChat() {
            return letterChat;
        }

        public void setLetterChat(int letterChat) {
            this.letterChat = letterChat;
        }

        public int getVideoChat() {
            return videoChat;
        }

        public void setVideoChat(int videoChat) {
            this.videoChat = videoChat;
        }

    }

    /**
     * Reads face and review first, then the three nested objects in the order writeToParcel emits
     * them. Each nested read uses its own class's loader so that the right CREATOR can be found.
     */
    protected SettingModel(Parcel in) {
        face = in.readInt();
        review = in.readInt();
        consume = in.readParcelable(Consume.class.getClassLoader());
        agora = in.readParcelable(Agora.class.getClassLoader());
        key = in.readParcelable(FbInfo.class.getClassLoader());
    }
    public static final Creator<SettingModel> CREATOR = new Creator<SettingModel>() {
        @Override
        public SettingModel createFromParcel(Parcel in) {
            return new SettingModel(in);
        }

        @Override
        public SettingModel[] newArray(int size) {
            return new SettingModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null nested object is written as a null marker and comes back as null through
        // readParcelable.
        dest.writeInt(face);
        dest.writeInt(review);
        dest.writeParcelable(consume, flags);
        dest.writeParcelable(agora, flags);
        dest.writeParcelable(key, flags);
    }
}

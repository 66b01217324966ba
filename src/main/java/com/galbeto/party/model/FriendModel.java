/*
 * Represents a friend entry: profile data, online and reminder states, room flags, country, latest
 * chat and two like-state beans. Gson maps the JSON keys isOnline and onlineReminder onto
 * lineState and remindState. Two static transform methods build entries from MeetModel and
 * MatchUserModel, copying only the fields those types share. The Parcel constructor reads fields
 * in the order writeToParcel writes them, with booleans as single bytes. equals and hashCode
 * depend only on uid.
 */
package com.galbeto.party.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FriendModel implements Parcelable {


    private String uid;
    private String name;
    private String avatar;
    private int gender;
    private int age;
    @SerializedName("isOnline")
    private int lineState;// 在线状态
    @SerializedName("onlineReminder")
    private int remindState;// 上线提醒
    private int inRoom; // 用户是否在房间
    private boolean isInvited; // 是否已邀请
    private boolean isSameRoom; // 是否在同一房间
    private String country; // 国家
    private ChatModel chat;// 聊天
    private GoodLikeModel counter;
    private GoodLikeModel has; // 是否点过赞

    public FriendModel() {
    }


    /**
     * Read order must match writeToParcel field for field. Here chat comes after counter and has,
     * as on the write side, not in field declaration order.
     */
    protected FriendModel(Parcel in) {
        uid = in.readString();
        name = in.readString();
        avatar = in.readString();
        gender = in.readInt();
        age = in.readInt();
        lineState = in.readInt();
        remindState = in.readInt();
        inRoom = in.readInt();
        // Any byte other than 0 means true, matching the 1 or 0 byte written for each flag.
        isInvited = in.readByte() != 0;
        isSameRoom = in.readByte() != 0;
        country = in.readString();
        counter = in.readParcelable(GoodLikeModel.class.getClassLoader());
        has = in.readParcelable(GoodLikeModel.class.getClassLoader());
        chat = in.readParcelable(ChatModel.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeInt(gender);
        dest.writeInt(age);
        dest.writeInt(lineState);
        dest.writeInt(remindState);
        dest.writeInt(inRoom);
        dest.writeByte((byte) (isInvited ? 1 : 0));
        dest.writeByte((byte) (isSameRoom ? 1 : 0));
        dest.writeString(country);
        dest.writeParcelable(counter, flags);
        dest.writeParcelable(has, flags);
        dest.writeParcelable(chat, flags);
    }


    public static final Creator<FriendModel> CREATOR = new Creator<FriendModel>() {
        @Override
        public FriendModel createFromParcel(Parcel in) {
            return new FriendModel(in);
        }

        @Override
        public FriendModel[] newArray(int size) {
            return new FriendModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The argument must be non-null, since its getters are called without a check, unlike
     * transformMatch. Only profile fields, remindState and country are copied; lineState, inRoom,
     * the flags, chat, counter and has keep their defaults of 0, false or null.
     */
    public static FriendModel transform(MeetModel meetModel) {
        FriendModel friendModel = new FriendModel();
        friendModel.setUid(meetModel.getUid());
        friendModel.setName(meetModel.getName());
        friendModel.setAvatar(meetModel.getAvatar());
        friendModel.setGender(meetModel.getGender());
        friendModel.setAge(meetModel.getAge());
        friendModel.setRemindState(meetModel.getRemindState());
        friendModel.setCountry(meetModel.getCountry());
        return friendModel;
    }

    /**
     * Returns null for null input. Otherwise it copies the profile, stores onlineReminder as
     * remindState, and takes counter and has from the match model; lineState, inRoom and chat keep
     * their defaults.
     */
    public static FriendModel transformMatch(MatchUserModel meetModel) {
        if (meetModel == null) {
            return null;
        }
        FriendModel friendModel = new FriendModel();
        friendModel.setUid(meetModel.getUid());
        friendModel.setName(meetModel.getName());
        friendModel.setAvatar(meetModel.getAvatar());
        friendModel.setGender(meetModel.getGender());
        friendModel.setAge(meetModel.getAge());
        friendModel.setRemindState(meetModel.getOnlineReminder());
        friendModel.setCountry(meetModel.getCountry());
        friendModel.setCounter(meetModel.getCounter());
        friendModel.setHas(meetModel.getHas());
        return friendModel;
    }

    public int getInRoom() {
        return inRoom;
    }

    public void setInRoom(int inRoom) {
        this.inRoom = inRoom;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * True only when gender is exactly 1; every other value, including the default 0, gives false.
     */
    public boolean isBoy() {
        return getGender() == 1;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getLineState() {
        return lineState;
    }

    public void setLineState(int lineState) {
        this.lineState = lineState;
    }

    public int getRemindState() {
        return remindState;
    }

    public void setRemindState(int remindState) {
        this.remindState = remindState;
    }

    public boolean isInvited() {
        return isInvited;
    }

    public void setInvited(boolean invited) {
        isInvited = invited;
    }

    public boolean isSameRoom() {
        return isSameRoom;
    }

    public void setSameRoom(boolean sameRoom) {
        isSameRoom = sameRoom;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public ChatModel getChat() {
        return chat;
    }

    public void setChat(ChatModel chat) {
        this.chat = chat;
    }

    public GoodLikeModel getCounter() {
        return counter;
    }

    public void setCounter(GoodLikeModel counter) {
        this.counter = counter;
    }

    public GoodLikeModel getHas() {
        return has;
    }

    public void setHas(GoodLikeModel has) {
        this.has = has;
    }

    /**
     * Two entries are equal when obj's uid is non-null and equals this uid, whatever the other
     * fields hold. For example, two entries with uid "42" but different names are equal. If obj's
     * uid is null, the result is false.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof FriendModel) {
            FriendModel friend = (FriendModel) obj;
            if (friend.getUid() != null) {
                result = friend.getUid().equals(getUid());
            }
        }
        return result;
    }

    /**
     * Matches equals for non-null uids, since equal uids give equal hashes; a null uid hashes to
     * 0.
     */
    @Override
    public int hashCode() {
        return uid == null ? 0 : uid.hashCode();
    }
}

/*
 * Holds a conversation's unread count and its last message, and can build itself from a
 * LetterListModel. transform always copies the unread count, but builds a MessageModel only when
 * the letter has a last letter; otherwise last stays null. Parceling writes unread and then last,
 * and the Parcel constructor reads them back in that order.
 */
package com.galbeto.party.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galbeto.party.model.letter.LetterListModel;

public class ChatModel implements Parcelable {


    private int unread;
    private MessageModel last;

    /**
     * The self value is derived as type minus one, e.g. a type of 1 gives self 0 and a type of 2
     * gives 1. The gift model comes from the letter itself, not from its last letter.
     */
    public static ChatModel transform(LetterListModel letter) {
        ChatModel chat = new ChatModel();
        chat.setUnread(letter.getUnread());

        LetterListModel.LastLetter last = letter.getLastLetter();
        if (last != null) {
            MessageModel message = new MessageModel();
            message.setMsg(last.getMsg());
            message.setSelf(letter.getType() - 1);
            message.setType(letter.getType());
            message.setTimestamp(last.getSendTime());
            message.setType(letter.getType());
            message.setGiftModel(letter.getmModel());
            chat.setLast(message);
        }
        return chat;
    }

    public ChatModel() {
    }


    /**
     * Reads match writeToParcel: the int first, then the nested message, which may be null.
     */
    protected ChatModel(Parcel in) {
        unread = in.readInt();
        last = in.readParcelable(MessageModel.class.getClassLoader());
    }

    public static final Creator<ChatModel> CREATOR = new Creator<ChatModel>() {
        @Override
        public ChatModel createFromParcel(Parcel in) {
            return new ChatModel(in);
        }

        @Override
        public ChatModel[] newArray(int size) {
            return new ChatModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(unread);
        dest.writeParcelable(last, flags);
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public MessageModel getLast() {
        return last;
    }

    public void setLast(MessageModel last) {
        this.last = last;
    }
}

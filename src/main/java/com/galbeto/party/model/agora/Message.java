/*
 * Immutable chat message made of a type, a sender and text. The two-argument constructor gives
 * type 0, which is not MSG_TYPE_TEXT, whose value is 1.
 */
package com.galbeto.party.model.agora;

public class Message {
    public static final int MSG_TYPE_TEXT = 0x0001;

    private User mSender;
    private String mContent;
    private int mType;

    public Message(int type,User sender,String content){
        mType = type;
        mSender = sender;
        mContent = content;
    }
    public Message(User sender,String content){
        this(0, sender, content);
    }

    public User getSender() {
        return mSender;
    }

    public String getContent() {
        return mContent;
    }

    public int getType() {
        return mType;
    }
}

/*
 * Built empty and filled through setters, then sent as a Parcel. When one comes back, only roomId
 * can be read, because it is the only field with a getter.
 */
package com.galbeto.party.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A vote on a report in a room: vote 0 abstains, 1 approves, 2 disagrees. The server sends it
 * back with the roomId to the user voted out.
 */
public class VoteModel implements Parcelable {
    private String uid;
    private String voteId;
    private String roomId;
    private int vote;

    public VoteModel() {
    }

    /**
     * Reads three strings and then the int vote, matching writeToParcel.
     */
    protected VoteModel(Parcel in) {
        uid = in.readString();
        voteId = in.readString();
        roomId = in.readString();
        vote = in.readInt();
    }

    public static final Creator<VoteModel> CREATOR = new Creator<VoteModel>() {
        @Override
        public VoteModel createFromParcel(Parcel in) {
            return new VoteModel(in);
        }

        @Override
        public VoteModel[] newArray(int size) {
            return new VoteModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(voteId);
        dest.writeString(roomId);
        dest.writeInt(vote);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Stores the raw code as given; values outside 0 to 2 are not checked.
     */
    public void setVote(int vote) {
        this.vote = vote;
    }
}

package com.galbeto.party.model.letter;

import com.galbeto.party.model.GiftModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of letters with one peer. meta.mixid is the cursor to the older page, 0 when there is
 * none.
 */
public class LetterModel {
    private List<Letter> logs;
    private Meta meta;

    public List<Letter> getLogs() {
        return logs;
    }

    public Meta getMeta() {
        return meta;
    }

    public static class Meta {
        private int mixid;

        public int getMixid() {
            return mixid;
        }
    }

    /**
     * Who wrote a letter: self is 1 for the user, 0 for the peer.
     */
    public static class User {
        private int self;

        public User(int self) {
            this.self = self;
        }
    }

    /**
     * A letter; type 2 is a gift. formatTime is the time as shown, null when hidden.
     */
    public static class Letter {
        private int type;
        private String msg;
        private long time;
        private String avatar;
        private User user;
        @SerializedName("gift")
        private GiftModel giftModel;
        private transient String formatTime;

        public void setType(int type) {
            this.type = type;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public GiftModel getGiftModel() {
            return giftModel;
        }

        public void setGiftModel(GiftModel giftModel) {
            this.giftModel = giftModel;
        }

        public String getFormatTime() {
            return formatTime;
        }

        public void setFormatTime(String formatTime) {
            this.formatTime = formatTime;
        }

        public boolean isSelf() {
            return user != null && user.self == 1;
        }

        public boolean isGift() {
            return type == 2;
        }
    }
}

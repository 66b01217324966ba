/*
 * Plain holder with public fields for one notification's icon, id, text, title, sound, type and
 * timing values; it has no behaviour of its own.
 */
package com.galbeto.party.model;

public class NotificationObject {
    public String mIcon;
    public int mId;
    public long mMinuteToNotify;
    public String mSound;
    public String mText;
    public String mTime;
    public String mTitle;
    public String mType;
    public String mWhen;
}

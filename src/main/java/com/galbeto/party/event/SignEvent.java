/*
 * Pairs a sign-in or room code from 1 to 9 with a varargs payload.
 */
package com.galbeto.party.event;

public class SignEvent {

    public static final int SIGN_SELF_JOIN = 1;

    public static final int SIGN_OTHER_JOIN = 2;

    public static final int SIGN_OTHER_LEAVE = 3;

    public static final int SIGN_SELF_JOIN_FAIL = 4;

    public static final int SIGN_USER_INFO = 5;

    public static final int SIGN_USER_GIFT = 6;

    public static final int SIGN_USER_SIZE_DEFAULT = 7;

    public static final int SIGN_LOGIN_FAIL = 8;

    public static final int SIGN_RECEIVE_MSG = 9;

    public int event;
    public Object obj;

    public SignEvent(int event, Object... obj) {
        this.event = event;
        // The varargs arrive as an Object[]: new SignEvent(5) stores an empty array and new
        // SignEvent(6, a, b) stores {a, b}, so receivers cast obj to Object[] and index it.
        this.obj = obj;
    }
}

/*
 * Pairs a payment code from 1 to 5 with an optional payload; obj stays null when the one-argument
 * constructor is used, so receivers should check it before use.
 */
package com.galbeto.party.event;

public class PayEvent {
    public static final int EVENT_PAY_ADD_USER = 1;
    public static final int EVENT_PAY_SEND_VIDEO = 2;
    public static final int EVENT_PAY_SEND_VIDEO_END = 3;
    public static final int EVENT_PAY_SEND_MAIL = 4;
    public static final int EVENT_PAY_NOT = 5;

    public int event;
    public Object obj;

    public PayEvent(int event) {
        this.event = event;
    }

    public PayEvent(int event, Object obj) {
        this.event = event;
        this.obj = obj;
    }
}

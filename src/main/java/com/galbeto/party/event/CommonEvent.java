/*
 * Pairs an integer event code with an optional payload for video call signalling; obj stays null
 * when the one-argument constructor is used.
 */
package com.galbeto.party.event;

public class CommonEvent {

    public static final int EVENT_CODE_VIDEO_CANCEL = 1305;

    public static final int EVENT_CODE_VIDEO_AGREE = 1560;

    public static final int EVENT_CODE_VIDEO_REJECT = 1561;

    public static final int EVENT_CODE_VIDEO_REQUEST = 1304;

    public static final int EVENT_CODE_VIDEO_SOCKET_AGREE = 1816;

    /**
     * Same value as ResultEvent.EVENT_CODE_REFRESH, so receivers tell the two apart by the event
     * class.
     */
    public static final int INVITE_VIDEO_CODE = 256;

    public int event;
    public Object obj;

    public CommonEvent(int event) {
        this.event = event;
    }

    public CommonEvent(int event, Object obj) {
        this.event = event;
        this.obj = obj;
    }
}

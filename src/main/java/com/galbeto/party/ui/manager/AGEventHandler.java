package com.galbeto.party.ui.manager;

/**
 * The video engine's callbacks, as MyEngineEventHandler hands them on.
 */
public interface AGEventHandler {

    /**
     * onExtraCallback events and their data.
     */
    int EVENT_TYPE_ON_DATA_CHANNEL_MSG = 1; // uid, byte[] message
    int EVENT_TYPE_ON_USER_VIDEO_MUTED = 2; // uid, muted
    int EVENT_TYPE_ON_SPEAKER_STATS = 3; // AudioVolumeInfo[] speakers, total volume
    int EVENT_TYPE_ON_AGORA_MEDIA_ERROR = 4; // error code
    int EVENT_TYPE_ON_APP_ERROR = 6; // Constants.NO_NETWORK_CONNECTION
    int EVENT_TYPE_ON_LEAVE_CHANNEL = 8;

    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed);

    void onExtraCallback(int type, Object... data);
}

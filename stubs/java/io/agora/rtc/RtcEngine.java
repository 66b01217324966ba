// Stand-in for the Agora video SDK 1.x (io.agora.rtc.RtcEngine). No media goes anywhere: joining and
// leaving a channel are reported to the handler at once; other users in the channel exist only when
// the device side (the start or a test) says so through current() and the remote* methods, which
// report to the handler as a second phone in the channel would.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.Random;

public class RtcEngine {
    private static RtcEngine sCurrent;

    private final IRtcEngineEventHandler mHandler;
    private volatile String mChannel;
    private long mJoinTime;
    private int mStreamId;
    private boolean mFrontCamera = true;

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        sCurrent = new RtcEngine(handler);
        return sCurrent;
    }

    /** The engine created last, for the device side. */
    public static synchronized RtcEngine current() {
        return sCurrent;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int joinChannel(String key, String channelName, String optionalInfo, int optionalUid) {
        mJoinTime = System.currentTimeMillis();
        mChannel = channelName;
        int uid = optionalUid != 0 ? optionalUid : new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        mHandler.onJoinChannelSuccess(channelName, uid, 0);
        return 0;
    }

    public int leaveChannel() {
        if (mChannel != null) {
            mChannel = null;
            IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((System.currentTimeMillis() - mJoinTime) / 1000);
            mHandler.onLeaveChannel(stats);
        }
        return 0;
    }

    /** Another user joins the channel with the camera on; false while this phone is in no channel. */
    public boolean remoteJoined(int uid) {
        if (mChannel != null) {
            mHandler.onUserJoined(uid, elapsed());
            mHandler.onFirstRemoteVideoDecoded(uid, 480, 640, elapsed());
        }
        return mChannel != null;
    }

    /** Another user leaves the channel. */
    public void remoteLeft(int uid) {
        if (mChannel != null) {
            mHandler.onUserOffline(uid, 0);
        }
    }

    /** Another user sends a data stream message. */
    public void remoteStreamMessage(int uid, byte[] data) {
        if (mChannel != null) {
            mHandler.onStreamMessage(uid, 1, data);
        }
    }

    private int elapsed() {
        return (int) (System.currentTimeMillis() - mJoinTime);
    }

    public int createDataStream(boolean reliable, boolean ordered) {
        return ++mStreamId;
    }

    public int sendStreamMessage(int streamId, byte[] message) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role, String permissionKey) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }

    public int setHighQualityAudioParameters(boolean fullband, boolean stereo, boolean fullBitrate) {
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int setEncryptionMode(String encryptionMode) {
        return 0;
    }

    public int setEncryptionSecret(String secret) {
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int switchCamera() {
        mFrontCamera = !mFrontCamera;
        return 0;
    }

    /** Whether the front camera films, for the device side. */
    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }
}

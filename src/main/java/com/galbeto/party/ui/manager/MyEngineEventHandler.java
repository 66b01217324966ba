/*
 * Adapts the engine callback object exposed as mRtcEventHandler into calls on every registered
 * AGEventHandler. Some callbacks go to dedicated listener methods. The others go through extra as
 * onExtraCallback with an event type and its arguments. A join success also stores the uid in the
 * config and in the default preferences. Stream messages are offered to SwSignManager first and
 * reach listeners only when it declines them.
 */
package com.galbeto.party.ui.manager;

import android.content.Context;
import android.preference.PreferenceManager;

import com.galbeto.party.constant.Constants;
import com.galbeto.party.model.agora.EngineConfig;

import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * Hands the engine's callbacks on to every registered AGEventHandler. Stream messages that are
 * signalling messages go to SwSignManager instead.
 */
public class MyEngineEventHandler {

    private final Context mContext;
    private final EngineConfig mConfig;
    /**
     * Copy-on-write: each loop iterates a snapshot, so a handler may add or remove handlers inside
     * a callback without a ConcurrentModificationException. addIfAbsent keeps a handler from being
     * registered twice.
     */
    private final CopyOnWriteArrayList<AGEventHandler> mEventHandlers = new CopyOnWriteArrayList<>();

    public MyEngineEventHandler(Context context, EngineConfig config) {
        mContext = context;
        mConfig = config;
    }

    public void addEventHandler(AGEventHandler handler) {
        mEventHandlers.addIfAbsent(handler);
    }

    public void removeEventHandler(AGEventHandler handler) {
        mEventHandlers.remove(handler);
    }

    /**
     * Packs the varargs into one array for every handler. For example, onUserMuteVideo(7, true)
     * becomes onExtraCallback(EVENT_TYPE_ON_USER_VIDEO_MUTED, [7, true]), with both values boxed.
     */
    private void extra(int type, Object... data) {
        for (AGEventHandler handler : mEventHandlers) {
            handler.onExtraCallback(type, data);
        }
    }

    public final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // The uid the engine gave is kept for the next start (WorkerThread reads it).
            mConfig.mUid = uid;
            // Saved under PREF_PROPERTY_UID with apply, which writes in the background.
            PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                    .putInt(Constants.PREF_PROPERTY_UID, uid).apply();
            for (AGEventHandler handler : mEventHandlers) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            // The RtcStats are not passed on; listeners get only the event type.
            extra(AGEventHandler.EVENT_TYPE_ON_LEAVE_CHANNEL);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (AGEventHandler handler : mEventHandlers) {
                handler.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (AGEventHandler handler : mEventHandlers) {
                handler.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            for (AGEventHandler handler : mEventHandlers) {
                handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            extra(AGEventHandler.EVENT_TYPE_ON_USER_VIDEO_MUTED, uid, muted);
        }

        @Override
        public void onStreamMessage(int uid, int streamId, byte[] data) {
            // SwSignManager takes any JSON object with a code field, even when it has not joined.
            // Such messages never reach the listeners. All other data goes to them with the sender
            // uid.
            if (!SwSignManager.create().onStreamMessage(data)) {
                extra(AGEventHandler.EVENT_TYPE_ON_DATA_CHANNEL_MSG, uid, data);
            }
        }

        @Override
        public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            extra(AGEventHandler.EVENT_TYPE_ON_SPEAKER_STATS, speakers, totalVolume);
        }

        @Override
        public void onError(int err) {
            extra(AGEventHandler.EVENT_TYPE_ON_AGORA_MEDIA_ERROR, err);
        }

        @Override
        public void onConnectionLost() {
            // A lost connection is reported as an app error carrying NO_NETWORK_CONNECTION, not as
            // a media error.
            extra(AGEventHandler.EVENT_TYPE_ON_APP_ERROR, Constants.NO_NETWORK_CONNECTION);
        }
    };
}

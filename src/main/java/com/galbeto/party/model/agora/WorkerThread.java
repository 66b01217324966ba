/*
 * Runs a dedicated looper thread that owns the RtcEngine and performs the posted engine commands
 * on it. Each command method with a thread check packs its arguments into an android.os.Message
 * when called from elsewhere and posts it to WorkerThreadHandler. handleMessage unpacks them and
 * calls the same method again, now on this thread, where the body runs. run creates the handler
 * and tries to create the engine before setting mReady, so callers must start the thread and wait
 * in waitForReady before posting anything. The EngineConfig instance is shared with
 * MyEngineEventHandler, and exit stops the looper and detaches the handler.
 */
package com.galbeto.party.model.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.galbeto.party.R;
import com.galbeto.party.base.PartyApp;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.im.SocketManager;
import com.galbeto.party.model.PreLeaveModel;
import com.galbeto.party.service.SocketService;
import com.galbeto.party.ui.manager.MyEngineEventHandler;
import com.galbeto.party.ui.manager.SwSignManager;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;
import com.galbeto.party.utils.EventLogUtil;
import com.galbeto.party.utils.Utils;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.videoprp.AgoraYuvEnhancer;

import java.io.UnsupportedEncodingException;

public class WorkerThread extends Thread {
    /**
     * Command codes stored in Message.what. handleMessage switches on them to pick the method to
     * re-run on this thread.
     */
    private static final int ACTION_WORKER_THREAD_QUIT = 0X1010; // quit this thread
    private static final int ACTION_WORKER_JOIN_CHANNEL = 0X2010;
    private static final int ACTION_WORKER_LEAVE_CHANNEL = 0X2011;
    private static final int ACTION_WORKER_CONFIG_ENGINE = 0X2012;
    private static final int ACTION_WORKER_PREVIEW = 0x2014;
    private static final int ACTION_WORKER_STEAM = 0x20170607;
    private static final int ACTION_WORKER_SEND_MSG = 0x2017;
    private final MyEngineEventHandler mEngineEventHandler;
    private final Context mContext;
    private EngineConfig mEngineConfig;

    private RtcEngine mRtcEngine;

    private AgoraYuvEnhancer mVideoEnhancer = null;

    private WorkerThreadHandler mWorkerHandler;
    /**
     * Written by the worker thread and polled by other threads, hence volatile, so the polling
     * loop sees the change.
     */
    private volatile boolean mReady;

    /**
     * Polls every 20 ms until run has created the handler and tried to create the engine. An
     * interrupt is only printed and polling resumes, and if run throws before setting mReady the
     * loop does not end.
     */
    public final void waitForReady() {
        while (!mReady) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        try {
            // The looper must exist before the handler is built, because a Handler made without an
            // explicit looper binds to the current thread's looper.
            Looper.prepare();
            mWorkerHandler = new WorkerThreadHandler(this);
            ensureRtcEngineReadyLock();
            // Set only after the engine attempt, so a caller released by waitForReady finds
            // mWorkerHandler assigned.
            mReady = true;
            Looper.loop();
        } catch (NoSuchMethodError | UnsatisfiedLinkError |NoClassDefFoundError| OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }
    }

    public WorkerThread(Context context) {
        mContext = context;
        mEngineConfig = new EngineConfig();
        //Agora有关的,初始化参数必须是0
        mEngineConfig.mUid = PreferenceManager.getDefaultSharedPreferences(mContext)
                .getInt("pOCXx_uid", 0);
        // The event handler receives this same EngineConfig, so the channel and role written by
        // joinChannel are visible to it.
        mEngineEventHandler = new MyEngineEventHandler(mContext, mEngineConfig);
    }

    /**
     * Creates and starts the enhancer only for client role 1 with the PRP flag on, and only when
     * none exists, so repeated joins never start a second one.
     */
    public final void enablePreProcessor() {
        if (mEngineConfig.mClientRole == 1
                && Constants.PRP_ENABLED && mVideoEnhancer == null) {
            mVideoEnhancer = new AgoraYuvEnhancer(mContext);
            mVideoEnhancer.SetLighteningFactor(Constants.PRP_DEFAULT_LIGHTNESS);
            mVideoEnhancer.SetSmoothnessFactor(Constants.PRP_DEFAULT_SMOOTHNESS);
            mVideoEnhancer.StartPreProcess();
        }
    }

    public final void disablePreProcessor() {
        if (mVideoEnhancer != null) {
            mVideoEnhancer.StopPreProcess();
            mVideoEnhancer = null;
        }
    }

    public final void joinChannel(String accessKey, String channelName, int optionalUid, boolean audioMuted) {
        if (Thread.currentThread() != this) {
            android.os.Message envelop = new android.os.Message();
            envelop.what = ACTION_WORKER_JOIN_CHANNEL;
            // audioMuted is boxed into the array and optionalUid travels in arg1; handleMessage
            // unpacks them in this order.
            envelop.obj = new Object[]{accessKey, channelName,audioMuted};
            envelop.arg1 = optionalUid;
            mWorkerHandler.sendMessage(envelop);
            return;
        }
        ensureRtcEngineReadyLock();
        if (Constants.LIVE_ENABLED) {
            mRtcEngine.enableDualStreamMode(true);
            mRtcEngine.setClientRole(1,"");
            mRtcEngine.setHighQualityAudioParameters(true,false,true);
        }
        EventLogUtil.logEvent("聊天室V2-加入声网");
        mRtcEngine.joinChannel(accessKey, channelName, "OpenVCall", optionalUid);
        mEngineConfig.mChannel = channelName;
        // The role must be 1 before enablePreProcessor runs, because that method checks it.
        mEngineConfig.mClientRole = 1;
        enablePreProcessor();

    }

    public final void leaveChannel(String channelName) {
        try {
            if (Thread.currentThread() != this) {
                android.os.Message envelop = new android.os.Message();
                envelop.what = ACTION_WORKER_LEAVE_CHANNEL;
                envelop.obj = channelName;
                mWorkerHandler.sendMessage(envelop);
                return;
            }
            //上报离开
            PreLeaveModel model = new PreLeaveModel();
            model.setUid(UserInfoManager.getInstance().getCurrentUserUid());
            model.setRoomId(channelName);
            boolean isSocketOpen = SocketManager.getInstance().getSocketState();
            if (isSocketOpen) {//socket打开，直接可以发包
                SocketService.sendMsg(PartyApp.getContext(), "room/leave/pre", model);
            } else {//socket未打开，放到全局变量里面
                Utils.setModel(model);
            }
            EventLogUtil.logEvent("聊天室V2-服务器预退出上报",
                    "SocketState", String.valueOf(isSocketOpen));
            EventLogUtil.logEvent("聊天室V2-退出声网");
            // Engine calls run only if the engine was ever created. preview is already on this
            // thread, so it runs inline; with start false it only stops the preview and ignores
            // the null surface.
            if (mRtcEngine != null) {
                mRtcEngine.leaveChannel();
                SwSignManager.create().leave();
                preview(false, null, UserInfoManager.getInstance().getCurrentUserAgoraId());
            }
            // This cleanup happens even with no engine. reset clears only the channel, so role,
            // uid and profile carry over to the next join.
            disablePreProcessor();
            mEngineConfig.reset();
        } catch (NoSuchMethodError | UnsatisfiedLinkError |NoClassDefFoundError| OutOfMemoryError | Exception e) {
            e.printStackTrace();
        }

    }

    public void setRemoteVideoStreamType(int uid,int type){
        if (Thread.currentThread() != this) {
            android.os.Message envelop = new android.os.Message();
            envelop.what = ACTION_WORKER_STEAM;
            // uid and type are boxed as Integer here and unboxed again in handleMessage.
            envelop.obj = new Object[]{uid, type};
            mWorkerHandler.sendMessage(envelop);
            return;
        }
        mRtcEngine.setRemoteVideoStreamType(uid,type);
    }

    public final void muteRemoteStream(int uid, boolean mute) {
        muteRemoteStream(uid, mute, mute);
    }

    /**
     * Has no thread check, so it runs on the caller's thread and assumes the engine already
     * exists.
     */
    public void muteRemoteStream(int uid, boolean muteVideo, boolean muteAudio) {
        mRtcEngine.muteRemoteAudioStream(uid, muteAudio);
        mRtcEngine.muteRemoteVideoStream(uid, muteVideo);
    }

    public final void sendMsg(String msg) {
        if (Thread.currentThread() != this) {
            android.os.Message envelop = new android.os.Message();
            envelop.what = ACTION_WORKER_SEND_MSG;
            envelop.obj = msg;
            mWorkerHandler.sendMessage(envelop);
            return;
        }
        if (mRtcEngine != null) {
            // reuse the stored data stream id; recreate the stream if sending fails
            int msgId;
            int preStreamId = AppSetting.getMsgId();
            // A stored id of 0 means no stream has been created yet; a negative one, that creating it failed.
            if (preStreamId <= 0) {
                msgId = mRtcEngine.createDataStream(true, true);
                AppSetting.putMsgId(msgId);
            }else {
                msgId = AppSetting.getMsgId();
            }
            // A msgId below 0 means creation failed. Nothing is sent, but the saved negative value
            // makes the next call try to create a stream again.
            if (msgId >= 0) {
                byte[] encodeBytes;
                try {
                    // Java guarantees UTF-8, so the catch branch only satisfies the checked
                    // exception.
                    encodeBytes = msg.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    encodeBytes = msg.getBytes();
                }
                // Example: with a stored 0, a created stream gets id 3 and is saved, and later
                // calls reuse 3. If sending on 3 returns nonzero, a fresh stream is created, saved
                // and tried once more, and that second result is not checked.
                int result = mRtcEngine.sendStreamMessage(msgId, encodeBytes);
                if (result != 0) {
                    int streamId = mRtcEngine.createDataStream(true, true);
                    AppSetting.putMsgId(streamId);
                    mRtcEngine.sendStreamMessage(streamId, encodeBytes);
                }
            }
        }
    }
    public final EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    public final void configEngine(int cameraConfig, String secret,String secretMOde) {
        if (Thread.currentThread() != this) {
            android.os.Message envelop = new android.os.Message();
            envelop.what = ACTION_WORKER_CONFIG_ENGINE;
            envelop.obj = new Object[]{cameraConfig, secret,secretMOde};
            mWorkerHandler.sendMessage(envelop);
            return;
        }
        ensureRtcEngineReadyLock();
        mEngineConfig.mVideoProfile = cameraConfig;
        // Encryption is configured only for a non-empty secret, with the mode set before the
        // secret. The video profile is applied on every call.
        if (!TextUtils.isEmpty(secret)) {
            mRtcEngine.setEncryptionMode(secretMOde);
            mRtcEngine.setEncryptionSecret(secret);
        }
        mRtcEngine.setVideoProfile(mEngineConfig.mVideoProfile, true);
    }

    public final void preview(boolean start, SurfaceView surface, int uid) {
        if (Thread.currentThread() != this) {
            android.os.Message envelop = new android.os.Message();
            envelop.what = ACTION_WORKER_PREVIEW;
            envelop.obj = new Object[]{start, surface, uid};
            mWorkerHandler.sendMessage(envelop);
            return;
        }
        ensureRtcEngineReadyLock();
        // Start binds the surface to the given uid before the preview begins. Stop only halts the
        // preview and leaves the canvas as it was.
        if (start) {
            mRtcEngine.setupLocalVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            mRtcEngine.startPreview();
        } else {
            mRtcEngine.stopPreview();
        }
    }

    /**
     * Creates the engine once and reuses it afterwards. Any exception during creation, including
     * the one for an empty app id, is swallowed and null is returned; mRtcEngine stays null, so
     * the next call tries again.
     */
    private RtcEngine ensureRtcEngineReadyLock() {
        RtcEngine engine;
        try {
            if (mRtcEngine == null) {
                String appId = mContext.getString(R.string.private_app_id);
                if (TextUtils.isEmpty(appId)) {
                    throw new RuntimeException("NEED TO use your App ID, get your own ID at https://dashboard.agora.io/");
                }
                mRtcEngine = RtcEngine.create(mContext, appId, mEngineEventHandler.mRtcEventHandler);

                // The channel profile follows LIVE_ENABLED, the same flag that decides the
                // live-mode setup in joinChannel.
                if (Constants.LIVE_ENABLED) {
                    mRtcEngine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
                } else {
                    mRtcEngine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_COMMUNICATION);
                }
                mRtcEngine.enableVideo();
                // Volume is reported every 200 ms with a smoothing factor of 3.
                mRtcEngine.enableAudioVolumeIndication(200, 3);
                mRtcEngine.setLogFile(Constants.mLogFile);
            }
            engine = mRtcEngine;
        } catch (Exception e) {
            engine = null;
        }
        return engine;
    }

    public MyEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }
    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    /**
     * From another thread, only the quit code is posted. On this thread it clears mReady, stops
     * the looper and releases the handler, after which handleMessage ignores anything still
     * dispatched.
     */
    public final void exit() {
        if (Thread.currentThread() != this) {
            mWorkerHandler.sendEmptyMessage(ACTION_WORKER_THREAD_QUIT);
            return;
        }
        mReady = false;
        Looper.myLooper().quit();
        mWorkerHandler.release();
    }

    /**
     * Static, with an explicit thread reference that release clears, so the handler stops calling
     * into the thread.
     */
    static final class WorkerThreadHandler extends Handler {
        private WorkerThread mWorkerThread;

        WorkerThreadHandler(WorkerThread thread) {
            mWorkerThread = thread;
        }

        public void release() {
            mWorkerThread = null;
        }

        @Override
        public void dispatchMessage(android.os.Message msg) {
            // a failing command must not end the looper, or every later command would be dropped
            try {
                super.dispatchMessage(msg);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // The reference is null after release, so messages arriving after exit do nothing.
            if (mWorkerThread == null) {
                return;
            }
            // Each case unpacks obj in the order its sender packed it and calls that method again.
            // The call now passes its thread check and runs its body.
            switch (msg.what) {
                case ACTION_WORKER_THREAD_QUIT:
                    mWorkerThread.exit();
                    break;
                case ACTION_WORKER_JOIN_CHANNEL: {
                    Object[] data = (Object[]) msg.obj;
                    mWorkerThread.joinChannel((String) data[0], (String) data[1], msg.arg1,(boolean)data[2]);
                    break;
                }
                case ACTION_WORKER_LEAVE_CHANNEL: {
                    String channel = (String) msg.obj;
                    mWorkerThread.leaveChannel(channel);
                    break;
                }
                case ACTION_WORKER_PREVIEW: {
                    Object[] data = (Object[]) msg.obj;
                    mWorkerThread.preview((boolean) data[0], (SurfaceView) data[1], (int) data[2]);
                    break;
                }
                case ACTION_WORKER_CONFIG_ENGINE: {
                    Object[] data = (Object[]) msg.obj;
                    // Casting to Integer and then unboxing recovers the int that was autoboxed
                    // when the message was built.
                    mWorkerThread.configEngine((Integer) data[0], (String) data[1],(String) data[2]);
                    break;
                }
                case ACTION_WORKER_SEND_MSG: {
                    String message = (String) msg.obj;
                    mWorkerThread.sendMsg(message);
                    break;
                }
                case ACTION_WORKER_STEAM: {
                    Object[] data = (Object[]) msg.obj;
                    mWorkerThread.setRemoteVideoStreamType((Integer) data[0], (Integer) data[1]);
                    break;
                }
            }
        }
    }
}

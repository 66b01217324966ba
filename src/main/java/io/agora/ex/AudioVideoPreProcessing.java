/*
 * Bridges a native audio/video preprocessing plugin to Java listeners. registerPreProcessing
 * starts the native callbacks, which arrive in VM_onMixedAudioData and VM_onVideoData. Audio goes
 * straight to every listener on the calling thread. Video is throttled to one frame per TIME_DELAY
 * and posted to a private HandlerThread, which fans each frame out to the listeners. The static
 * camera-facing flag is shared by all instances and decides the frame rotation. After
 * deregisterPreProcessing, no data reaches listeners.
 */
package io.agora.ex;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.galbeto.party.base.PartyApp;
import com.galbeto.party.utils.CameraUtils;

import io.agora.YuvData;

import java.util.ArrayList;

public class AudioVideoPreProcessing {

    private static final String TAG = AudioVideoPreProcessing.class.getSimpleName();
    public static final int MSG_UPDATE_VIDEO_DATA = 0;
    /**
     * Minimum gap in milliseconds between forwarded video frames; at 30 fps, roughly one frame in
     * fifteen gets through.
     */
    public static final long TIME_DELAY = 500;
    private ArrayList<Listener> mListener = new ArrayList<>();
    private HandlerThread mHandlerThread = new HandlerThread("check-video");
    private Handler mHandler;

    /**
     * Starts at 0, so the first frame is always forwarded.
     */
    private long mLastSendMsgTime;

    /**
     * Read once in the constructor from CameraUtils.getCameraOrientation and not refreshed on
     * camera switches.
     */
    private int mRotate;

    private static boolean isCameraFrontal = true;

    /**
     * Flips the flag without checking the real camera, so each actual switch must call this
     * exactly once; reset() restores the front-facing default.
     */
    public static void notifyCameraSwitch() {
        isCameraFrontal = !isCameraFrontal;
    }

    public static void reset() {
        isCameraFrontal = true;
    }

    public static boolean isCameraFrontal() {
        return isCameraFrontal;
    }

    static {
        System.loadLibrary("apm-plugin-audio-video-preprocessing");
    }

    public final void registerPreProcessing() {
        try {
            doRegisterPreProcessing();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the native callbacks, drops any pending frame and quits the worker thread, waiting for
     * a frame it is handling. After this
     * the handler and listeners are null, so later frames are ignored.
     */
    public final void deregisterPreProcessing() {
        try {
            doDeregisterPreProcessing();
            if (mHandler != null) {
                mHandler.removeMessages(MSG_UPDATE_VIDEO_DATA);
            }
            if (mHandlerThread != null) {
                mHandlerThread.quit();
                // a frame still being handled finishes before its listeners' buffers are released
                if (Thread.currentThread() != mHandlerThread) {
                    mHandlerThread.join();
                }
            }
            mHandlerThread = null;
            mHandler = null;
            mListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void VM_onMixedAudioData(byte[] data) {
        if (mListener != null) {
            for (Listener listener : mListener) {
                if (listener != null) {
                    listener.onSendPCMData(data);
                }
            }
        }
    }

    /**
     * 由native层回调,每隔TIME_DELAY最多转发一帧到处理线程。
     */
    private void VM_onVideoData(byte[] data, int width, int height, int rotation) {
        long curTime = System.currentTimeMillis();
        if (mHandler != null && curTime - mLastSendMsgTime >= TIME_DELAY) {
            mLastSendMsgTime = curTime;
            // Drops any frame still queued, so the worker only sees the newest one.
            mHandler.removeMessages(MSG_UPDATE_VIDEO_DATA);
            Message msg = mHandler.obtainMessage();
            // The front camera uses 360 minus the orientation and the back camera uses the
            // orientation itself; for example, 270 gives 90 in front and 270 at the back.
            msg.obj = new YuvData(data, width, height, isCameraFrontal ? 360 - mRotate : mRotate);
            msg.what = MSG_UPDATE_VIDEO_DATA;
            msg.sendToTarget();
        }
    }

    public void setListener(Listener listener) {
        // Listeners are only added, never removed, and each one receives both audio and video.
        mListener.add(listener);
    }

    public interface Listener {
        void onSendVideoData(YuvData data);

        void onSendPCMData(byte[] data);
    }

    public native void doRegisterPreProcessing();

    public native void doDeregisterPreProcessing();

    public AudioVideoPreProcessing() {
        mHandlerThread.start();
        // Video listeners run on the check-video thread, not on the native callback's thread.
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_UPDATE_VIDEO_DATA:
                        if (mListener != null) {
                            for (Listener listener : mListener) {
                                if (listener != null) {
                                    listener.onSendVideoData((YuvData) msg.obj);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        mRotate = CameraUtils.getCameraOrientation(PartyApp.getContext());
    }
}

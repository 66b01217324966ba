/*
 * Checks the microphone by recording from it and reporting one decibel value. startRecord sets up
 * a MediaRecorder that writes AMR audio to a path, /dev/null by default so nothing is kept, then
 * polls the peak amplitude every SPACE ms through a Handler. Polling stops at the first reading
 * above 0 dB or once MAX_LENGTH has passed; the value then goes to the listener and stopRecord
 * frees everything. A failed start reports 0.
 */
package com.galbeto.party.identify;

import android.media.MediaRecorder;
import android.os.Handler;

import com.galbeto.party.identify.callback.IStatusListener;

import java.io.File;
import java.io.IOException;

public class RecorderManager {
    private MediaRecorder mMediaRecorder;
    private String filePath;
    /**
     * 60 000 ms, used both as the recorder's maximum duration and as the deadline for polling.
     */
    private static final int MAX_LENGTH = 1000 * 60;
    /**
     * Reference amplitude for the dB formula; with 1, db = 20 * log10(amplitude), so a peak of
     * 1000 gives 60 dB.
     */
    private int BASE = 1;
    private int SPACE = 100;// 间隔取样时间
    private IStatusListener mListener;
    private Handler mHandler = new Handler();
    private Runnable mUpdateMicStatusTimer = () -> updateMicStatus();
    private long startTime;

    public RecorderManager() {
        filePath = "/dev/null";
    }

    public RecorderManager(File recordFile) {
        filePath = recordFile.getAbsolutePath();
    }

    public void startRecord() {
        if (mMediaRecorder == null)
            mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.setMaxDuration(MAX_LENGTH);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            /**
             * 麦克风是否可用
             */
            startTime = System.currentTimeMillis();
            updateMicStatus();
        } catch (RuntimeException e) {
            if (mListener != null) {
                mListener.onStatus(0d);
            }
            stopRecord();
        } catch (IOException e) {
            if (mListener != null) {
                mListener.onStatus(0d);
            }
            stopRecord();
        }
    }

    public void addOnMicStatusListener(IStatusListener listener) {
        mListener = listener;
    }

    private void updateMicStatus() {
        if (mMediaRecorder != null) {
            double ratio = (double) mMediaRecorder.getMaxAmplitude() / BASE;
            double db = 0;
            // getMaxAmplitude gives the peak since the previous call; a peak of 0 or 1 leaves db
            // at 0, which counts as silence.
            if (ratio > 1)
                db = 20 * Math.log10(ratio);
            /**
             * 监听音量变化
             */
            long timeDiff = MAX_LENGTH - (System.currentTimeMillis() - startTime);
            // Keep polling while time is left and nothing was heard; for example, a check at 300
            // ms with db 0 schedules the next one for 400 ms.
            if (timeDiff > 0 && !(db > 0)) {
                mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
            } else {
                /**
                 * 检测到音量或者已经超时
                 */
                if (mListener != null) {
                    mListener.onStatus(db);
                }
                stopRecord();
            }
        }
    }

    private void stopRecord() {
        if (mHandler != null) {
            // Drops any pending poll so updateMicStatus cannot run against a released recorder;
            // after this the handler and listener are gone for this instance.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mListener = null;
        try {
            if (mMediaRecorder != null) {
                try {
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    // nothing was recorded; the recorder is still released below
                }
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        } catch (Exception e) {
        }
    }
}

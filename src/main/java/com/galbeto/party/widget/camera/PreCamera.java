/*
 * Runs the first front-facing camera's preview on this surface only while startPreview has been
 * called and the surface exists. open() is tried from each side and returns unless both hold and
 * no camera is open, so the two may come in either order. stopPreview or the surface's destruction
 * releases the camera; the latter keeps mWanted so a new surface starts it again.
 */
package com.galbeto.party.widget.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Front camera preview behind the main screen, running between startPreview and stopPreview
 * while its surface exists.
 */
public class PreCamera extends SurfaceView implements SurfaceHolder.Callback {
    private Camera mCamera;
    private boolean mWanted;
    private boolean mSurface;
    /**
     * Read only when the camera opens, so a callback set afterwards takes effect at the next open.
     */
    private Camera.PreviewCallback mPreviewCallback;
    private int mOrientation;

    public PreCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Each preview frame (NV21, in the camera's preview size) goes to the callback.
     */
    public void setPreviewCallback(Camera.PreviewCallback callback) {
        mPreviewCallback = callback;
    }

    /**
     * The open camera's mounting orientation: how far its frames are turned from upright.
     */
    public int getOrientation() {
        return mOrientation;
    }

    public void startPreview() {
        mWanted = true;
        open();
    }

    public void stopPreview() {
        mWanted = false;
        release();
    }

    private void open() {
        if (mCamera != null || !mWanted || !mSurface) {
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    mCamera = Camera.open(i);
                    mOrientation = info.orientation;
                    // Undoes the mounting turn for the display: orientation 270 gives (360 - 270)
                    // % 360 = 90, and 0 gives 0.
                    mCamera.setDisplayOrientation((360 - info.orientation % 360) % 360);
                    mCamera.setPreviewDisplay(getHolder());
                    mCamera.setPreviewCallback(mPreviewCallback);
                    mCamera.startPreview();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure frees a camera that did open, so mCamera is null again and a later
            // surface or startPreview retries.
            release();
        }
    }

    private void release() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurface = true;
        open();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurface = false;
        release();
    }
}

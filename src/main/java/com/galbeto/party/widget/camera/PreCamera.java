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

    public PreCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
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
                    mCamera.setDisplayOrientation((360 - info.orientation % 360) % 360);
                    mCamera.setPreviewDisplay(getHolder());
                    mCamera.startPreview();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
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

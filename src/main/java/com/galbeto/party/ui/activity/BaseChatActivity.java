/*
 * Base activity for chat screens that acquires the record-audio, camera and storage permissions
 * one at a time and reaches the WorkerThread kept by PartyApp. init starts the chain, each grant
 * in onRequestPermissionsResult triggers the next check, and any denial finishes the activity. The
 * worker thread, which carries the RtcEngine, the event handler and the EngineConfig, is created
 * once camera permission is held. isOnPause mirrors the resume and pause lifecycle for subclasses,
 * and showLongToast can be called from any thread.
 */
package com.galbeto.party.ui.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.galbeto.party.base.BaseActivity;
import com.galbeto.party.base.PartyApp;
import com.galbeto.party.model.agora.EngineConfig;
import com.galbeto.party.model.agora.WorkerThread;
import com.galbeto.party.ui.manager.MyEngineEventHandler;

import io.agora.rtc.RtcEngine;

public class BaseChatActivity extends BaseActivity {

    protected boolean isOnPause = false;

    @Override
    protected void init() {
        checkSelfPermissions();
    }

    /**
     * Reads the engine from PartyApp's worker thread, which is created once camera permission is
     * held or on the first call to event().
     */
    protected RtcEngine rtcEngine() {
        WorkerThread thread = ((PartyApp) getApplication()).getWorkerThread();
        return thread.getRtcEngine();

    }

    /**
     * Unlike the other accessors, this one creates the worker thread when PartyApp has none yet,
     * so the event handler can be obtained before the camera grant starts the thread.
     */
    protected final MyEngineEventHandler event() {
        WorkerThread thread = ((PartyApp) getApplication()).getWorkerThread();
        if (thread == null) {
            ((PartyApp) getApplication()).initWorkerThread();
            thread = ((PartyApp) getApplication()).getWorkerThread();
        }
        return thread.eventHandler();
    }

    protected final EngineConfig config() {
        return ((PartyApp) getApplication()).getWorkerThread().getEngineConfig();
    }

    protected final WorkerThread worker() {
        return ((PartyApp) getApplication()).getWorkerThread();
    }

    /**
     * Returns true when the permission is already held. Otherwise it asks for the permission under
     * the given request code and returns false, and the answer arrives later in
     * onRequestPermissionsResult.
     */
    public boolean checkSelfPermission(String type, int flag) {
        if (ContextCompat.checkSelfPermission(this, type) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{type}, flag);
        } else {
            // The engine needs the camera, so it is started once that permission is held
            if (Manifest.permission.CAMERA.equals(type)) {
                ((PartyApp) getApplication()).initWorkerThread();
            }
            return true;
        }
        return false;
    }

    /**
     * The && short-circuits, so only the first missing permission is requested. For example, with
     * audio held and camera missing, camera is requested under code 3, and storage waits for that
     * result.
     */
    private boolean checkSelfPermissions() {
        return checkSelfPermission(Manifest.permission.RECORD_AUDIO, 2)
                && checkSelfPermission(Manifest.permission.CAMERA, 3)
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes 2, 3 and 4 match those used in checkSelfPermissions. An empty grantResults, as
        // from an interrupted request, counts as a denial and finishes the activity.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Continues the chain with camera, which either requests the permission or, if
                    // it is already held, starts the worker thread.
                    checkSelfPermission(Manifest.permission.CAMERA, 3);
                } else {
                    finish();
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
                    ((PartyApp) getApplication()).initWorkerThread();
                } else {
                    finish();
                }
                break;
            case 4:
                // Storage is last in the chain, so only a denial needs handling.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public final void showLongToast(final String msg) {
        // Posts the toast to the UI thread so this can be called from background threads, and uses
        // the application context.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }

}

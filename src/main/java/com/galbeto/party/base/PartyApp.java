package com.galbeto.party.base;

import android.app.Application;
import android.content.Context;

import com.galbeto.party.constant.Api;
import com.galbeto.party.model.agora.WorkerThread;
import com.galbeto.party.utils.AppSetting;
import com.flurry.android.FlurryAgent;

public class PartyApp extends Application {

    private static PartyApp sContext;

    private WorkerThread mWorkerThread;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        FlurryAgent.init(this, Api.getFlurryID());
        AppSetting.updateStartCount();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Creates and starts the engine thread once; later calls keep the running one. Returns only
     * when the thread's handler is ready, so its methods can be called right away.
     */
    public synchronized void initWorkerThread() {
        if (mWorkerThread == null) {
            mWorkerThread = new WorkerThread(getApplicationContext());
            mWorkerThread.start();
            mWorkerThread.waitForReady();
        }
    }

    public synchronized WorkerThread getWorkerThread() {
        return mWorkerThread;
    }
}

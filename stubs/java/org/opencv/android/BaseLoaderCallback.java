// Stand-in for OpenCV's Android loader (org.opencv.android.BaseLoaderCallback): a failed load is
// only logged, as there is no OpenCV Manager app to offer.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    private static final String TAG = "OpenCVLoader/BaseLoaderCallback";
    protected Context mAppContext;

    public BaseLoaderCallback(Context AppContext) {
        mAppContext = AppContext;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Log.e(TAG, "OpenCV loading failed, status " + status);
        }
    }
}

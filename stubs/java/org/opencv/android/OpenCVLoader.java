// Stand-in for OpenCV's Android loader (org.opencv.android.OpenCVLoader): the native library comes
// from org.openpnp's opencv jar (nu.pattern.OpenCV); there is no OpenCV Manager app to bind.
package org.opencv.android;

import android.content.Context;

import nu.pattern.OpenCV;

public class OpenCVLoader {
    public static final String OPENCV_VERSION_3_0_0 = "3.0.0";

    public static boolean initDebug() {
        try {
            OpenCV.loadLocally();
            return true;
        } catch (Exception | LinkageError e) {
            return false;
        }
    }

    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        boolean loaded = initDebug();
        callback.onManagerConnected(loaded ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        return loaded;
    }
}

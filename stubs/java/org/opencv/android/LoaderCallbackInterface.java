// Stand-in for OpenCV's Android loader (org.opencv.android.LoaderCallbackInterface): how a load ended.
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xFF;

    void onManagerConnected(int status);
}

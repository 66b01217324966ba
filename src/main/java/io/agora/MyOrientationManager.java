/*
 * Publishes the device's latest sensor orientation in degrees through a static field read
 * elsewhere; constructing any instance resets it to 0.
 */
package io.agora;

import android.content.Context;
import android.view.OrientationEventListener;

public class MyOrientationManager extends OrientationEventListener {

    public static int sOrientation = 0;

    public MyOrientationManager(Context context) {
        super(context);
        init();
    }

    public MyOrientationManager(Context context, int rate) {
        super(context, rate);
        init();
    }

    private void init() {
        sOrientation = 0;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // -1 means the orientation is unknown, and the last known value is kept.
        if (orientation != -1) {
            sOrientation = orientation;
        }
    }
}

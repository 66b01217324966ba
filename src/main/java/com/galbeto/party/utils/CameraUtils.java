/*
 * Finds the sensor orientation of the first front-facing camera listed by camera2's CameraManager.
 */
package com.galbeto.party.utils;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

public class CameraUtils {

    /**
     * The sensor orientation of the front camera in degrees, 0 when there is none.
     */
    public static int getCameraOrientation(Context context) {
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // Cameras are checked in the order getCameraIdList returns them, and the first
            // front-facing lens ends the search.
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    return orientation == null ? 0 : orientation;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a null CameraManager or a CameraAccessException, is printed and
            // falls through to 0, the same value as a sensor mounted at 0 degrees.
            e.printStackTrace();
        }
        return 0;
    }
}

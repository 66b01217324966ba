/*
 * Checks the camera runtime permission and starts the request when it is missing.
 */
package com.galbeto.party.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.galbeto.party.constant.Constants;

public class PermissionUtil {

    /**
     * When the permission is missing it is requested, and false is returned.
     */
    public static boolean hasCameraPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The answer reaches the activity's onRequestPermissionsResult with
        // Constants.PERMISSION_REQ_ID_CAMERA as request code, so callers must act on a grant
        // there.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                Constants.PERMISSION_REQ_ID_CAMERA);
        return false;
    }
}

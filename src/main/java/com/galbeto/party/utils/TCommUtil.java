/*
 * Small device helpers: dp-to-pixel conversion, screen aspect ratio, connectivity, and whether a
 * package is installed.
 */
package com.galbeto.party.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.galbeto.party.base.PartyApp;

public class TCommUtil {

    public static int dip2px(Context context, float dp) {
        // The 0.5 rounds positive values to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, which
        // casts to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The screen's height divided by its width.
     */
    public static float screenRate() {
        DisplayMetrics dm = PartyApp.getContext().getResources().getDisplayMetrics();
        // The float cast comes before the division; with ints, 2340 / 1080 would be 2 instead of
        // about 2.17.
        return (float) dm.heightPixels / dm.widthPixels;
    }

    public static boolean checkNetWorkConnection(Context context) {
        return NetWorkUtil.isConnected(context);
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // NameNotFoundException is the only sign that the package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

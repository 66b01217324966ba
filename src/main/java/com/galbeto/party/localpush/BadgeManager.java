/*
 * Clears the launcher badge by broadcasting a badge-count update of 0 that names this package and
 * its launcher activity class.
 */
package com.galbeto.party.localpush;

import android.content.Context;
import android.content.Intent;

/**
 * Launcher badge count, through the badge broadcast that badge-aware launchers listen for.
 */
public class BadgeManager {

    public static void clearBadge(Context context) {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Without a launch component there is no activity class to name, so no broadcast is sent.
        if (launcher == null || launcher.getComponent() == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", 0);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}

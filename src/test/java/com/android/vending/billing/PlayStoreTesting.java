package com.android.vending.billing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

/** Test side of the billing stand-in: the Play Store installed and bindable with the backend's products. */
public final class PlayStoreTesting {

    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(store.packageName),
                new ComponentName(store.packageName, "com.android.vending.billing.InAppBillingService"),
                new PlayStore(app));
        PlayStore.putSku("coins_100", "100 coins", "$0.99");
        PlayStore.putSku("coins_500", "500 coins", "$4.99");
        PlayStore.putSku("coins_1200", "1200 coins", "$9.99");
    }

    /** The store's statics outlive a test: set paid back to false after. */
    public static void setPaid(boolean paid) {
        PlayStore.setPaidForTests(paid);
    }
}

// Stand-in for Google Play's In-app Billing v3 service interface (normally compiled from
// IInAppBillingService.aidl), with the shrunk method names the app calls. The service itself is
// PlayStore.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /** getPurchases */
    Bundle a(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    /** getSkuDetails */
    Bundle a(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    /** getBuyIntent */
    Bundle a(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    /** consumePurchase */
    int b(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** asInterface; only a service in this process can be reached here. */
        public static IInAppBillingService a(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IInAppBillingService ? (IInAppBillingService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

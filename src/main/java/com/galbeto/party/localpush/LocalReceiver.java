/*
 * Any broadcast this receiver gets, whatever its action, just starts BGService.
 */
package com.galbeto.party.localpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, BGService.class));
    }
}

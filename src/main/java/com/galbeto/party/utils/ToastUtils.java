/*
 * Shows short toasts from any thread: calls made off the main thread are posted to a Handler on
 * the main looper and run again there.
 */
package com.galbeto.party.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galbeto.party.base.PartyApp;

public class ToastUtils {

    /**
     * The Handler is bound to the main looper when the class loads, so its posts run on the UI
     * thread whoever calls.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void showToast(String msg) {
        showToast(msg, PartyApp.getContext());
    }

    public static void showToast(String msg, Context context) {
        // -1 is the negative gravity that keeps the toast's default position.
        showToast(msg, context, -1);
    }

    /**
     * A negative gravity keeps the default position. Calls from other threads are posted to the
     * main thread.
     */
    public static void showToast(final String msg, final Context context, final int gravity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sHandler.post(() -> showToast(msg, context, gravity));
            return;
        }
        // The application context is used so the toast never holds on to an activity.
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        if (gravity >= 0) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}

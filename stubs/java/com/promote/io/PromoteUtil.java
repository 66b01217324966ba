// Stand-in for the app maker's promote library (com.promote.io.PromoteUtil): shows no promotion and
// hands control straight back to the listener.
package com.promote.io;

import android.app.Activity;

public class PromoteUtil {
    private FbRequest mListener;

    public static PromoteUtil create(Activity activity) {
        return new PromoteUtil();
    }

    public void setListener(FbRequest listener) {
        mListener = listener;
    }

    public void show() {
        if (mListener != null) {
            mListener.toMain();
        }
    }

    public void release() {
        mListener = null;
    }
}

// Replacement for KProgressHUD (com.kaopiz.kprogresshud.KProgressHUD, not served by any registry),
// with the shrunk member names the app calls: a(Context) create, a(Style) setStyle, a(String)
// setLabel, a(float) setDimAmount, a() show. A plain progress dialog showing its label.
package com.kaopiz.kprogresshud;

import android.app.ProgressDialog;
import android.content.Context;

public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final ProgressDialog mDialog;

    private KProgressHUD(Context context) {
        mDialog = new ProgressDialog(context);
        mDialog.setCancelable(false);
    }

    public static KProgressHUD a(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD a(Style style) {
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setIndeterminate(true);
        return this;
    }

    public KProgressHUD a(String label) {
        mDialog.setMessage(label);
        return this;
    }

    public KProgressHUD a(float dimAmount) {
        mDialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public KProgressHUD a() {
        mDialog.show();
        return this;
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}

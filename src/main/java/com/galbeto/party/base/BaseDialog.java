/*
 * Dialog base that routes every view click through one handler. Unless isKeepShowAfterClick
 * returns true for that id, a showing dialog is dismissed before the subclass onClick(int) runs,
 * and exceptions there are printed instead of thrown. click forwards an id to an optional
 * DlgBtnClickListener.
 */
package com.galbeto.party.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galbeto.party.listener.DlgBtnClickListener;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        try {
            if (isShowing() && !isKeepShowAfterClick(v.getId())) {
                dismiss();
            }
            onClick(v.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses override this to keep the dialog open for chosen ids. By default every click
     * dismisses it.
     */
    protected boolean isKeepShowAfterClick(int id) {
        return false;
    }

    public abstract void onClick(int id);

    private DlgBtnClickListener listener = null;

    public void setListener(DlgBtnClickListener listener) {
        this.listener = listener;
    }

    protected void click(int id) {
        if (listener != null) {
            listener.onClick(id);
        }
    }

}

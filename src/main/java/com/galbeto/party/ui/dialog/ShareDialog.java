/*
 * Shows a full-width, untitled share prompt that the user can close only through its confirm
 * button, which logs a result event before dismissing. onCreateView styles the window and binds
 * the views, and onDestroy releases the binding. show is wrapped so that a failing show call is
 * absorbed rather than passed to the caller.
 */
package com.galbeto.party.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.galbeto.party.R;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.EventLogUtil;

public class ShareDialog extends DialogFragment {
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 去除dialog默认样式
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setWindowAnimations(R.style.permission_dialog_style);    //设置窗口弹出动画
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        Window window = getDialog().getWindow();
        // A decor padding of 5dp on each side, combined with a MATCH_PARENT width, leaves a small
        // margin at both edges, while the height follows the content.
        window.getDecorView().setPadding(AppUtils.dip2px(5), 0, AppUtils.dip2px(5), 0);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);


        View mView = inflater.inflate(R.layout.dialog_share, container, false);
        unbinder = ButterKnife.bind(this, mView);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Back presses and outside touches don't close the dialog, so the confirm click is the
        // only path to dismissal.
        setCancelable(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception thrown by the base show is caught and dropped, so the caller sees no error
        // and the dialog is simply not shown.
        try {
            super.show(manager, tag);
        } catch (Exception e) {


        }
    }

    /**
     * This binding is optional: if the layout lacks the confirm view, no listener is attached and
     * this method is never called. dismissAllowingStateLoss dismisses even after state has been
     * saved.
     */
    @Optional
    @OnClick(R.id.permission_allow)
    void onClick() {
        EventLogUtil.logEvent("Share弹窗","result","ok");
        dismissAllowingStateLoss();
    }
}

/*
 * Fragment base that loads shared enter and exit animations, builds its view through the subclass
 * init, binds Butter Knife to that view and then calls initData, so initData can use bound views.
 * setUserVisibleHint triggers lazyLoad whenever the fragment becomes visible, and onDestroy
 * releases the binder and the animations.
 */
package com.galbeto.party.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.galbeto.party.R;

public abstract class BaseFragment extends Fragment {

    protected Animation mAnimEnter;
    protected Animation mAnimExit;

    /**
     * Set to true on a visible hint and never cleared in this class.
     */
    protected boolean isVisible;
    Unbinder bind;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null checks keep any animation that a subclass assigned before calling
        // super.onCreate.
        if (mAnimEnter == null) {
            mAnimEnter = AnimationUtils.loadAnimation(getContext(), R.anim.next_enter_anim);
        }
        if (mAnimExit == null) {
            mAnimExit = AnimationUtils.loadAnimation(getContext(), R.anim.glide_exit_anim);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = init(inflater, container, savedInstanceState);
        bind = ButterKnife.bind(this, view);
        initData();
        return view;
    }

    public int dip2px(float dpValue) {
        // Converts dp to pixels and rounds half up. For example, at density 1.5, 5 dp gives 0.5 +
        // 7.5 = 8.0, which is 8 px.
        return (int) (0.5F + dpValue * getContext().getResources().getDisplayMetrics().density);
    }

    public void hideSoft(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoft(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // lazyLoad runs on every switch to visible, not only the first. It can run before
        // onCreateView, when bound views are still null.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        }
    }

    protected abstract View init(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void lazyLoad();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbind throws on a second call, so the binder is nulled after use.
        if (bind != null) {
            bind.unbind();
            bind = null;
        }

        if (mAnimEnter != null) {
            // Cancelling the animation and clearing its listener keeps a running animation from
            // calling back into a destroyed fragment.
            mAnimEnter.cancel();
            mAnimEnter.setAnimationListener(null);
            mAnimEnter = null;
        }
        if (mAnimExit != null) {
            mAnimExit.cancel();
            mAnimExit.setAnimationListener(null);
            mAnimExit = null;
        }
    }
}

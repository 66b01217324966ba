/*
 * Base presenter that holds the bound view, offers empty lifecycle hooks and gathers Rx
 * subscriptions into one composite that release cancels together. onDestroy cancels pending work
 * before clearing the view.
 */
package com.galbeto.party.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galbeto.party.base.PartyApp;
import com.galbeto.party.ui.IView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class Presenter<T extends IView> {
    protected T view;

    public void bindView(@NonNull T view) {
        this.view = view;
        init();
    }

    protected void init() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
        release();
        view = null;
    }

    /**
     * Created lazily by addSubscription and reset to null by release, so later subscriptions go
     * into a fresh composite.
     */
    private CompositeSubscription mSubscriptions;

    public void release() {
        if (mSubscriptions != null && !mSubscriptions.isUnsubscribed()) {
            this.mSubscriptions.unsubscribe();
            mSubscriptions = null;
        }
    }

    protected Context getContext() {
        // Falls back to the application context once no view is bound.
        return view != null ? view.context() : PartyApp.getContext();
    }

    protected void addSubscription(Subscription subscription) {
        if (mSubscriptions == null) {
            mSubscriptions = new CompositeSubscription();
        }
        mSubscriptions.add(subscription);
    }
}

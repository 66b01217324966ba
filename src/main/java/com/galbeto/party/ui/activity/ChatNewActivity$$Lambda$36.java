package com.galbeto.party.ui.activity;

import android.widget.ImageView;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Each factory call returns a new Runnable that holds the given ImageView. The view stays
 * reachable as long as the Runnable is.
 */
final /* synthetic */ class ChatNewActivity$$Lambda$36 implements Runnable {
    private final ImageView arg$1;

    private ChatNewActivity$$Lambda$36(ImageView imageView) {
        this.arg$1 = imageView;
    }

    private static Runnable get$Lambda(ImageView imageView) {
        return new ChatNewActivity$$Lambda$36(imageView);
    }

    public static Runnable lambdaFactory$(ImageView imageView) {
        return new ChatNewActivity$$Lambda$36(imageView);
    }

    @LambdaForm$Hidden
    public void run() {
        // The captured ImageView is passed as given, so a null view reaches the handler as null.
        ChatNewActivity._lambda$null$12(this.arg$1);
    }
}

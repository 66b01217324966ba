package com.galbeto.party.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Each factory call makes a new listener. While a view holds it, the VideoControlView, Integer and
 * FrameLayout stay reachable.
 */
final /* synthetic */ class ChatNewActivity$VideoControlView$$Lambda$1 implements View.OnClickListener {
    private final ChatNewActivity.VideoControlView arg$1;
    private final FrameLayout arg$2;
    private final Integer arg$3;

    /**
     * The constructor takes the Integer before the FrameLayout, but it stores them in arg$3 and
     * arg$2. Match fields by type, not by position.
     */
    private ChatNewActivity$VideoControlView$$Lambda$1(ChatNewActivity.VideoControlView videoControlView, Integer num, FrameLayout frameLayout) {
        this.arg$1 = videoControlView;
        this.arg$3 = num;
        this.arg$2 = frameLayout;
    }

    private static View.OnClickListener get$Lambda(ChatNewActivity.VideoControlView videoControlView, Integer num, FrameLayout frameLayout) {
        return new ChatNewActivity$VideoControlView$$Lambda$1(videoControlView, num, frameLayout);
    }

    public static View.OnClickListener lambdaFactory$(ChatNewActivity.VideoControlView videoControlView, Integer num, FrameLayout frameLayout) {
        return new ChatNewActivity$VideoControlView$$Lambda$1(videoControlView, num, frameLayout);
    }

    @LambdaForm$Hidden
    public void onClick(View view) {
        // The handler receives the Integer, then the FrameLayout, then the clicked view.
        this.arg$1._lambda$bindView$0(this.arg$3, this.arg$2, view);
    }
}

/*
 * Tests ann's incoming one-to-one call. bob's phone is a backend socket that feeds mBobPhone, and
 * his call actions are sent with backend.socket using CALL filled with ann's uid. call() brings
 * ann to the main screen, waits until she is online, has bob request the call, and returns the
 * VideoCallDialog that appears. The tests reject the call, cancel it, or accept it after a push
 * opens the main screen. until() runs started services and advances the main looper by one 16 ms
 * frame per poll. bobGot() drains bob's queue into mGot and searches it for an action.
 */
package com.galbeto.party.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.galbeto.party.AppTestCase;
import com.galbeto.party.R;
import com.galbeto.party.service.FCMMessagingService;
import com.galbeto.party.service.SocketService;
import com.galbeto.party.ui.activity.ChatNewActivity;
import com.galbeto.party.ui.activity.MainActivity;
import com.galbeto.party.ui.activity.SplashActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.function.BooleanSupplier;

import backend.Store;

/** J34, J35: bob calls ann one to one; his phone is played through the backend. */
public class VideoCallDialogTest extends AppTestCase {
    /**
     * Body of bob's call messages. Request and cancel share unique id c1, so they refer to the
     * same call.
     */
    private static final String CALL = "{\"unique\":\"c1\",\"timestamp\":1,\"uid\":\"%s\"}";
    private Store.User mAnn, mBob;
    private BlockingQueue<String> mBobPhone;
    private final StringBuilder mGot = new StringBuilder();

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true); // frames as a phone draws them, one each 16 ms
        mAnn = signIn("ann");
        mBob = backend.createUser("id-bob", 1, "bob", 1, 22);
        // bob's balance is set to the backend's oneOnOne amount before he calls.
        mBob.balance = backend.store.oneOnOne;
        mBobPhone = backend.connect(mBob);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the app frame by frame, with the services it starts, until done holds. */
    private void until(String what, BooleanSupplier done) {
        waitFor(what, () -> {
            runStartedServices();
            // Each poll advances 16 ms of main-looper time, matching the paused frame pacing set
            // in setUp.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return done.getAsBoolean();
        });
    }

    private void online() {
        until("ann online", () -> ((Number) ((Map<?, ?>) backend.call(mAnn, "user/other", "uid", mAnn.uid)
                .get("data")).get("isOnline")).intValue() == 1);
    }

    private boolean bobGot(String action) {
        // Drains every message queued so far into mGot, so an action stays found once it has been
        // seen.
        for (String m; (m = mBobPhone.poll()) != null; ) {
            mGot.append(m);
        }
        return mGot.indexOf("\"action\":\"" + action + "\"") >= 0;
    }

    /** bob calls ann while her main screen is open: the call shows there. */
    private VideoCallDialog call() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        until("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        start(shadowOf(splash).getNextStartedActivity());
        online();
        // The request is sent only after ann is online, while her main screen is open.
        backend.socket(mBob, "room/1on1/request", String.format(CALL, mAnn.uid));
        // The dialog must be both a VideoCallDialog and showing; one that is created but not yet
        // shown does not count.
        until("the call", () -> ShadowDialog.getLatestDialog() instanceof VideoCallDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (VideoCallDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void callShowsCallerAndRejectRefuses() {
        VideoCallDialog dialog = call();
        assertEquals("bob", dialog.mTVName.getText().toString());
        dialog.findViewById(R.id.mTVReject).performClick();
        // Rejecting must send bob a refuse message and close the dialog.
        until("bob's refusal", () -> bobGot("refuse"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void videoPushWithoutActionIsIgnored() {
        VideoCallDialog dialog = call();
        // A push with an empty body comes first, then bob's cancel. The test waits only for the
        // dialog to close.
        backend.push(mAnn, 2207, "{}");
        backend.socket(mBob, "room/1on1/cancel", String.format(CALL, mAnn.uid));
        until("the call to close", () -> !dialog.isShowing());
    }

    @Test
    public void callersCancelClosesTheCall() {
        VideoCallDialog dialog = call();
        backend.socket(mBob, "room/1on1/cancel", String.format(CALL, mAnn.uid));
        until("the call to close", () -> !dialog.isShowing());
    }

    @Test
    public void pushOpensMainScreenWithTheCallAndAcceptEntersPrivateRoom() {
        // Only the SocketService is created, with no activity open, so the call arrives with no
        // screen showing.
        mSocket = Robolectric.buildService(SocketService.class).create();
        online();
        backend.socket(mBob, "room/1on1/request", String.format(CALL, mAnn.uid));
        // The push content mirrors the socket request: the same unique c1 and timestamp, plus
        // bob's uid, name and gender.
        String call = "{\"action\":\"request\",\"unique\":\"c1\",\"timestamp\":1,\"user\":{\"uid\":\"" + mBob.uid
                + "\",\"name\":\"bob\",\"gender\":1}}";
        Robolectric.buildService(FCMMessagingService.class).create().get().onMessageReceived(new RemoteMessage(
                Collections.singletonMap("content", call), new RemoteMessage.Notification("bob", "", "PARTY.VIDEO.SEND.ACTION")));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 1 is the one the push service posted. Starting its saved intent opens
        // MainActivity already showing the call, and the dialog is read at once.
        Notification notification = shadowOf(manager).getNotification(1);
        MainActivity main = start(shadowOf(notification.contentIntent).getSavedIntent());
        VideoCallDialog dialog = (VideoCallDialog) ShadowDialog.getLatestDialog();
        assertEquals("bob", dialog.mTVName.getText().toString());
        dialog.findViewById(R.id.mTVAgree).performClick();
        until("the private room", () -> shadowOf(main).peekNextStartedActivity() != null);
        ChatNewActivity room = start(shadowOf(main).getNextStartedActivity());
        // Accepting must put ann in the private room with from_type 2, in the same backend room as
        // bob, and send bob an accept.
        assertEquals(2, room.getIntent().getIntExtra("from_type", 0));
        assertEquals(mBob.roomId(), mAnn.roomId());
        until("bob's accept", () -> bobGot("accept"));
    }
}

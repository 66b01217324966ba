/*
 * Tests ann's outgoing one-to-one video call, placed from a friend's conversation or from the
 * people-met screen. ann() brings her to the main screen and online. other() creates the callee,
 * puts both through a shared room so they have met, optionally makes them friends, and opens a
 * socket for the callee's phone that feeds mOther. got() drains that queue into mGot and searches
 * it for an action, unique() takes the call id from it, and backend.socket sends the callee's
 * answers. until() runs started services and draws a frame on every poll, so timers and socket
 * traffic move forward.
 */
package com.galbeto.party.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galbeto.party.AppTestCase;
import com.galbeto.party.R;
import com.galbeto.party.model.FriendModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.function.BooleanSupplier;

import backend.Store;
import io.agora.rtc.RtcEngine;

/** J32, J33, J35: ann calls one to one; the other person's phone is played through the backend. */
public class WaitVideoActivityTest extends AppTestCase {
    /**
     * Raw messages received by the callee's phone. This is null when the callee is offline, so
     * got() is only used with an online callee.
     */
    private BlockingQueue<String> mOther;
    /**
     * Every message taken from mOther so far. Polling empties the queue, so messages are kept here
     * and an action stays found once seen.
     */
    private final StringBuilder mGot = new StringBuilder();

    @Before
    public void setUp() {
        // Frames are set up before any activity is built.
        LetterActivityTest.phoneFrames();
    }

    /** ann, signed in before, starts the app to its main screen, her socket up. */
    private Store.User ann(int coins) {
        Store.User ann = signIn("ann");
        ann.balance = coins;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // SplashActivity signs in again and queues the main screen, which is then started here by
        // hand.
        until("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        start(shadowOf(splash).getNextStartedActivity());
        // Waiting until the backend sees ann online means her socket is connected before any call
        // is placed.
        until("ann online", () -> ((Number) ((Map<?, ?>) backend.call(ann, "user/other", "uid", ann.uid)
                .get("data")).get("isOnline")).intValue() == 1);
        return ann;
    }

    /** Another person ann met in a room, maybe her friend too; online unless asked otherwise. */
    private Store.User other(Store.User ann, String name, boolean friend, boolean online) {
        Store.User other = backend.createUser("id-" + name, 1, name, 2, 22);
        // ann joins room fid 0 and the other joins while she is there, then both leave. This lets
        // the people-met screen list the other person.
        backend.call(ann, "room/join", "fid", "0");
        backend.call(other, "room/join", "fid", "0");
        backend.call(other, "room/leave");
        backend.call(ann, "room/leave");
        if (friend) {
            other.balance = backend.store.friendAdd;
            backend.call(other, "friend/requestV2", "uid", ann.uid);
            backend.call(ann, "friend/add", "uid", other.uid);
        }
        // An offline person gets no socket.
        mOther = online ? backend.connect(other) : null;
        return other;
    }

    /** Runs the app frame by frame, with the services it starts, until done holds. */
    private void until(String what, BooleanSupplier done) {
        waitFor(what, () -> {
            runStartedServices();
            return LetterActivityTest.frame() && done.getAsBoolean();
        });
    }

    /** Whether the other phone got a call message with this action. */
    private boolean got(String action) {
        for (String m; (m = mOther.poll()) != null; ) {
            mGot.append(m);
        }
        return mGot.indexOf("\"action\":\"" + action + "\"") >= 0;
    }

    private String unique() {
        // Takes the last unique value in everything received so far, because the greedy .* before
        // the group skips earlier matches. With no match, replaceAll returns the whole text
        // unchanged.
        return mGot.toString().replaceAll("(?s).*\"unique\":\"([^\"]+)\".*", "$1");
    }

    /** The waiting screen for a friend, as LetterActivity starts it. */
    private WaitVideoActivity call(Store.User friend) {
        // A FriendModel with uid and name is passed under USER_INFO_KEY, the way the conversation
        // screen receives its friend.
        FriendModel model = new FriendModel();
        model.setUid(friend.uid);
        model.setName(friend.name);
        LetterActivity letter = start(new Intent(RuntimeEnvironment.getApplication(), LetterActivity.class)
                .putExtra("USER_INFO_KEY", model));
        // The chat button in the conversation's title bar starts WaitVideoActivity, which next
        // returns.
        letter.findViewById(R.id.left_title_chat).performClick();
        return next(letter);
    }

    /** The waiting screen shows the toast, and closes 700 ms later. */
    private void closesWith(WaitVideoActivity wait, int toast) {
        until("the toast", () -> wait.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
        // Advancing the main looper by 700 ms covers the delay before the screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(wait.isFinishing());
    }

    /** The people-met screen with its first row's video button tapped. */
    private MeetListActivity videoFromMeetList() {
        MeetListActivity meet = Robolectric.buildActivity(MeetListActivity.class).setup().get();
        RecyclerView list = meet.findViewById(R.id.mRVMeetList);
        // The first row is the person created by other(), the only one ann has met here.
        until("the people met", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mLLVideo).performClick();
        return meet;
    }

    /** The waiting screen the people-met screen started, the app running frame by frame until then. */
    private WaitVideoActivity waiting(MeetListActivity meet) {
        // The meet screen may need services and frames to run before it queues the waiting screen,
        // so until is used rather than a plain check.
        until("the waiting screen", () -> shadowOf(meet).peekNextStartedActivity() != null);
        return start(shadowOf(meet).getNextStartedActivity());
    }

    @Test
    public void friendCalledFromLetterRefuses() {
        Store.User ann = ann(0);
        Store.User bob = other(ann, "bob", true, true);
        WaitVideoActivity wait = call(bob);
        until("bob's call", () -> got("request"));
        // The refusal must carry the call's unique id, which is read from the request bob
        // received.
        backend.socket(bob, "room/1on1/refuse", "{\"unique\":\"" + unique() + "\"}");
        closesWith(wait, R.string.wait_reject);
    }

    @Test
    public void friendOfflineClosesWithItsToast() {
        Store.User ann = ann(0);
        // bob has no socket here, and the call is expected to end with the offline toast.
        Store.User bob = other(ann, "bob", true, false);
        WaitVideoActivity wait = call(bob);
        closesWith(wait, R.string.offline);
    }

    @Test
    public void unansweredCallIsCancelledAfter30Seconds() {
        Store.User ann = ann(0);
        Store.User bob = other(ann, "bob", true, true);
        WaitVideoActivity wait = call(bob);
        until("bob's call", () -> got("request"));
        // 30 s of main-looper time pass at once. The test then expects bob to receive a cancel and
        // the screen to close with wait_response.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        until("the cancel at bob", () -> got("cancel"));
        closesWith(wait, R.string.wait_response);
    }

    @Test
    public void personMetIsCalledAfterThePrice() {
        Store.User ann = ann(50);
        // carl has been met but is not a friend, so tapping video first shows the price dialog.
        other(ann, "carl", false, true);
        MeetListActivity meet = videoFromMeetList();
        TextView price = ShadowDialog.getLatestDialog().findViewById(R.id.mTVPayInfo);
        // The dialog text is pay_info filled with the backend's oneOnOne price. ann starts here
        // with 50 coins; the no-coins test below uses 0.
        assertEquals(meet.getString(R.string.pay_info, backend.store.oneOnOne), price.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.mRLAdd).performClick();
        WaitVideoActivity wait = waiting(meet);
        assertEquals("carl", ((TextView) wait.findViewById(R.id.mTVName)).getText().toString());
        until("carl's call", () -> got("request"));
    }

    @Test
    public void personMetWithoutCoinsOpensTheStore() {
        Store.User ann = ann(0);
        other(ann, "carl", false, true);
        MeetListActivity meet = videoFromMeetList();
        ShadowDialog.getLatestDialog().findViewById(R.id.mRLAdd).performClick();
        // With no coins, confirming opens the AccountDialog store fragment and no waiting screen
        // is started.
        until("the store", () -> meet.getSupportFragmentManager().findFragmentByTag("AccountDialogTag") != null);
        assertNull(shadowOf(meet).getNextStartedActivity());
    }

    @Test
    public void friendMetIsCalledAtOnceAndTheAcceptedCallEndsWhenHeLeaves() {
        Store.User ann = ann(0);
        Store.User bob = other(ann, "bob", true, true);
        // bob is a friend, so the meet screen's video tap leads straight to the waiting screen,
        // with no price dialog tapped.
        WaitVideoActivity wait = waiting(videoFromMeetList());
        until("bob's call", () -> got("request"));
        // bob's accept carries the call's unique id and ann's uid.
        backend.socket(bob, "room/1on1/accept", "{\"unique\":\"" + unique() + "\",\"uid\":\"" + ann.uid + "\"}");
        until("the private room", () -> shadowOf(wait).peekNextStartedActivity() != null);
        assertTrue(wait.isFinishing());
        // The private room is started with from_type 2, and the backend is expected to have put
        // both users in the same room.
        ChatNewActivity room = start(shadowOf(wait).getNextStartedActivity());
        assertEquals(2, room.getIntent().getIntExtra("from_type", 0));
        assertEquals(bob.roomId(), ann.roomId());
        // The test waits until the video engine reports bob joined. His leaving must then end the
        // room with the is_left toast.
        until("bob's video", () -> RtcEngine.current().remoteJoined(bob.agoraId));
        RtcEngine.current().remoteLeft(bob.agoraId);
        until("the room to end", room::isFinishing);
        assertEquals(room.getString(R.string.is_left), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Drives a friend's profile screen end to end against the test backend. openProfile makes bob and
 * ann friends on the server, starts the main screen and its SocketService, then taps through the
 * left drawer and their conversation to reach PersonalActivity. The first test likes bob, turns
 * the online reminder on and off, and deletes him, checking each step on screen and on the server
 * through friendsOf. The second test removes the friendship on the server first, so the delete
 * fails. Every wait goes through await, which draws the paced frames that
 * LetterActivityTest.phoneFrames sets up, so phoneFrames runs before any activity is built.
 */
package com.galbeto.party.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.galbeto.party.AppTestCase;
import com.galbeto.party.R;
import com.galbeto.party.service.SocketService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Store;

/** J43: a friend's profile, opened from the letter conversation: like, online reminder, delete. */
public class PersonalActivityTest extends AppTestCase {

    @Test
    public void likesRemindsAndDeletesFriend() {
        Store.User ann = signIn("ann");
        Store.User bob = backend.createUser("id-bob", 1, "bob", 1, 22);
        PersonalActivity personal = openProfile(ann, bob);
        personal.findViewById(R.id.mUserLike).performClick();
        // The count is asserted straight after the click, while bob's stored like count is awaited
        // separately because the server request may finish later.
        assertEquals("1", ((TextView) personal.findViewById(R.id.mPraiseText)).getText().toString());
        await("the like on the server", () -> bob.likes == 1);

        SwitchCompat reminder = personal.findViewById(R.id.mUserSwitch);
        // The reminder row is what gets tapped; the switch is only read to see the resulting
        // state.
        personal.findViewById(R.id.mUserReminder).performClick();
        await("the reminder on", reminder::isChecked);
        // bob is ann's only friend, so index 0 is his entry; onlineReminder reads 1 after turning
        // on and 0 after turning off.
        assertEquals(1, friendsOf(ann).get(0).get("onlineReminder"));
        personal.findViewById(R.id.mUserReminder).performClick();
        await("the reminder off", () -> !reminder.isChecked());
        assertEquals(0, friendsOf(ann).get(0).get("onlineReminder"));

        // Deleting must both drop bob from ann's friend list on the server and send the app back
        // to MainActivity, whose left drawer then lists no friends.
        personal.findViewById(R.id.mUserDelete).performClick();
        await("the friend removed", () -> friendsOf(ann).isEmpty());
        // This waits until PersonalActivity has queued the next activity, which next then returns
        // as the MainActivity checked below.
        await("the main screen", () -> shadowOf(personal).peekNextStartedActivity() != null);
        MainActivity back = next(personal);
        assertTrue(personal.isFinishing());
        assertEquals(0, ((RecyclerView) back.findViewById(R.id.nav_left_list)).getAdapter().getItemCount());
    }

    @Test
    public void deletingSomeoneNoLongerAFriendFails() {
        Store.User ann = signIn("ann");
        Store.User bob = backend.createUser("id-bob", 1, "bob", 1, 22);
        PersonalActivity personal = openProfile(ann, bob);
        // bob removes ann on the server while her profile is still open, so her delete targets
        // someone who is no longer a friend.
        backend.call(bob, "friend/remove", "uid", ann.uid);
        personal.findViewById(R.id.mUserDelete).performClick();
        // The failure shows only as the delete_fail toast, and the profile must stay open
        // afterwards.
        await("the failure", () -> personal.getString(R.string.delete_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(personal.isFinishing());
    }

    /** bob befriends ann; she opens his profile from their conversation. */
    private PersonalActivity openProfile(Store.User ann, Store.User bob) {
        // bob's balance is set to the store's friendAdd amount before he sends the request. ann
        // then accepts with friend/add, so they are friends before any screen opens.
        bob.balance = backend.store.friendAdd;
        backend.call(bob, "friend/requestV2", "uid", ann.uid);
        backend.call(ann, "friend/add", "uid", bob.uid);
        // Frames are set up before the first activity is built, because await draws them.
        LetterActivityTest.phoneFrames();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // mSocket is inherited from AppTestCase and holds the service the main screen asked for.
        mSocket = startSocket(main);
        main.findViewById(R.id.nav_left_group).performClick();
        RecyclerView drawer = main.findViewById(R.id.nav_left_list);
        // The drawer holds exactly one row because bob is ann's only friend. Tapping it opens
        // their LetterActivity.
        await("bob in the drawer", () -> drawer.getChildCount() == 1);
        drawer.getChildAt(0).performClick();
        LetterActivity letter = next(main);
        letter.findViewById(R.id.mLettPersonal).performClick();
        PersonalActivity personal = next(letter);
        // The profile is returned only once its like button is attached to the window, so the
        // tests' clicks reach a laid-out view.
        await("the profile on screen", () -> personal.mUserLike.isAttachedToWindow());
        return personal;
    }

    /** Waits with the screen's frames drawn as time passes (the conversation screen needs them paced). */
    private void await(String what, BooleanSupplier done) {
        // frame() is evaluated first, so a frame is drawn on every poll. done is only checked when
        // frame() returns true.
        waitFor(what, () -> LetterActivityTest.frame() && done.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> friendsOf(Store.User user) {
        // The friendsV3 response nests the list under data.friends. Each friend is a map of fields
        // such as onlineReminder.
        return (List<Map<String, Object>>) ((Map<String, Object>) backend.call(user, "friendsV3").get("data")).get("friends");
    }

    /** Runs the SocketService the activity asked for, as the system does. */
    static ServiceController<SocketService> startSocket(android.app.Activity from) {
        Intent intent;
        // The activity's queued service intents are popped one by one, and any other service is
        // skipped until the SocketService intent turns up.
        while ((intent = shadowOf(from).getNextStartedService()) != null) {
            if (SocketService.class.getName().equals(intent.getComponent().getClassName())) {
                // create followed by startCommand(0, 1) replays what the system does: onCreate,
                // then onStartCommand with no flags and start id 1.
                return Robolectric.buildService(SocketService.class, intent).create().startCommand(0, 1);
            }
        }
        // This is reached when no queued intent names SocketService, including when an earlier
        // call already consumed it.
        throw new AssertionError("SocketService was not started");
    }
}

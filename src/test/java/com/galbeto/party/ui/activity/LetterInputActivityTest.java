/*
 * Sets up two users who meet in a room, gives ann 15 coins and signs her in. It opens
 * MeetListActivity, pays the shown price of 10 to reach LetterInputActivity, and sends a letter
 * through the input popup. It checks the charge, that bob received the letter, and that the next
 * try with too few coins opens the store.
 */
package com.galbeto.party.ui.activity;

import static com.galbeto.party.ui.activity.LetterActivityTest.child;
import static com.galbeto.party.ui.activity.LetterActivityTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.galbeto.party.AppTestCase;
import com.galbeto.party.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

/** J41: a letter to someone met, written on the compose screen the people-met list opens. */
public class LetterInputActivityTest extends AppTestCase {

    @Test
    public void letterToSomeoneMetIsPaidForThenCoinCheckOpensStore() {
        // Ann and bob are created in the backend before the sign-in, so they exist when the room
        // join runs.
        Store.User ann = backend.createUser("id-ann", 1, "ann", 1, 20);
        Store.User bob = backend.createUser("id-bob", 1, "bob", 2, 22);
        backend.call(bob, "room/join", "fid", "0");
        backend.call(ann, "room/join", "fid", "0"); // they meet in a room
        // 15 coins: enough for one letter at 10, leaving 5, which is too few for a second.
        ann.balance = 15;
        signIn("ann");
        MainActivity main = next(Robolectric.buildActivity(SplashActivity.class).setup().get());

        MeetListActivity meet = start(new Intent(main, MeetListActivity.class));
        waitFor("bob in the people met", () -> child(meet.mRVMeetList, "bob") != null);
        child(meet.mRVMeetList, "bob").findViewById(R.id.mLLMail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.mRLAdd).performClick(); // pays the price it shows
        LetterInputActivity input = next(meet);
        // The tips show the price of 10 that the 15-coin balance is checked against.
        assertEquals(input.getString(R.string.letter_send_tips, 10), input.mTips.getText().toString());

        PopupWindow[] popup = new PopupWindow[1];
        // The one-slot array keeps the popup the condition found for use after the wait.
        waitFor("the input", () -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing());
        ((EditText) popup[0].getContentView().findViewById(R.id.letter_input)).setText("hello bob");
        popup[0].getContentView().findViewById(R.id.letter_send).performClick();
        // The compose screen shows the letter once it has been sent.
        waitFor("the sent letter", () -> "hello bob".equals(input.mContent.getText().toString()));
        // 15 - 10 = 5.
        assertEquals(5, ann.balance);
        assertTrue(String.valueOf(backend.call(bob, "chat/list").get("data")).contains("hello bob"));

        // With 5 coins left, under the price of 10, tapping the bar again is expected to bring up
        // the store dialog.
        input.findViewById(R.id.letter_charge).performClick();
        waitFor("the store", () -> dialog(input, "AccountDialogTag") != null);
    }
}

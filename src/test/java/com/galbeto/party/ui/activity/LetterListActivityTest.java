/*
 * Checks LetterListActivity against letters seeded in the backend, with frames paced through
 * LetterActivityTest's helpers. It checks one row per sender, newest first, each showing its last
 * letter and an unread dot. The total unread count is read from AppSetting. Opening a conversation
 * and coming back reloads the list, hiding the dot of what was read. An empty list that later gets
 * letters hides its empty view.
 */
package com.galbeto.party.ui.activity;

import static com.galbeto.party.ui.activity.LetterActivityTest.child;
import static com.galbeto.party.ui.activity.LetterActivityTest.frame;
import static com.galbeto.party.ui.activity.LetterActivityTest.letters;
import static com.galbeto.party.ui.activity.LetterActivityTest.phoneFrames;
import static com.galbeto.party.ui.activity.LetterActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.galbeto.party.AppTestCase;
import com.galbeto.party.R;
import com.galbeto.party.utils.AppSetting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Store;

/** J40 and J36 from the list: the conversations, newest first with their unread letters. */
public class LetterListActivityTest extends AppTestCase {

    @Test
    public void listShowsNewestFirstOpensConversationAndReloadsOnReturn() {
        phoneFrames();
        Store.User ann = signIn("ann");
        Store.User bob = backend.createUser("id-bob", 1, "bob", 1, 22);
        Store.User carol = backend.createUser("id-carol", 1, "carol", 2, 23);
        // Balances that pay for the letters: 10 for bob's one, 20 for carol's two.
        bob.balance = 10;
        carol.balance = 20;
        backend.call(bob, "chat/sendV2", "uid", ann.uid, "msg", "hi from bob");
        // Placed between bob's letter and carol's two, which the newest-first order check relies
        // on.
        run(5);
        backend.call(carol, "chat/sendV2", "uid", ann.uid, "msg", "one");
        backend.call(carol, "chat/sendV2", "uid", ann.uid, "msg", "two");

        ActivityController<LetterListActivity> controller = Robolectric.buildActivity(LetterListActivity.class).setup();
        LetterListActivity list = controller.get();
        // Two rows for three letters: one per sender.
        waitFor("the conversations", () -> frame() && list.mRecyclerView.getAdapter().getItemCount() == 2);
        // Carol's row shows her last letter, "two", not her first.
        assertTrue(row(list.mRecyclerView, 0).startsWith("carol\ntwo\n"));
        assertTrue(row(list.mRecyclerView, 1).startsWith("bob\nhi from bob\n"));
        // 3 unread letters: bob's 1 plus carol's 2.
        assertEquals(3, AppSetting.getLetterNum());

        // row binds without layout, but a click needs a laid-out child, so frames run until
        // carol's row is on screen.
        waitFor("carol's row", () -> frame() && child(list.mRecyclerView, "carol") != null);
        View carolRow = child(list.mRecyclerView, "carol");
        assertEquals(View.VISIBLE, carolRow.findViewById(R.id.letter_item_dot).getVisibility());
        carolRow.performClick();
        // The list is paused and stopped as it would be under the conversation it opened.
        controller.pause().stop();
        LetterActivity letter = start(shadowOf(list).getNextStartedActivity());
        assertEquals("carol", letter.mTitle.getText().toString());
        waitFor("carol's letters", () -> frame() && letters(letter) == 2);
        letter.finish();

        // Restarting the list is what triggers the reload; its refresh ending marks the new data
        // in place.
        controller.restart().resume();
        waitFor("the list again, carol's letters read", () -> frame() && !list.mRefresh.isRefreshing());
        waitFor("carol's dot gone", () -> frame() && child(list.mRecyclerView, "carol") != null
                && child(list.mRecyclerView, "carol").findViewById(R.id.letter_item_dot).getVisibility() == View.GONE);
        // Only bob's letter is still unread once carol's two have been shown.
        assertEquals(1, AppSetting.getLetterNum());
    }

    @Test
    public void lettersLoadedAfterAnEmptyListHideTheEmptyView() {
        phoneFrames();
        Store.User ann = signIn("ann");
        Store.User bob = backend.createUser("id-bob", 1, "bob", 1, 22);
        bob.balance = 10;
        ActivityController<LetterListActivity> controller = Robolectric.buildActivity(LetterListActivity.class).setup();
        LetterListActivity list = controller.get();
        // Alpha 1 shows the empty view is fully visible while there are no conversations.
        waitFor("the empty list", () -> frame() && list.mEmptyView.getAlpha() == 1);
        backend.call(bob, "chat/sendV2", "uid", ann.uid, "msg", "hi ann");
        // The letter arrives while the empty view shows; the stop-restart cycle reloads the list.
        controller.pause().stop().restart().resume();
        waitFor("bob's letter", () -> frame() && list.mRecyclerView.getAdapter().getItemCount() == 1);
        // Delta 0: the empty view must be fully transparent, not merely fading.
        assertEquals(0, list.mEmptyView.getAlpha(), 0);
    }
}

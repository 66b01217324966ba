package com.galbeto.party.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galbeto.party.AppTestCase;
import com.galbeto.party.R;
import com.galbeto.party.service.SocketService;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Store;

/**
 * J36-J39: a conversation opened from the friends drawer or the people met, its history, letters
 * and gifts sent, letters arriving by socket (a letter's push: FCMMessagingServiceTest).
 */
public class LetterActivityTest extends AppTestCase {
    private Store.User mAnn, mBob;

    @Before
    public void setUp() {
        phoneFrames();
        mAnn = signIn("ann");
        mBob = backend.createUser("id-bob", 1, "bob", 2, 22);
    }

    @Test
    public void friendsDrawerOpensConversationAndPullPagesBack() {
        befriend(mBob);
        for (int i = 1; i <= 25; i++) {
            backend.call(mBob, "chat/sendV2", "uid", mAnn.uid, "msg", "hi " + i);
        }
        LetterActivity letter = openFromDrawer(main(), "bob");
        assertEquals("bob", letter.mTitle.getText().toString());
        await("the newest page", () -> letters(letter) == 20);
        assertTrue(row(letter.mRecyclerView, 19).contains("hi 25"));
        pull(letter);
        await("the older letters", () -> letters(letter) == 25);
        assertTrue(row(letter.mRecyclerView, 0).contains("hi 1"));
    }

    @Test
    public void letterToSomeoneMetCostsItsPriceAndShortOfCoinsOpensStore() {
        AppSetting.addMeetUserId(mBob.uid); // as meeting bob in a room leaves it
        mAnn.balance = 15;
        MainActivity main = main();
        main.findViewById(R.id.panel_match_history).performClick();
        ViewGroup pager = (ViewGroup) main.view_match_history.getChildAt(0);
        await("bob in the people met", () -> pager.getChildCount() > 0 && texts(pager).contains("bob"));
        pager.getChildAt(0).performClick();
        LetterActivity letter = next(main);
        await("the empty history", () -> !letter.mRefresh.isRefreshing());

        List<String> notices = notices(letter.mRecyclerView);
        EditText draft = send(letter, "hello bob");
        draft.setText("how are you"); // typed while the letter is on its way
        await("the letter", () -> letters(letter) == 1);
        assertEquals(Collections.singletonList("0+2"), notices); // the letter and, with it, the footer
        assertTrue(row(letter.mRecyclerView, 0).contains("hello bob"));
        assertEquals("how are you", draft.getText().toString());
        assertEquals(5, mAnn.balance);
        assertEquals(5, UserInfoManager.getInstance().getBalance());

        EditText typed = send(letter, new String(new char[600]).replace('\0', 'x'));
        assertEquals(500, typed.getText().length());
        await("the store", () -> dialog(letter, "AccountDialogTag") != null);
        assertEquals(1, letters(letter));
        assertEquals(5, mAnn.balance);
        assertEquals(View.VISIBLE, letter.mLetterSend.getVisibility()); // the draft can be sent again
        assertEquals(View.GONE, letter.mEmptySend.getVisibility());
    }

    @Test
    public void giftSentShowsItsBubbleAndStoreOpensWhenShort() {
        befriend(mBob);
        mAnn.balance = 10;
        LetterActivity letter = openFromDrawer(main(), "bob");
        await("the empty history", () -> !letter.mRefresh.isRefreshing());

        letter.findViewById(R.id.mSendGift).performClick();
        View gifts = giftDialog(letter);
        ((RecyclerView) gifts.findViewById(R.id.mFrgGift)).getChildAt(0).performClick(); // a rose, for 10
        gifts.findViewById(R.id.mGiftSend).performClick();
        await("the gift's bubble", () -> letters(letter) == 1);
        assertTrue(row(letter.mRecyclerView, 0).contains(letter.getString(R.string.chat_room_gift_send, 1, "Rose", "bob")));
        assertEquals(0, mAnn.balance);

        letter.findViewById(R.id.mSendGift).performClick();
        giftDialog(letter).findViewById(R.id.mGiftSend).performClick();
        await("the store", () -> dialog(letter, "AccountDialogTag") != null);
        assertEquals(1, letters(letter));
    }

    @Test
    public void letterBySocketShowsInItsConversationAndCountsUnreadInDrawer() {
        Store.User carol = backend.createUser("id-carol", 1, "carol", 2, 23);
        befriend(mBob);
        befriend(carol);
        MainActivity main = main();
        LetterActivity letter = openFromDrawer(main, "bob");
        await("the empty history", () -> !letter.mRefresh.isRefreshing());

        backend.call(mBob, "chat/sendV2", "uid", mAnn.uid, "msg", "are you there");
        backend.call(carol, "chat/sendV2", "uid", mAnn.uid, "msg", "hi ann");
        await("bob's letter", () -> letters(letter) == 1);
        assertTrue(row(letter.mRecyclerView, 0).contains("are you there"));
        RecyclerView friends = main.findViewById(R.id.nav_left_list);
        await("carol's letter, unread, in the drawer", () -> rowWith(friends, "carol").startsWith("carol\nhi ann\n")
                && rowWith(friends, "carol").endsWith("\n1\n"));
    }

    // ---- the other side and the screens on the way ----

    /** other asks ann for friendship (paying for it through the Store), and ann accepts. */
    private void befriend(Store.User other) {
        other.balance += 20;
        backend.call(other, "friend/requestV2", "uid", mAnn.uid);
        backend.call(mAnn, "friend/add", "uid", other.uid);
    }

    /** The app from its launcher to the main screen, with the socket service it starts running. */
    private MainActivity main() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] started = new Intent[1];
        await("the main screen", () -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
        MainActivity main = start(started[0]);
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(SocketService.class.getName()));
        mSocket = Robolectric.buildService(SocketService.class, service).create().startCommand(0, 1);
        waitFor("the socket", () -> "1".equals(String.valueOf(((Map<?, ?>) backend.call(mBob, "user/other",
                "uid", mAnn.uid).get("data")).get("isOnline"))));
        return main;
    }

    private LetterActivity openFromDrawer(MainActivity main, String name) {
        main.findViewById(R.id.nav_left_group).performClick();
        RecyclerView friends = main.findViewById(R.id.nav_left_list);
        View[] row = new View[1];
        await(name + " in the friends drawer", () -> (row[0] = child(friends, name)) != null);
        row[0].performClick();
        return next(main);
    }

    /**
     * Types text into the input that tapping the bar brings up, and sends it; the input. The
     * keyboard the tap brings up lays the window out on each frame it slides in.
     */
    private EditText send(LetterActivity letter, String text) {
        letter.findViewById(R.id.letter_charge).performClick();
        PopupWindow[] input = new PopupWindow[1];
        await("the input", () -> {
            letter.mRootView.requestLayout();
            input[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return input[0] != null && input[0].isShowing();
        });
        EditText typed = input[0].getContentView().findViewById(R.id.letter_input);
        typed.setText(text);
        input[0].getContentView().findViewById(R.id.letter_send).performClick();
        return typed;
    }

    /** The gift picker once its gifts show. */
    private View giftDialog(LetterActivity letter) {
        await("the gifts", () -> dialog(letter, "GiftDialogTag") != null && dialog(letter, "GiftDialogTag").getView()
                .findViewById(R.id.mFrgGift) != null && ((RecyclerView) dialog(letter, "GiftDialogTag").getView()
                .findViewById(R.id.mFrgGift)).getChildCount() > 0);
        return dialog(letter, "GiftDialogTag").getView();
    }

    /**
     * A pull on the list's top: its spinner reports the pull's end once its animation is drawn,
     * and Robolectric draws nothing, so the end is handed on as the spinner hands it.
     */
    private void pull(LetterActivity letter) {
        letter.mRefresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(letter.mRefresh, "mListener").onRefresh();
    }

    // ---- frames and what the screens show (also used by the other letter screens' tests) ----

    /**
     * Frames come at a phone's pace, with the clock, not at once on every idle: while its input
     * shows, a conversation lays itself out again on every frame, as it does on a phone.
     */
    static void phoneFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Moves the clock one frame on; true, to be used in waitFor's conditions. */
    static boolean frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        return true;
    }

    private void await(String what, BooleanSupplier done) {
        waitFor(what, () -> frame() && done.getAsBoolean());
    }

    static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The letters a conversation holds (its list ends in one footer row). */
    static int letters(LetterActivity letter) {
        int rows = letter.mRecyclerView.getAdapter().getItemCount();
        return rows == 0 ? 0 : rows - 1;
    }

    /** The texts a row of list shows, bound as the list binds it when scrolled there. */
    @SuppressWarnings("unchecked")
    static String row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return texts(holder.itemView);
    }

    /** The texts of the first row of list that shows text, or "". */
    private static String rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (row(list, i).contains(text)) {
                return row(list, i);
            }
        }
        return "";
    }

    /** The laid-out row of list that shows text, or null. */
    static View child(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Every visible text under view, one a line. */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }
}

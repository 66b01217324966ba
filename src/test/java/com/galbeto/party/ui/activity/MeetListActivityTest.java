/*
 * Checks the list of people met for a user who shares a room with them: paging, friend requests
 * paid with coins, letters and reports. start() signs ann in, runs the splash so the app has the
 * friend prices, and puts count users through a room with her so the server records them as met.
 * Rows are read back to users through mMet by the name a row shows, and results are checked on
 * both the server (balance, untreated request count) and the app.
 */
package com.galbeto.party.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galbeto.party.AppTestCase;
import com.galbeto.party.R;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Store;

/** J46: the people met: pages, add friend (price, coins, balance), letter, report. */
public class MeetListActivityTest extends AppTestCase {
    /**
     * Keyed by name, so the name read off a row leads back to that user's backend record.
     */
    private final Map<String, Store.User> mMet = new HashMap<>();

    @Test
    public void pagesAddsFriendWritesAndReports() {
        // 21 people met makes a first page of 20 and a second page of 1.
        Store.User ann = start(21);
        // Ann gets exactly one request's price, so the balance reaching 0 in app and server shows
        // one paid request.
        ann.balance = backend.store.friendApply;
        MeetListActivity screen = Robolectric.buildActivity(MeetListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.mRVMeetList);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 20);
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.consume_refresh)).isRefreshing());

        Store.User first = mMet.get(text(row(list, 0), R.id.mTVName));
        row(list, 0).findViewById(R.id.mLLAddUser).performClick();
        // The dialog must show the price the backend sets.
        assertEquals(screen.getString(R.string.pay_info, backend.store.friendApply), text(dialog(), R.id.mTVPayInfo));
        dialog().findViewById(R.id.mRLAdd).performClick();
        waitFor("the request sent", () -> text(row(list, 0), R.id.mTVAddRequest).equals(screen.getString(R.string.sendsuc)));
        assertEquals(0, ann.balance);
        assertEquals(0, UserInfoManager.getInstance().getBalance());
        // The one request reached the first user as untreated.
        assertEquals(1L, untreated(first));

        run(450);
        row(list, 2).findViewById(R.id.mTVReport).performClick();
        waitFor("the report", () -> screen.getString(R.string.report_succ).equals(ShadowToast.getTextOfLatestToast()));

        run(450);
        Store.User second = mMet.get(text(row(list, 1), R.id.mTVName));
        row(list, 1).findViewById(R.id.mLLMail).performClick();
        dialog().findViewById(R.id.mRLAdd).performClick();
        LetterInputActivity letter = next(screen);
        assertEquals(second.name, letter.mTitle.getText().toString());

        // The list is collected before the second page loads and must then hold a single entry
        // reading 20+1.
        List<String> notices = notices(list);
        RequestListActivityTest.pushUp(list);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 21);
        assertEquals(Collections.singletonList("20+1"), notices);
        RequestListActivityTest.pushUp(list);
        // A further push after the last page loads nothing and shows the no-more toast.
        assertEquals(screen.getString(R.string.no_more), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addFriendWithoutCoinsSendsNothing() {
        // One user is met, and ann's balance is not raised, so she cannot pay the price.
        start(1);
        MeetListActivity screen = Robolectric.buildActivity(MeetListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.mRVMeetList);
        waitFor("the list", () -> row(list, 0) != null);
        row(list, 0).findViewById(R.id.mLLAddUser).performClick();
        dialog().findViewById(R.id.mRLAdd).performClick();
        assertEquals(screen.getString(R.string.gold_error_toast), ShadowToast.getTextOfLatestToast());
        run(500);
        // After the coin-error toast and 500 ms more, the server must still hold no request for
        // u0.
        assertEquals(0L, untreated(mMet.get("u0")));
    }

    /** Ann, signed in and past the splash (which loads the prices), has met count people in a room. */
    private Store.User start(int count) {
        Store.User ann = signIn("ann");
        // The splash loads the prices; the wait ends when the app's friend price matches the
        // backend's.
        next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        waitFor("the prices", () -> AppSetting.getFriendAddConsume() == backend.store.friendAdd);
        backend.call(ann, "room/join", "fid", "0");
        for (int i = 0; i < count; i++) {
            Store.User user = backend.createUser("id-u" + i, 1, "u" + i, 2, 20);
            // Each user joins ann's room and leaves again, which makes the server record them as
            // met; names run u0, u1 and so on.
            backend.call(user, "room/join", "fid", "0");
            backend.call(user, "room/leave");
            mMet.put(user.name, user);
        }
        return ann;
    }

    private long untreated(Store.User user) {
        // The count may come back as any Number type, so it is read through Number before
        // comparing as a long.
        return ((Number) ((Map<?, ?>) backend.call(user, "friend/apply/untreated").get("data")).get("count")).longValue();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static View row(RecyclerView list, int position) {
        // Null while that position has no bound view, for example before the first layout or when
        // off screen, which is why a wait checks for non-null.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}

/*
 * Covers the friend-request list: paging, accept and reject, a request arriving live over the
 * socket, and opening the list from a push notification. The first test has 21 users request ann,
 * opens the list from the main screen's new-friend button, expects 20 rows, then 21 once pushUp
 * triggers load-more. A further request from zed must appear on top without a reload. The second
 * test posts a push through FCMMessagingService and opens the list from its notification. row and
 * text read views out of the RecyclerView, and row gives null for a position that is not laid out.
 */
package com.galbeto.party.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galbeto.party.AppTestCase;
import com.galbeto.party.R;
import com.galbeto.party.service.FCMMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.Store;

/** J45: the friend requests, from the drawer's new-friend button or a push. */
public class RequestListActivityTest extends AppTestCase {

    @Test
    public void pagesAcceptsRejectsAndShowsRequestArrivingLive() {
        Store.User ann = signIn("ann");
        // 21 requests are one more than the first page holds, so exactly one row comes on the
        // second page.
        for (int i = 0; i < 21; i++) {
            request("u" + i, ann);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The socket is started so that a request sent later can reach the open list live.
        mSocket = PersonalActivityTest.startSocket(main);
        main.findViewById(R.id.btn_new_friend).performClick();
        RequestListActivity screen = next(main);
        RecyclerView list = screen.findViewById(R.id.mRVMeetList);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 20);

        // Accepting row 0 changes its button text to is_agree rather than removing the row, so row
        // 1 is still the next request.
        row(list, 0).findViewById(R.id.mTVSendRequest).performClick();
        waitFor("the accept", () -> text(row(list, 0), R.id.mTVSendRequest).equals(screen.getString(R.string.is_agree)));
        run(250);
        row(list, 1).findViewById(R.id.mTVReject).performClick();
        waitFor("the reject", () -> text(row(list, 1), R.id.mTVSendRequest).equals(screen.getString(R.string.is_reject)));
        // After one accept and one reject, ann has one friend and 21 − 1 − 1 = 19 requests are
        // still untreated.
        assertEquals(1, friendsOf(ann).size());
        assertEquals(19L, ((Number) ((Map<?, ?>) backend.call(ann, "friend/apply/untreated").get("data")).get("count")).longValue());

        List<String> notices = notices(list);
        pushUp(list);
        waitFor("the second page", () -> list.getAdapter().getItemCount() == 21);
        assertEquals(Collections.singletonList("20+1"), notices);
        // A second pull at the end finds nothing more. The no_more toast is asserted at once, with
        // no wait.
        pushUp(list);
        assertEquals(screen.getString(R.string.no_more), ShadowToast.getTextOfLatestToast());

        Store.User zed = backend.createUser("id-zed", 1, "zed", 1, 20);
        // zed's request is sent only once the backend reports ann online to him. String.valueOf
        // lets the check pass whether isOnline comes back as a number or as text.
        waitFor("ann online", () -> "1".equals(String.valueOf(((Map<?, ?>) backend.call(zed, "user/other", "uid", ann.uid)
                .get("data")).get("isOnline"))));
        // notices is emptied so that the next assertion sees only what zed's live request adds.
        notices.clear();
        zed.balance = backend.store.friendAdd;
        backend.call(zed, "friend/requestV2", "uid", ann.uid);
        // 22 is the 21 loaded rows plus zed's request.
        waitFor("zed's request", () -> list.getAdapter().getItemCount() == 22);
        // The list is scrolled to the top first, because findViewHolderForAdapterPosition gives
        // null for rows that are not laid out.
        list.scrollToPosition(0);
        waitFor("zed's request on top", () -> row(list, 0) != null && text(row(list, 0), R.id.mTVName).equals(zed.name));
        // zed's request is inserted above the rest, so u20, the last of the 21 sent, moves to row
        // 1.
        assertEquals("u20", text(row(list, 1), R.id.mTVName));
        assertEquals(Collections.singletonList("0+1"), notices);
    }

    @Test
    public void pushOpensTheListAndBackGoesToMainScreen() {
        request("bob", signIn("ann"));
        // The push service is created directly and handed a notification carrying the
        // friend-request click action.
        FCMMessagingService push = Robolectric.buildService(FCMMessagingService.class).create().get();
        push.onMessageReceived(new RemoteMessage(Collections.<String, String>emptyMap(),
                new RemoteMessage.Notification("bob", "bob asks to be friends", "PARTY.FRIEND.APPLY.ACTION")));
        NotificationManager manager = (NotificationManager) push.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is the one the service posted. Its content intent's saved Intent is
        // started, as the system would do on a tap.
        RequestListActivity screen = start(shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent());
        RecyclerView list = screen.findViewById(R.id.mRVMeetList);
        waitFor("bob's request", () -> row(list, 0) != null && text(row(list, 0), R.id.mTVName).equals("bob"));
        // When the list was opened from a push, back leads to MainActivity.
        screen.onBackPressed();
        assertTrue(next(screen) instanceof MainActivity);
    }

    private Store.User request(String name, Store.User to) {
        // Each requester gets the friendAdd amount as balance before sending requestV2.
        Store.User user = backend.createUser("id-" + name, 1, name, 1, 20);
        user.balance = backend.store.friendAdd;
        backend.call(user, "friend/requestV2", "uid", to.uid);
        return user;
    }

    @SuppressWarnings("unchecked")
    private List<Object> friendsOf(Store.User user) {
        return (List<Object>) ((Map<String, Object>) backend.call(user, "friendsV3").get("data")).get("friends");
    }

    private static View row(RecyclerView list, int position) {
        // Gives null when the position has no laid-out holder, so callers check for null before
        // reading the row.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger pushing the list, scrolled to its end, up past it as far as load-more asks. */
    static void pushUp(RecyclerView list) {
        // The list is scrolled to its last item and given 100 ms of main-looper time to settle, so
        // the pull starts at the end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Touches are dispatched to the list's parent, which receives the pull.
        View refresh = (View) list.getParent();
        float x = refresh.getWidth() / 2f, y = refresh.getHeight() - 1;
        // The finger starts at y = height − 1 and moves 200 dp up in two steps, first a quarter
        // and then the rest; at density 1 that is 50 px, then 200 px.
        float far = 200 * refresh.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // The gesture is DOWN, two MOVEs and UP, each 10 ms apart, all sharing t as the down time.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - far / 4, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - far, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - far, 0));
    }
}

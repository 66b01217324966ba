/*
 * Checks the received-gifts screen in three states: listing a gift, showing an error after a
 * refused request, and recovering through retry once the backend is back. The first test has bob
 * give ann a gift through the backend, then reaches ReceiveActivity through the main screen's
 * right drawer. The other two tests build the screen directly.
 */
package com.galbeto.party.ui.activity;

import static com.galbeto.party.ui.activity.MainActivityTest.tap;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.galbeto.party.AppTestCase;
import com.galbeto.party.R;
import com.galbeto.party.ui.manager.login.UserInfoManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Store;

/** J51: the gifts the user has received, opened from the right drawer. */
public class ReceiveActivityTest extends AppTestCase {

    @Test
    public void giftsReceivedAreListed() {
        Store.User ann = signIn("ann");
        Store.User bob = backend.createUser("id-bob", 1, "bob", 2, 22);
        // bob needs coins to give. His single giving call, for two of gift 1, shows up below as
        // one row.
        bob.balance = 100;
        backend.call(bob, "room/gift/giving", "uid", ann.uid, "gid", "1", "number", "2");
        MainActivity main = MainActivityTest.start();
        tap(main.mMoveRight);
        tap(main.mRightNav.findViewById(R.id.nav_user_receive));
        ReceiveActivity receive = next(main);
        // Both the list being visible and its single item are awaited, so a list that is shown but
        // empty would not pass.
        waitFor("the gifts", () -> receive.mRecyclerView.getVisibility() == View.VISIBLE
                && receive.mRecyclerView.getAdapter().getItemCount() == 1);
    }

    @Test
    public void refusedRequestShowsTheError() {
        signIn("ann");
        UserInfoManager.getInstance().getCurrentUserInfo().setAuth("expired"); // the server answers 401
        ReceiveActivity receive = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
        waitFor("the error", () -> receive.mReceiveError.getVisibility() == View.VISIBLE);
    }

    @Test
    public void errorOffersRetry() throws Exception {
        signIn("ann");
        // With the backend stopped, the first load fails and the error view appears.
        backend.stop();
        ReceiveActivity receive = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
        waitFor("the error", () -> receive.mReceiveError.getVisibility() == View.VISIBLE);
        // The backend restarts before the retry tap, so the reload succeeds. ann has received
        // nothing, so the empty view shows and the error view returns to GONE.
        backend.start();
        tap(receive.findViewById(R.id.mReceiveTry));
        waitFor("nothing received", () -> receive.mReceiveEmpty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, receive.mReceiveError.getVisibility());
    }
}

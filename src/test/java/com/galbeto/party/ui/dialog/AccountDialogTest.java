/*
 * Tests the coin store dialog that opens from the main screen's consume button. PlayStoreTesting
 * is installed before each test and set back to unpaid after it. openStore waits until the dialog
 * shows its three products and returns its balance view. buyFirst taps the first product, reads
 * the buy page intent that was started, and feeds its result to MainActivity.onActivityResult as
 * the system would. The tests check four cases: an unpaid buy keeps the balance, a paid buy
 * credits 100 coins once, a pending purchase is finished when the store opens, and opening the
 * store uploads the people met.
 */
package com.galbeto.party.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.vending.billing.PlayStore;
import com.android.vending.billing.PlayStoreTesting;
import com.galbeto.party.AppTestCase;
import com.galbeto.party.R;
import com.galbeto.party.ui.activity.MainActivity;
import com.galbeto.party.utils.AppSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import backend.Store;

/** J52, J53: the coin store from the main screen, paid for through the billing stand-in. */
public class AccountDialogTest extends AppTestCase {
    private Store.User mUser;
    private MainActivity mMain;

    @Before
    public void setUp() {
        PlayStoreTesting.install();
        mUser = signIn("ann");
    }

    @After
    public void unpaid() {
        // Reset after every test, so a paid setting never carries into the next test.
        PlayStoreTesting.setPaid(false);
    }

    private TextView openStore() {
        // mMain is kept for store() and buyFirst, so openStore must run before either of them.
        mMain = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        mMain.findViewById(R.id.consume_root).performClick();
        // store() is null until the dialog is added, and its view is null until created, hence the
        // chained checks.
        waitFor("the store's products", () -> store() != null && store().getView() != null
                && ((RecyclerView) store().getView().findViewById(R.id.consume_recycler)).getChildCount() == 3);
        return store().getView().findViewById(R.id.consume_account);
    }

    private AccountDialog store() {
        return (AccountDialog) mMain.getSupportFragmentManager().findFragmentByTag("AccountDialogTag");
    }

    /** Taps the first product and answers the store's buy page as the page's intent says. */
    private void buyFirst() {
        RecyclerView list = store().getView().findViewById(R.id.consume_recycler);
        list.getChildAt(0).performClick();
        ShadowActivity main = shadowOf(mMain);
        waitFor("the buy page", () -> main.getLastIntentSenderRequest() != null);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A RESPONSE_CODE of 0 in the buy page intent maps to RESULT_OK. Any other code, or a
        // missing one (default 1), maps to RESULT_CANCELED.
        int code = page.getIntExtra("RESPONSE_CODE", 1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        // The result goes to onActivityResult through ReflectionHelpers with the request code of
        // the last intent sender request, so it reaches the same handler that started the buy.
        ReflectionHelpers.callInstanceMethod(mMain, "onActivityResult",
                ClassParameter.from(int.class, main.getLastIntentSenderRequest().requestCode),
                ClassParameter.from(int.class, code), ClassParameter.from(Intent.class, page));
    }

    @Test
    public void unpaidBuyKeepsBalance() {
        TextView balance = openStore();
        buyFirst();
        waitFor("the store to say so", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(mMain.getString(R.string.consume_cancel), ShadowToast.getTextOfLatestToast());
        // Both the shown balance and the stored balance stay 0.
        assertEquals("0", balance.getText().toString());
        assertEquals(0, mUser.balance);
    }

    @Test
    public void paidBuyIsCheckedConsumedAndCreditedOnce() {
        PlayStoreTesting.setPaid(true);
        TextView balance = openStore();
        buyFirst();
        waitFor("the new balance", () -> "100".equals(balance.getText().toString()));
        // run(500) gives a second credit time to arrive before the check that the balance was
        // raised only once.
        run(500);
        assertEquals(100, mUser.balance);
    }

    @Test
    public void pendingPurchaseIsFinishedWhenStoreOpens() throws Exception {
        PlayStoreTesting.setPaid(true);
        new PlayStore(RuntimeEnvironment.getApplication())
                .a(3, RuntimeEnvironment.getApplication().getPackageName(), "coins_500", "inapp", "");
        TextView balance = openStore();
        // Nothing is tapped here; the purchase is settled just by opening the store.
        waitFor("the pending purchase's coins", () -> "550".equals(balance.getText().toString()));
        assertEquals(550, mUser.balance);
    }

    @Test
    public void openingUploadsPeopleMet() {
        // id-bob is saved locally as met before the store opens. Opening the store must send that
        // list to the user's met field on the backend.
        AppSetting.addMeetUserId("id-bob");
        openStore();
        waitFor("the met history upload", () -> mUser.met != null);
        assertTrue(mUser.met.contains("id-bob"));
    }
}

/*
 * Opens the main screen, taps the right drawer's share item, and checks two things: the
 * ShareDialog shown is not cancelable, and its permission_allow button removes it. share() finds
 * the dialog by its fragment tag, giving null before it is added and after it is dismissed.
 */
package com.galbeto.party.ui.dialog;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.galbeto.party.AppTestCase;
import com.galbeto.party.R;
import com.galbeto.party.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J56: the share prompt from the right drawer stays until its button, which only closes it. */
public class ShareDialogTest extends AppTestCase {

    @Test
    public void shareButtonOpensPromptThatOkCloses() {
        signIn("ann");
        MainActivity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.nav_user_share).performClick();
        // getView() is checked as well, because the fragment can be found before its view exists.
        waitFor("the share prompt", () -> share(main) != null && share(main).getView() != null);
        assertFalse(share(main).isCancelable());
        share(main).getView().findViewById(R.id.permission_allow).performClick();
        waitFor("the prompt to close", () -> share(main) == null);
    }

    private ShareDialog share(MainActivity main) {
        return (ShareDialog) main.getSupportFragmentManager().findFragmentByTag("ShareDialogTag");
    }
}

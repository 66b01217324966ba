/*
 * Signs ann in and opens the name editor from EditActivity. It types a 19-character name and
 * expects the field to keep only its first 16. It then saves and checks the name in both the
 * backend user and the edit screen after that screen cycles through its lifecycle.
 */
package com.galbeto.party.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.galbeto.party.AppTestCase;
import com.galbeto.party.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Store;

/** J49: a new name, cut to 16 bytes, saved and shown on the profile. */
public class EditNameActivityTest extends AppTestCase {

    @Test
    public void newNameIsCutSavedAndShown() {
        Store.User user = signIn("ann");
        ActivityController<EditActivity> edit = Robolectric.buildActivity(EditActivity.class).setup();
        edit.get().findViewById(R.id.edit_name).performClick();
        EditNameActivity rename = next(edit.get());
        EditText field = rename.findViewById(R.id.edit_name_change);
        field.setText("Annabelle Christina");
        // "Annabelle Christina" is 19 ASCII characters, 19 bytes; the cut at 16 keeps "Annabelle
        // Christ".
        assertEquals("Annabelle Christ", field.getText().toString());
        rename.findViewById(R.id.edit_save).performClick();
        waitFor("the name to be saved", rename::isFinishing);
        assertEquals("Annabelle Christ", user.name);
        // Stopping and restarting the edit screen makes it show the name again, as on returning
        // from the rename screen.
        edit.pause().stop().restart().start().resume();
        assertEquals("Annabelle Christ", ((TextView) edit.get().findViewById(R.id.edit_user_name)).getText().toString());
    }
}

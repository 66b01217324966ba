/*
 * Walks GlideActivity's three onboarding pages as a new user would. Beforehand it seeds the stored
 * UserInfo a first sign-in would leave and gives the location manager a known GPS fix. Each tap is
 * followed by an idle of the main looper. Page changes are awaited through mViewPager's current
 * item. The test ends by checking that MainActivity was started, that onboarding is finishing, and
 * that the backend user under the app's current uid holds the chosen name, age and gender.
 */
package com.galbeto.party.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.galbeto.party.AppTestCase;
import com.galbeto.party.R;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

/** J6: the onboarding pages (name, age, gender) register the new user where the phone is, then open the main screen. */
public class GlideActivityTest extends AppTestCase {

    @Test
    public void onboardingRegistersAndOpensMain() {
        Application app = RuntimeEnvironment.getApplication();
        // what a first sign-in (answer 1000) leaves for the registration
        AppSetting.putUserInfo(new Gson().fromJson("{\"universalId\":\"id-bob\",\"type\":1}", UserInfo.class));
        // Location permission, an enabled GPS provider and a last known fix at 48.85, 2.35 give
        // the registration a position to send.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        GlideActivity glide = start(new Intent(app, GlideActivity.class));
        ((EditText) glide.findViewById(R.id.firstly_edit)).setText("Bob");
        // Confirming the name moves the pager to page 1, the age page.
        tap(glide, R.id.firstly_result);
        waitFor("the age page", () -> glide.mViewPager.getCurrentItem() == 1);
        // The age row, then the picker set to 25 and confirmed with second_done, before next.
        tap(glide, R.id.second_age_root);
        ((NumberPicker) glide.findViewById(R.id.second_view)).setValue(25);
        tap(glide, R.id.second_done);
        tap(glide, R.id.second_next);
        waitFor("the gender page", () -> glide.mViewPager.getCurrentItem() == 2);
        tap(glide, R.id.thirdly_gender_girl);
        tap(glide, R.id.thirdly_next);

        Intent[] started = new Intent[1];
        // A one-slot array lets the lambda keep the intent it found, since a lambda cannot assign
        // a local.
        waitFor("the main screen", () -> (started[0] = shadowOf(glide).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(glide.isFinishing());
        // Looking bob up by the uid the app now holds shows the registration created that user.
        Store.User bob = backend.store.user(UserInfoManager.getInstance().getCurrentUserInfo().getUid());
        assertEquals("Bob", bob.name);
        assertEquals(25, bob.age);
        // Tapping thirdly_gender_girl is expected to store gender 2.
        assertEquals(2, bob.gender);
    }

    /** A tap, then the frame after it (ButterKnife's listeners take one tap per frame). */
    private void tap(GlideActivity glide, int id) {
        glide.findViewById(id).performClick();
        // Idling after every click lets the next tap be taken.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Exercises MainActivity for a signed-in user: permissions, the Go button, both drawers, friend
 * menus, invitations, match history, the age dialog and the camera snapshot. Most tests sign in
 * through the backend, open the screen with start(), and act only through touches sent to the
 * view's window, so drawers and dialogs take the input as a device would. Server-side effects are
 * driven with backend.call and read back from the Store.User records, and waitFor polls until
 * pushed or answered results show on screen. Tests that need the socket call online(), which
 * starts every service the app asked for and keeps them in mServices until @After destroys them.
 * roomOf, dialogView and choose read the screen's results: the started room, a dialog fragment's
 * view, and a menu item.
 */
package com.galbeto.party.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galbeto.party.AppTestCase;
import com.galbeto.party.R;
import com.galbeto.party.identify.CompressUitls;
import com.galbeto.party.constant.Api;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.model.RoomModel;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppSetting;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.Store;
import io.agora.OpencvConfig;

/** The main screen's jobs, from a signed-in user's start. */
public class MainActivityTest extends AppTestCase {
    /**
     * Filled only by online(); destroying each after the test ends the services' work before the
     * next test's backend starts.
     */
    private final List<ServiceController<? extends Service>> mServices = new ArrayList<>();

    @After
    public void stopServices() {
        for (ServiceController<? extends Service> service : mServices) {
            service.destroy();
        }
    }

    @Test
    public void firstStartAsksPermissionsThenShowsPreviewAndGuide() {
        signIn("ann");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The permission dialog's allow button triggers the system request; CAMERA must be among
        // the permissions asked.
        tap(dialogView(main, "PermissionDialogTag", R.id.permission_allow));
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(android.Manifest.permission.CAMERA));
        grant();
        // Robolectric does not answer permission requests itself, so the grant is set on the
        // shadow and the result delivered by hand, one GRANTED per permission.
        main.onRequestPermissionsResult(Constants.REQUEST_GLIDE_CODE, Constants.PERMISSIONS, results(PackageManager.PERMISSION_GRANTED));
        assertEquals(View.VISIBLE, main.mPreCamera.getVisibility());
        assertEquals(View.VISIBLE, main.mGuideRoot.getVisibility());
    }

    @Test
    public void refusalWithDontAskAgainSendsToSettings() {
        signIn("ann");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(dialogView(main, "PermissionDialogTag", R.id.permission_allow));
        // Every permission is refused; the guide's Go then shows the dialog again, and allow now
        // leads to the app's settings page instead of a new request.
        main.onRequestPermissionsResult(Constants.REQUEST_GLIDE_CODE, Constants.PERMISSIONS, results(PackageManager.PERMISSION_DENIED));
        tap(main.mGuideRoot.findViewById(R.id.mGuideGo));
        tap(dialogView(main, "PermissionDialogTag", R.id.permission_allow));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void goJoinsTheRoomAnotherUserWaitsIn() {
        Store.User bob = backend.createUser("id-bob", 1, "bob", 2, 22);
        // Bob waits in a room first, so ann's Go must put her in that same room rather than a new
        // one.
        backend.call(bob, "room/join", "fid", "0");
        signIn("ann");
        MainActivity main = start();
        tap(main.goViewV2);
        assertEquals(bob.roomId(), roomOf(main).getRoomId());
    }

    @Test
    public void paidFilterWithoutCoinsEndsAtTheStore() {
        Store.User ann = signIn("ann");
        MainActivity main = start();
        // The server's filter must arrive first, or its later answer would overwrite the choice
        // made below.
        waitFor("the filter from the server", () -> shown(main.mPreTopView, "Everyone"));
        tap(main.findViewById(R.id.mChooseGender));
        // The popup is its own window, so the item is searched across windows, not under the
        // activity's views; the label holds two spaces between the words.
        tap(onScreen("Girls  20"));
        assertEquals("Girls", ((TextView) main.findViewById(R.id.mChooseGender)).getText().toString());
        tap(main.goViewV2);
        waitFor("the store", () -> main.getSupportFragmentManager().findFragmentByTag("AccountDialogTag") != null);
        // Ann never joined a room because she could not pay for the filter.
        assertNull(ann.roomId());
    }

    @Test
    public void goWithoutServerShowsNetworkTips() {
        signIn("ann");
        MainActivity main = start();
        // The backend stops after the screen has loaded, so only the Go call fails; the Go panel
        // must stay visible.
        backend.stop();
        tap(main.goViewV2);
        waitFor("the network tip", () -> main.getString(R.string.network_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, main.mGoRoot.getVisibility());
    }

    @Test
    public void newerVersionOnServerAsksForUpdate() {
        // Integer.MAX_VALUE is higher than any version the app can have, so the update prompt
        // always appears.
        backend.store.versionCode = Integer.MAX_VALUE;
        signIn("ann");
        MainActivity main = start();
        waitFor("the update prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // button1 is the dialog's positive button; it must open a view intent for the update.
        tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void friendRequestAndNewFriendReachTheLeftDrawer() {
        Store.User ann = signIn("ann");
        MainActivity main = start();
        // The socket must be up before bob's request, since the dot only appears when the server
        // pushes the request.
        online(ann);
        Store.User bob = backend.createUser("id-bob", 1, "bob", 2, 22);
        // Bob gets exactly the price of a friend request so the server accepts it.
        bob.balance = backend.store.friendAdd;
        backend.call(bob, "friend/requestV2", "uid", ann.uid);
        waitFor("the request dot", () -> main.mDot.getVisibility() == View.VISIBLE);
        tap(main.mMoveLeft);
        // The drawer's count shows the one pending request.
        assertEquals("1", ((TextView) main.mLeftNav.findViewById(R.id.tv_top_count)).getText().toString());
        // Ann accepts on the server; the app learns of the new friend only from the push.
        backend.call(ann, "friend/add", "uid", bob.uid);
        waitFor("bob in the list", () -> shown(main.mLeftNav, "bob"));
    }

    @Test
    public void friendRowOpensLetters() {
        Store.User ann = signIn("ann");
        befriend(ann, "bob");
        MainActivity main = start();
        online(ann);
        tap(main.mMoveLeft);
        waitFor("bob in the list", () -> shown(main.mLeftNav, "bob"));
        tap(withText(main.mLeftNav, "bob"));
        assertEquals(LetterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void friendRowHeldFollowsTheFriendIntoTheirRoom() {
        Store.User ann = signIn("ann");
        Store.User bob = befriend(ann, "bob");
        MainActivity main = friendMenu(ann, "bob");
        choose(main.getString(R.string.friend_follow));
        waitFor("the server's refusal", () -> main.getSupportFragmentManager().findFragmentByTag("ForbitInRoomTag") != null);
        // The refusal text comes from the server and is shown in the ForbitInRoomTag dialog.
        assertEquals("bob is not in a room", ((TextView) dialogView(main, "ForbitInRoomTag", R.id.report_reason)).getText().toString());
        backend.call(bob, "room/join", "fid", "0");
        // The drawer is opened again before the second hold so the row is on screen.
        tap(main.mMoveLeft);
        holdRow(main, "bob");
        choose(main.getString(R.string.friend_follow));
        assertEquals(bob.roomId(), roomOf(main).getRoomId());
    }

    @Test
    public void friendRowHeldRemindsNotifiesReportsAndRemoves() {
        Store.User ann = signIn("ann");
        befriend(ann, "bob");
        MainActivity main = friendMenu(ann, "bob");
        choose(main.getString(R.string.friend_remind));
        waitFor("the reminder", () -> main.getString(R.string.remind_success).equals(ShadowToast.getTextOfLatestToast()));
        holdRow(main, "bob");
        choose(main.getString(R.string.friend_unremind));
        waitFor("the reminder off", () -> main.getString(R.string.unremind_success).equals(ShadowToast.getTextOfLatestToast()));
        holdRow(main, "bob");
        choose(main.getString(R.string.friend_notice));
        waitFor("the notice", () -> main.getString(R.string.notify_success).equals(ShadowToast.getTextOfLatestToast()));
        holdRow(main, "bob");
        // A second notice on the same friend is refused by the server, and its message is shown as
        // a toast.
        choose(main.getString(R.string.friend_notice));
        waitFor("the server's refusal", () -> "already notified".equals(ShadowToast.getTextOfLatestToast()));
        holdRow(main, "bob");
        choose(main.getString(R.string.friend_report));
        waitFor("the report", () -> main.getString(R.string.report_succ).equals(ShadowToast.getTextOfLatestToast()));
        holdRow(main, "bob");
        choose(main.getString(R.string.friend_delete));
        waitFor("bob gone from the list", () -> !shown(main.mLeftNav, "bob"));
        // After the delete the server's friend list for ann must be empty, not just the drawer.
        assertEquals(List.of(), ((Map<?, ?>) backend.call(ann, "friendsV3").get("data")).get("friends"));
    }

    @Test
    public void inviteBannerFollowsInviterIntoTheirRoom() {
        Store.User ann = signIn("ann");
        Store.User bob = befriend(ann, "bob");
        backend.call(bob, "room/join", "fid", "0");
        MainActivity main = start();
        online(ann);
        // Bob is already in a room and ann is online, so the invitation reaches her banner at
        // once.
        backend.call(bob, "room/invite", "uid", ann.uid);
        waitFor("the invitation", () -> main.mRLmsg.getVisibility() == View.VISIBLE);
        assertTrue(main.mTVMsguser.getText().toString().startsWith("bob"));
        tap(main.mRLmsg.findViewById(R.id.mTVok));
        assertEquals(bob.roomId(), roomOf(main).getRoomId());
    }

    @Test
    public void matchHistoryShowsPeopleMetWithLikeAddFriendAndReport() {
        Store.User ann = signIn("ann");
        Store.User bob = backend.createUser("id-bob", 1, "bob", 2, 22);
        backend.call(bob, "room/join", "fid", "0");
        // Both join with fid 0 and meet in the same room.
        backend.call(ann, "room/join", "fid", "0");
        AppSetting.addMeetUserId(bob.uid); // as the room screen keeps the people met
        // Ann gets exactly one request's price, so the balance falling to 0 below shows the
        // request was paid.
        ann.balance = backend.store.friendApply;
        MainActivity main = start();
        // The first avatar slot shows bob, the one person met.
        assertEquals(View.VISIBLE, main.iv_avatar1.getVisibility());
        // the page's details first, so the tap below shows them from the cache and no later answer redraws the page
        waitFor("bob's details", () -> AppSetting.getMatchHistoryCache().containsKey(bob.uid));
        tap(main.panel_match_history);
        waitFor("bob's page", () -> shown(main.view_match_history, "bob"));
        tap(withText(main.view_match_history, main.getString(R.string.like)));
        waitFor("bob's like", () -> bob.likes == 1);
        tap(withText(main.view_match_history, main.getString(R.string.send_request)));
        waitFor("the request to bob", () -> ann.balance == 0);
        tap(withText(main.view_match_history, main.getString(R.string.report)));
        // the request's toast may come after
        waitFor("the report", () -> ShadowToast.showedToast(main.getString(R.string.report_succ)));
    }

    @Test
    public void rightDrawerShowsTheUserAndOpensItsEntries() {
        signIn("ann");
        MainActivity main = start();
        tap(main.mMoveRight);
        assertEquals("ann", ((TextView) main.mRightNav.findViewById(R.id.nav_user_name)).getText().toString());
        // Age 20 is the age signIn gives ann.
        assertEquals(main.getString(R.string.years_old, 20), ((TextView) main.mRightNav.findViewById(R.id.nav_user_age)).getText().toString());
        tap(main.mRightNav.findViewById(R.id.nav_user_set));
        assertEquals(EditActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main.mRightNav.findViewById(R.id.nav_user_receive));
        assertEquals(ReceiveActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main.mRightNav.findViewById(R.id.nav_user_letters));
        assertEquals(LetterListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main.mRightNav.findViewById(R.id.nav_user_meet));
        assertEquals(MeetListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main.mRightNav.findViewById(R.id.nav_user_share));
        // The share dialog's allow button is only tapped; no result of sharing is checked.
        tap(dialogView(main, "ShareDialogTag", R.id.permission_allow));
        tap(main.mRightNav.findViewById(R.id.nav_user_account));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("AccountDialogTag"));
    }

    @Test
    public void rightDrawerPrivacyOpensThePolicyPageInTheBrowser() {
        signIn("ann");
        MainActivity main = start();
        tap(main.mMoveRight);
        tap(main.mRightNav.findViewById(R.id.nav_user_security));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Api.getPolicyUrl(), intent.getDataString());
    }

    @Test
    public void logOutAfterConfirmingReturnsToSignIn() {
        Store.User ann = signIn("ann");
        // A push token is set so the test can check that logout clears it on the server.
        ann.registrationId = "push-token";
        MainActivity main = start();
        tap(main.mMoveRight);
        tap(main.mRightNav.findViewById(R.id.nav_user_logout));
        // The confirm action sits on the dialog's negativeButton.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton));
        Intent[] started = new Intent[1];
        // The started intent is captured inside the condition because getNextStartedActivity
        // removes it from the queue.
        waitFor("the sign-in screen", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
        assertNull(UserInfoManager.getInstance().getCurrentUserInfo());
        assertNull(ann.registrationId);
    }

    @Test
    public void firstSignInAsksTheAgeAndSavesIt() {
        Store.User ann = signIn("ann");
        grant();
        // The extra set to true makes the main screen open the age dialog, as after a first
        // sign-in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(LoginActivity.EDIT_AGE_TAG, true))
                .setup().get();
        ((NumberPicker) dialogView(main, "EditAgeDialogTag", R.id.second_view)).setValue(25);
        tap(dialogView(main, "EditAgeDialogTag", R.id.permission_allow));
        waitFor("the new age on the server", () -> ann.age == 25);
        // The server updates before the app's cached user, so each is waited for separately.
        waitFor("the new age in the app", () -> UserInfoManager.getInstance().getCurrentUserInfo().getAge() == 25);
        tap(main.mMoveRight);
        assertEquals(main.getString(R.string.years_old, 25), ((TextView) main.mRightNav.findViewById(R.id.nav_user_age)).getText().toString());
    }

    @Test
    @Config(shadows = ShadowSoundRecorder.class)
    public void firstPreviewFrameAfterShowingTheCameraSendsOneSnapshot() {
        Store.User ann = signIn("ann");
        // The returned Runnable is run after each step to deliver the light readings the check
        // waits on.
        Runnable lightChanges = lightSensor(120f);
        frontCamera();
        MainActivity main = start();
        createSurface(main.mPreCamera);
        run(1000);
        lightChanges.run();
        // Letting a second pass with no preview frame must not send a snapshot.
        assertEquals("no check before a frame", 0, ann.snapshots);
        Camera camera = ReflectionHelpers.getField(main.mPreCamera, "mCamera");
        camera.getParameters().setPreviewSize(160, 120);
        // 160 * 120 * 3 / 2 = 28800 bytes, a full 12-bit-per-pixel preview frame of that size; two
        // frames are sent, but only one snapshot may follow.
        shadowOf(camera).invokePreviewCallback(new byte[160 * 120 * 3 / 2]);
        shadowOf(camera).invokePreviewCallback(new byte[160 * 120 * 3 / 2]);
        waitFor("a snapshot", () -> {
            lightChanges.run();
            return ann.snapshots > 0;
        });
        run(1000);
        lightChanges.run();
        // After another second the count must still be 1, one snapshot for the one time the camera
        // was shown.
        assertEquals("one check for one showing", 1, ann.snapshots);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void snapshotIsShrunkUntilItsLongerSideFits() {
        // The compression uses OpenCV, which must be loaded before compressImg is called.
        OpencvConfig.init();
        String[] path = new String[1];
        // A 640x360 frame of 640 * 360 * 3 / 2 = 345600 bytes; the written file's path is taken
        // from the single value the call emits.
        CompressUitls.compressImg(new byte[640 * 360 * 3 / 2], 640, 360, 0).subscribe(written -> path[0] = written);
        waitFor("the snapshot's file", () -> path[0] != null);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path[0], size);
        // Both sides shrink by about 0.7 (640 to 447, 360 to 251, each within 1 pixel), so the
        // aspect ratio is kept.
        assertEquals(447, size.outWidth, 1);
        assertEquals(251, size.outHeight, 1);
    }

    /** A microphone that hears a sound at once, so the check need not wait out its 60 s. */
    @Implements(MediaRecorder.class)
    public static class ShadowSoundRecorder extends ShadowMediaRecorder {
        @Implementation
        protected int getMaxAmplitude() {
            // Any non-zero value counts as heard sound, so the check ends on its first reading.
            return 1000;
        }
    }

    // ---- helpers ----

    /** The main screen of a user who has granted the permissions before. */
    static MainActivity start() {
        // Permissions are granted and the index state set before the activity is built, so the
        // permission dialog and guide of a first start do not show.
        grant();
        AppSetting.setIndexState(true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the services the app started, as the system does, until the server has me online. */
    private void online(Store.User me) {
        // Each call to getNextStartedService removes one intent, so the loop ends once every
        // queued start has been run.
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Only intents with an explicit component name a class that startService can build.
            if (service.getComponent() != null) {
                mServices.add(startService(service));
            }
        }
        // The check is false while isOnline is missing or not the Integer 1, so it waits until the
        // server counts the user as connected.
        waitFor("the socket", () -> Integer.valueOf(1).equals(
                ((Map<?, ?>) backend.call(me, "user/other", "uid", me.uid).get("data")).get("isOnline")));
    }

    @SuppressWarnings("unchecked")
    private static ServiceController<? extends Service> startService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // The service is created and then started with flags 0 and start id 1, as the system
            // would start it.
            return Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            // An intent naming a class not on the classpath fails the test here.
            throw new AssertionError(e);
        }
    }

    private Store.User befriend(Store.User me, String name) {
        // The friend gets the price of a friend request so the server accepts it, then the request
        // is accepted on the server, so both are friends before the screen starts.
        Store.User friend = backend.createUser("id-" + name, 1, name, 2, 22);
        friend.balance = backend.store.friendAdd;
        backend.call(friend, "friend/requestV2", "uid", me.uid);
        backend.call(me, "friend/add", "uid", friend.uid);
        return friend;
    }

    /** The main screen with the left drawer open and the friend's row held down. */
    private MainActivity friendMenu(Store.User me, String friend) {
        MainActivity main = start();
        online(me);
        tap(main.mMoveLeft);
        waitFor(friend + " in the list", () -> shown(main.mLeftNav, friend));
        // The row is held only after the friend shows in the drawer, which needs the socket that
        // online() starts.
        holdRow(main, friend);
        return main;
    }

    private static void holdRow(MainActivity main, String friend) {
        // The matched view is the name's text, which is not itself long-clickable, so the walk
        // climbs to the row that is; if the name is missing, row is null and this fails.
        View row = withText(main.mLeftNav, friend);
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item of the shown menu that reads item. */
    private static void choose(String item) {
        // Every item whose text matches is clicked, not only the first; if none matches, nothing
        // is clicked and only the looper runs.
        ListView menu = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (item.equals(menu.getItemAtPosition(i).toString())) {
                menu.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RoomModel roomOf(MainActivity main) {
        Intent[] started = new Intent[1];
        // The started intent is captured inside the condition because reading it removes it; the
        // first one started must be the room screen.
        waitFor("the room", () -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(ChatNewActivity.class.getName(), started[0].getComponent().getClassName());
        // The room is read from the parcelable extra the main screen put on that intent.
        return started[0].getParcelableExtra(Constants.EXTRA_CHAT_DATA);
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Constants.PERMISSIONS);
    }

    private static int[] results(int result) {
        // One result per requested permission, all the same, as onRequestPermissionsResult expects
        // the arrays to line up.
        int[] results = new int[Constants.PERMISSIONS.length];
        Arrays.fill(results, result);
        return results;
    }

    private static View dialogView(MainActivity main, String tag, int id) {
        // Idling first lets a pending fragment transaction commit, so a dialog just asked for can
        // be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog.getDialog().findViewById(id);
    }

    /** The shown view with text in the topmost window that has one. */
    private static View onScreen(String text) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // Windows are searched from the last added, which is the topmost one, such as a popup over
        // the activity.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = withText(windows.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether a view under root shows text, after a frame. */
    private static boolean shown(View root, String text) {
        // 20 ms of looper time lets posted updates and layout run before the tree is searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return withText(root, text) != null;
    }

    /** The shown view under root whose text is text, or null. */
    private static View withText(View root, String text) {
        // Only views that are shown count: isShown is false if the view or any ancestor is hidden,
        // so text in a closed drawer or off-screen page is skipped.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // Depth-first, children in order, so the first match found in layout order is returned.
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's tap on the middle of view, scrolled to, through its window as the screen delivers it. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The rectangle asks scrolling parents to bring the view on screen at once, so the touch
        // point below is inside the window.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view's middle in window coordinates, e.g. a view at (100, 200) of 80 by 40 is
        // touched at (140, 220).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        // The events go through the root so parents such as drawers can intercept them as they
        // would on a device; down and up 50 ms apart stay well below the long-press timeout, so
        // the pair reads as a click.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}

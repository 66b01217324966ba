/*
 * Runs the video room against the test backend and the shadowed Agora engine. enterRoom signs ann
 * in, opens the app from SplashActivity and taps Go to reach the room. join makes another backend
 * user enter her room and waits until the engine reports that user and a tile tagged with their
 * agoraId appears. Each test acts through taps, backend calls, data stream messages or server
 * pushes, then uses until to run the app until the expected state holds. The fields set by
 * enterRoom are shared by helpers such as tile, card and stream, so every test calls it first.
 */
package com.galbeto.party.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbeto.party.AppTestCase;
import com.galbeto.party.R;
import com.galbeto.party.ui.dialog.CardDialog;
import com.galbeto.party.widget.TextureVideoView;
import com.galbeto.party.widget.dialogview.FeatureGenderDialog;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.function.BooleanSupplier;

import backend.Store;
import io.agora.ex.ShadowPreProcessing;
import io.agora.rtc.RtcEngine;

/** The video room (J13-J31), entered from the main screen's Go, with bob in the room on his own phone. */
@Config(shadows = ShadowPreProcessing.class)
public class ChatNewActivityTest extends AppTestCase {
    /**
     * Set by enterRoom. mBob stays null when the room is entered without bob.
     */
    private Store.User mAnn, mBob;
    private ChatNewActivity mRoom;

    /** ann, signed in before, starts the app and taps Go, with coins to spend; bob's phone joins her room. */
    private void enterRoom(int coins, boolean withBob) {
        mAnn = signIn("ann");
        // Coins live on the server record. For example, enterRoom(100) followed by the 20-coin
        // friend request leaves 80.
        mAnn.balance = coins;
        // Granted up front so the room starts without asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The splash screen leads to MainActivity, and Go then leads into the room, which next
        // returns.
        MainActivity main = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        main.findViewById(R.id.main_go).performClick();
        mRoom = next(main);
        // Waits for the backend to see ann's socket before anyone joins.
        until("ann online", () -> online(mAnn));
        if (withBob) {
            mBob = join("bob", 2, 22);
        }
    }

    /** Another user's phone joins ann's room, camera on. */
    private Store.User join(String name, int gender, int age) {
        Store.User user = backend.createUser("id-" + name, 1, name, gender, age);
        backend.call(user, "room/join", "fid", "0");
        // The engine has to report the remote user before the room can add a tile for them, and
        // the tile is awaited separately.
        until(name + "'s video", () -> RtcEngine.current().remoteJoined(user.agoraId));
        until(name + "'s tile", () -> tile(user) != null);
        return user;
    }

    /** Runs the app (main looper, its clock, its threads and the services it starts) until done holds. */
    private void until(String what, BooleanSupplier done) {
        until(what, 20, done);
    }

    private void until(String what, int seconds, BooleanSupplier done) {
        // The deadline is measured in wall time, not on Robolectric's clock, which run advances.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Services the app started are run each round as well, so the room's socket and calls
            // make progress.
            runStartedServices();
            run(20);
        }
    }

    private boolean online(Store.User user) {
        Map<?, ?> data = (Map<?, ?>) backend.call(user, "user/other", "uid", user.uid).get("data");
        // Number accepts whatever numeric type the parsed JSON holds.
        return ((Number) data.get("isOnline")).intValue() == 1;
    }

    private View tile(Store.User user) {
        // null when the room has no tile for that user, for example after a switch to another
        // room.
        return mRoom.findViewById(R.id.mRootVideo).findViewWithTag(user.agoraId);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tap(View view) {
        // performClick returns true only if a click listener handled the tap. run(50) then lets
        // the effects land.
        assertTrue(view.performClick());
        run(50);
    }

    /** The card of user, opened by tapping their tile (again while the room ignores taps close to the last one). */
    private CardDialog card(Store.User user) {
        // The condition is checked before each tap, so no further tap follows once the card shows.
        until("the card", () -> {
            if (ShadowDialog.getLatestDialog() instanceof CardDialog && ShadowDialog.getLatestDialog().isShowing()) {
                return true;
            }
            tile(user).performClick();
            return false;
        });
        return (CardDialog) ShadowDialog.getLatestDialog();
    }

    private <T extends DialogFragment> T fragment(String tag) {
        // Dialog fragments are added by a later transaction, so this waits for the tag. The
        // unchecked cast fails at the caller's assignment if the type is wrong.
        until(tag, () -> mRoom.getSupportFragmentManager().findFragmentByTag(tag) != null);
        @SuppressWarnings("unchecked")
        T dialog = (T) mRoom.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog;
    }

    /** A data stream message from user's phone: [from, to] as the room's clients send them. */
    private void stream(Store.User from, Object... users) {
        // The payload is the JSON array of the given objects, for example [bob's info, ann's
        // info].
        RtcEngine.current().remoteStreamMessage(from.agoraId, new Gson().toJson(users).getBytes());
    }

    /** A friend of ann's: they asked (paying the request) and she accepted. */
    private Store.User friend(String name) {
        Store.User user = backend.createUser("id-" + name, 1, name, 1, 25);
        user.balance = 20;
        // The 20 coins set just above pay for the request. ann's friend/add then accepts it.
        backend.call(user, "friend/requestV2", "uid", mAnn.uid);
        backend.call(mAnn, "friend/add", "uid", user.uid);
        return user;
    }

    private static Object data(Map<String, Object> result, String key) {
        // Reads result.data[key] from a backend reply.
        return ((Map<?, ?>) result.get("data")).get(key);
    }

    @Test
    public void roomShowsOwnTileAndBobsWithNameAndAge() {
        enterRoom(0, true);
        // Tiles show the name followed by the age. ann's 20 comes from her sign-in.
        assertEquals("ann 20", text(tile(mAnn), R.id.mTVUserProfile));
        assertEquals("bob 22", text(tile(mBob), R.id.mTVUserProfile));
    }

    @Test
    public void nextRoomSwitchesToAnotherRoom() {
        enterRoom(0, true);
        String first = mAnn.roomId();
        tap(mRoom.findViewById(R.id.mIVCGRoomBtn));
        // bob stays in the first room, so his tile must be gone from the new one.
        until("another room", () -> mAnn.roomId() != null && !mAnn.roomId().equals(first) && tile(mAnn) != null);
        assertNull(tile(mBob));
    }

    @Test
    public void nextRoomWithPaidFilterAndNoCoinsOpensStoreThenLeaves() {
        enterRoom(0, true);
        tap(mRoom.findViewById(R.id.mChooseGender));
        until("the gender options", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ViewGroup options = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The third option in the popup is the filter the test pays for.
        tap(options.getChildAt(2));
        tap(mRoom.findViewById(R.id.mIVCGRoomBtn));
        DialogFragment store = fragment("AccountDialogTag");
        store.dismiss();
        // With 0 coins the switch opens the store, and dismissing it closes the room with the gold
        // error toast.
        until("the room to close", () -> mRoom.isFinishing());
        assertEquals(mRoom.getString(R.string.gold_error_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void secondNextRoomOffersGenderFilter() {
        enterRoom(0, true);
        String first = mAnn.roomId();
        tap(mRoom.findViewById(R.id.mIVCGRoomBtn));
        until("another room", () -> !first.equals(mAnn.roomId()) && tile(mAnn) != null);
        String second = mAnn.roomId();
        // Lets the first switch settle before the second tap.
        run(500);
        tap(mRoom.findViewById(R.id.mIVCGRoomBtn));
        until("the offer", () -> ShadowDialog.getLatestDialog() instanceof FeatureGenderDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The filter offer replaces the switch, so ann is still in the second room.
        assertEquals(second, mAnn.roomId());
    }

    @Test
    public void aloneForTenSecondsMovesToAnotherRoom() {
        enterRoom(0, false);
        String first = mAnn.roomId();
        // Moves the main looper's clock 11 s ahead with only ann in the room.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        until("another room", () -> mAnn.roomId() != null && !mAnn.roomId().equals(first));
    }

    @Test
    public void leaveButtonClosesRoomAndLeavesOnServer() {
        enterRoom(0, true);
        tap(mRoom.findViewById(R.id.mIVLeave));
        assertTrue(mRoom.isFinishing());
        // The room reports RESULT_OK to the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(mRoom).getResultCode());
        until("ann out of the room", () -> mAnn.roomId() == null);
    }

    @Test
    public void backKeyLeavesRoom() {
        enterRoom(0, true);
        mRoom.onBackPressed();
        assertTrue(mRoom.isFinishing());
        until("ann out of the room", () -> mAnn.roomId() == null);
    }

    @Test
    public void inviteFriendFromRoomList() {
        enterRoom(0, true);
        Store.User carl = friend("carl");
        // The queue collects the messages that reach carl's socket.
        BlockingQueue<String> carlsPhone = backend.connect(carl);
        tap(mRoom.findViewById(R.id.mIVInvited));
        RecyclerView list = mRoom.findViewById(R.id.mRVUserList);
        // Only carl is ann's friend, so the invite list holds one row.
        until("carl in the list", () -> list.getChildCount() == 1);
        tap(list.getChildAt(0).findViewById(R.id.mTVinvited));
        until("the invitation", () -> carlsPhone.stream().anyMatch(m -> m.contains("\"code\":2202")));
        // The row's button text changes to the invited label.
        until("carl invited", () -> mRoom.getString(R.string.chat_invuted).equals(text(list.getChildAt(0), R.id.mTVinvited)));
    }

    @Test
    public void acceptInvitationMovesToFriendsRoom() {
        enterRoom(0, true);
        Store.User carl = friend("carl");
        carl.balance = 10;
        // carl has his own room before inviting ann into it.
        backend.call(carl, "room/join", "fid", "0,1");
        backend.call(carl, "room/invite", "uid", mAnn.uid);
        until("the invitation", () -> mRoom.findViewById(R.id.mRLMsg).getVisibility() == View.VISIBLE);
        // The banner shows the invitation text, and tapping OK moves ann to carl's room.
        assertEquals(mRoom.getString(R.string.into_here), text(mRoom, R.id.mTVContent));
        tap(mRoom.findViewById(R.id.mTVok));
        until("carl's room", () -> carl.roomId().equals(mAnn.roomId()));
    }

    @Test
    public void friendRequestFromCardAfterPriceConfirmation() {
        enterRoom(100, true);
        tap(card(mBob).findViewById(R.id.mIVAddFriend));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation shows the 20-coin price.
        assertEquals(mRoom.getString(R.string.pay_info, 20), text(confirm.findViewById(android.R.id.content), R.id.mTVPayInfo));
        tap(confirm.findViewById(R.id.mRLAdd));
        until("bob's request", () -> ((Number) data(backend.call(mBob, "friend/apply/untreated"), "count")).intValue() == 1);
        // 100 - 20 = 80 after the request is paid.
        assertEquals(80, mAnn.balance);
        fragment("OperationStatusTag");
    }

    @Test
    public void friendRequestWithoutCoinsOpensStore() {
        enterRoom(0, true);
        tap(card(mBob).findViewById(R.id.mIVAddFriend));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.mRLAdd));
        fragment("AccountDialogTag");
        // No coins: the store opens and bob receives no request.
        assertEquals(0, ((Number) data(backend.call(mBob, "friend/apply/untreated"), "count")).intValue());
    }

    @Test
    public void friendRequestFromBobShowsBannerAndAcceptMakesFriends() {
        enterRoom(0, true);
        mBob.balance = 20;
        // The request is made on the server. The stream message then tells ann's room about it, as
        // bob's phone would.
        backend.call(mBob, "friend/requestV2", "uid", mAnn.uid);
        stream(mBob, info(mBob, 0), info(mAnn, 0));
        until("the banner", () -> mRoom.findViewById(R.id.mRLMsg).getVisibility() == View.VISIBLE);
        assertEquals(mRoom.getString(R.string.want_to_add_you), text(mRoom, R.id.mTVContent));
        assertEquals("bob 22", text(mRoom, R.id.mTVMsgUser));
        tap(mRoom.findViewById(R.id.mTVok));
        until("friends", () -> ((List<?>) data(backend.call(mAnn, "friendsV3"), "friends")).size() == 1);
    }

    @Test
    public void giftFromTileIsPaidAndShown() {
        enterRoom(100, true);
        View gift = tile(mBob).findViewById(R.id.mIVSendConnect);
        assertEquals(View.VISIBLE, gift.getVisibility());
        tap(gift);
        DialogFragment gifts = fragment("GiftDialogTag");
        until("the gifts", () -> ((ViewPager) gifts.getView().findViewById(R.id.mViewPager)).getAdapter() != null);
        tap(gifts.getView().findViewById(R.id.mGiftSend));
        // The Rose costs 10, so 100 becomes 90.
        until("the gift paid", () -> mAnn.balance == 90);
        ViewGroup shown = mRoom.findViewById(R.id.mLLGift);
        until("the gift shown", () -> shown.getChildCount() == 1);
        assertEquals("You sent 1 Rose to bob", text(shown, R.id.mTVGiftInfo));
    }

    @Test
    public void giftFromBobIsShownThroughSignalling() {
        enterRoom(0, true);
        mBob.balance = 10;
        // bob pays on the server, and the GIFT message sent over the stream, a JSON object this
        // time, makes ann's room show it.
        backend.call(mBob, "room/gift/giving", "uid", mAnn.uid, "gid", "1", "number", "1");
        Map<String, Object> rose = Map.of("gid", 1, "name", "Rose", "gold", 10, "number", 1);
        RtcEngine.current().remoteStreamMessage(mBob.agoraId, new Gson().toJson(Map.of("code", "GIFT", "data", rose,
                "send_id", mBob.uid, "receive_id", mAnn.uid)).getBytes());
        ViewGroup shown = mRoom.findViewById(R.id.mLLGift);
        until("the gift shown", () -> shown.getChildCount() == 1);
        assertEquals("bob sent you 1 Rose", text(shown, R.id.mTVGiftInfo));
    }

    @Test
    public void emojiFromCardFliesToBobsTile() {
        enterRoom(0, true);
        RecyclerView emojis = card(mBob).findViewById(R.id.mRVExpression);
        until("the emojis", () -> emojis.getChildCount() > 0);
        tap(emojis.getChildAt(0).findViewById(R.id.recycle_view_item_iv));
        ImageView emoji = mRoom.findViewById(R.id.mIVExpression);
        until("the emoji thrown", () -> emoji.getDrawable() != null);
        assertEquals(R.mipmap.expression_hd_0, shadowOf(emoji.getDrawable()).getCreatedFromResId());
        // The emoji travels the vertical distance between ann's tile and bob's, give or take one
        // pixel.
        assertEquals(tile(mBob).getTop() - tile(mAnn).getTop(), emoji.getTranslationY(), 1);
    }

    @Test
    public void likeFromCardIsCountedAndShown() {
        enterRoom(0, true);
        // no idling after the tap: Lottie's praise animation pushes Robolectric's clock past the 2 s it shows
        card(mBob).findViewById(R.id.mRLPraise).performClick();
        // Checked right after the tap, while the praise view is still showing.
        assertEquals(View.VISIBLE, mRoom.findViewById(R.id.mRLPraise).getVisibility());
        assertEquals("You liked bob", text(mRoom, R.id.mTVPraiseInfo));
        // The backend counts bob's like.
        until("bob liked", () -> mBob.likes == 1);
    }

    @Test
    public void likeFromBobIsShownThroughTheStream() {
        enterRoom(0, true);
        stream(mBob, info(mBob, 4), info(mAnn, 4));
        until("bob's like shown", () -> "bob liked you".equals(text(mRoom, R.id.mTVPraiseInfo)));
    }

    @Test
    public void letterFromCardReachesBob() {
        enterRoom(0, true);
        tap(card(mBob).findViewById(R.id.mTVMail));
        Dialog mail = ShadowDialog.getLatestDialog();
        ((TextView) mail.findViewById(R.id.mETSendMail)).setText("hi bob");
        tap(mail.findViewById(R.id.mTVSendMail));
        // Sending closes the mail dialog straight away, and the letter then reaches bob's unread
        // count.
        assertFalse(mail.isShowing());
        until("the letter at bob", () -> ((Number) data(backend.call(mBob, "chat/unread"), "count")).intValue() > 0);
    }

    @Test
    public void reportAndShieldFromCard() {
        enterRoom(0, true);
        tap(card(mBob).findViewById(R.id.mTVReport));
        DialogFragment report = fragment("ReportDialogTag");
        tap(((AlertDialog) report.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        View shield = tile(mBob).findViewById(R.id.shield_container_rl);
        // Reporting covers bob's tile with the shield, which shows his name and age.
        assertEquals(View.VISIBLE, shield.getVisibility());
        assertEquals("bob 22", text(shield, R.id.shield_userinfo_tv));
        until("bob voted out", () -> mBob.roomId() == null);
    }

    @Test
    public void voteOnReportVotesCarlOut() {
        enterRoom(0, true);
        Store.User carl = join("carl", 1, 25);
        String voteId = (String) data(backend.call(mBob, "report", "uid", carl.uid, "type", "2", "reason", "0", "desc", "Spam"), "voteId");
        Map<String, Object> reported = info(carl, 3);
        // The reported entry carries the vote id in its "auth" field, so ann's vote applies to
        // that report.
        reported.put("auth", voteId);
        stream(mBob, info(mBob, 3), reported);
        DialogFragment vote = fragment("ReportVoteTag");
        // Confirming the vote dialog votes carl out, leaving him without a room.
        tap(((AlertDialog) vote.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        until("carl voted out", () -> carl.roomId() == null);
    }

    @Test
    public void votedOutLeavesRoom() {
        enterRoom(0, true);
        backend.call(mBob, "report", "uid", mAnn.uid, "type", "2", "reason", "0", "desc", "Spam");
        // bob reporting ann closes her room.
        until("the room to close", () -> mRoom.isFinishing());
    }

    @Test
    public void ownTileSwitchesCamera() {
        enterRoom(0, true);
        tap(tile(mAnn));
        // Tapping her own tile reveals the camera switch.
        View flip = tile(mAnn).findViewById(R.id.mIVSwitch);
        assertEquals(View.VISIBLE, flip.getVisibility());
        tap(flip);
        // One switch moves the engine from the front camera to the back one.
        assertFalse(RtcEngine.current().isFrontCamera());
    }

    @Test
    public void fullScreenFromCard() {
        enterRoom(0, true);
        tap(card(mBob).findViewById(R.id.mIVFull));
        int width = mRoom.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, tile(mBob).getLayoutParams().width);
        // bob's tile fills the screen width, and ann's shrinks below half of it.
        assertTrue(tile(mAnn).getLayoutParams().width < width / 2);
    }

    @Test
    public void virtualParticipantPlaysItsVideoUntilItEnds() {
        enterRoom(0, true);
        String url = "http://main.api.example/video/dora.mp4";
        // Server push 2209 adds a participant who plays a video at this URL instead of a camera.
        backend.push(mAnn, 2209, "{url: '" + url + "', resolution_x: 480, resolution_y: 640,"
                + " user: {uid: '9001', name: 'dora', age: 21, gender: 2}}");
        ViewGroup tiles = mRoom.findViewById(R.id.mRootVideo);
        View[] found = new View[1];
        // Polls every tile for a visible mVirtual view and keeps the last one found.
        until("dora's tile", () -> {
            for (int i = 0; i < tiles.getChildCount(); i++) {
                View video = tiles.getChildAt(i).findViewById(R.id.mVirtual);
                if (video != null && video.getVisibility() == View.VISIBLE) {
                    found[0] = tiles.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        View tile = found[0];
        TextureVideoView video = tile.findViewById(R.id.mVirtual);
        assertEquals("dora 21", text(tile, R.id.mTVUserProfile));
        // the phone has the video (3 s) and gives the view its surface
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mRoom, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(3000, 0));
        TextureView texture = (TextureView) video.getChildAt(0);
        // The surface callback is called by hand, since Robolectric never creates a real surface.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
        until("dora's video", video::isPlaying);
        // 4 s outlasts the 3 s video, so its end removes the tile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        until("dora gone", () -> tile.getParent() == null);
    }

    @Test
    public void cameraFramesAreCheckedAndUploadedAsSnapshot() {
        // The runnable from lightSensor is called on each round of the wait below.
        Runnable lightChanges = lightSensor(120f);
        enterRoom(0, true);
        // A 640 x 480 frame at 1.5 bytes per pixel, 460800 bytes, filled with the value 128.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // the face detection on the CPU takes its time on a loaded machine
        until("a snapshot", 60, () -> {
            // Hands the frame, its width 640, height 480 and 0 to the processing object the shadow
            // registered, as the engine would for each camera frame.
            ReflectionHelpers.callInstanceMethod(ShadowPreProcessing.sRegistered, "VM_onVideoData",
                    ClassParameter.from(byte[].class, frame), ClassParameter.from(int.class, 640),
                    ClassParameter.from(int.class, 480), ClassParameter.from(int.class, 0));
            lightChanges.run();
            return mAnn.snapshots > 0;
        });
    }
}

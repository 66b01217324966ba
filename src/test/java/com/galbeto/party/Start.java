/*
 * Drives the app as the Android system would around a script. run sets up the phone, launches the
 * launcher activity and hands each non-blank, non-# line of the steps file to step, which acts by
 * its first word, gives the app 300 ms and is followed by print. mStack is the back stack that
 * launch and follow keep in the system's order of lifecycle calls, mServices holds one controller
 * per service class, and mOutside the screen outside the app awaiting an answer. settle is the
 * clock: it moves the main looper with real time, calls follow, gives shown surface views their
 * surface and feeds the camera frame.
 */
package com.galbeto.party;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.vending.billing.PlayStoreTesting;
import com.galbeto.party.constant.Api;
import com.galbeto.party.service.FCMMessagingService;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Store;
import io.agora.ex.ShadowPreProcessing;
import io.agora.rtc.RtcEngine;

/**
 * The start (README "Start"): the app as a person runs it on a phone, with the backend replacement
 * in this JVM. Launches the launcher activity, follows the activities and services the app starts
 * and finishes, carries out the steps of the file -Dsteps names and prints the screen after each.
 * Not a test: surefire runs it only when asked, -Dtest=Start.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowPreProcessing.class)
public class Start extends AppTestCase {
    /** An activity on the back stack, with the request code it was started with (-1: none). */
    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final int request;
        /**
         * True while the activity is in front; launch clears it when another is stacked on it and
         * follow sets it again when this one comes back.
         */
        boolean resumed = true;

        Entry(ActivityController<? extends Activity> controller, int request) {
            this.controller = controller;
            this.request = request;
        }
    }

    /**
     * Bottom first; the last entry is the foreground activity top() returns.
     */
    private final List<Entry> mStack = new ArrayList<>();
    /**
     * Keyed by the resolved service class name, so each service is created once and later starts
     * reach the same instance, as on the system.
     */
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
    private Application mApp;
    /**
     * Shadow of the activity launched last; follow reads only its started intents.
     */
    private ShadowActivity mShadow;
    /**
     * mStartId numbers each start command; mToasts is how many toasts print has already reported.
     */
    private int mStartId, mToasts;
    /**
     * Events gathered between two prints and cleared by each.
     */
    private final StringBuilder mNotes = new StringBuilder();
    /** The other people of the steps (join, leave), by name. */
    private final Map<String, Store.User> mPeople = new HashMap<>();
    /**
     * Per person, the messages their connected socket receives; the answer step drains it.
     */
    private final Map<String, BlockingQueue<String>> mPhones = new HashMap<>();
    /** The system's or another app's screen that is open, the activity that started it and its request code. */
    private Intent mOutside;
    private Activity mOutsideFrom;
    private int mOutsideRequest;
    /** The camera's frame (NV21) while the steps give it one, the light it sees, and when it handed one last. */
    private byte[] mFrame;
    private int mFrameWidth, mFrameHeight;
    private float mLight;
    private long mFrameAt;
    private Sensor mLightSensor;
    /** The surface views whose surface the phone has created. */
    private final Set<View> mSurfaces = new HashSet<>();

    @Test
    public void run() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        PlayStoreTesting.install(); // the phone has the Play Store; its billing stand-in answers unpaid
        mLightSensor = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(mApp.getSystemService(SensorManager.class)).addSensor(mLightSensor);
        frontCamera();
        // Request -1: the launcher activity expects no result.
        launch(mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()), -1);
        settle(1000);
        print("start");
        String steps = System.getProperty("steps");
        // Without -Dsteps only the first screen is printed.
        for (String line : steps == null ? new ArrayList<String>() : Files.readAllLines(Paths.get(steps))) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                step(line);
                print(line);
            }
        }
    }

    private void step(String line) throws Exception {
        // At most three parts, so the last keeps its spaces: "type name Hello there" gives type,
        // name and "Hello there".
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "tap":
                tap(find(w[1]));
                break;
            case "type":
                ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "back":
                // The back key reaches the topmost window first: a focusable popup, then the
                // dialog, then the activity.
                if (popup() != null && popup().isFocusable()) {
                    popup().dismiss();
                } else if (dialog() != null) {
                    dialog().onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            case "wait":
                // A number waits that many milliseconds; a name waits, checking every 100 ms,
                // until an activity of that simple name is in front.
                if (w[1].matches("\\d+")) {
                    settle(Long.parseLong(w[1]));
                } else {
                    for (long end = System.currentTimeMillis() + 30000; !w[1].equals(name(top())); settle(100)) {
                        if (System.currentTimeMillis() > end) {
                            throw new IllegalStateException("no " + w[1] + " after 30 s");
                        }
                    }
                }
                // Returns so a wait adds no 300 ms of its own.
                return;
            case "screen":
                break;
            case "shot":
                shot(new File(w[1]));
                break;
            case "push":
                push(line.substring(4).trim());
                break;
            case "notification":
                List<Notification> all = shadowOf(mApp.getSystemService(NotificationManager.class)).getAllNotifications();
                // Acts as a tap on the newest notification: the intent its content pending intent
                // holds is launched.
                launch(shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent(), -1);
                break;
            case "press":
                // Everything after "press " is the exact text a shown TextView must have, spaces
                // included.
                String text = line.substring(6).trim();
                View pressed = shown(v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
                if (pressed == null) {
                    throw new IllegalStateException("nothing shows " + text);
                }
                tap(pressed);
                break;
            case "hold":
                View held = find(w[1]);
                // Climbs to the nearest ancestor that takes a long press, as tap does for clicks.
                while (!held.isLongClickable()) {
                    held = (View) held.getParent();
                }
                held.performLongClick();
                break;
            case "choose":
                ListView menu = ((android.support.v7.app.AlertDialog) dialog()).getListView();
                for (int k = 0; k < menu.getCount(); k++) {
                    // Each item whose text matches is clicked.
                    if (line.substring(7).trim().equals(String.valueOf(menu.getItemAtPosition(k)))) {
                        menu.performItemClick(null, k, k);
                    }
                }
                break;
            case "join":
                // inRoom first puts the person in a room on the server, then the engine reports
                // them joined by their engine id.
                RtcEngine.current().remoteJoined(inRoom(w[1]).agoraId);
                break;
            case "leave":
                backend.call(person(w[1]), "room/leave");
                RtcEngine.current().remoteLeft(person(w[1]).agoraId);
                break;
            case "ask":
                person(w[1]).balance += backend.store.friendAdd;
                backend.call(person(w[1]), "friend/requestV2", "uid", me());
                break;
            case "call":
                // The current time makes each call's unique key new, so two calls from one person
                // carry two keys.
                backend.socket(person(w[1]), "room/1on1/request",
                        "{\"unique\":\"" + w[1] + System.currentTimeMillis() + "\",\"uid\":\"" + me() + "\"}");
                break;
            case "answer":
                String unique = null;
                // Drains the person's socket messages and keeps the unique key of the last request
                // among them; with none, "null" is sent.
                for (String m; (m = mPhones.get(w[1]).poll()) != null; ) {
                    Matcher request = Pattern.compile("\"action\":\"request\".*?\"unique\":\"([^\"]+)\"").matcher(m);
                    unique = request.find() ? request.group(1) : unique;
                }
                // The third word becomes the path's last part.
                backend.socket(person(w[1]), "room/1on1/" + w[2], "{\"unique\":\"" + unique + "\"}");
                break;
            case "allow":
            case "deny":
                ShadowActivity.PermissionsRequest asked = shadowOf(top()).getLastRequestedPermission();
                int[] results = new int[asked.requestedPermissions.length];
                // Every permission asked is answered alike; allow also grants them to the app so
                // later checks pass.
                Arrays.fill(results, w[0].equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (w[0].equals("allow")) {
                    shadowOf(mApp).grantPermissions(asked.requestedPermissions);
                }
                top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                break;
            case "instagram":
                instagram(w.length > 1 ? w[1] : null);
                break;
            case "picture": // the open picker returns the file; the camera and the crop write it where the app asked
                Intent picked = null;
                // outside() fails here when no outside screen waits for a result.
                if (Intent.ACTION_PICK.equals(outside().getAction())) {
                    picked = new Intent().setData(Uri.fromFile(new File(w[1]).getAbsoluteFile()));
                } else {
                    // The camera and crop screens give no data: the file's bytes go to the uri in
                    // EXTRA_OUTPUT, by path for file uris, else through the content resolver.
                    Uri output = mOutside.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                    try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                            : mApp.getContentResolver().openOutputStream(output)) {
                        Files.copy(Paths.get(w[1]), out);
                    }
                }
                answer(Activity.RESULT_OK, picked);
                break;
            case "drag":
                // The step gives dp; at this density of 2, a drag of 150 moves 300 px. On a
                // Refresh that is 150 px after halving, past its 120 px trigger; a drag of 100
                // would stop at 100 px and not start a refresh.
                drag(find(w[1]), Float.parseFloat(w[2]) * mApp.getResources().getDisplayMetrics().density);
                break;
            case "invite":
                backend.call(inRoom(w[1]), "room/invite", "uid", me());
                break;
            case "letter":
                person(w[1]).balance += backend.store.chatSend;
                backend.call(person(w[1]), "chat/sendV2", "uid", me(), "msg", w.length > 2 ? w[2] : "");
                break;
            case "gift": // paid on the server, then told to the room through the video engine's signalling
                // The first gift the server lists, sent as one; its price is added to the giver's
                // balance before the server is asked.
                @SuppressWarnings("unchecked")
                Map<String, Object> gift = ((List<Map<String, Object>>) backend.call(person(w[1]), "room/gifts").get("data")).get(0);
                gift.put("number", 1);
                person(w[1]).balance += (Integer) gift.get("gold");
                backend.call(person(w[1]), "room/gift/giving", "uid", me(), "gid", String.valueOf(gift.get("gid")), "number", "1");
                RtcEngine.current().remoteStreamMessage(person(w[1]).agoraId, new Gson().toJson(Map.of("code", "GIFT",
                        "data", gift, "send_id", person(w[1]).uid, "receive_id", me())).getBytes());
                break;
            case "report": // NAME reports WHO (the user if none); a vote is asked of the room through its data stream
                Store.User reported = w.length > 2 ? person(w[2]) : backend.store.user(me());
                Object vote = ((Map<?, ?>) backend.call(person(w[1]), "report", "uid", reported.uid, "type", "2",
                        "reason", "0", "desc", "Spam").getOrDefault("data", Map.of())).get("voteId");
                // Only a non-empty vote id is sent on: the stream message carries the reporter and
                // the reported person, the latter with the vote id as auth.
                if (vote != null && !"".equals(vote)) {
                    Map<String, Object> target = info(reported, 3);
                    target.put("auth", vote);
                    RtcEngine.current().remoteStreamMessage(person(w[1]).agoraId,
                            new Gson().toJson(List.of(info(person(w[1]), 3), target)).getBytes());
                }
                break;
            case "elsewhere": // the same account signs in on another phone
                backend.connect(backend.store.user(me()));
                break;
            case "virtual":
                virtual(w[1]);
                break;
            case "unlock":
                // The broadcast the system sends when the screen is unlocked.
                mApp.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
                break;
            case "camera":
                camera(w[1]);
                break;
            case "token": // the phone's push service hands a new token to the service the manifest names for it
                FirebaseInstanceId.getInstance().setToken(w[1]);
                Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(mApp.getPackageName());
                ((FirebaseInstanceIdService) Robolectric.buildService(type(mApp.getPackageManager().resolveService(refresh, 0)
                        .serviceInfo.name, Service.class), refresh).create().get()).onTokenRefresh();
                break;
            case "release": // the maker publishes version CODE on the server, forced or optional
                backend.store.versionCode = Integer.parseInt(w[1]);
                // Anything but "force" as third word, or none, makes it optional.
                backend.store.forceUpdate = w.length > 2 && w[2].equals("force");
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        // Each step but wait then gives the app 300 ms.
        settle(300);
    }

    /** Lets the app run for ms, its clock keeping up with the real one, following what it starts and finishes. */
    private void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Each pass sleeps about 20 ms and moves the looper by exactly the real time that passed,
        // so a 23 ms sleep advances it 23 ms and the app's timers keep pace with the wall clock.
        for (long last = System.currentTimeMillis(), now; last < end; last = now) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            follow();
            // as on a phone, a surface view that shows gets its surface
            for (View v; top() != null && (v = shown(top().getWindow().getDecorView(),
                    o -> o instanceof SurfaceView && !mSurfaces.contains(o))) != null; mSurfaces.add(v)) {
                // mSurfaces keeps each view from getting its surface created a second time.
                createSurface((SurfaceView) v);
            }
            // Frames reach only the main screen's preview; with no frame set, nothing is handed
            // on.
            View preview = mFrame == null || top() == null ? null : top().findViewById(R.id.main_camera);
            // The preview's private camera, read by reflection, is non-null only while PreCamera
            // has it open.
            Camera camera = preview == null ? null : ReflectionHelpers.getField(preview, "mCamera");
            // At most every 500 ms a frame goes to the registered video preprocessing, with
            // rotation 0, and to the open preview; the light reading goes with it, and only when
            // one of them takes frames.
            if (mFrame != null && (ShadowPreProcessing.sRegistered != null || camera != null) && now - mFrameAt >= 500) {
                mFrameAt = now;
                if (ShadowPreProcessing.sRegistered != null) {
                    ReflectionHelpers.callInstanceMethod(ShadowPreProcessing.sRegistered, "VM_onVideoData",
                            ClassParameter.from(byte[].class, mFrame), ClassParameter.from(int.class, mFrameWidth),
                            ClassParameter.from(int.class, mFrameHeight), ClassParameter.from(int.class, 0));
                }
                if (camera != null) { // the main screen's preview, at the picture's size
                    // Sets the reported preview size to the frame's, so it matches the bytes
                    // handed on.
                    camera.getParameters().setPreviewSize(mFrameWidth, mFrameHeight);
                    shadowOf(camera).invokePreviewCallback(mFrame);
                }
                shadowOf(mApp.getSystemService(SensorManager.class)).sendSensorEventToListeners(SensorEventBuilder
                        .newBuilder().setSensor(mLightSensor).setValues(new float[]{mLight}).setTimestamp(now).build());
            }
        }
    }

    /** As the system does: starts what the app started, stops services it stopped, returns from finished activities. */
    private void follow() {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult i; mShadow != null && (i = mShadow.getNextStartedActivityForResult()) != null; ) {
            // The shadow hands the newest start first; putting each at the front launches them in
            // the order the app made them.
            started.add(0, i);
        }
        for (ShadowActivity.IntentForResult i : started) {
            launch(i.intent, i.requestCode);
        }
        for (Intent i; (i = shadowOf(mApp).getNextStartedService()) != null; ) {
            // An intent that resolves to no service is dropped.
            ResolveInfo info = mApp.getPackageManager().resolveService(i, 0);
            if (info != null) {
                ServiceController<? extends Service> c = mServices.get(info.serviceInfo.name);
                if (c == null) {
                    // The first start of a service creates it; each start, first or later, gets
                    // onStartCommand with the next start id.
                    mServices.put(info.serviceInfo.name, c = Robolectric.buildService(type(info.serviceInfo.name, Service.class), i).create());
                    mNotes.append("\n  service starts: ").append(name(c.get()));
                }
                c.withIntent(i).startCommand(0, ++mStartId);
            }
        }
        for (Intent i; (i = shadowOf(mApp).getNextStoppedService()) != null; ) {
            ResolveInfo info = mApp.getPackageManager().resolveService(i, 0);
            // A stop for a service never started, or one that cannot be resolved, is ignored.
            ServiceController<? extends Service> c = info == null ? null : mServices.remove(info.serviceInfo.name);
            if (c != null) {
                c.destroy();
                mNotes.append("\n  service stops: ").append(name(c.get()));
            }
        }
        // Top down, so removing an entry leaves the indices still to visit in place.
        for (int k = mStack.size() - 1; k >= 0; k--) {
            Entry e = mStack.get(k);
            if (e.controller.get().isFinishing()) {
                mStack.remove(k);
                if (e.resumed) {
                    e.controller.pause();
                }
                // Only the top one's finish brings another forward: with [A, B] and B finished
                // under request 5, B is paused, A restarted, given onActivityResult(5, ...) and
                // resumed, then B is stopped and destroyed, the system's order.
                if (k == mStack.size() && k > 0) {
                    Entry below = mStack.get(k - 1);
                    below.controller.restart();
                    if (e.request >= 0) {
                        ShadowActivity done = shadowOf(e.controller.get());
                        shadowOf(below.controller.get()).callOnActivityResult(e.request, done.getResultCode(), done.getResultIntent());
                    }
                    below.controller.resume().visible();
                    below.resumed = true;
                }
                if (e.resumed) {
                    e.controller.stop();
                }
                e.controller.destroy();
            }
        }
    }

    private void launch(Intent intent, int request) {
        ResolveInfo info = mApp.getPackageManager().resolveActivity(intent, 0);
        if (info == null) { // the system's or another app's screen (a permission request: answer with allow or deny)
            mNotes.append("\n  opens outside the app: ").append(intent.getAction()).append(intent.getData() != null ? " " + intent.getData() : "");
            mOutside = intent;
            mOutsideFrom = top();
            mOutsideRequest = request;
            if ("com.android.vending.billing.PURCHASE".equals(intent.getAction())) { // the billing stand-in's page answers as its intent says
                // The purchase came through an intent sender, so its request code is taken from
                // there; RESPONSE_CODE 0 answers OK, any other value or none cancels, with the
                // intent itself as data.
                mOutsideRequest = shadowOf(top()).getLastIntentSenderRequest().requestCode;
                answer(intent.getIntExtra("RESPONSE_CODE", 1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
            }
            return;
        }
        Class<? extends Activity> type = type(info.activityInfo.name, Activity.class);
        // at ends at the topmost entry of the same class, or -1.
        int flags = intent.getFlags(), at = -1; // where that activity is on the back stack
        for (int k = 0; k < mStack.size(); k++) {
            at = mStack.get(k).controller.get().getClass() == type ? k : at;
        }
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && at >= 0;
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 || clearTop) {
            boolean keep = clearTop && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            // Finishing starts at 0 unless CLEAR_TOP applies, else at the match, or just above it
            // with SINGLE_TOP too. With [A, B, C] and A under CLEAR_TOP and SINGLE_TOP, B and C
            // finish and A gets onNewIntent; without SINGLE_TOP, A finishes and a new one is made.
            for (int k = !clearTop ? 0 : keep ? at + 1 : at; k < mStack.size(); k++) {
                mStack.get(k).controller.get().finish();
            }
            // Handles those finishes now, so the new activity goes onto what is left.
            follow();
            if (keep) {
                mStack.get(at).controller.newIntent(intent);
                return;
            }
        }
        Entry top = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
        // As the system does: the old front is paused before the new one is created and resumed by
        // setup, and stopped only after.
        if (top != null && top.resumed) {
            top.controller.pause();
        }
        Entry e = new Entry(Robolectric.buildActivity(type, intent).setup(), request);
        mStack.add(e);
        // follow now watches the new front activity for what it starts.
        mShadow = shadowOf(e.controller.get());
        if (top != null && top.resumed) {
            top.controller.stop();
            top.resumed = false;
        }
    }

    private static String name(Object o) {
        return o == null ? null : o.getClass().getSimpleName();
    }

    /** A finger's tap on the view reaches the control under it; on a text field the keyboard comes up and the window is laid out anew. */
    private static void tap(View view) {
        // A tap on a label reaches its nearest clickable ancestor.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // A text field brings up the keyboard, which makes the window lay itself out again.
        if (view.onCheckIsTextEditor()) {
            view.getRootView().requestLayout();
        }
    }

    /** Another person of the steps, made at first use, their phone online. */
    private Store.User person(String name) {
        // Made once per name; backend.connect brings their phone online and its messages are kept
        // in mPhones.
        return mPeople.computeIfAbsent(name, n -> {
            Store.User user = backend.createUser("id-" + n, 1, n, 2, 22);
            mPhones.put(n, backend.connect(user));
            return user;
        });
    }

    /** That person, in a room (one the server picks, if none). */
    private Store.User inRoom(String name) {
        if (person(name).roomId() == null) {
            // fid "0" lets the server pick the room.
            backend.call(person(name), "room/join", "fid", "0");
        }
        return person(name);
    }

    private static String me() {
        // The signed-in user's uid, which the steps' people act towards.
        return UserInfoManager.getInstance().getCurrentUserInfo().getUid();
    }

    private Activity top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).controller.get();
    }

    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int k = shown.size() - 1; k >= 0; k--) {
            Dialog d = shown.get(k);
            Context owner = owner(d.getContext());
            // Newest first; a dialog made in an activity counts only when that activity is in
            // front, and one with no activity behind its context always counts.
            if (d.isShowing() && (!(owner instanceof Activity) || owner == top())) {
                return d;
            }
        }
        return null;
    }

    /** The open popup window of the foreground activity, if any. */
    private PopupWindow popup() {
        // Only the newest popup is looked at, and only while it shows over the front activity.
        PopupWindow popup = shadowOf(mApp).getLatestPopupWindow();
        return popup != null && popup.isShowing() && owner(popup.getContentView().getContext()) == top() ? popup : null;
    }

    /** The activity a dialog or popup window was made in (its context unwrapped), else the context itself. */
    private static Context owner(Context context) {
        // Unwraps theme and other wrappers until an activity or the innermost context.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The open dialog's window, or else the foreground activity's. */
    private View window() {
        return (dialog() != null ? dialog().getWindow() : top().getWindow()).getDecorView();
    }

    /** The first view of that id name that shows in the open popup window, or else in the open dialog or the foreground activity. */
    private View find(String name) {
        int id;
        try {
            // The name is the R.id field's: "web" gives R.id.web.
            id = R.id.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no view id " + name);
        }
        View view = shown(v -> v.getId() == id);
        if (view == null) {
            throw new IllegalStateException("no " + name + " shows" + (dialog() != null ? " in the open dialog" : ""));
        }
        return view;
    }

    /** The first view that shows and is what's asked, in the open popup window, or else in the open dialog or the foreground activity. */
    private View shown(Predicate<View> asked) {
        // The popup lies over everything else, so it is searched first.
        View view = popup() == null ? null : shown(popup().getContentView(), asked);
        return view != null ? view : shown(window(), asked);
    }

    /** The first view under root that shows and is what's asked. */
    private static View shown(View root, Predicate<View> asked) {
        // Depth first, a parent before its children; isShown also needs every ancestor visible.
        if (root.isShown() && asked.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shown(((ViewGroup) root).getChildAt(i), asked);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The screen outside the app that waits for an answer. */
    private Intent outside() {
        // A screen started with request -1 returns nothing, so it counts as not waiting.
        if (mOutside == null || mOutsideRequest < 0) {
            throw new IllegalStateException("no screen outside the app waits for an answer");
        }
        return mOutside;
    }

    /** The open screen outside the app finishes with this result to the activity that started it. */
    private void answer(int result, Intent data) {
        outside();
        // Cleared first, so the same screen cannot answer twice.
        mOutside = null;
        shadowOf(mOutsideFrom).callOnActivityResult(mOutsideRequest, result, data);
    }

    /** A finger on the view's middle, moved by dy pixels in ten steps, then lifted. */
    private void drag(View view, float dy) {
        // Coordinates are the view's own, so the finger starts at its centre.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int k = 1; k <= 10; k++) {
            // Between moves the app's clock runs 20 ms, so the drag has a speed: ten moves of dy /
            // 10, 30 px each for 300 px.
            settle(20);
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * k / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The server adds NAME as a virtual participant of the user's room (2209), with a video it serves; the phone plays it. */
    private void virtual(String name) {
        String video = Api.getBaseUrl() + "video/" + name + ".mp4";
        // Lets the shadow media player play that address as a 5000 ms video, ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mApp, Uri.parse(video)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        backend.push(backend.store.user(me()), 2209, "{url: '" + video + "', resolution_x: 480, resolution_y: 640, user: {uid: '"
                + person(name).uid + "', name: '" + name + "', age: 22, gender: 2}}");
        View tile = null;
        // Waits up to 10 s for the tile to show, settling 100 ms at a time; if it never shows,
        // nothing more is done.
        for (long end = System.currentTimeMillis() + 10000; tile == null && System.currentTimeMillis() < end; settle(100)) {
            tile = shown(top().getWindow().getDecorView(), v -> v.getId() == R.id.mVirtual);
        }
        if (tile != null) { // the phone gives the video's view its surface
            TextureView texture = (TextureView) ((ViewGroup) tile).getChildAt(0);
            // The surface size matches the 480 x 640 resolution in the push.
            texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
        }
    }

    /** From now on the cameras see the picture of that file: its frames (NV21) and their mean brightness as the light. */
    private void camera(String file) {
        Bitmap picture = BitmapFactory.decodeFile(file);
        // Even sizes, since chroma covers 2 x 2 blocks: 481 x 641 becomes 480 x 640, dropping the
        // last column and row.
        int width = picture.getWidth() & ~1, height = picture.getHeight() & ~1;
        // Luma takes w * h bytes and chroma half as many again: 480 x 640 gives 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        long light = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = picture.getPixel(x, y), r = c >> 16 & 0xff, g = c >> 8 & 0xff, b = c & 0xff;
                // BT.601 studio-range luma in integers, 16 to 235: pure white gives (220 * 255 +
                // 128) >> 8 = 219, plus 16, 235.
                frame[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                light += frame[y * width + x] & 0xff;
                if (y % 2 == 0 && x % 2 == 0) {
                    // Chroma starts after the w * h luma bytes, one row of interleaved pairs per
                    // two image rows: for even x and y the pair sits at w * h + (y / 2) * w + x.
                    int uv = width * height + y / 2 * width + x;
                    // NV21 puts V before U.
                    frame[uv] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    frame[uv + 1] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        mFrame = frame;
        mFrameWidth = width;
        mFrameHeight = height;
        // Mean luma on 0 to 255: an all-white picture reads as 235.
        mLight = (float) light / (width * height);
    }

    /** The sign-in page shows, then sends the browser to the app's address with the code, or with an error if none. */
    private void instagram(String code) {
        WebView web = top().findViewById(R.id.web);
        String page = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        // The redirect address comes from the loaded page's redirect_uri parameter.
        String url = Uri.parse(page).getQueryParameter("redirect_uri") + (code == null ? "?error=access_denied" : "?code=" + code);
        // The client gets first say, as a real WebView would give it; only if it declines does the
        // view load the address.
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
    }

    /** A push arriving: title, body and click_action make its notification, the other keys its data. */
    private void push(String args) {
        Map<String, String> data = new HashMap<>();
        // Splits only at spaces followed by a key and =, so values may hold spaces: "title=Hi
        // there body=Bye" gives title "Hi there" and body "Bye".
        for (String pair : args.split("\\s+(?=[\\w.]+=)")) {
            int eq = pair.indexOf('=');
            data.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        // The three notification keys are taken out of the data; without any of them the push is
        // data only.
        RemoteMessage.Notification notification = data.containsKey("title") || data.containsKey("body")
                || data.containsKey("click_action") ? new RemoteMessage.Notification(data.remove("title"),
                data.remove("body"), data.remove("click_action")) : null;
        // A new service instance for each push.
        Robolectric.buildService(FCMMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data, notification));
    }

    private void shot(File file) throws Exception {
        View decor = top().getWindow().getDecorView();
        // The front activity's window at its laid-out size, 720 x 1280 for this 360 x 640 dp
        // screen at density 2.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog() != null) {
            View window = dialog().getWindow().getDecorView();
            boolean bottom = (dialog().getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
            // Dims the shot under the dialog, then draws its window centred across. In a 720 x
            // 1280 shot, a 600 x 400 window centred vertically goes to (60, 440), and one with
            // bottom gravity to (60, 880).
            canvas.drawColor(0x99000000);
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f,
                    bottom ? bitmap.getHeight() - window.getHeight() : (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // A bare file name has no parent, so no directory is made.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void print(String step) {
        StringBuilder s = new StringBuilder("> ").append(step).append("\n  screen: ");
        s.append(top() == null ? "(app closed)" : name(top()));
        if (top() != null) {
            texts(top().getWindow().getDecorView(), s.append("\n   "));
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            String name = dialog.getClass().getSimpleName();
            if (top() instanceof FragmentActivity) {
                for (Fragment f : ((FragmentActivity) top()).getSupportFragmentManager().getFragments()) {
                    // A dialog owned by a DialogFragment is named by that fragment.
                    name = f instanceof DialogFragment && ((DialogFragment) f).getDialog() == dialog ? f.getClass().getSimpleName() : name;
                }
            }
            texts(dialog.getWindow().getDecorView(), s.append("\n  dialog: ").append(name).append("\n   "));
        }
        if (popup() != null) {
            texts(popup().getContentView(), s.append("\n  popup:\n   "));
        }
        // Only a toast shown since the last print is reported.
        if (ShadowToast.shownToastCount() > mToasts) {
            mToasts = ShadowToast.shownToastCount();
            s.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        // Prints and removes each entry queued in backend.answers.
        for (String answer; (answer = backend.answers.poll()) != null; ) {
            s.append("\n  server: ").append(answer);
        }
        // Notes follow the screen, then are cleared for the next step.
        System.out.println(s.append(mNotes));
        mNotes.setLength(0);
    }

    /** The texts that show, and [id] for each control that takes a tap. */
    private void texts(View view, StringBuilder s) {
        // A hidden or fully transparent view hides all it holds, so its subtree is skipped.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
            return;
        }
        // Only ids of the app's own resources, whose top byte is 0x7f, are named: 0x7f0a0012 >>>
        // 24 is 0x7f.
        if (view.isClickable() && view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            s.append(" [").append(mApp.getResources().getResourceEntryName(view.getId())).append("]");
        }
        if (view instanceof NumberPicker) { // a wheel draws its value while it turns
            s.append(" \"").append(((NumberPicker) view).getValue()).append('"');
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            s.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), s);
            }
        }
    }

    private static <T> Class<? extends T> type(String name, Class<T> base) {
        try {
            // asSubclass throws ClassCastException if the named class is not of that type.
            return Class.forName(name).asSubclass(base);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

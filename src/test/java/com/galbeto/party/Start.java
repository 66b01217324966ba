package com.galbeto.party;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbeto.party.service.FCMMessagingService;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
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
        boolean resumed = true;

        Entry(ActivityController<? extends Activity> controller, int request) {
            this.controller = controller;
            this.request = request;
        }
    }

    private final List<Entry> mStack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> mServices = new HashMap<>();
    private Application mApp;
    private ShadowActivity mShadow;
    private int mStartId, mToasts;
    private final StringBuilder mNotes = new StringBuilder();
    /** The other people of the steps (join, leave), by name. */
    private final Map<String, Store.User> mPeople = new HashMap<>();
    private final Map<String, BlockingQueue<String>> mPhones = new HashMap<>();

    @Test
    public void run() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        launch(mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()), -1);
        settle(1000);
        print("start");
        String steps = System.getProperty("steps");
        for (String line : steps == null ? new ArrayList<String>() : Files.readAllLines(Paths.get(steps))) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                step(line);
                print(line);
            }
        }
    }

    private void step(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "tap":
                View tapped = find(w[1]);
                while (!tapped.isClickable()) { // the finger's tap reaches the control under it
                    tapped = (View) tapped.getParent();
                }
                tapped.performClick();
                break;
            case "type":
                ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "back":
                if (dialog() != null) {
                    dialog().onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            case "wait":
                if (w[1].matches("\\d+")) {
                    settle(Long.parseLong(w[1]));
                } else {
                    for (long end = System.currentTimeMillis() + 30000; !w[1].equals(name(top())); settle(100)) {
                        if (System.currentTimeMillis() > end) {
                            throw new IllegalStateException("no " + w[1] + " after 30 s");
                        }
                    }
                }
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
                launch(shadowOf(all.get(all.size() - 1).contentIntent).getSavedIntent(), -1);
                break;
            case "press":
                View pressed = withText((dialog() != null ? dialog().getWindow() : top().getWindow()).getDecorView(), line.substring(6).trim());
                while (!pressed.isClickable()) {
                    pressed = (View) pressed.getParent();
                }
                pressed.performClick();
                break;
            case "hold":
                View held = find(w[1]);
                while (!held.isLongClickable()) {
                    held = (View) held.getParent();
                }
                held.performLongClick();
                break;
            case "choose":
                ListView menu = ((android.support.v7.app.AlertDialog) dialog()).getListView();
                for (int k = 0; k < menu.getCount(); k++) {
                    if (line.substring(7).trim().equals(String.valueOf(menu.getItemAtPosition(k)))) {
                        menu.performItemClick(null, k, k);
                    }
                }
                break;
            case "join":
                if (person(w[1]).roomId() == null) {
                    backend.call(person(w[1]), "room/join", "fid", "0");
                }
                RtcEngine.current().remoteJoined(person(w[1]).agoraId);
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
                backend.socket(person(w[1]), "room/1on1/request",
                        "{\"unique\":\"" + w[1] + System.currentTimeMillis() + "\",\"uid\":\"" + me() + "\"}");
                break;
            case "answer":
                String unique = null;
                for (String m; (m = mPhones.get(w[1]).poll()) != null; ) {
                    Matcher request = Pattern.compile("\"action\":\"request\".*?\"unique\":\"([^\"]+)\"").matcher(m);
                    unique = request.find() ? request.group(1) : unique;
                }
                backend.socket(person(w[1]), "room/1on1/" + w[2], "{\"unique\":\"" + unique + "\"}");
                break;
            case "allow":
            case "deny":
                ShadowActivity.PermissionsRequest asked = shadowOf(top()).getLastRequestedPermission();
                int[] results = new int[asked.requestedPermissions.length];
                Arrays.fill(results, w[0].equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (w[0].equals("allow")) {
                    shadowOf(mApp).grantPermissions(asked.requestedPermissions);
                }
                top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                break;
            case "instagram":
                instagram(w.length > 1 ? w[1] : null);
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        settle(300);
    }

    /** Lets the app run for ms, its clock keeping up with the real one, following what it starts and finishes. */
    private void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        for (long last = System.currentTimeMillis(), now; last < end; last = now) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            follow();
        }
    }

    /** As the system does: starts what the app started, stops services it stopped, returns from finished activities. */
    private void follow() {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult i; mShadow != null && (i = mShadow.getNextStartedActivityForResult()) != null; ) {
            started.add(0, i);
        }
        for (ShadowActivity.IntentForResult i : started) {
            launch(i.intent, i.requestCode);
        }
        for (Intent i; (i = shadowOf(mApp).getNextStartedService()) != null; ) {
            ResolveInfo info = mApp.getPackageManager().resolveService(i, 0);
            if (info != null) {
                ServiceController<? extends Service> c = mServices.get(info.serviceInfo.name);
                if (c == null) {
                    mServices.put(info.serviceInfo.name, c = Robolectric.buildService(type(info.serviceInfo.name, Service.class), i).create());
                }
                c.withIntent(i).startCommand(0, ++mStartId);
            }
        }
        for (Intent i; (i = shadowOf(mApp).getNextStoppedService()) != null; ) {
            ResolveInfo info = mApp.getPackageManager().resolveService(i, 0);
            ServiceController<? extends Service> c = info == null ? null : mServices.remove(info.serviceInfo.name);
            if (c != null) {
                c.destroy();
            }
        }
        for (int k = mStack.size() - 1; k >= 0; k--) {
            Entry e = mStack.get(k);
            if (e.controller.get().isFinishing()) {
                mStack.remove(k);
                if (e.resumed) {
                    e.controller.pause();
                }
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
            mNotes.append("\n  opens outside the app: ").append(intent.getAction());
            return;
        }
        Class<? extends Activity> type = type(info.activityInfo.name, Activity.class);
        int flags = intent.getFlags(), at = -1; // where that activity is on the back stack
        for (int k = 0; k < mStack.size(); k++) {
            at = mStack.get(k).controller.get().getClass() == type ? k : at;
        }
        boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && at >= 0;
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 || clearTop) {
            boolean keep = clearTop && (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            for (int k = !clearTop ? 0 : keep ? at + 1 : at; k < mStack.size(); k++) {
                mStack.get(k).controller.get().finish();
            }
            follow();
            if (keep) {
                mStack.get(at).controller.newIntent(intent);
                return;
            }
        }
        Entry top = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
        if (top != null && top.resumed) {
            top.controller.pause();
        }
        Entry e = new Entry(Robolectric.buildActivity(type, intent).setup(), request);
        mStack.add(e);
        mShadow = shadowOf(e.controller.get());
        if (top != null && top.resumed) {
            top.controller.stop();
            top.resumed = false;
        }
    }

    private static String name(Object o) {
        return o == null ? null : o.getClass().getSimpleName();
    }

    /** The view under root that shows text. */
    private static View withText(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        if (root == root.getRootView()) {
            throw new IllegalStateException("nothing shows " + text);
        }
        return null;
    }

    /** Another person of the steps, made at first use, their phone online. */
    private Store.User person(String name) {
        return mPeople.computeIfAbsent(name, n -> {
            Store.User user = backend.createUser("id-" + n, 1, n, 2, 22);
            mPhones.put(n, backend.connect(user));
            return user;
        });
    }

    private static String me() {
        return UserInfoManager.getInstance().getCurrentUserInfo().getUid();
    }

    private Activity top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).controller.get();
    }

    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int k = shown.size() - 1; k >= 0; k--) {
            Dialog d = shown.get(k);
            if (d.isShowing() && (d.getOwnerActivity() == null || d.getOwnerActivity() == top())) {
                return d;
            }
        }
        return null;
    }

    /** The view of that id name that shows in the open dialog, or else in the foreground activity. */
    private View find(String name) {
        int id;
        try {
            id = R.id.class.getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no view id " + name);
        }
        Dialog dialog = dialog();
        View view = dialog != null ? dialog.findViewById(id) : top().findViewById(id);
        if (view == null || !view.isShown()) {
            throw new IllegalStateException("no " + name + " shows" + (dialog != null ? " in the open dialog" : ""));
        }
        return view;
    }

    /** The sign-in page shows, then sends the browser to the app's address with the code, or with an error if none. */
    private void instagram(String code) {
        WebView web = top().findViewById(R.id.web);
        String page = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        String url = Uri.parse(page).getQueryParameter("redirect_uri") + (code == null ? "?error=access_denied" : "?code=" + code);
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
    }

    /** A push arriving: title, body and click_action make its notification, the other keys its data. */
    private void push(String args) {
        Map<String, String> data = new HashMap<>();
        for (String pair : args.split("\\s+(?=[\\w.]+=)")) {
            int eq = pair.indexOf('=');
            data.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        RemoteMessage.Notification notification = data.containsKey("title") || data.containsKey("body")
                || data.containsKey("click_action") ? new RemoteMessage.Notification(data.remove("title"),
                data.remove("body"), data.remove("click_action")) : null;
        Robolectric.buildService(FCMMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(data, notification));
    }

    private void shot(File file) throws Exception {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog() != null) {
            View window = dialog().getWindow().getDecorView();
            boolean bottom = (dialog().getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM;
            canvas.drawColor(0x99000000);
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f,
                    bottom ? bitmap.getHeight() - window.getHeight() : (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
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
                    name = f instanceof DialogFragment && ((DialogFragment) f).getDialog() == dialog ? f.getClass().getSimpleName() : name;
                }
            }
            texts(dialog.getWindow().getDecorView(), s.append("\n  dialog: ").append(name).append("\n   "));
        }
        if (ShadowToast.shownToastCount() > mToasts) {
            mToasts = ShadowToast.shownToastCount();
            s.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        System.out.println(s.append(mNotes));
        mNotes.setLength(0);
    }

    /** The texts that show, and [id] for each control that takes a tap. */
    private void texts(View view, StringBuilder s) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
            return;
        }
        if (view.isClickable() && view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            s.append(" [").append(mApp.getResources().getResourceEntryName(view.getId())).append("]");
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
            return Class.forName(name).asSubclass(base);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

package com.galbeto.party;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galbeto.party.im.SocketManager;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.service.SocketService;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Store;

/** Tests through the app as it runs: the backend replacement on this machine, a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected Backend backend;
    /** The app's SocketService, once started; destroyed with the test. */
    protected ServiceController<SocketService> mSocket;

    @Before
    public void startBackend() throws Exception {
        UserInfoManager.getInstance().clearCurrentUser(); // the singletons outlive a test
        SocketManager.getInstance().destroy();
        // ButterKnife turns clicks back on from the main looper; a test that stopped after a tap leaves them off
        java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        // and the app's own double-tap guard keeps tap times on a clock that restarts with each test
        java.lang.reflect.Field taps = com.galbeto.party.utils.Utils.class.getDeclaredField("sClickTimes");
        taps.setAccessible(true);
        ((java.util.Map<?, ?>) taps.get(null)).clear();
        backend = new Backend().start();
    }

    @After
    public void stopBackend() {
        if (mSocket != null) {
            mSocket.destroy();
        }
        backend.stop();
    }

    /** The app's socket as the failure of a wait reports it. */
    private static String socketState() {
        try {
            java.lang.reflect.Field instance = SocketManager.class.getDeclaredField("mSocketManager");
            instance.setAccessible(true);
            Object manager = instance.get(null);
            if (manager == null) {
                return "no socket manager";
            }
            java.lang.reflect.Field count = SocketManager.class.getDeclaredField("mReconnCount");
            count.setAccessible(true);
            return "socket open " + ((SocketManager) manager).getSocketState() + ", reconnects " + count.get(manager);
        } catch (ReflectiveOperationException e) {
            return e.toString();
        }
    }

    /** Hands the start requests the app made to its one SocketService, as the system does. */
    protected void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (mSocket == null) {
                mSocket = Robolectric.buildService(SocketService.class, intent).create();
            }
            mSocket.withIntent(intent).startCommand(0, 1);
        }
    }

    /** A user the backend knows, saved as the app's signed-in user, as a sign-in leaves it. */
    protected Store.User signIn(String name) {
        Store.User user = backend.createUser("id-" + name, 1, name, 1, 20);
        Gson gson = new Gson();
        Object data = backend.call(user, "login", "universalId", user.universalId, "type", "1").get("data");
        UserInfoManager.getInstance().setCurrentUser(gson.fromJson(gson.toJson(data), UserInfo.class));
        return user;
    }

    /** A person in a room as the video engine's data stream tells of them (msgType 3: a report's vote). */
    protected static Map<String, Object> info(Store.User u, int msgType) {
        return new HashMap<>(Map.of("uid", u.uid, "name", u.name, "age", u.age, "agoraId", u.agoraId,
                "gender", u.gender, "msgType", msgType));
    }

    /** The phone's light sensor; each run of what it returns reads lux to the app's listeners. */
    protected static Runnable lightSensor(float lux) {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        return () -> shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(light).setValues(new float[]{lux}).setTimestamp(1).build());
    }

    /** The phone's front camera. */
    protected static void frontCamera() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
    }

    /** As on a phone once the surface view shows: its surface is created. */
    protected static void createSurface(SurfaceView view) {
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
    }

    /** What the list's adapter tells it from now on: "start+count" for rows inserted, "start~count" for rows changed. */
    protected static List<String> notices(android.support.v7.widget.RecyclerView list) {
        List<String> seen = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new android.support.v7.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                seen.add(start + "+" + count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                seen.add(start + "~" + count);
            }
        });
        return seen;
    }

    /**
     * Runs the main looper, and gives the app's threads time, until done holds; fails after 40 s,
     * longer than the app's 30 s connect timeout, so a socket attempt the server never answers is
     * retried within it.
     */
    protected void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 40000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (" + socketState() + ")");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app run for ms milliseconds of real time, the main looper's clock moving with it. */
    protected void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity the intent names, as the system does. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity that from started next, started as the system does; fails after 40 s. */
    protected <T extends Activity> T next(Activity from) {
        Intent[] started = new Intent[1];
        waitFor("an activity to start from " + from.getClass().getSimpleName(),
                () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(started[0]);
    }
}

/*
 * Keeps one shared socket connection, opened on port "9500" of the base socket address and
 * authenticated with the current user's auth value, and relays its events to a caller-supplied
 * Handler as messages. Building the singleton starts connecting at once, and the socket reports
 * back through the ISocketListener callbacks below. Connection failures go to onReConn, which
 * tears down the socket and schedules startConnect on an Rx timer whose delay grows with
 * mReconnCount. Events are only delivered after setHandler has been given a Handler. destroy
 * clears the singleton, so the next getInstance builds and connects afresh.
 */
package com.galbeto.party.im;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galbeto.party.constant.Api;
import com.galbeto.party.constant.Constants;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.EventLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.Subscription;


public class SocketManager implements ISocketListener {

    private static final int RE_CONNECT_TIMES = 5;
    private static final int RECONNE_MAX_COUNT = 500; // socket重连最大次数
    private static SocketManager mSocketManager = null;

    private Socket mSocket;
    private int mReconnCount = 0;
    private Handler mHandler;
    private Subscription mSubscription;

    /**
     * The first call runs the private constructor, which starts connecting immediately.
     */
    public static SocketManager getInstance() {
        if (mSocketManager == null) {
            synchronized (SocketManager.class) {
                if (mSocketManager == null) {
                    mSocketManager = new SocketManager();
                }
            }
        }
        return mSocketManager;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    private SocketManager() {
        startConnect();
    }

    /**
     * A socket is built only when the current user has a non-empty auth value. The manager
     * registers itself as listener, so every socket callback lands in this class.
     */
    private void init() {
        String auth = UserInfoManager.getInstance().getCurrentUserAuth();
        if (!TextUtils.isEmpty(auth)) {
            mSocket = new Socket(Api.getBaseSocket(), "9500");
            Map<String, String> headFiledMap = new HashMap<>();
            headFiledMap.put("version", String.valueOf(AppUtils.getVersionCode()));
            headFiledMap.put("auth", auth);
            headFiledMap.put("os", Constants.ANDROID);
            headFiledMap.put("lang", AppUtils.getLocalLan());
            headFiledMap.put("device", AppUtils.getDeviceIDFromSp());
            mSocket.addHeaders(headFiledMap);
            mSocket.addOnSocketListener(this);
        }
    }

    private void startConnect() {
        init();
        // With no socket, for example when no user is logged in on first use, the manager destroys
        // itself and clears the singleton so a later getInstance tries again.
        if (mSocket == null) {
            destroy();
        } else {
            mSocket.connectSocket();
        }
    }

    public void onConnect() {
        // Only acts while the socket is not connected: the counter is reset, so onReConn schedules
        // its timer with zero delay.
        if (!getSocketState()) {
            mReconnCount = 0;
            onReConn();
            EventLogUtil.logEvent("Socket重连-网络重新连接v2");
        }
    }

    public boolean getSocketState() {
        return mSocket == null ? false : mSocket.getSocketState();
    }

    public void cancelConnect() {
        if (mSocket != null) {
            mSocket.onDestroy();
        }
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        if (mHandler != null) {
            // A null token removes every pending callback and message on the Handler.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onReConn() {
        // Every reconnect round first tells the Handler SOCKET_FAIL.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(Constants.SOCKET_FAIL);
        }
        // After 500 attempts no timer is scheduled and the counter resets, so retrying stops until
        // onReConn is called again.
        if (mReconnCount >= RECONNE_MAX_COUNT) {
            EventLogUtil.logEvent("长连接重连超过指定次数-失败v2");
            mReconnCount = 0;
            return;
        }
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        if (mSocket != null) {
            mSocket.onDestroy();
        }

        // Back off 5 seconds per attempt, capped at 30 seconds
        int maxTime = mReconnCount > 6 ? 6 : mReconnCount;

        // The delay is the capped count times 5 seconds: a count of 0 fires at once, 3 waits 15
        // seconds, and anything above 6 waits 30.
        mSubscription = Observable.timer(maxTime * 5, TimeUnit.SECONDS)
                .subscribe(aVoid -> {
                    EventLogUtil.logEvent("Socket重连尝试v2");
                    // The counter grows before each attempt, so onConnectSucc logs how many
                    // attempts were made.
                    mReconnCount++;
                    startConnect();
                });

    }

    public void send(String msg) {
        if (mSocket != null) {
            mSocket.sendMsg(msg);
        }
    }

    @Override
    public void onConnectSucc() {
        if (mReconnCount > 0) {
            EventLogUtil.logEvent("Socket重连成功v2", "重连次数", String.valueOf(mReconnCount));
        } else {
            EventLogUtil.logEvent("Socket连接成功v2");
        }
        if (mHandler != null) {
            mHandler.sendEmptyMessage(Constants.SOCKET_CONNECT);
        }
        // Success resets the counter, so the next failure starts again with no delay.
        mReconnCount = 0;
    }

    @Override
    public void onConnectFail(Exception e) {
        // The retry is scheduled before logging, so a failing log call cannot stop reconnection.
        onReConn();
        if (e != null) {
            String value = e.toString();
            // Error text of 100 characters or more is cut to its first 90; for example, 120
            // characters become 90.
            EventLogUtil.logEvent("Socket连接失败v2", "error", value.length() >= 100 ? value.substring(0, 90) : value);
        } else {
            EventLogUtil.logEvent("Socket连接失败v2", "error", "客户端-错误信息为null");
        }
    }

    @Override
    public void onPingFailed() {
        // A ping failure reconnects at once, with no backoff and no counter change, after
        // cancelling any pending retry timer.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        if (mSocket != null) {
            mSocket.onRecycle();
        }
        startConnect();
    }

    @Override
    public void receiveMsg(int msgType, String msg) {
        if (mHandler != null) {
            // The socket's message type becomes Message.what and the text becomes Message.obj.
            Message message = Message.obtain();
            message.what = msgType;
            message.obj = msg;
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void multipleDevice() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(Constants.SOCKET_DOUBLE_LOAGING);
        }
    }

    @Override
    public void authFail() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(Constants.SOCKET_AUTH_FAIL);
        }
    }


    /**
     * The singleton is cleared here, so a later getInstance creates a new manager that connects
     * again.
     */
    public void destroy() {
        cancelConnect();
        mHandler = null;
        mSocket = null;
        mSocketManager = null;
    }
}

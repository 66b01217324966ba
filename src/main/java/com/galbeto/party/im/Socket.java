/*
 * Manages one WebSocket connection through AndroidAsync. The constructor builds the upgrade GET
 * request; headers and timeout must be set before connectSocket, which runs the handshake on the
 * default AsyncHttpClient. After a successful handshake it installs text, close and pong callbacks
 * and starts a periodic ping on RxJava's io scheduler, so mIsPingState is written from both the
 * timer and the pong callback. Every outcome goes to the ISocketListener; onRecycle stops pinging
 * and detaches callbacks, and onDestroy also closes the socket.
 */
package com.galbeto.party.im;

import android.text.TextUtils;

import com.galbeto.party.constant.Constants;
import com.galbeto.party.utils.AppUtils;
import com.galbeto.party.utils.EventLogUtil;
import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.SimpleFuture;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.Headers;
import com.koushikdutta.async.http.WebSocket;
import com.koushikdutta.async.http.WebSocketHandshakeException;
import com.koushikdutta.async.http.WebSocketImpl;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class Socket {
    /**
     * Seconds, used as both the first delay and the period of the ping timer; ping() reads it when
     * it subscribes, so setDelayTime only affects connections completed afterwards.
     */
    private static final int DEFAULT_PING_DELAY = 10; // Ping的频率默认是10秒
    private static final int MAX_PING_FAILURE_NUM = 2; // Ping连续失败的最大次数

    private WebSocket mWebSocket;

    /**
     * True from sending a ping until a pong arrives; the next timer tick reads it to tell whether
     * the last ping was answered.
     */
    private boolean mIsPingState;

    private int mPingFailureNum;

    private int mPingDelay = DEFAULT_PING_DELAY;

    private Subscription mPingSubscription;

    private ISocketListener mListener;

    private AsyncHttpGet mAsyncHttpGet;

    /**
     * Pending HTTP upgrade request; onRecycle cancels it if it has not already been cancelled.
     */
    private Future<AsyncHttpResponse> mCancel;

    private Headers mHeaders;

    /**
     * Counts messages whose type came back as 0; it only grows and is read when the server closes
     * the connection.
     */
    private int mExceptionNum;

    public Socket(String url, String protocol){
        mAsyncHttpGet = new AsyncHttpGet(url.replace("ws://", "http://").replace("wss://", "https://"));
        mHeaders = AppUtils.addWebSocketUpgradeHeaders(mAsyncHttpGet, protocol);
    }

    /**
     * Headers only reach the server if they are added before connectSocket sends the request.
     */
    public void addHeaders(String key, String value) {
        if (mHeaders != null) {
            mHeaders.add(key, value);
        }
    }

    public void setTimeout(int number) {
        if (mAsyncHttpGet != null) {
            mAsyncHttpGet.setTimeout(number);
        }
    }

    public void addHeaders(Map<String, String> params) {
        if (params != null && params.size() > 0 && mHeaders != null) {
            Set<String> kSet = params.keySet();
            for (String key : kSet) {
                mHeaders.add(key, params.get(key));
            }
        }
    }

    public void addOnSocketListener(ISocketListener listener) {
        this.mListener = listener;
    }

    public void connectSocket() {
        SimpleFuture<WebSocket> socketFuture = new SimpleFuture<>();
        mCancel = AsyncHttpClient.getDefaultInstance().execute(
                mAsyncHttpGet, (ex, response) -> {
                    if (ex != null) {
                        // setComplete returns true only for the first completion, so a request
                        // error triggers onReConn at most once and not after cancellation.
                        if (socketFuture.setComplete(ex)) {
                            if (mListener != null) {
                                mListener.onReConn();
                            }
                        }
                        return;
                    }
                    WebSocket ws = WebSocketImpl.finishHandshake(mAsyncHttpGet.getHeaders(), response);
                    Exception handshakeException = null;
                    if (ws == null) {
                        handshakeException = new WebSocketHandshakeException("Unable to complete websocket handshake");
                        socketFuture.setComplete(handshakeException);
                        if (mListener != null) {
                            mListener.onConnectFail(handshakeException);
                        }
                        return;
                    } else {
                        // False means the future was already completed or cancelled, so the new
                        // socket is not used.
                        if (!socketFuture.setComplete(ws)) {
                            if (mListener != null) {
                                mListener.onConnectFail(ex);
                            }
                            return;
                        }
                    }
                    handleConnectCompleted(ws);
                });
        // Ties the socket future to the request so that cancelling the future also cancels the
        // request.
        socketFuture.setParent(mCancel);
    }

    private void handleConnectCompleted(WebSocket webSocket){
        if (mListener != null) {
            mListener.onConnectSucc();
        }
        mWebSocket = webSocket;
        mWebSocket.setStringCallback(s -> {
            // AppUtils.fromJson maps the text to a message type; a type of 0 is counted as
            // unreadable and nothing is dispatched.
            int msgType = AppUtils.fromJson(s);
            if (msgType == 0) {
                mExceptionNum++;
                return;
            }
            switch (msgType) {
                case Constants.SOCKET_DOUBLE_LOAGING: // 多设备登录
                    // 关闭Closed回调，避免不必要的执行
                    if (mWebSocket != null) {
                        // Detached first so that a later close does not also fire onReConn and a
                        // client-side log entry.
                        mWebSocket.setClosedCallback(null);
                    }
                    if (mListener != null) {
                        mListener.multipleDevice();
                    }
                    EventLogUtil.logEvent("Socket断开连接V2", "error", "服务端-多设备登录");
                    break;

                case Constants.SOCKET_AUTH_FAIL: // auth失效
                    if (mWebSocket != null) {
                        mWebSocket.setClosedCallback(null);
                    }
                    if (mListener != null) {
                        mListener.authFail();
                    }
                    EventLogUtil.logEvent("Socket断开连接V2", "error", "服务端-auth失效");
                    break;

                default:
                    if (mListener != null) {
                        mListener.receiveMsg(msgType, s);
                    }
                    break;
            }
        });
        mWebSocket.setClosedCallback(e -> {
            // A close carrying an exception is logged as client-side, and the listener is asked to
            // reconnect.
            if (e != null) {
                if (mListener != null) {
                    mListener.onReConn();
                }
                if (e.toString() != null) {
                    String exception = e.toString();
                    // 参数长度有限制，过长时截取前90个字符
                    if (exception.length() >= 100) {
                        exception = exception.substring(0, 90);
                    }
                    EventLogUtil.logEvent("Socket断开连接V2", "error", "客户端-" + exception);
                } else {
                    EventLogUtil.logEvent("Socket断开连接V2", "error", "客户端-错误信息为null");
                }
            } else {
                // A close without an exception is logged as coming from the server: after 3 or
                // more type-0 messages it is treated as an auth failure, otherwise as a reconnect.
                if (mListener != null) {
                    if (mExceptionNum >= 3) {
                        mListener.authFail();
                        EventLogUtil.logEvent("Socket断开连接V2", "error", "服务端-Json解析异常超过三次");
                    } else {
                        mListener.onReConn();
                        EventLogUtil.logEvent("Socket断开连接V2", "error", "服务端-服务端主动断开连接");
                    }
                }
            }
        });
        // Any pong clears the pending flag, marking the last ping as answered.
        mWebSocket.setPongCallback(s -> {
            mIsPingState = false;
        });
        ping();
    }

    private void ping() {
        // Ticks every mPingDelay seconds. Default trace: at 10 s a ping is sent; with no pong, 20
        // s counts 1 failure and pings again; 30 s counts 2 and calls onPingFailed, which repeats
        // on every later tick until a pong arrives or onRecycle unsubscribes.
        mPingSubscription = Observable.interval(mPingDelay, mPingDelay, TimeUnit.SECONDS, Schedulers.io())
                .subscribe(aLong -> {
                    if (mIsPingState) {
                        mPingFailureNum++;
                    } else {
                        mPingFailureNum = 0;
                    }

                    // 两次Ping都Ping失败，判定为真的断开连接
                    if (mPingFailureNum >= MAX_PING_FAILURE_NUM) {
                        EventLogUtil.logEvent("Ping两次都Ping失败");
                        if (mListener != null) {
                            mListener.onPingFailed();
                        }
                    } else if (mWebSocket != null) {
                        mIsPingState = true;
                        mWebSocket.ping("");
                    }
                }, throwable -> { });
    }

    public void setDelayTime(int second) {
        mPingDelay = second;
    }

    public void sendMsg(String msg) {
        // Empty text, or a socket that is absent or closed, drops the message silently.
        if (mWebSocket == null || TextUtils.isEmpty(msg) || !mWebSocket.isOpen()) {
            return;
        }
        // Sends the string's bytes in the platform default charset.
        mWebSocket.send(msg.getBytes());
    }

    public boolean getSocketState() {
        if (mWebSocket != null && mWebSocket.isOpen()) {
            return true;
        }
        return false;
    }

    /**
     * Stops the ping timer, cancels a pending handshake and detaches the text and close callbacks,
     * but keeps mWebSocket open, so getSocketState can still return true and a later close
     * notifies nobody.
     */
    public void onRecycle() {
        mPingFailureNum = 0;
        mIsPingState = false;
        if (mPingSubscription != null && !mPingSubscription.isUnsubscribed()) {
            mPingSubscription.unsubscribe();
            mPingSubscription = null;
        }
        if (mCancel != null && !mCancel.isCancelled()) {
            mCancel.cancel();
            mCancel = null;
        }
        if (mWebSocket != null) {
            mWebSocket.setStringCallback(null);
            mWebSocket.setClosedCallback(null);
        }
    }

    public void onDestroy() {
        // Runs onRecycle first so that closing the socket below triggers no reconnect callback.
        onRecycle();
        if (mWebSocket != null) {
            if (mWebSocket.isOpen()) {
                mWebSocket.close();
            }
            AsyncServer asyncServer = mWebSocket.getServer();
            if (asyncServer != null && asyncServer.isRunning()) {
                asyncServer.stop();
            }
            mWebSocket = null;
        }
    }
}

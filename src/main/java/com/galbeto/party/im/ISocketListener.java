/*
 * Callbacks Socket uses to report connection results, ping loss, server-side auth or multi-device
 * signals, reconnect needs and typed messages.
 */
package com.galbeto.party.im;

public interface ISocketListener {

    void onPingFailed();

    void onConnectSucc();

    void onConnectFail(Exception e);

    void onReConn();

    void authFail();

    void multipleDevice();

    void receiveMsg(int msgType, String msg);
}

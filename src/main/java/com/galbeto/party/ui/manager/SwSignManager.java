package com.galbeto.party.ui.manager;

import android.text.TextUtils;

import com.galbeto.party.base.PartyApp;
import com.galbeto.party.event.RxBus;
import com.galbeto.party.event.SignEvent;
import com.galbeto.party.model.GiftModel;
import com.galbeto.party.model.agora.WorkerThread;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;

/**
 * Signalling between the members of a room: signed in with the key from the server, joined to the
 * room's channel. Its messages travel as the video engine's stream messages of that channel and
 * come back as SignEvents on RxBus.
 */
public class SwSignManager {

    private static final int ERROR_NOT_LOGIN = 1;

    private static SwSignManager sInstance;

    private String mKey;
    private String mChannel;
    private boolean mJoined;

    public static synchronized SwSignManager create() {
        if (sInstance == null) {
            sInstance = new SwSignManager();
        }
        return sInstance;
    }

    public synchronized void loginSign(String key) {
        mKey = key;
    }

    public synchronized void setChannel(String channel) {
        mChannel = channel;
    }

    public synchronized void join() {
        if (TextUtils.isEmpty(mKey)) {
            RxBus.getDefault().post(new SignEvent(SignEvent.SIGN_SELF_JOIN_FAIL, mChannel, ERROR_NOT_LOGIN));
            return;
        }
        mJoined = true;
        RxBus.getDefault().post(new SignEvent(SignEvent.SIGN_SELF_JOIN, mChannel));
    }

    public synchronized void leave() {
        mJoined = false;
        mChannel = null;
    }

    public synchronized void sendMessage(String code, GiftModel gift, String fromUid, String toUid) {
        WorkerThread worker = ((PartyApp) PartyApp.getContext()).getWorkerThread();
        if (!mJoined || worker == null) {
            return;
        }
        Gson gson = new Gson();
        JsonObject message = new JsonObject();
        message.addProperty("code", code);
        message.add("data", gson.toJsonTree(gift));
        message.addProperty("send_id", fromUid);
        message.addProperty("receive_id", toUid);
        worker.sendMsg(gson.toJson(message));
    }

    /**
     * Takes a stream message that is a signalling message (a JSON object with a code) and posts it
     * as SIGN_RECEIVE_MSG of the joined channel. Returns false for any other message.
     */
    synchronized boolean onStreamMessage(byte[] data) {
        String text = new String(data, Charset.forName("UTF-8"));
        try {
            JsonElement element = new JsonParser().parse(text);
            if (!element.isJsonObject() || !element.getAsJsonObject().has("code")) {
                return false;
            }
        } catch (RuntimeException e) {
            return false;
        }
        if (mJoined) {
            RxBus.getDefault().post(new SignEvent(SignEvent.SIGN_RECEIVE_MSG, mChannel, text));
        }
        return true;
    }
}

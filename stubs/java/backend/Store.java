// Backend replacement: the in-memory state and rules behind every REST path and socket message of the app.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Keeps every user, room, request, letter, call, report and purchase in memory maps of this one
 * object, so all of it is lost when the process ends. The public entry points are synchronized on
 * the instance. REST calls come in through handle, and socket traffic through connect, onSocket
 * and disconnect. Replies and pushes are envelopes of code, message and data, and a push reaches a
 * user only through the Session that user holds at that moment.
 */
public class Store {
    static final int OK = 200, AUTH_FAIL = 401, FAIL = 403, NOT_REGISTERED = 1000, ORDER_ERROR = 1004,
            RESUBMIT = 1005, MANAGER = 1100, NO_COINS = 1101;
    private static final int PAGE = 20;

    public static class User {
        public final String uid, universalId, auth;
        public final int type, agoraId;
        public String name = "", avatar = "", country = "", version = "", registrationId, signKey, met;
        public int age, gender, balance, likes, snapshots;
        public boolean manager;
        Room room, left;
        Session session;
        long friendsTs = System.currentTimeMillis();
        int[] filter = {0, 0};
        final Set<String> friends = new LinkedHashSet<>(), reminders = new HashSet<>(), liked = new HashSet<>();
        final Map<String, Long> metTimes = new HashMap<>();
        final Map<Integer, Integer> received = new TreeMap<>();

        User(String uid, String universalId, int type, String auth, int agoraId) {
            this.uid = uid;
            this.universalId = universalId;
            this.type = type;
            this.auth = auth;
            this.agoraId = agoraId;
        }

        public String roomId() {
            return room == null ? null : room.id;
        }
    }

    static class Room {
        final String id, key = UUID.randomUUID().toString().replace("-", "");
        final int type, mode;
        final List<User> members = new ArrayList<>();

        Room(String id, int type, int mode) {
            this.id = id;
            this.type = type;
            this.mode = mode;
        }

        int capacity() {
            return type == 2 || mode == 1 ? 2 : 6;
        }
    }

    /** A socket connection, real or played by a test. */
    public static class Session {
        final Consumer<String> mOut;
        final Runnable mClose;
        User user;

        public Session(Consumer<String> out, Runnable close) {
            mOut = out;
            mClose = close;
        }

        void send(String text) {
            try {
                mOut.accept(text);
            } catch (RuntimeException e) {
                // the connection closed meanwhile
            }
        }
    }

    static class Apply {
        int aid, status;
        User from, to;
        long time = System.currentTimeMillis();
    }

    static class Letter {
        int id, gid, number;
        User from, to;
        String msg;
        long time = System.currentTimeMillis();
        boolean read;
    }

    static class Call {
        String unique;
        long timestamp;
        User caller, callee;
    }

    static class Report {
        User target;
        String roomId;
        final Map<String, Integer> votes = new HashMap<>();
    }

    private final Gson mGson = new Gson();
    private final Map<String, User> mUsers = new LinkedHashMap<>(), mByAuth = new HashMap<>(), mByIdentity = new HashMap<>();
    private final Map<Integer, User> mByAgora = new HashMap<>();
    private final Map<String, Room> mRooms = new LinkedHashMap<>();
    private final List<Apply> mApplies = new ArrayList<>();
    private final List<Letter> mLetters = new ArrayList<>();
    private final Map<String, Call> mCalls = new HashMap<>();
    private final Map<String, Report> mReports = new HashMap<>();
    private final Map<String, Long> mInvites = new HashMap<>(), mNotices = new HashMap<>();
    private final Map<String, String> mChecked = new HashMap<>();
    private final Set<String> mReported = new HashSet<>(), mCredited = new HashSet<>();
    private final List<String> mFeedback = new ArrayList<>();
    /**
     * Uploaded avatars are kept only here as bytes under their path, and the avatar address built
     * from mBase points back at this stub rather than at any file storage.
     */
    final Map<String, byte[]> mFiles = new HashMap<>();
    private int mSeq = 1000;
    private String mBase = "https://main.api.example/";

    // settings, prices and catalogues (the app reads them through user/setting, room/gifts, ...)
    public int chatSend = 10, oneOnOne = 50, friendAdd = 20, friendApply = 20, face = 0, review = 0;
    /**
     * The version check always reports no update while this stays 0; it and forceUpdate change
     * only when they are assigned directly.
     */
    public int versionCode = 0;
    public boolean forceUpdate;
    private final String[] mChatTitles = {"Group", "Pair"}, mGenderTitles = {"Everyone", "Boys", "Girls"};
    private final int[] mChatGold = {0, 10}, mGenderGold = {0, 20, 20};
    /**
     * The gifts and the products below are fixed arrays, and a gift's position in the array is its
     * gid minus one. Letter, giveGift and gift all index into the array that way.
     */
    private final Object[][] mGifts = {{1, "Rose", 10}, {2, "Kiss", 20}, {3, "Heart", 50}, {4, "Crown", 100}};
    private final Object[][] mProducts = {{"coins_100", 100, 0, false}, {"coins_500", 500, 50, true}, {"coins_1200", 1200, 200, false}};

    // ---- entry points ----

    /** One REST call; null for an unknown path, IllegalArgumentException for a malformed one. */
    synchronized Map<String, Object> handle(String path, String auth, Map<String, String> p, Map<String, byte[]> files, String base) {
        mBase = base;
        switch (path) {
            case "login":
                return login(p);
            case "register":
                return ok(self(register(p.get("universalId"), num(p, "type"), p)));
            case "user/setting":
                return ok(settings());
            case "version":
                return ok(map("status", versionCode > 0 ? 1 : 0, "code", versionCode, "force", forceUpdate));
        }
        // Every path past the first switch needs the auth token of a user registered in this
        // process. Tokens are random and held only in mByAuth, so a token from before a restart
        // gets 401.
        User found = auth == null ? null : mByAuth.get(auth);
        if (found == null && path.equals("recharge/android") && auth != null) {
            found = mUsers.get(auth); // the startup retry of BaseConsumePresenter sends the uid
        }
        if (found == null) {
            return fail(AUTH_FAIL, "token expired");
        }
        User me = found;
        User other = p.get("uid") == null ? null : mUsers.get(p.get("uid"));
        switch (path) {
            case "logout":
                me.registrationId = null; // a signed-out phone gets no more pushes
                return ok(self(me));
            case "user/counter":
                return ok(self(me));
            case "signalingKey":
                me.signKey = UUID.randomUUID().toString();
                return ok(map("key", me.signKey));
            case "user/setRegistrationId":
                me.registrationId = p.get("registrationId");
                return ok(null);
            case "user/update":
                return update(me, p, files.get("avatar"));
            case "user/updateFriend":
                update(me, p, null);
                return ok(friendList(me));
            case "room/filters":
                List<Object> filters = new ArrayList<>();
                for (int i = 0; i < mGenderTitles.length; i++) {
                    filters.add(map("fid", i + ",0", "title", mGenderTitles[i], "gold", mGenderGold[i]));
                }
                return ok(filters);
            case "room/filtersV2":
                return ok(map("chat", options(mChatTitles, mChatGold), "gender", options(mGenderTitles, mGenderGold)));
            case "room/join":
                return join(me, p.get("fid"), null);
            case "room/switch":
                return join(me, p.get("fid"), me.room != null ? me.room : me.left); // room/leave/pre may come first
            case "room/follow":
                return follow(me, other, false);
            case "room/acceptInvitation":
                return follow(me, other, true);
            case "room/leave":
                if (me.room != null && (empty(p.get("roomId")) || me.room.id.equals(p.get("roomId")))) {
                    leave(me);
                }
                return ok(map("roomId", p.get("roomId"), "balance", me.balance));
            case "room/invite":
                return invite(me, other);
            case "room/number":
                Room room = mRooms.get(p.get("roomId"));
                return room == null ? fail(FAIL, "no such room") : ok(map("roomId", room.id, "number", room.members.size()));
            case "getUserInfoByAgoraId":
                User peer = mByAgora.get(num(p, "agoraId"));
                return peer == null ? fail(FAIL, "no such user") : ok(chatGift(me, peer));
            case "user/other":
                return other == null ? fail(FAIL, "no such user") : ok(chatGift(me, other));
            case "user/like":
                if (other == null || other == me) {
                    return fail(FAIL, "no such user");
                }
                other.likes++;
                me.liked.add(other.uid);
                notifyFriends(other);
                return ok(user(other, false));
            case "report":
                return report(me, other, p.get("type"), p.get("reason"), p.get("desc"));
            case "room/snapshot":
                if (files.isEmpty()) {
                    return fail(FAIL, "no image");
                }
                me.snapshots += files.size();
                return ok(map("identifyValue", false, "porn", false));
            case "public/fbFeedback":
                mFeedback.add(me.uid + ": " + p.get("number"));
                return ok(null);
            case "friendsV3":
                int unread = unread(null, me);
                return ok(map("ts", me.friendsTs, "hasUnread", unread > 0 ? 1 : 0, "friends", friendList(me)));
            case "friend/requestV2":
                Map<String, Object> sent = request(me, other, friendAdd);
                return sent.get("code").equals(OK) ? ok(map("balance", me.balance)) : sent;
            case "room/met/apply":
                if (other != null && !me.metTimes.containsKey(other.uid)) {
                    return fail(FAIL, "you have not met");
                }
                sent = request(me, other, friendApply);
                return sent.get("code").equals(OK) ? ok(meet(me, other)) : sent;
            case "friend/add":
                Apply apply = pending(other, me);
                if (apply == null) {
                    return fail(FAIL, "no friend request");
                }
                accept(apply);
                return ok(null);
            case "friend/apply/result":
                return applyResult(me, num(p, "aid"), num(p, "status"));
            case "friend/apply/untreated":
                return ok(map("count", mApplies.stream().filter(a -> a.to == me && a.status == 0).count()));
            case "friend/apply":
                return applies(me, num(p, "limit"), num(p, "mixid"));
            case "friend/remove":
                if (other == null || !me.friends.contains(other.uid)) {
                    return fail(FAIL, "not your friend");
                }
                me.friends.remove(other.uid);
                other.friends.remove(me.uid);
                me.reminders.remove(other.uid);
                other.reminders.remove(me.uid);
                friendPush(me, "remove", other);
                friendPush(other, "remove", me);
                return ok(null);
            case "friend/onlineReminder":
                if (other == null || !me.friends.contains(other.uid)) {
                    return fail(FAIL, "not your friend");
                }
                if ("add".equals(p.get("action"))) {
                    me.reminders.add(other.uid);
                } else {
                    me.reminders.remove(other.uid);
                }
                return ok(null);
            case "friend/notice":
                if (other == null || !me.friends.contains(other.uid)) {
                    return fail(FAIL, "not your friend");
                }
                Long last = mNotices.get(me.uid + ">" + other.uid);
                if (last != null && System.currentTimeMillis() - last < 60000) {
                    return fail(FAIL, "already notified");
                }
                mNotices.put(me.uid + ">" + other.uid, System.currentTimeMillis());
                return ok(null);
            case "room/met":
                return ok(map("list", metList(me, num(p, "limit"), num(p, "skip")), "balance", me.balance));
            case "room/metV2":
                List<Object> list = new ArrayList<>();
                for (String uid : String.valueOf(p.get("uid")).split(",")) {
                    User u = mUsers.get(uid.trim());
                    if (u != null) {
                        Map<String, Object> m = meet(me, u);
                        m.put("onlineReminder", me.reminders.contains(u.uid) ? 1 : 0);
                        m.put("counter", map("like", u.likes));
                        m.put("has", map("like", me.liked.contains(u.uid) ? 1 : 0));
                        list.add(m);
                    }
                }
                return ok(map("list", list));
            case "chat/sendV2":
                return letter(me, other, p.get("msg"), p.containsKey("gid") ? num(p, "gid") : 0, num(p, "number"), true);
            case "chat/send":
                return letter(me, other, p.get("msg"), 0, 0, false);
            case "chat/log":
                return log(me, other, num(p, "mixid"));
            case "chat/list":
                return ok(chatList(me));
            case "chat/unread":
                return ok(map("count", unread(null, me)));
            case "room/gifts":
                List<Object> gifts = new ArrayList<>();
                for (Object[] g : mGifts) {
                    gifts.add(gift((Integer) g[0], 0));
                }
                return ok(gifts);
            case "room/gift/giving":
                return giveGift(me, other, num(p, "gid"), num(p, "number"));
            case "user/gift/received":
                return ok(received(me));
            case "recharge/products":
                return ok(products(me));
            case "recharge/android/check":
                JsonObject purchase = purchase(p.get("inAppPurchaseData"));
                String token = purchase == null ? null : str(purchase, "purchaseToken");
                // A purchase token counts only when the local billing class reports it as made and
                // it has not already been credited. A token that passes has its productId
                // remembered in mChecked, and credit later requires that same product.
                boolean made = token != null && !mCredited.contains(token) && purchaseMade(token);
                if (made) {
                    mChecked.put(token, str(purchase, "productId"));
                }
                return ok(map("check", made));
            case "recharge/android":
                return credit(me, p.get("token"), p.get("productId"));
            case "recharge/met":
                me.met = p.get("met");
                return ok(null);
        }
        return null;
    }

    /** A socket opens: the user of auth takes it over; null for an unknown token. */
    synchronized User connect(String auth, String version, Session session) {
        User u = auth == null ? null : mByAuth.get(auth);
        if (u == null) {
            return null;
        }
        u.version = version == null ? "" : version;
        Session old = u.session;
        session.user = u;
        u.session = session;
        if (old != null) {
            old.user = null;
            old.send(envelope(2101, null));
            old.mClose.run();
        }
        session.send(envelope(2002, null));
        notifyFriends(u);
        return u;
    }

    synchronized void disconnect(Session session) {
        User u = session.user;
        if (u != null && u.session == session) {
            u.session = null;
            notifyFriends(u);
        }
        session.user = null;
    }

    /** A client frame: {"path"|"action"|... : one of the socket paths, "data": {...} or the fields flat}. */
    synchronized void onSocket(Session session, String text) {
        User me = session.user;
        JsonObject msg;
        try {
            msg = new JsonParser().parse(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String path = null;
        for (Map.Entry<String, JsonElement> e : msg.entrySet()) {
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().matches("room/.*|vote")) {
                path = e.getValue().getAsString();
            }
        }
        JsonElement data = msg.get("data");
        if (data != null && data.isJsonPrimitive()) {
            data = new JsonParser().parse(data.getAsString());
        }
        if (me != null && path != null) {
            socketMessage(me, path, data != null && data.isJsonObject() ? data.getAsJsonObject() : msg);
        }
    }

    synchronized void socketMessage(User me, String path, JsonObject d) {
        String unique = str(d, "unique");
        Call call = unique == null ? null : mCalls.get(unique);
        switch (path) {
            case "room/1on1/request":
                User target = mUsers.get(str(d, "uid"));
                call = new Call();
                call.unique = unique;
                call.timestamp = d.has("timestamp") ? d.get("timestamp").getAsLong() : System.currentTimeMillis();
                call.caller = me;
                call.callee = target;
                if (target == null || target == me || unique == null) {
                    push(me, 2207, video("error", call, target, null));
                } else if (target.session == null) {
                    push(me, 2207, video("offline", call, target, null));
                } else if (!me.friends.contains(target.uid) && me.balance < oneOnOne) {
                    push(me, 2207, video("forbid", call, target, null));
                } else {
                    mCalls.put(unique, call);
                    push(target, 2207, video("request", call, me, null));
                }
                break;
            case "room/1on1/cancel":
                if (call != null && call.caller == me) {
                    mCalls.remove(unique);
                    push(call.callee, 2207, video("cancel", call, me, null));
                    push(call.callee, 2208, null);
                }
                break;
            case "room/1on1/refuse":
                if (call != null && call.callee == me) {
                    mCalls.remove(unique);
                    push(call.caller, 2207, video("refuse", call, me, null));
                }
                break;
            case "room/1on1/accept":
                if (call == null || call.callee != me) {
                    break;
                }
                mCalls.remove(unique);
                int price = call.caller.friends.contains(me.uid) ? 0 : oneOnOne;
                if (call.caller.balance < price) {
                    push(call.caller, 2207, video("forbid", call, me, null));
                    push(me, 2207, video("cancel", call, call.caller, null));
                    break;
                }
                call.caller.balance -= price;
                leave(call.caller);
                leave(me);
                Room room = newRoom(2, 0); // a private call: type 2, not 1, which the app treats as a random 1-on-1
                enter(call.caller, room);
                enter(me, room);
                push(call.caller, 2207, video("accept", call, me, roomJson(room, call.caller)));
                push(me, 2207, video("accept", call, call.caller, roomJson(room, me)));
                break;
            case "room/leave/pre":
                if (me.room != null && me.room.id.equals(str(d, "roomId"))) {
                    leave(me);
                }
                break;
            case "vote":
                vote(me, str(d, "voteId"), d.has("vote") ? d.get("vote").getAsInt() : 0);
                break;
        }
    }

    // ---- users ----

    private Map<String, Object> login(Map<String, String> p) {
        User u = mByIdentity.get(num(p, "type") + ":" + p.get("universalId"));
        if (u == null) {
            return fail(NOT_REGISTERED, "not registered");
        }
        if (p.get("registrationId") != null) {
            u.registrationId = p.get("registrationId");
        }
        return ok(self(u));
    }

    /** Creates the user of an identity (or returns the one it has), with the profile fields of p. */
    synchronized User register(String universalId, int type, Map<String, String> p) {
        if (empty(universalId)) {
            throw new IllegalArgumentException("universalId missing");
        }
        User u = mByIdentity.get(type + ":" + universalId);
        if (u == null) {
            int n = ++mSeq;
            // Uids and Agora ids come from the shared counter mSeq, starting at 1001 and 101001 in
            // a new process, so they repeat after a restart. The auth token is a random UUID
            // without dashes.
            u = new User(String.valueOf(n), universalId, type, UUID.randomUUID().toString().replace("-", ""), 100000 + n);
            u.name = p.getOrDefault("name", "User" + n);
            u.avatar = p.getOrDefault("avatar", "");
            u.country = p.getOrDefault("country", "");
            u.age = num(p, "age");
            u.gender = num(p, "gender");
            u.registrationId = p.get("registrationId");
            mUsers.put(u.uid, u);
            mByAuth.put(u.auth, u);
            mByAgora.put(u.agoraId, u);
            mByIdentity.put(type + ":" + universalId, u);
        }
        return u;
    }

    public synchronized User user(String uid) {
        return mUsers.get(uid);
    }

    private Map<String, Object> update(User me, Map<String, String> p, byte[] avatar) {
        if (!empty(p.get("name"))) {
            me.name = p.get("name");
        }
        if (num(p, "gender") == 1 || num(p, "gender") == 2) {
            me.gender = num(p, "gender");
        }
        if (num(p, "age") > 0) {
            me.age = num(p, "age");
        }
        if (avatar != null) {
            String path = "avatar/" + me.uid + "/" + (++mSeq) + ".jpg";
            mFiles.put(path, avatar);
            me.avatar = mBase + path;
        }
        notifyFriends(me);
        return ok(self(me));
    }

    private Map<String, Object> user(User u, boolean self) {
        Map<String, Object> m = map("uid", u.uid, "agoraId", u.agoraId, "name", u.name, "age", u.age, "gender", u.gender,
                "avatar", u.avatar, "country", u.country, "isOnline", u.session != null ? 1 : 0, "counter", map("like", u.likes));
        if (self) {
            m.putAll(map("universalId", u.universalId, "type", u.type, "auth", u.auth, "balance", u.balance));
        }
        return m;
    }

    private Map<String, Object> self(User u) {
        return user(u, true);
    }

    private Map<String, Object> chatGift(User me, User u) {
        Map<String, Object> m = user(u, false);
        m.put("has", map("like", me.liked.contains(u.uid) ? 1 : 0));
        m.put("gift", map("received", received(u)));
        m.put("version", u.version);
        return m;
    }

    /** Sends the settings, after a change of prices, to every user online (2206). */
    public synchronized void settingsChanged() {
        for (User u : mUsers.values()) {
            push(u, 2206, settings());
        }
    }

    private Map<String, Object> settings() {
        return map("key", map("facebook", ""), "agora", map("mode", ""), "face", face, "review", review, "consume",
                map("chat_send", chatSend, "one_on_one", oneOnOne, "friend_add", friendAdd, "friend_apply", friendApply));
    }

    // ---- rooms ----

    private Map<String, Object> join(User me, String fid, Room exclude) {
        int[] f = {0, 0}; // chat mode, gender index; fid is "gender,chat" (indexes in room/filtersV2)
        String[] parts = fid == null ? new String[0] : fid.replaceAll("[^0-9]+", " ").trim().split(" ");
        if (parts.length > 0 && !parts[0].isEmpty()) {
            f[1] = Integer.parseInt(parts[0]);
            f[0] = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        }
        if (f[0] >= mChatGold.length || f[1] >= mGenderGold.length) {
            return fail(FAIL, "unknown filter");
        }
        int price = mChatGold[f[0]] + mGenderGold[f[1]];
        if (me.balance < price) {
            return fail(NO_COINS, "coins insufficient");
        }
        leave(me);
        me.balance -= price;
        me.filter = f;
        Room best = null;
        for (Room r : mRooms.values()) {
            if (r != exclude && r.type == 0 && r.mode == f[0] && r.members.size() < r.capacity() && fits(me, r)
                    && (best == null || r.members.size() > best.members.size())) {
                best = r;
            }
        }
        if (best == null) {
            best = newRoom(0, f[0]);
        }
        enter(me, best);
        return ok(roomJson(best, me));
    }

    private boolean fits(User me, Room r) {
        for (User m : r.members) {
            if (me.filter[1] != 0 && m.gender != me.filter[1] || m.filter[1] != 0 && me.gender != m.filter[1]) {
                return false;
            }
        }
        return true;
    }

    private Map<String, Object> follow(User me, User host, boolean invited) {
        if (host == null) {
            return fail(FAIL, "no such user");
        }
        boolean hasInvite = mInvites.remove(host.uid + ">" + me.uid) != null;
        if (invited ? !hasInvite : !me.friends.contains(host.uid) && !hasInvite) {
            return fail(FAIL, invited ? "the invitation has expired" : "not your friend");
        }
        Room room = host.room;
        if (room == null || room.type == 2) {
            return fail(FAIL, host.name + " is not in a room");
        }
        if (me.room != room) {
            if (room.members.size() >= room.capacity()) {
                return fail(FAIL, "the room is full");
            }
            leave(me);
            enter(me, room);
        }
        return ok(roomJson(room, me));
    }

    private Map<String, Object> invite(User me, User other) {
        if (other == null || !me.friends.contains(other.uid)) {
            return fail(FAIL, "not your friend");
        }
        if (me.room == null || me.room.type == 2) {
            return fail(FAIL, "you are not in a room");
        }
        if (other.session == null) {
            return fail(FAIL, other.name + " is offline");
        }
        mInvites.put(me.uid + ">" + other.uid, System.currentTimeMillis());
        push(other, 2202, user(me, false));
        return ok(null);
    }

    private Room newRoom(int type, int mode) {
        Room room = new Room("r" + (++mSeq), type, mode);
        mRooms.put(room.id, room);
        return room;
    }

    private void enter(User me, Room room) {
        long now = System.currentTimeMillis();
        for (User m : room.members) {
            m.metTimes.put(me.uid, now);
            me.metTimes.put(m.uid, now);
        }
        room.members.add(me);
        me.room = room;
        notifyFriends(me);
    }

    private void leave(User me) {
        Room room = me.room;
        if (room != null) {
            room.members.remove(me);
            if (room.members.isEmpty()) {
                mRooms.remove(room.id);
            }
            me.room = null;
            me.left = room;
            notifyFriends(me);
        }
    }

    private Map<String, Object> roomJson(Room room, User me) {
        return map("roomId", room.id, "key", room.key, "type", room.type, "balance", me.balance);
    }

    private Map<String, Object> video(String action, Call call, User peer, Map<String, Object> room) {
        return map("action", action, "unique", call.unique, "timestamp", call.timestamp,
                "user", peer == null ? null : user(peer, false), "room", room);
    }

    // ---- reports and votes ----

    private Map<String, Object> report(User me, User other, String type, String reason, String desc) {
        if (other == null || other == me) {
            return fail(FAIL, "no such user");
        }
        if (!mReported.add(me.uid + ">" + other.uid + ">" + (other.room == null ? "" : other.room.id))) {
            return fail(FAIL, "you have already reported this user");
        }
        if (!"2".equals(type)) {
            return ok(null);
        }
        if (me.manager) {
            return fail(MANAGER, "removed by a manager");
        }
        if (other.room == null || other.room != me.room) {
            return ok(map("voteId", ""));
        }
        Report r = new Report();
        r.target = other;
        r.roomId = other.room.id;
        r.votes.put(me.uid, 1);
        String voteId = "v" + (++mSeq);
        mReports.put(voteId, r);
        vote(me, voteId, 1);
        return ok(map("voteId", mReports.containsKey(voteId) ? voteId : ""));
    }

    private void vote(User me, String voteId, int vote) {
        Report r = voteId == null ? null : mReports.get(voteId);
        if (r == null || r.target == me || r.target.room == null || !r.target.room.id.equals(r.roomId)) {
            return;
        }
        r.votes.put(me.uid, vote);
        long yes = r.votes.values().stream().filter(v -> v == 1).count();
        if (yes * 2 > r.target.room.members.size() - 1) {
            mReports.remove(voteId);
            push(r.target, 2203, map("roomId", r.roomId, "voteId", voteId, "uid", r.target.uid));
            leave(r.target);
        }
    }

    // ---- friends ----

    private Map<String, Object> request(User me, User other, int price) {
        if (other == null || other == me) {
            return fail(FAIL, "no such user");
        }
        if (me.friends.contains(other.uid)) {
            return fail(FAIL, "you are already friends");
        }
        if (pending(me, other) != null) {
            return fail(FAIL, "request already sent");
        }
        if (me.balance < price) {
            return fail(NO_COINS, "coins insufficient");
        }
        me.balance -= price;
        Apply a = new Apply();
        a.aid = ++mSeq;
        a.from = me;
        a.to = other;
        mApplies.add(a);
        push(other, 2204, map("item", applyJson(a)));
        return ok(null);
    }

    private Apply pending(User from, User to) {
        for (Apply a : mApplies) {
            if (a.from == from && a.to == to && a.status == 0) {
                return a;
            }
        }
        return null;
    }

    private Map<String, Object> applyResult(User me, int aid, int status) {
        for (Apply a : mApplies) {
            if (a.aid == aid && a.to == me && a.status == 0) {
                if (status == 2) {
                    a.status = 2;
                } else {
                    accept(a);
                }
                return ok(applyJson(a));
            }
        }
        return fail(FAIL, "no such request");
    }

    private void accept(Apply a) {
        a.status = 1;
        Apply back = pending(a.to, a.from);
        if (back != null) {
            back.status = 1;
        }
        if (a.from.friends.add(a.to.uid) | a.to.friends.add(a.from.uid)) {
            friendPush(a.from, "add", a.to);
            friendPush(a.to, "add", a.from);
        }
    }

    private Map<String, Object> applies(User me, int limit, int mixid) {
        List<Object> list = new ArrayList<>();
        int next = 0;
        for (int i = mApplies.size() - 1; i >= 0 && list.size() < (limit > 0 ? limit : PAGE); i--) {
            Apply a = mApplies.get(i);
            if (a.to == me && (mixid <= 0 || a.aid < mixid)) {
                list.add(applyJson(a));
                next = a.aid;
            }
        }
        return ok(map("list", list, "mixid", list.size() < (limit > 0 ? limit : PAGE) ? 0 : next));
    }

    private Map<String, Object> applyJson(Apply a) {
        return map("aid", String.valueOf(a.aid), "uid", a.from.uid, "name", a.from.name, "age", a.from.age,
                "avatar", a.from.avatar, "gender", a.from.gender, "status", a.status, "time", a.time);
    }

    private List<Object> friendList(User me) {
        List<Object> list = new ArrayList<>();
        for (String uid : me.friends) {
            list.add(friendJson(me, mUsers.get(uid)));
        }
        return list;
    }

    private Map<String, Object> friendJson(User viewer, User f) {
        Letter last = null;
        for (Letter l : mLetters) {
            if (l.from == f && l.to == viewer || l.from == viewer && l.to == f) {
                last = l;
            }
        }
        return map("uid", f.uid, "name", f.name, "avatar", f.avatar, "gender", f.gender, "age", f.age, "country", f.country,
                "isOnline", f.session != null ? 1 : 0, "onlineReminder", viewer.reminders.contains(f.uid) ? 1 : 0,
                "inRoom", f.room != null ? 1 : 0, "counter", map("like", f.likes),
                "has", map("like", viewer.liked.contains(f.uid) ? 1 : 0),
                "chat", map("unread", unread(f, viewer), "last", last == null ? null : map("msg", last.msg,
                        "self", last.from == viewer ? 1 : 0, "type", last.gid > 0 ? 2 : 1, "timestamp", last.time,
                        "gift", last.gid > 0 ? gift(last.gid, last.number) : null)));
    }

    /** Sends a 2201 change of item to user to, keeping the ts_last/ts_now chain that friendsV3 starts. */
    private void friendPush(User to, String action, User item) {
        long last = to.friendsTs;
        to.friendsTs = Math.max(System.currentTimeMillis(), last + 1);
        push(to, 2201, map("action", action, "ts_now", to.friendsTs, "ts_last", last, "item", friendJson(to, item)));
    }

    private void notifyFriends(User u) {
        for (String uid : u.friends) {
            friendPush(mUsers.get(uid), "update", u);
        }
    }

    private List<Object> metList(User me, int limit, int skip) {
        List<Map.Entry<String, Long>> met = new ArrayList<>(me.metTimes.entrySet());
        met.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        List<Object> list = new ArrayList<>();
        for (int i = Math.max(skip, 0); i < met.size() && list.size() < (limit > 0 ? limit : PAGE); i++) {
            list.add(meet(me, mUsers.get(met.get(i).getKey())));
        }
        return list;
    }

    private Map<String, Object> meet(User me, User u) {
        return map("uid", u.uid, "name", u.name, "avatar", u.avatar, "gender", u.gender, "age", u.age, "country", u.country,
                "remindState", me.reminders.contains(u.uid) ? 1 : 0, "isFriend", me.friends.contains(u.uid) ? 1 : 0,
                "hasApply", pending(me, u) != null ? 1 : 0, "timestamp", me.metTimes.getOrDefault(u.uid, 0L));
    }

    // ---- letters and gifts ----

    private Map<String, Object> letter(User me, User other, String msg, int gid, int number, boolean paid) {
        if (other == null || other == me) {
            return fail(FAIL, "no such user");
        }
        if (gid > 0 && (gid > mGifts.length || number <= 0) || gid == 0 && empty(msg)) {
            return fail(FAIL, "empty letter");
        }
        int price = gid > 0 ? (Integer) mGifts[gid - 1][2] * number : paid && !me.friends.contains(other.uid) ? chatSend : 0;
        if (me.balance < price) {
            return fail(NO_COINS, "coins insufficient");
        }
        me.balance -= price;
        Letter l = new Letter();
        l.id = ++mSeq;
        l.from = me;
        l.to = other;
        l.msg = gid > 0 ? (String) mGifts[gid - 1][1] : msg;
        l.gid = gid;
        l.number = number;
        mLetters.add(l);
        if (gid > 0) {
            other.received.merge(gid, number, Integer::sum);
        }
        push(other, 2205, conversation(other, me, l));
        return ok(map("balance", me.balance));
    }

    private Map<String, Object> conversation(User viewer, User peer, Letter last) {
        return map("uid", peer.uid, "name", peer.name, "gender", peer.gender, "unread", unread(peer, viewer),
                "type", last.gid > 0 ? 2 : 1, "gift", last.gid > 0 ? gift(last.gid, last.number) : null,
                "lastLetter", map("msg", last.msg, "sendTime", last.time, "avatar", last.from.avatar));
    }

    private Map<String, Object> log(User me, User other, int mixid) {
        if (other == null) {
            return fail(FAIL, "no such user");
        }
        List<Letter> all = new ArrayList<>();
        for (Letter l : mLetters) {
            if ((l.from == other && l.to == me || l.from == me && l.to == other) && (mixid <= 0 || l.id < mixid)) {
                all.add(l);
            }
        }
        List<Letter> page = all.subList(Math.max(0, all.size() - PAGE), all.size());
        List<Object> logs = new ArrayList<>();
        for (Letter l : page) {
            if (l.to == me) {
                l.read = true;
            }
            logs.add(map("msg", l.msg, "time", l.time, "avatar", l.from.avatar, "type", l.gid > 0 ? 2 : 1,
                    "user", map("self", l.from == me ? 1 : 0), "gift", l.gid > 0 ? gift(l.gid, l.number) : null));
        }
        int next = all.size() > page.size() ? page.get(0).id : 0;
        return ok(map("logs", logs, "meta", map("mixid", next)));
    }

    private List<Object> chatList(User me) {
        Map<User, Letter> last = new LinkedHashMap<>();
        for (Letter l : mLetters) {
            if (l.to == me || l.from == me) {
                User peer = l.to == me ? l.from : l.to;
                last.remove(peer);
                last.put(peer, l);
            }
        }
        List<Object> list = new ArrayList<>();
        last.forEach((peer, l) -> list.add(0, conversation(me, peer, l)));
        return list;
    }

    private int unread(User from, User to) {
        return (int) mLetters.stream().filter(l -> l.to == to && !l.read && (from == null || l.from == from)).count();
    }

    private Map<String, Object> giveGift(User me, User other, int gid, int number) {
        if (other == null || other == me || gid <= 0 || gid > mGifts.length || number <= 0) {
            return fail(FAIL, "no such gift or user");
        }
        int price = (Integer) mGifts[gid - 1][2] * number;
        if (me.balance < price) {
            return fail(NO_COINS, "coins insufficient");
        }
        me.balance -= price;
        other.received.merge(gid, number, Integer::sum);
        return ok(map("balance", me.balance));
    }

    private Map<String, Object> gift(int gid, int number) {
        Object[] g = mGifts[gid - 1];
        return map("gid", gid, "name", g[1], "icon", mBase + "gift/" + gid + ".png", "gold", g[2], "number", number);
    }

    private List<Object> received(User u) {
        List<Object> list = new ArrayList<>();
        u.received.forEach((gid, n) -> list.add(gift(gid, n)));
        return list;
    }

    // ---- coins ----

    private Map<String, Object> products(User me) {
        List<Object> list = new ArrayList<>();
        for (Object[] p : mProducts) {
            list.add(map("productId", p[0], "exchange", p[1], "give", p[2], "badge", map("best", p[3])));
        }
        return map("balance", me.balance, "products", list);
    }

    private Map<String, Object> credit(User me, String token, String productId) {
        for (Object[] p : mProducts) {
            if (p[0].equals(productId)) {
                if (token == null || mCredited.contains(token)) {
                    return fail(RESUBMIT, "already credited");
                }
                if (!productId.equals(mChecked.get(token)) || !purchaseMade(token)) {
                    return fail(ORDER_ERROR, "no such purchase");
                }
                mCredited.add(token);
                me.balance += (Integer) p[1] + (Integer) p[2];
                return ok(products(me));
            }
        }
        return fail(ORDER_ERROR, "no such product");
    }

    private JsonObject purchase(String json) {
        try {
            return new JsonParser().parse(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** True only if the billing stand-in really made a purchase with this token (false outside the app's class path). */
    static boolean purchaseMade(String token) {
        // Reaching the billing class by name ties this check to that class being on the class
        // path. A LinkageError, such as a missing class, makes every purchase count as not made.
        try {
            return com.android.vending.billing.PlayStore.isPurchaseMade(token);
        } catch (LinkageError e) {
            return false;
        }
    }

    // ---- helpers ----

    synchronized void push(User to, int code, Object data) {
        if (to != null && to.session != null) {
            to.session.send(envelope(code, data));
        }
    }

    String envelope(int code, Object data) {
        return mGson.toJson(map("code", code, "message", "", "data", data));
    }

    private static List<Object> options(String[] titles, int[] gold) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            list.add(map("title", titles[i], "gold", gold[i]));
        }
        return list;
    }

    static Map<String, Object> ok(Object data) {
        return map("code", OK, "message", "", "data", data);
    }

    static Map<String, Object> fail(int code, String message) {
        return map("code", code, "message", message);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static int num(Map<String, String> p, String key) {
        try {
            return (int) Double.parseDouble(p.get(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString() : null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}

/*
 * Static accessors over one private SharedPreferences file. Each value is read fresh from the file
 * and written with apply. Values are stored as plain keys, except the met-user list and the
 * match-history cache, which are stored as Gson JSON read through fromJson. Defaults for missing
 * keys matter: for example, isNeedTip and ifCheckedAppUpdate default to true, the filter to "0"
 * and the gift choice to -1. putUserInfo also updates UserInfoManager when the uids match.
 */
package com.galbeto.party.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galbeto.party.base.PartyApp;
import com.galbeto.party.model.GiftModel;
import com.galbeto.party.model.MatchRecordModel;
import com.galbeto.party.model.MatchUserModel;
import com.galbeto.party.model.SettingModel;
import com.galbeto.party.model.UserInfo;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app's stored settings and counters, all kept in one SharedPreferences file.
 */
public class AppSetting {

    private static final String SP_NAME = "party_setting";
    /**
     * Upper bound on the met-user list; older entries past it are dropped.
     */
    private static final int MAX_MEET_COUNT = 100;

    private static SharedPreferences sp() {
        return PartyApp.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    // ---- agora data stream ----

    public static int getMsgId() {
        return sp().getInt("msg_id", 0);
    }

    public static void putMsgId(int msgId) {
        sp().edit().putInt("msg_id", msgId).apply();
    }

    // ---- counters ----

    public static void updateStartCount() {
        // Reads the current count and writes it back one higher: 4 becomes 5, and the first call
        // stores 1.
        sp().edit().putInt("start_count", getStartCount() + 1).apply();
    }

    public static int getStartCount() {
        return sp().getInt("start_count", 0);
    }

    public static void updateInRoomCount() {
        sp().edit().putInt("in_room_count", getInRoomCount() + 1).apply();
    }

    public static int getInRoomCount() {
        return sp().getInt("in_room_count", 0);
    }

    /**
     * Once set, nothing in this class sets it back to false.
     */
    public static void setOver15S() {
        sp().edit().putBoolean("over_15s", true).apply();
    }

    public static boolean isOver15S() {
        return sp().getBoolean("over_15s", false);
    }

    // ---- room state ----

    public static void setFiveNeed(boolean need) {
        sp().edit().putBoolean("five_need", need).apply();
    }

    public static boolean isFiveNeed() {
        return sp().getBoolean("five_need", false);
    }

    public static void setNeedTip(boolean need) {
        sp().edit().putBoolean("need_tip", need).apply();
    }

    public static boolean isNeedTip() {
        // Defaults to true, so the tip counts as needed until it is set to false.
        return sp().getBoolean("need_tip", true);
    }

    public static void setInnerRoom(boolean inner) {
        sp().edit().putBoolean("inner_room", inner).apply();
    }

    public static String getLeaveroomId() {
        return sp().getString("leave_room_id", null);
    }

    public static void putLeaveRoomId(String roomId) {
        sp().edit().putString("leave_room_id", roomId).apply();
    }

    public static void setNeedLeave(boolean need) {
        sp().edit().putBoolean("need_leave", need).apply();
    }

    public static boolean isNeedLeave() {
        return sp().getBoolean("need_leave", false);
    }

    /**
     * Screenshots for face detection (face true) and for upload (face false) are each taken again
     * only after the given number of seconds.
     */
    public static void putDataTimer(int second, boolean face) {
        // Stores a deadline, not a duration, under "data_timer_true" or "data_timer_false". For
        // example, second 30 at time T stores T + 30000. The 1000L keeps the multiplication in
        // long.
        sp().edit().putLong("data_timer_" + face, System.currentTimeMillis() + second * 1000L).apply();
    }

    public static boolean isPushBitmap(boolean face) {
        // A key never set reads as 0, so the first check is always true.
        return System.currentTimeMillis() >= sp().getLong("data_timer_" + face, 0);
    }

    /**
     * The match filter sent as fid, with the coins one match through it costs.
     */
    public static void setFilter(String filter, int gold) {
        // Both values go in one edit, so they are saved together.
        sp().edit().putString("filter", filter).putInt("filter_gold", gold).apply();
    }

    public static String getFilter() {
        return sp().getString("filter", "0");
    }

    public static int getFilterGold() {
        return sp().getInt("filter_gold", 0);
    }

    // ---- badges ----

    public static int getLetterNum() {
        return sp().getInt("letter_num", 0);
    }

    public static void putLetterNum(int num) {
        // Negative counts are stored as 0; for example, -3 is stored as 0.
        sp().edit().putInt("letter_num", Math.max(num, 0)).apply();
    }

    public static int getRequestNum() {
        return sp().getInt("request_num", 0);
    }

    public static void putRequestNum(int num) {
        sp().edit().putInt("request_num", Math.max(num, 0)).apply();
    }

    // ---- prices from the server settings ----

    public static void setSetting(SettingModel model) {
        // With no model or no consume, the stored prices keep their previous values. Prices never
        // stored read as 0.
        if (model == null || model.getConsume() == null) {
            return;
        }
        SettingModel.Consume consume = model.getConsume();
        sp().edit()
                .putInt("consume_letter", consume.getLetterChat())
                .putInt("consume_video", consume.getVideoChat())
                .putInt("consume_friend_add", consume.getFriendAdd())
                .putInt("consume_friend_apply", consume.getFriendApply())
                .apply();
    }

    public static int getLetterSendConsume() {
        return sp().getInt("consume_letter", 0);
    }

    public static int getVideoChatConsume() {
        return sp().getInt("consume_video", 0);
    }

    public static int getFriendApplyConsume() {
        return sp().getInt("consume_friend_apply", 0);
    }

    public static int getFriendAddConsume() {
        return sp().getInt("consume_friend_add", 0);
    }

    // ---- profile from the sign-in platform, used to register ----

    public static void putUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        sp().edit()
                .putString("user_name", userInfo.getName())
                .putString("user_avatar", userInfo.getAvatar())
                .putInt("user_gender", userInfo.getGender())
                .putInt("user_age", userInfo.getAge())
                .putInt("user_type", userInfo.getType())
                .putString("user_universal_id", userInfo.getUniversalId())
                .apply();
        // The server's answer to a profile update is the signed-in user as it now is.
        UserInfo current = UserInfoManager.getInstance().getCurrentUserInfo();
        // The current user is replaced only when the new uid equals the signed-in uid. A null or
        // different uid leaves it untouched.
        if (current != null && userInfo.getUid() != null && userInfo.getUid().equals(current.getUid())) {
            UserInfoManager.getInstance().setCurrentUser(userInfo);
        }
    }

    public static void putName(String name) {
        sp().edit().putString("user_name", name).apply();
    }

    public static void putGender(int gender) {
        sp().edit().putInt("user_gender", gender).apply();
    }

    public static void putAge(int age) {
        sp().edit().putInt("user_age", age).apply();
    }

    public static String getName() {
        return sp().getString("user_name", null);
    }

    public static String getAvatar() {
        return sp().getString("user_avatar", null);
    }

    public static int getGender() {
        return sp().getInt("user_gender", 0);
    }

    public static int getAge() {
        return sp().getInt("user_age", 0);
    }

    public static int getType() {
        return sp().getInt("user_type", 0);
    }

    public static String getUniversalId() {
        return sp().getString("user_universal_id", null);
    }

    // ---- device ----

    public static String getRegistrationId() {
        return sp().getString("registration_id", null);
    }

    public static void saveRegistrationId(String id) {
        sp().edit().putString("registration_id", id).apply();
    }

    static String getDeviceId() {
        return sp().getString("device_id", null);
    }

    static void putDeviceId(String id) {
        sp().edit().putString("device_id", id).apply();
    }

    // ---- main screen flags ----

    public static void setIndexState(boolean shown) {
        sp().edit().putBoolean("index_state", shown).apply();
    }

    public static boolean getIndexState() {
        return sp().getBoolean("index_state", false);
    }

    public static void setPermissionState(boolean neverAsk) {
        sp().edit().putBoolean("permission_state", neverAsk).apply();
    }

    public static boolean getPermissionState() {
        return sp().getBoolean("permission_state", false);
    }

    public static void setCheckedAppUpdate(boolean checked) {
        sp().edit().putBoolean("check_update", checked).apply();
    }

    public static boolean ifCheckedAppUpdate() {
        // Defaults to true when never set.
        return sp().getBoolean("check_update", true);
    }

    // ---- gift choice ----

    public static void putGiftChoose(GiftModel gift) {
        // A null gift is stored as -1, the same value a missing key reads as.
        sp().edit().putInt("gift_choose", gift == null ? -1 : gift.getGid()).apply();
    }

    public static int getGiftChooseID() {
        return sp().getInt("gift_choose", -1);
    }

    // ---- people met, newest first ----

    public static void addMeetUserId(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // Every earlier entry for the uid is removed, the uid is put first with the current time,
        // and the list is trimmed to MAX_MEET_COUNT. For example, [a, b, c] with b added becomes
        // [b, a, c]. A 101st distinct uid pushes the oldest entry out.
        List<MatchRecordModel> list = getMeetList();
        Iterator<MatchRecordModel> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (uid.equals(iterator.next().getUserId())) {
                iterator.remove();
            }
        }
        list.add(0, new MatchRecordModel(uid, System.currentTimeMillis()));
        while (list.size() > MAX_MEET_COUNT) {
            list.remove(list.size() - 1);
        }
        sp().edit().putString("meet_list", new Gson().toJson(list)).apply();
    }

    public static String getMeetJson() {
        return sp().getString("meet_list", null);
    }

    public static List<MatchRecordModel> getMeetList() {
        List<MatchRecordModel> list = fromJson(getMeetJson(), new TypeToken<ArrayList<MatchRecordModel>>() {
        });
        // Missing or unparsable JSON gives a new empty list, so callers can always add to the
        // result.
        return list == null ? new ArrayList<>() : list;
    }

    public static Map<String, MatchUserModel> getMatchHistoryCache() {
        Map<String, MatchUserModel> map = fromJson(sp().getString("match_history", null),
                new TypeToken<HashMap<String, MatchUserModel>>() {
                });
        return map == null ? new HashMap<>() : map;
    }

    /**
     * Keeps only the given users in the cache.
     */
    public static void refreshMatchHistoryCache(List<MatchUserModel> list) {
        // Starts from an empty map, so the stored cache is replaced. A null list stores an empty
        // map.
        Map<String, MatchUserModel> map = new HashMap<>();
        putMatchUsers(map, list);
    }

    public static void addMatchHistoryCache(List<MatchUserModel> list) {
        // Merges into the stored cache; a user with the same uid overwrites the older entry.
        putMatchUsers(getMatchHistoryCache(), list);
    }

    private static void putMatchUsers(Map<String, MatchUserModel> map, List<MatchUserModel> list) {
        if (list != null) {
            for (MatchUserModel model : list) {
                // Null models and models without a uid are skipped.
                if (model != null && model.getUid() != null) {
                    map.put(model.getUid(), model);
                }
            }
        }
        sp().edit().putString("match_history", new Gson().toJson(map)).apply();
    }

    /**
     * Empty text gives null. So does any exception thrown while Gson parses the JSON.
     */
    private static <T> T fromJson(String json, TypeToken<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type.getType());
        } catch (Exception e) {
            return null;
        }
    }
}

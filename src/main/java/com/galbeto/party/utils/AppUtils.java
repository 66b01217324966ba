/*
 * Static helpers with no state of their own. They check the coin balance from UserInfoManager
 * against prices read from AppSetting, read and write the JSON envelope of socket messages, and
 * build WebSocket handshake headers. They also gather device and locale facts, trim text and drop
 * emoji, format times, and turn numbers into bucket labels for analytics events. Methods that need
 * a Context take it from PartyApp.getContext(), and the device id is read from and stored through
 * AppSetting.
 */
package com.galbeto.party.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.galbeto.party.BuildConfig;
import com.galbeto.party.base.PartyApp;
import com.galbeto.party.model.WrapData;
import com.galbeto.party.ui.manager.login.UserInfoManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.Headers;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

public class AppUtils {

    // ---- coins ----

    /**
     * Enough coins for one match through the chosen filter.
     */
    public static boolean isBalanceEnough() {
        // The comparison is >=, so a balance exactly equal to the filter price is enough; the
        // price is read from AppSetting.getFilterGold on every call.
        return UserInfoManager.getInstance().getBalance() >= AppSetting.getFilterGold();
    }

    /**
     * Enough coins for count friend requests.
     */
    public static boolean isRich(int count) {
        // The balance must reach count times the per-request price: count 3 at a price of 20 needs
        // 60, and count 0 passes whenever the balance is not negative.
        return UserInfoManager.getInstance().getBalance() >= count * AppSetting.getFriendAddConsume();
    }

    public static boolean isLetterChargeEnough() {
        return UserInfoManager.getInstance().getBalance() >= AppSetting.getLetterSendConsume();
    }

    // ---- socket messages ----

    /**
     * The type of a socket message, read from its code; 0 when the text is not a message.
     */
    public static int fromJson(String msg) {
        try {
            // optInt gives 0 when code is absent or not numeric, and unparseable text throws into
            // the catch, so callers cannot tell a real code 0 from text that is not a message.
            return new JSONObject(msg).optInt("code", 0);
        } catch (Exception e) {
            return 0;
        }
    }

    public static <T> WrapData<T> fromJson(String json, Class<T> clazz) {
        try {
            // TypeToken.getParameterized builds the runtime type WrapData<clazz>, so Gson fills
            // the inner data as clazz instead of a generic map; any parse error returns null.
            return new Gson().fromJson(json, TypeToken.getParameterized(WrapData.class, clazz).getType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A message to the socket: the path it goes to and the model as its data.
     */
    public static String toJson(String action, Parcelable parcelable) {
        try {
            Gson gson = new Gson();
            JsonObject object = new JsonObject();
            object.addProperty("path", action);
            object.add("data", gson.toJsonTree(parcelable));
            // The result has the form {"path":action,"data":{...}}, where data holds the model's
            // fields as Gson serialises them; any failure returns null.
            return gson.toJson(object);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The headers of a WebSocket upgrade; protocol, when given, is the subprotocol asked for.
     */
    public static Headers addWebSocketUpgradeHeaders(AsyncHttpGet request, String protocol) {
        Headers headers = request.getHeaders();
        // The handshake key is 16 random bytes, Base64-encoded without line breaks, and 13 is the
        // protocol version named by RFC 6455.
        byte[] key = new byte[16];
        new Random().nextBytes(key);
        headers.set("Sec-WebSocket-Version", "13");
        headers.set("Sec-WebSocket-Key", Base64.encodeToString(key, Base64.NO_WRAP));
        headers.set("Connection", "Upgrade");
        headers.set("Upgrade", "websocket");
        if (!TextUtils.isEmpty(protocol)) {
            headers.set("Sec-WebSocket-Protocol", protocol);
        }
        // The request's own headers are changed in place, and that same object is returned.
        return headers;
    }

    // ---- device and locale ----

    public static String getCountryCode() {
        String code = null;
        // The lookup falls back from the SIM country to the network country, and then to the
        // default locale's country.
        TelephonyManager tm = (TelephonyManager) PartyApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            code = tm.getSimCountryIso();
            if (TextUtils.isEmpty(code)) {
                code = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        // Locale.US keeps upper-casing independent of the device language, so us becomes US.
        return code.toUpperCase(Locale.US);
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getLocalLan() {
        return Locale.getDefault().getLanguage();
    }

    public static int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    public static String getDeviceIDFromSp() {
        String id = AppSetting.getDeviceId();
        // A random UUID is made only when AppSetting holds no id, and it is handed to
        // AppSetting.putDeviceId.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            AppSetting.putDeviceId(id);
        }
        return id;
    }

    /**
     * Billing goes through the Play Store app, so it must be installed.
     */
    public static boolean checkPlayServices(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkNetWork(Context context) {
        return NetWorkUtil.isConnected(context);
    }

    /**
     * The developer payload of a purchase: who bought, and when.
     */
    public static String getOrderMsg() {
        // For uid 42 this gives 42_ followed by the current time in milliseconds.
        return UserInfoManager.getInstance().getCurrentUserUid() + "_" + System.currentTimeMillis();
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which casts to 28.
        return (int) (dp * PartyApp.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    // ---- text ----

    /**
     * Cuts text to at most maxBytes bytes without splitting a character.
     */
    public static String getRelText(String text, int maxBytes) {
        if (text == null) {
            return "";
        }
        int bytes = 0;
        int end = 0;
        while (end < text.length()) {
            int next = text.offsetByCodePoints(end, 1);
            // Bytes are counted one code point at a time in the platform default charset. With
            // UTF-8, text ab€ and maxBytes 4 reach 2 bytes after b and 5 at the euro sign, so ab
            // is returned; null or maxBytes 0 gives an empty string.
            bytes += text.substring(end, next).getBytes().length;
            if (bytes > maxBytes) {
                break;
            }
            end = next;
        }
        return text.substring(0, end);
    }

    /**
     * Removes emoji: characters outside the basic plane, the symbol blocks, variation selectors and
     * joiners.
     */
    public static String filterEmoji(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            // Everything above 0xFFFF is dropped, which takes every supplementary character, not
            // only emoji; the index advances by charCount, so a surrogate pair is skipped whole.
            boolean emoji = cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF) || cp == 0x200D
                    || (cp >= 0xFE00 && cp <= 0xFE0F);
            if (!emoji) {
                builder.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return builder.toString();
    }

    public static CharSequence getEmojiString(String text) {
        return text == null ? "" : text;
    }

    /**
     * Today's times as hours and minutes, this year's as month and day, older ones with the year.
     */
    public static String timeFormat(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        // The year is compared first because DAY_OF_YEAR alone would match the same date in
        // another year; a time later today also gets HH:mm.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    // ---- ranges for the event log ----

    public static String getNumString(long ms) {
        long second = ms / 1000;
        // Seconds are truncated: 12,345 ms gives 12-13s, and 30,000 ms or more gives >30s.
        return second >= 30 ? ">30s" : second + "-" + (second + 1) + "s";
    }

    public static String getSwNumString(long ms) {
        long tenth = ms / 100;
        // The value is counted in tenths of a second: 1,234 ms gives 12, shown as 1.2-1.3s, and
        // Locale.US keeps the dot as the decimal separator.
        return tenth >= 50 ? ">5s" : String.format(Locale.US, "%.1f-%.1fs", tenth / 10.0, (tenth + 1) / 10.0);
    }

    public static String getPeopoNum(int num) {
        return num >= 10 ? ">=10" : String.valueOf(num);
    }
}

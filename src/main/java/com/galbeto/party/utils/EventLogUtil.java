/*
 * The map overload forwards to FlurryAgent.logEvent, and so does the bare event form; the
 * key/value form wraps its single pair in a new map first.
 */
package com.galbeto.party.utils;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events, handed on to Flurry.
 */
public class EventLogUtil {

    public static void logEvent(String event) {
        FlurryAgent.logEvent(event);
    }

    public static void logEvent(String event, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        logEvent(event, params);
    }

    public static void logEvent(String event, Map<String, String> params) {
        FlurryAgent.logEvent(event, params);
    }
}

/*
 * Stand-in for Mixpanel's Android client, which sends events to Mixpanel's servers that no machine
 * here may reach. It keeps the members the app calls and writes each event to the Android log
 * (tag "MixpanelAPI") instead of queuing it for upload. A timed event carries its "$duration" in
 * seconds, as Mixpanel's client adds it.
 */
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MixpanelAPI {

    private static final String TAG = "MixpanelAPI";
    private static final Map<String, MixpanelAPI> INSTANCES = new HashMap<>();

    private final String token;
    private final Map<String, Long> eventTimers = new HashMap<>();
    private int queued;

    private MixpanelAPI(String token) {
        this.token = token;
    }

    public static synchronized MixpanelAPI getInstance(Context context, String token) {
        MixpanelAPI instance = INSTANCES.get(token);
        if (instance == null) {
            instance = new MixpanelAPI(token);
            INSTANCES.put(token, instance);
        }
        return instance;
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject event = new JSONObject();
        try {
            if (properties != null) {
                event = new JSONObject(properties.toString());
            }
            Long started = eventTimers.remove(eventName);
            if (started != null) {
                event.put("$duration", (SystemClock.elapsedRealtime() - started) / 1000.0);
            }
        } catch (JSONException e) {
            Log.w(TAG, "bad properties for " + eventName, e);
        }
        queued++;
        Log.i(TAG, "track " + eventName + " " + event);
    }

    public synchronized void timeEvent(String eventName) {
        eventTimers.put(eventName, SystemClock.elapsedRealtime());
    }

    public synchronized void flush() {
        Log.i(TAG, "flush " + queued + " events for " + token);
        queued = 0;
    }
}

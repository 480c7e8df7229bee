/*
 * Reports SDK events by POSTing a JSON body to JZAPI.API_REPORT on one new thread per event; the
 * body holds the event's params plus the event name and time. ApplicationOnCreate also parses the
 * params' analytics_data into a string map that getData returns. The splash, pre-init and JZCore
 * calls all go through onEvent. Network failures are caught on the worker thread and only logged.
 */
package com.zensatra.sdk.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.zensatra.common.log.JLog;
import com.zensatra.sdk.core.JZAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

/** Keeps the packaged analytics data and reports SDK events as JSON to JZAPI.API_REPORT. */
public class AnalyticsManager {
    public static final String TAG = "AnalyticsManager";
    private static final AnalyticsManager instance = new AnalyticsManager();
    /**
     * Replaced as a whole by ApplicationOnCreate; empty until then.
     */
    private static HashMap<String, String> sData = new HashMap<>();

    public static AnalyticsManager getInstance(Context context) { return instance; }

    public static void ApplicationOnCreate(Application application, HashMap<String, Object> params) {
        HashMap<String, String> data = new HashMap<>();
        try {
            // params must be non-null. A missing analytics_data becomes the text "null", which is
            // not a JSON object, so the throw leaves data empty; e.g. "{'channel':'plug'}" gives
            // {channel=plug}.
            JSONObject json = new JSONObject(String.valueOf(params.get("analytics_data")));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, json.optString(key));
            }
        } catch (JSONException ignored) {
        }
        // Assigned after parsing, so a bad payload still replaces the old map with an empty one.
        sData = data;
        onEvent("app_create", params);
    }

    public static HashMap<String, String> getData(Context context) { return sData; }

    public static void SplashOnCreate(Activity activity, HashMap<String, Object> params) {
        onEvent("splash_create", params);
    }

    public static void SplashResume(Activity activity) { onEvent("splash_resume", null); }

    public static void SplashPause(Activity activity) { onEvent("splash_pause", null); }

    public static void PreInit(Activity activity, HashMap<String, Object> params) { onEvent("pre_init", params); }

    /** POSTs the event on a background thread; a failed report is logged and dropped. */
    public static void onEvent(final String event, HashMap<String, Object> params) {
        // event and time are put last and overwrite params with those keys; time is in whole
        // seconds.
        final JSONObject body = new JSONObject(params == null ? new HashMap<String, Object>() : params);
        try {
            body.put("event", event).put("time", System.currentTimeMillis() / 1000);
        } catch (JSONException ignored) {
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(JZAPI.API_REPORT).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
                    // getResponseCode sends the request and waits for the answer; the success line
                    // shows only while JLog is on, while failures are always logged.
                    JLog.d(TAG, event + " reported: " + conn.getResponseCode());
                } catch (Exception e) {
                    JLog.e(TAG, event + " report failed: " + e.getMessage());
                }
            }
        }).start();
    }
}

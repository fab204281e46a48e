// Stand-in for ByteDance AppLog (com.bytedance.applog, ad attribution service), outside code.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * There is no attribution service here: AppLog keeps the config it was started with, counts
 * page resumes/pauses and records every event it is given, newest last, so tests can read them.
 */
public class AppLog {
    private static final String TAG = "AppLog";
    private static InitConfig config;
    private static int resumeCount;
    private static int pauseCount;
    private static final List<Event> events = new ArrayList<Event>();

    /** One reported event: its name and parameters. */
    public static class Event {
        public final String name;
        public final JSONObject params;

        Event(String name, JSONObject params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init aid=" + initConfig.getAid() + " channel=" + initConfig.getChannel());
    }

    public static void onResume(Context context) {
        resumeCount++;
        log("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        pauseCount++;
        log("onPause " + context.getClass().getName());
    }

    /** Records an event (GameReportHelper reports through this). */
    public static void onEventV3(String event, JSONObject params) {
        synchronized (events) {
            events.add(new Event(event, params));
        }
        log("event " + event + " " + params);
    }

    /** The config of the last init, null before init. */
    public static InitConfig getInitConfig() {
        return config;
    }

    public static int getResumeCount() {
        return resumeCount;
    }

    public static int getPauseCount() {
        return pauseCount;
    }

    /** The events recorded so far, oldest first. */
    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<Event>(events);
        }
    }

    /** Forgets recorded events and counts (for tests). */
    public static void clearEvents() {
        synchronized (events) {
            events.clear();
        }
        resumeCount = 0;
        pauseCount = 0;
    }

    private static void log(String msg) {
        if (config != null && config.getLogger() != null) {
            config.getLogger().log(msg, null);
        } else {
            Log.d(TAG, msg);
        }
    }
}

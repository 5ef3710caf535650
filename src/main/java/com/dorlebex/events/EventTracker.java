/*
 * Writes each tracked event as one line to Android's log, tag EventTracker, at the given level.
 * The line holds every field that was given and is not null, as name=value.
 */
package com.dorlebex.events;

import android.content.Context;
import android.util.Log;

public class EventTracker {

    public static final int DEFAULT_LOG_LEVEL = Log.INFO;

    private static final String TAG = "EventTracker";

    private static EventTracker instance = null;

    public static synchronized EventTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void logEvent(Context context, String placementId, String styleId, int logLevel,
                         String adId, String category, String action, String label) {
        log(logLevel, "placement_id", placementId, "style_id", styleId, "ad_id", adId,
                "category", category, "action", action, "label", label);
    }

    public void logEventWithValue(Context context, String placementId, String styleId, int logLevel,
                                  String category, String action, String label, int value) {
        log(logLevel, "placement_id", placementId, "style_id", styleId,
                "category", category, "action", action, "label", label, "value", String.valueOf(value));
    }

    // fields holds name, value pairs.
    private void log(int logLevel, String... fields) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] != null) {
                line.append(line.length() > 0 ? " " : "").append(fields[i]).append('=').append(fields[i + 1]);
            }
        }
        Log.println(logLevel, TAG, line.toString());
    }
}

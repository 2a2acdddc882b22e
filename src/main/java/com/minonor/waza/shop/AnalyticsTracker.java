/*
 * Keeps one process-wide holder of analytics trackers. initialize creates it and throws on a
 * second call, and getInstance throws if it is called before initialize. Trackers are built lazily
 * for each Target and cached in a map, so later calls for a target return the same Tracker.
 */
package com.minonor.waza.shop;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {
    public enum Target {
        APP,
    }

    private static AnalyticsTracker instance;
    private final Map<Target, Tracker> trackers = new HashMap<>();
    private final Context context;

    public static synchronized void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTracker(context);
    }

    /**
     * Throws until initialize has run.
     */
    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }

    private AnalyticsTracker(Context context) {
        // Keeps only the application context, so the long-lived singleton holds no reference to
        // the component that created it.
        this.context = context.getApplicationContext();
    }

    synchronized public Tracker getTracker(Target target) {
        // Only the first request for a target builds a tracker from the XML config. The method
        // lock stops two threads from both seeing the key as absent and building two trackers.
        if (!trackers.containsKey(target)) {
            Tracker tracker;
            switch(target) {
                case APP:
                    tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.google_analytics_tracker);
                    trackers.put(target, tracker);
                    break;
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }

        return trackers.get(target);
    }
}

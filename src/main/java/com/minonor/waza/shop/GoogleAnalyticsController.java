/*
 * Serves as the app's Application object and exposes it through a static getInstance, so
 * activities can send screen views, events and non-fatal exceptions through one shared tracker.
 * onCreate stores the instance, initializes AnalyticsTracker and builds the app tracker up front,
 * then registers the condensed font with Typekit. getInstance returns null until onCreate has run.
 */
package com.minonor.waza.shop;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.tsengvn.typekit.Typekit;

public class GoogleAnalyticsController extends Application {

    public static final String TAG = GoogleAnalyticsController.class
            .getSimpleName();

    private static GoogleAnalyticsController mInstance;

    public static synchronized GoogleAnalyticsController getInstance() {
        return mInstance;
    }

    public void logException(Exception e) {
        // A null exception is ignored. Otherwise a description is built from the current thread
        // name and the exception, and sent as non-fatal.
        if (e != null) {
            Tracker t = getGoogleAnalyticsTracker();

            t.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(this, null).getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build()
            );
        }
    }

    public void sendScreenView(String title) {
        Tracker tracker = getGoogleAnalyticsTracker();
        tracker.setScreenName(title);
        tracker.enableAdvertisingIdCollection(true);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Screen views are pushed out at once with dispatchLocalHits, while events and exceptions
        // wait for the library's normal dispatch.
        GoogleAnalytics.getInstance(this).dispatchLocalHits();
    }

    public void sendEvent(String category, String action, String label) {
        Tracker t = getGoogleAnalyticsTracker();

        // build and send an Event.
        t.send(new HitBuilders.EventBuilder()
            .setCategory(category)
            .setAction(action)
            .setLabel(label)
            .build()
        );
    }

    public synchronized Tracker getGoogleAnalyticsTracker() {
        // Delegates to the AnalyticsTracker singleton, which throws if onCreate has not
        // initialized it yet.
        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();

        return analyticsTracker.getTracker(
            AnalyticsTracker.Target.APP);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs once per process. AnalyticsTracker.initialize throws if it is called again.
        mInstance = this;

        // Initialize the Analytics Tracker with a Context object
        AnalyticsTracker.initialize(this);

        // Get the Analytics Tracker to ensure that it is created upfront
        AnalyticsTracker.getInstance().getTracker(
            AnalyticsTracker.Target.APP);

        // The same light font is registered for both normal and bold, so bold text in wrapped
        // activities uses it too.
        Typekit.getInstance()
            .addNormal(Typekit.createFromAsset(this, "RobotoCondensed-Light.ttf"))
            .addBold(Typekit.createFromAsset(this, "RobotoCondensed-Light.ttf"));
    }

}

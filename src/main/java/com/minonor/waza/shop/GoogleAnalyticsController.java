package com.minonor.waza.shop;

import android.app.Application;
import android.content.Context;

import com.tsengvn.typekit.Typekit;

import unnamed.ou;
import unnamed.ov;
import unnamed.ox;
import unnamed.oy;

/**
 * Application class. Its onCreate sets up analytics and fonts before any activity uses them.
 */
public class GoogleAnalyticsController extends Application {

    public static final String TAG = GoogleAnalyticsController.class
            .getSimpleName();

    private static GoogleAnalyticsController mInstance;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized GoogleAnalyticsController getInstance() {
        return mInstance;
    }

    /**
     * A null exception is ignored.
     */
    public void logException(Exception e) {
        if (e != null) {
            oy t = getGoogleAnalyticsTracker();

            t.a(new ov.b()
                            .a(new ox(this, null).a(Thread.currentThread().getName(), e))
                            .a(false)
                            .a()
            );
        }
    }

    public void sendScreenView(String title) {
        oy tracker = getGoogleAnalyticsTracker();
        tracker.a(title);
        tracker.c(true);
        tracker.a(new ov.d().a());
        ou.a(this).i();
    }

    public void sendEvent(String nameScreen, String toucheble, String label) {
        oy t = getGoogleAnalyticsTracker();

        // build and send an Event.
        t.a(new ov.a()
            .a(nameScreen)
            .b(toucheble)
            .c(label)
            .a()
        );
    }

    public synchronized oy getGoogleAnalyticsTracker() {
        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();

        return analyticsTracker.getTracker(
            AnalyticsTracker.Target.APP);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs once per process. AnalyticsTracker.initialize2 throws if it is called again.
        mInstance = this;

        // Initialize the Analytics Tracker with a Context object
        AnalyticsTracker.initialize2(this);

        // Get the Analytics Tracker to ensure that it is created upfront
        AnalyticsTracker.getInstance().getTracker(
            AnalyticsTracker.Target.APP);

        // Normal and bold both map to the light face. Activities pick these up through
        // TypekitContextWrapper.
        Typekit.getInstance()
            .addNormal(Typekit.createFromAsset(this, "RobotoCondensed-Light.ttf"))
            .addBold(Typekit.createFromAsset(this, "RobotoCondensed-Light.ttf"));
    }

}

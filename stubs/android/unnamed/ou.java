/*
 * Stand-in for the Google Analytics library's entry point, under the shrunk name the app calls.
 * The real library reports to a service that can't be had here; this one sends nothing.
 */
package unnamed;

import android.content.Context;

public class ou {
    private static ou instance;

    public static synchronized ou a(Context context) {
        if (instance == null) {
            instance = new ou();
        }
        return instance;
    }

    /** A tracker for the given configuration resource. */
    public oy a(int configResId) {
        return new oy();
    }

    /** Dispatches the pending hits: oy logs each hit as it comes, so none are pending. */
    public void i() {
    }
}

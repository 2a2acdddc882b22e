/*
 * Stand-in for the Google Analytics tracker, under the shrunk name the app calls. It sends
 * nothing; each hit is only written to the log.
 */
package unnamed;

import android.util.Log;

import java.util.Map;

public class oy {
    private String screenName;

    /** Sets the screen name that goes with the next hits. */
    public void a(String screenName) {
        this.screenName = screenName;
    }

    /** Advertising id collection: no id is collected by this stand-in. */
    public void c(boolean enabled) {
    }

    /** Sends a hit built by one of the ov builders. */
    public void a(Map<String, String> hit) {
        Log.d("Analytics", "screen=" + screenName + " " + hit);
    }
}

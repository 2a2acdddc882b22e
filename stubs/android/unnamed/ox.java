/*
 * Stand-in for the Google Analytics exception parser, under the shrunk name the app calls:
 * it turns an exception into the description of an exception hit.
 */
package unnamed;

import android.content.Context;

import java.util.Collection;

public class ox {

    public ox(Context context, Collection<String> additionalPackages) {
    }

    public String a(String threadName, Throwable throwable) {
        return throwable + " (thread " + threadName + ")";
    }
}

/*
 * Stand-in for the mobile ads SDK's banner view. Ads are not served here: it inflates from a
 * layout as an empty view and loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads an ad for the request: none, as no ads are served. */
    public void loadAd(AdRequest request) {
    }
}

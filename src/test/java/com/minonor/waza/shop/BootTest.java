/*
 * Checks PopupActivity's handling of its two extras and its close button, and that MainActivity
 * without a session starts LoginActivity and finishes. These run against the shared setup in
 * ShopTestBase.
 */
package com.minonor.waza.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The app as the manifest joins it: GoogleAnalyticsController, then the activity. */
public class BootTest extends ShopTestBase {

    @Test
    public void popupShowsMessageAndCloses() {
        Intent intent = new Intent().putExtra("message_title", "ERROR").putExtra("message_detail", "Oops");
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
        assertEquals("ERROR", text(popup, R.id.tvPopTitle));
        assertEquals("Oops", text(popup, R.id.tvPopDetail));
        popup.findViewById(R.id.btnPopClose).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void popupWithoutExtrasFinishesAtOnce() {
        // Only create() is run, not setup(): the popup already finishes inside onCreate when the
        // extras are missing.
        ActivityController<PopupActivity> controller = Robolectric.buildActivity(PopupActivity.class).create();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void mainWithoutSessionGoesToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Read from the activity's own shadow, which records the intent it passed to
        // startActivity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}

package com.minonor.waza.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The app as the manifest joins it: GoogleAnalyticsController, then the activity. */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

    @After
    public void resetAnalytics() throws Exception {
        // The next test's Application starts as a new process would, with no tracker: Robolectric
        // keeps statics between tests.
        Field instance = AnalyticsTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void popupShowsMessageAndCloses() {
        Intent intent = new Intent().putExtra("message_title", "ERROR").putExtra("message_detail", "Oops");
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
        assertEquals("ERROR", ((TextView) popup.findViewById(R.id.tvPopTitle)).getText().toString());
        assertEquals("Oops", ((TextView) popup.findViewById(R.id.tvPopDetail)).getText().toString());
        popup.findViewById(R.id.btnPopClose).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void popupWithoutExtrasFinishesAtOnce() {
        ActivityController<PopupActivity> controller = Robolectric.buildActivity(PopupActivity.class).create();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void mainWithoutSessionGoesToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}

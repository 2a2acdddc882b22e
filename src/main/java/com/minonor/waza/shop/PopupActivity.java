/*
 * Shows a title and a detail message, passed in through the launching intent, in a popup that can
 * appear over the lock screen. onCreate sets the window flags before inflating the layout, binds
 * the two text views and fills them from the message_title and message_detail extras. A launch
 * without any extras closes it at once, and the close handler just finishes the activity.
 */
package com.minonor.waza.shop;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tsengvn.typekit.TypekitContextWrapper;

public class PopupActivity extends Activity {

    TextView titleView;
    TextView detailView;
    Button closeButton;
    String messageTitle;
    String messageDetail;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

    /**
     * Public with a single View parameter, the form a layout's android:onClick handler must have.
     */
    public void btnClose_click(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // show over the lock screen, wake the device and keep the screen on
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        setContentView(R.layout.activity_popup);

        titleView = (TextView)findViewById(R.id.tvPopTitle);
        detailView = (TextView)findViewById(R.id.tvPopDetail);

        closeButton = (Button) findViewById(R.id.btnPopClose);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // A missing key gives null for that field, while the other one is still read.
            messageTitle = extras.getString("message_title");
            messageDetail = extras.getString("message_detail");

            titleView.setText(messageTitle);
            detailView.setText(messageDetail);

        } else {
            // With no extras there is nothing to show, so the popup finishes during onCreate,
            // after the layout is already set.
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsController.getInstance().sendScreenView("PopupActivity");
    }
}

/*
 * Shows the user's cached profile fields (name, ID, email, mobile number, sex and birth day) and
 * offers handlers that open the change-info and change-password screens. onCreate only binds the
 * text views. onResume reads every value from CacheManager, so the display is rebuilt each time
 * the screen comes back to the foreground, including on return from those two screens.
 */
package com.minonor.waza.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.minonor.waza.shop.manager.CacheManager;
import com.tsengvn.typekit.TypekitContextWrapper;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class ProfileActivity extends AppCompatActivity {

    TextView nameView;
    TextView idView;
    TextView emailView;
    TextView mobileView;
    TextView sexView;
    TextView birthDayView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

    /**
     * Public handlers taking a View, the form a layout's android:onClick requires.
     */
    public void btnOpenChangeDeviceInfo_click(View v) {
        Intent intent = new Intent(this, ChangeInfoActivity.class);
        startActivity(intent);
    }

    public void btnOpenChangePassword_click(View v) {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameView = (TextView) findViewById(R.id.profileUserName);
        idView = (TextView) findViewById(R.id.profileUserID);
        emailView = (TextView) findViewById(R.id.profileUserEmail);
        mobileView = (TextView) findViewById(R.id.profileUserMobileNo);
        sexView = (TextView) findViewById(R.id.profileUserSex);
        birthDayView = (TextView) findViewById(R.id.profileUserBirthDay);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.default_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean status;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                status = true;
                break;
            default:
                status = super.onOptionsItemSelected(item);
                break;
        }
        return status;
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsController.getInstance().sendScreenView("ProfileActivity");

        // An absent key falls back to an empty string, so unset fields show blank.
        nameView.setText(CacheManager.getString(this, "user_nm", ""));
        idView.setText(CacheManager.getString(this, "user_id", ""));
        emailView.setText(CacheManager.getString(this, "email", ""));
        mobileView.setText(CacheManager.getString(this, "mobile_no", ""));

        // SEX001 shows Male and SEX002 shows Female. Any other non-empty code, like an empty one,
        // leaves the text view as it was.
        if (!"".equals(CacheManager.getString(this, "sex_cd", ""))) {
            if ("SEX001".equals(CacheManager.getString(this, "sex_cd", ""))) {
                sexView.setText("Male");
            } else if ("SEX002".equals(CacheManager.getString(this, "sex_cd", ""))) {
                sexView.setText("Female");
            }
        }

        // birth day is stored as epoch milliseconds
        if (!"".equals(CacheManager.getString(this, "birth_day", ""))) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
            // A non-numeric value makes parseLong throw NumberFormatException. Formatting uses the
            // default locale and time zone, so a stored 0 read in UTC prints "01 Jan 1970".
            Timestamp dateTime = new Timestamp(Long.parseLong(CacheManager.getString(this, "birth_day", "")));
            String strDate = dateFormat.format(dateTime);

            birthDayView.setText(strDate);
        }

    }
}

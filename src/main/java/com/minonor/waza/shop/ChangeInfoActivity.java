/*
 * Shows a profile form prefilled with the cached user name, email and mobile number. On the button
 * click it sends the current password and the edited values to the profile update API in a
 * background task while a progress dialog is shown. The outcome opens PopupActivity with a
 * success, server error or network error message, and only success closes this screen. Each click
 * and outcome is reported as an analytics event, and each resume as a screen view.
 */
package com.minonor.waza.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minonor.waza.shop.manager.APIManager;
import com.minonor.waza.shop.manager.CacheManager;
import com.minonor.waza.shop.model.Result;
import com.minonor.waza.shop.util.ProgressDialog;
import com.tsengvn.typekit.TypekitContextWrapper;

public class ChangeInfoActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;
    private Typeface typeface = null;
    /**
     * Loads the condensed font from assets only when no typeface is cached yet, so repeated calls
     * reuse one instance.
     */
    private void loadTypeface() {
        //Typeface loading
        if(typeface == null) {
            typeface = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Light.ttf");
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the fonts registered with Typekit at application start apply
        // to this activity's views.
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

    /**
     * Looked up in onCreate and read by the click handler each time the button is pressed.
     */
    EditText currentPasswordField;
    EditText userNameField;
    EditText emailField;
    EditText mobileNoField;

    /**
     * Copies the four field values exactly as typed, without trimming, into a new task. A change
     * made after the click does not alter the request already in flight, and each click starts its
     * own task.
     */
    public void btnChangeDeviceInfo_click(View v) {
        String currentPassword = currentPasswordField.getText().toString();
        String userName = userNameField.getText().toString();
        String email = emailField.getText().toString();
        String mobileNo = mobileNoField.getText().toString();
        GoogleAnalyticsController.getInstance().sendEvent("CIA", "B", "1");
        new ChangeInfoTask(currentPassword, userName, email, mobileNo).execute();
        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_info);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadTypeface();

        currentPasswordField = (EditText) findViewById(R.id.editChangeInfoCurrUserPw);
        userNameField = (EditText) findViewById(R.id.editChangeInfoUserNm);
        emailField = (EditText) findViewById(R.id.editChangeInfoEmail);
        mobileNoField = (EditText) findViewById(R.id.editChangeInfoMobileNo);

        // Each prefill falls back to an empty string, so a key missing from the cache leaves that
        // field blank.
        userNameField.setText(CacheManager.getString(this, "user_nm", ""));
        emailField.setText(CacheManager.getString(this, "email", ""));
        mobileNoField.setText(CacheManager.getString(this, "mobile_no", ""));

        // A transparent window background leaves only the dialog's own content drawn over the
        // form.
        progressDialog = new ProgressDialog(this);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title_profile_1 = (TextView) findViewById(R.id.profile_1);
        TextView title_profile_2 = (TextView) findViewById(R.id.profile_2);
        TextView title_profile_3 = (TextView) findViewById(R.id.profile_3);
        TextView title_profile_4 = (TextView) findViewById(R.id.profile_4);
        TextView title_profile_5 = (TextView) findViewById(R.id.profile_5);
        TextView title_profile_6 = (TextView) findViewById(R.id.profile_6);

        if(typeface == null) {
            typeface = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Light.ttf");
        }

        // All six section titles get the one condensed typeface loaded above.
        title_profile_1.setTypeface(typeface);
        title_profile_2.setTypeface(typeface);
        title_profile_3.setTypeface(typeface);
        title_profile_4.setTypeface(typeface);
        title_profile_5.setTypeface(typeface);
        title_profile_6.setTypeface(typeface);

        return;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.default_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the toolbar Up arrow is handled here, and it closes the activity. Any other item
        // falls through to the default handling.
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsController.getInstance().sendScreenView("ChangeInfo Activity");
        return;
    }

    /**
     * onPreExecute shows the dialog on the main thread, and doInBackground calls updateInfo on a
     * worker thread. onPostExecute then hands the flag to showResult back on the main thread,
     * which reads the result stored in the background.
     */
    class ChangeInfoTask extends AsyncTask<String, Void, Boolean> {
        String password;
        String userName;
        String email;
        String mobileNo;
        Result result;
        private ChangeInfoTask(String password, String userName, String email, String mobileNo) {
            this.password = password;
            this.userName = userName;
            this.email = email;
            this.mobileNo = mobileNo;
        }

        /**
         * Returns false only when the API call yields null, which showResult reports as a network
         * problem. Any non-null Result returns true, whatever its code.
         */
        protected Boolean updateInfo(String... params) {
            this.result = APIManager.updateProfile(getApplicationContext(), this.password, this.userName, this.email, this.mobileNo);

            if(this.result == null) {
                return false;
            } else {
                return true;
            }
        }

        protected void showResult(Boolean res) {
            // The dialog is dismissed before branching, so it closes on every outcome.
            progressDialog.dismiss();

            if(res) {
                // A result code of "0000" takes the success branch, and any other code shows the
                // server's message. result is non-null here because res is true only when
                // updateInfo stored a non-null Result.
                if("0000".equals(this.result.getResult_cd())) {
                    GoogleAnalyticsController.getInstance().sendEvent("CIA", "F", "1");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity.class);
                    intent.putExtra("message_title", "SUCCESS");
                    intent.putExtra("message_detail", "Changing the User Infomation is successful.");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Only success finishes the activity, so after an error the form stays open
                    // with its values for another attempt.
                    finish();
                } else {
                    GoogleAnalyticsController.getInstance().sendEvent("CIA", "F", "2");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity.class);
                    intent.putExtra("message_title", "ERROR");
                    intent.putExtra("message_detail", this.result.getResult_msg());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                GoogleAnalyticsController.getInstance().sendEvent("CIA", "F", "3");
                Intent intent = new Intent(getApplicationContext(), PopupActivity.class);
                intent.putExtra("message_title", "NETWORK ERROR");
                intent.putExtra("message_detail", "Network Problem. \nPlease Try Again");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            return;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            return;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return updateInfo(params);
        }

        @Override
        protected void onPostExecute(Boolean res) {
            showResult(res);
            return;
        }
    }
}

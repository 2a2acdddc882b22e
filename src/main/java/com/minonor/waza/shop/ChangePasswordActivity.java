/*
 * Reads the current and new password and, on the button click, sends them to the password change
 * API in a background task while a progress dialog is shown. The result opens PopupActivity with a
 * success, server error or network error message, and only success closes this screen. Clicks,
 * outcomes and resumes are reported to analytics.
 */
package com.minonor.waza.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.minonor.waza.shop.manager.APIManager;
import com.minonor.waza.shop.model.Result;
import com.minonor.waza.shop.util.ProgressDialog;
import com.tsengvn.typekit.TypekitContextWrapper;

public class ChangePasswordActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Typekit fonts registered at application start apply to
        // this screen.
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

    EditText currentPasswordField;
    EditText newPasswordField;

    public void btnChangePassword_click(View v) {
        GoogleAnalyticsController.getInstance().sendEvent("CPA", "B", "1");
        // Both fields are read at click time and go to the API exactly as typed. Each click starts
        // a separate task.
        new ChangePasswordTask(currentPasswordField.getText().toString() , newPasswordField.getText().toString()).execute();
        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        currentPasswordField = (EditText) findViewById(R.id.editChangePwCurrUserPw);
        newPasswordField = (EditText) findViewById(R.id.editChangePwNewUserPw);

        progressDialog = new ProgressDialog(this);
        // A transparent window background leaves only the dialog's content visible over the form.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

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

        // The Up arrow closes the screen, and other items fall through to the default handling.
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
        GoogleAnalyticsController.getInstance().sendScreenView("ChangePassword Activity");
        return;
    }

    /**
     * onPreExecute shows the dialog, and doInBackground runs changePassword on a worker thread.
     * onPostExecute then passes the flag to showResult on the main thread, where the result stored
     * in the background is read.
     */
    class ChangePasswordTask extends AsyncTask<String, Void, Boolean> {
        String currentPassword;
        String newPassword;
        Result result;
        private ChangePasswordTask(String currentPassword, String newPassword) {
            this.currentPassword = currentPassword;
            this.newPassword = newPassword;
        }

        /**
         * Returns false only for a null API result, which becomes the network error popup. A
         * non-null Result returns true even when its code reports a failure.
         */
        protected Boolean changePassword(String... params) {
            this.result = APIManager.changePassword(getApplicationContext(), this.currentPassword, this.newPassword);

            if(this.result == null) {
                return false;
            } else {
                return true;
            }
        }

        protected void showResult(Boolean res) {
            // The dialog is dismissed first, so it closes on every branch.
            progressDialog.dismiss();

            if(res) {
                // Code "0000" is the success case. result cannot be null on this branch, since res
                // is true only for a non-null Result.
                if("0000".equals(this.result.getResult_cd())) {
                    GoogleAnalyticsController.getInstance().sendEvent("CPA", "F", "1");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity.class);
                    intent.putExtra("message_title", "SUCCESS");
                    intent.putExtra("message_detail", "Changing the password is successful.");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Only success finishes the activity, so after an error the entered passwords
                    // remain for a retry.
                    finish();
                } else {
                    GoogleAnalyticsController.getInstance().sendEvent("CPA", "F", "2");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity.class);
                    intent.putExtra("message_title", "ERROR");
                    intent.putExtra("message_detail", this.result.getResult_msg());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                GoogleAnalyticsController.getInstance().sendEvent("CPA", "F", "3");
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
            return changePassword(params);
        }

        @Override
        protected void onPostExecute(Boolean res) {
            showResult(res);
            return;
        }
    }
}

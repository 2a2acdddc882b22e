/*
 * Lets a user sign in with a login id and password, or move to registration. onCreate reads a
 * device uuid and device number from another package's shared preferences, and closes at once if a
 * device number is already cached. Login runs in a background task that, on success, also
 * refreshes user info and then opens MainActivity. Failures show a popup with the server message
 * or a network error toast, and each click, outcome and resume is reported to analytics.
 */
package com.minonor.waza.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.minonor.waza.shop.manager.APIManager;
import com.minonor.waza.shop.manager.CacheManager;
import com.minonor.waza.shop.model.Result;
import com.minonor.waza.shop.util.ProgressDialog;
import com.tsengvn.typekit.TypekitContextWrapper;

public class LoginActivity extends Activity {
    EditText loginIdField;
    EditText passwordField;
    Button loginButton;
    Button goRegisterButton;

    private CacheManager cacheManager;
    private Activity activity;
    private Context context;
    /**
     * Set from the trimmed fields just before a LoginTask starts, and read by that task on the
     * worker thread.
     */
    private String loginId = "";
    private String password = "";
    /**
     * Filled in onCreate from the other package's preferences, and left empty if those cannot be
     * read.
     */
    private String deviceUuid = "";
    private String deviceNo = "";

    private ProgressDialog progressDialog;

    private Context packageContext = null;

    /**
     * Finishes after starting MainActivity, so Back from the main screen does not return here.
     */
    public void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        return;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

    public void btnGoRegister_click(View v) {
        GoogleAnalyticsController.getInstance().sendEvent("LA", "B", "3");
        startActivity(new Intent(this, RegisterActivity.class));
        // Finishing here replaces the login screen with registration instead of stacking it
        // underneath.
        finish();
        return;
    }

    public void btnLogin_click(View v) {
        // Both checks use trimmed length, so " abc12 " trims to 5 characters and is rejected. A
        // short id shows one error; otherwise a short password shows another, and only input
        // passing both starts a LoginTask.
        if(loginIdField.getText().toString().trim().length() < 6) {
            GoogleAnalyticsController.getInstance().sendEvent("LA", "B", "1");
            Intent intent = new Intent(getApplicationContext(), PopupActivity.class);
            intent.putExtra("message_title", "ERROR");
            intent.putExtra("message_detail", "Lenght of Login ID, Minium 6 dight.");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if(passwordField.getText().toString().trim().length() < 6) {
            GoogleAnalyticsController.getInstance().sendEvent("LA", "B", "2");
            Intent intent = new Intent(getApplicationContext(), PopupActivity.class);
            intent.putExtra("message_title", "ERROR");
            intent.putExtra("message_detail", "Input Password, Minium 6 digit.");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // The trimmed values are the ones sent, so leading or trailing spaces never reach the
            // API.
            loginId = loginIdField.getText().toString().trim();
            password = passwordField.getText().toString().trim();
            new LoginTask().execute();
        }
        return;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags let the screen show over the lock screen, turn the display on and
        // keep it on while this screen is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_login);

        loginIdField = (EditText) findViewById(R.id.editLoginID);
        passwordField = (EditText) findViewById(R.id.editLoginPw);
        loginButton = (Button) findViewById(R.id.btnLogin);
        goRegisterButton = (Button) findViewById(R.id.btnGoRegister);

        // Create context for other package
        try {
            // If that package cannot be found, the exception is logged and packageContext stays
            // null.
            packageContext = this.createPackageContext("com.minonor.waza.ad.debug", 0);
        } catch (PackageManager.NameNotFoundException e) {
            GoogleAnalyticsController.getInstance().logException(e);
        }

        // With a null packageContext the call below throws; the catch logs it and leaves
        // deviceUuid and deviceNo empty.
        try {
            // Get SharedPreferences from other package
            SharedPreferences sharedPreferences = packageContext
                    .getSharedPreferences("app_preferences", Context.MODE_PRIVATE);

            // Get variable
            deviceUuid = sharedPreferences.getString("device_uuid", "");
            deviceNo = sharedPreferences.getString("device_no", "");
        } catch (Exception e) {
            GoogleAnalyticsController.getInstance().logException(e);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        activity = this;
        context = this;

        cacheManager = new CacheManager(this);
        // A non-empty cached device number closes this screen right after it is created.
        if(!"".equals(cacheManager.getString("device_no", ""))) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsController.getInstance().sendScreenView("Login Activity");
        return;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    class LoginTask extends AsyncTask<String, Void, Boolean> {
        Result result;
        private LoginTask() {

        }

        protected Boolean login(String... params) {
            // Uses the id and password set by btnLogin_click before execute, plus the uuid and
            // number read in onCreate.
            result = APIManager.login(context ,loginId ,password ,deviceUuid ,deviceNo);

            // A null result is the only case reported as a network problem.
            if(result == null) {
                return false;
            } else {
                // refreshUserInfo runs here, on the worker thread, before showResult moves on to
                // MainActivity.
                if("0000".equals(result.getResult_cd())) {
                    APIManager.refreshUserInfo(context);
                }
                return true;
            }
        }

        protected void showResult(Boolean res) {
            progressDialog.dismiss();

            if(res) {
                // result is non-null here because login returns true only for a non-null Result.
                // Code "0000" leads to the main screen, and any other code opens a popup with the
                // server message.
                if("0000".equals(result.getResult_cd())) {
                    GoogleAnalyticsController.getInstance().sendEvent("LA", "F", "1");
                    goToMain();
                } else {
                    GoogleAnalyticsController.getInstance().sendEvent("LA", "F", "2");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity.class);
                    intent.putExtra("message_title", "ERROR");
                    intent.putExtra("message_detail", result.getResult_msg());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                GoogleAnalyticsController.getInstance().sendEvent("LA", "F", "3");
                // A network failure shows a short toast and leaves the form open for another try.
                Toast.makeText(getApplicationContext(), "Network Problem. Please Retry Again.", Toast.LENGTH_SHORT).show();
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
            return login(params);
        }

        @Override
        protected void onPostExecute(Boolean res) {
            showResult(res);
            return;
        }
    }
}

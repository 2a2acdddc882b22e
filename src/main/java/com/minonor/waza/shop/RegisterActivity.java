/*
 * Collects a new user's registration details, checks them field by field, and sends them to the
 * server on a background task. onCreate builds the form with three birth-date spinners and closes
 * the screen if a cached device number exists. It also prefills name, email and phone from the
 * cache, falling back to the first Google account and the telephony line number. The register
 * button runs the checks in a fixed order and shows only the first failure in PopupActivity. Once
 * every check passes, the trimmed values are copied into fields that RegisterTask reads off the UI
 * thread. A "0000" result refreshes user info and opens MainActivity; other results show the
 * server message, and no result shows a network toast.
 */
package com.minonor.waza.shop;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.minonor.waza.shop.manager.APIManager;
import com.minonor.waza.shop.manager.CacheManager;
import com.minonor.waza.shop.model.Result;
import com.minonor.waza.shop.util.ProgressDialog;
import com.minonor.waza.shop.util.StringUtil;
import com.tsengvn.typekit.TypekitContextWrapper;

public class RegisterActivity extends Activity {


    /**
     * View references bound in onCreate from activity_register; they stay null until then, so the
     * click handlers rely on onCreate having run.
     */
    EditText loginIdInput;
    EditText passwordInput;
    EditText userNameInput;
    EditText emailInput;
    EditText mobileNoInput;

    RadioButton maleRadio;
    RadioButton femaleRadio;

    Spinner birthDaySpinner;
    Spinner birthMonthSpinner;
    Spinner birthYearSpinner;

    Button registerButton;
    Button goLoginButton;

    /**
     * Trimmed copies of the form values, filled only after every check in btnRegister_click passes
     * and read by RegisterTask on its background thread; they start empty rather than null.
     */
    private String loginId = "";
    private String password = "";
    private String userName = "";
    private String email ="";
    private String mobileNo ="";

    /**
     * sex holds the code chosen from the radio buttons and birthDate the three spinner texts
     * joined; referrerCode is passed to the register call as it stands.
     */
    private String sex ="";
    private String birthDate ="";
    private String referrerCode ="";


    /**
     * Both point to this instance once onCreate runs; RegisterTask passes context to the
     * APIManager calls.
     */
    private Activity activity;
    private Context context;
    private CacheManager cacheManager;

    /**
     * Shown while RegisterTask runs and dismissed when it reports back; onCreate makes its window
     * background transparent.
     */
    private ProgressDialog progressDialog;

    /**
     * Loaded lazily from assets and reused; it must be set before setContentView so that the
     * override can apply it.
     */
    private Typeface typeface = null;

    /**
     * Creates the font only on the first call, so later calls reuse the same Typeface.
     */
    private void loadTypeface() {
        if(typeface==null){
            typeface = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Light.ttf");
        }
    }

    /**
     * Finishing after the start keeps Back from returning to the registration form.
     */
    public void goToMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Wrapping the base context lets the Typekit library supply fonts to views inflated by this
     * activity.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

    /**
     * Switches to the login screen and finishes this one, so the two screens do not stack.
     */
    public void btnGoLogin_click(View v){
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Only the first failing check is reported, as a popup with its own message. The login ID,
     * password, name, email, mobile and day checks also send analytics events labelled 1 to 7; the
     * sex, month and year checks send none. The task starts only when every check passes.
     */
    public void btnRegister_click(View v){

        // Lengths are measured after trimming, so spaces alone do not meet the six-character
        // minimum for login ID and password.
        if(loginIdInput.getText().toString().trim().length()<6){
            GoogleAnalyticsController.getInstance().sendEvent("RA","E","1");
            Intent intent = new Intent(getApplicationContext(),PopupActivity.class);
            intent.putExtra("message_title","ERROR");
            intent.putExtra("message_detail","Lenght of Login ID, Minium 6 dight");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else if(passwordInput.getText().toString().trim().length()<6){
            GoogleAnalyticsController.getInstance().sendEvent("RA","E","2");
            Intent intent = new Intent(getApplicationContext(),PopupActivity.class);
            intent.putExtra("message_title","ERROR");
            intent.putExtra("message_detail","Input Password, Minium 6 digit.");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else if(userNameInput.getText().toString().trim().length()<1){
            GoogleAnalyticsController.getInstance().sendEvent("RA","E","3");
            Intent intent = new Intent(getApplicationContext(),PopupActivity.class);
            intent.putExtra("message_title","ERROR");
            intent.putExtra("message_detail","Input User Name.");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else if(emailInput.getText().toString().trim().length()<1){
            GoogleAnalyticsController.getInstance().sendEvent("RA","E","4");
            Intent intent = new Intent(getApplicationContext(),PopupActivity.class);
            intent.putExtra("message_title","ERROR");
            intent.putExtra("message_detail","Input Email Address.");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else if(mobileNoInput.getText().toString().trim().length()<9){
            GoogleAnalyticsController.getInstance().sendEvent("RA","E","5");
            Intent intent = new Intent(getApplicationContext(),PopupActivity.class);
            intent.putExtra("message_title","ERROR");
            intent.putExtra("message_detail","Input Mobile Number.");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else if(!StringUtil.isNumeric(mobileNoInput.getText().toString().trim())){
            GoogleAnalyticsController.getInstance().sendEvent("RA","E","6");
            Intent intent = new Intent(getApplicationContext(),PopupActivity.class);
            intent.putExtra("message_title","ERROR");
            intent.putExtra("message_detail","Input Number Only for Mobile Number.");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else{
            // A number not starting with 0 gets one prepended in the field itself, e.g. 912345678
            // becomes 0912345678; the nine-character check above guarantees that substring(0, 1)
            // has a character to read.
            if(!"0".equals(mobileNoInput.getText().toString().trim().substring(0, 1))){
                mobileNoInput.setText("0"+mobileNoInput.getText().toString().trim());
            }
            // The radio buttons are mapped to the sex codes sent to the server; if neither is
            // checked, the method returns after the popup.
            if(maleRadio.isChecked()){
                sex = "SEX001";
            } else if(femaleRadio.isChecked()){
                sex = "SEX002";
            } else {
                Intent intent = new Intent(getApplicationContext(),PopupActivity.class);
                intent.putExtra("message_title","ERROR");
                intent.putExtra("message_detail","Select User Sex.");
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return;
            }
            // Spinner texts are checked by length alone: day and month need two characters and
            // year four, so any shorter array entry counts as not chosen.
            if(birthDaySpinner.getItemAtPosition(birthDaySpinner.getSelectedItemPosition()).toString().length()<2){
                GoogleAnalyticsController.getInstance().sendEvent("RA","E","7");
                Intent intent = new Intent(getApplicationContext(),PopupActivity.class);
                intent.putExtra("message_title","ERROR");
                intent.putExtra("message_detail","Select Day of your birthday.");
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else if(birthMonthSpinner.getItemAtPosition(birthMonthSpinner.getSelectedItemPosition()).toString().length()<2){
                Intent intent = new Intent(getApplicationContext(),PopupActivity.class);
                intent.putExtra("message_title","ERROR");
                intent.putExtra("message_detail","Select Month of your birthday.");
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else if(birthYearSpinner.getItemAtPosition(birthYearSpinner.getSelectedItemPosition()).toString().length()<4){
                Intent intent = new Intent(getApplicationContext(),PopupActivity.class);
                intent.putExtra("message_title","ERROR");
                intent.putExtra("message_detail","Select Year of your birthday.");
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }else{
                // Values are read again here, so the mobile field already carries any 0 prefix
                // added above.
                loginId = loginIdInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                userName = userNameInput.getText().toString().trim();
                email = emailInput.getText().toString().trim();
                mobileNo = mobileNoInput.getText().toString().trim();
                // The parts are joined with no separator; for example, selections 05, 11 and 1990
                // give 05111990.
                birthDate = birthDaySpinner.getItemAtPosition(birthDaySpinner.getSelectedItemPosition()).toString()
                        +birthMonthSpinner.getItemAtPosition(birthMonthSpinner.getSelectedItemPosition()).toString()
                        +birthYearSpinner.getItemAtPosition(birthYearSpinner.getSelectedItemPosition()).toString();
                // A new RegisterTask is created for each submission because an AsyncTask instance
                // can execute only once.
                new RegisterTask().execute(new String[0]);
            }
        }



    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The typeface must exist before the setContentView call below, whose override applies it
        // to the layout's children.
        loadTypeface();

        //show over the lock screen and keep the screen on
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_register);

        loginIdInput = (EditText) findViewById(R.id.editLoginID);
        passwordInput = (EditText) findViewById(R.id.editLoginPw);
        userNameInput = (EditText) findViewById(R.id.editUserNm);
        emailInput = (EditText) findViewById(R.id.editEmail);
        mobileNoInput = (EditText) findViewById(R.id.editMobileNo);

        maleRadio = (RadioButton) findViewById(R.id.radioUserSexMale);
        femaleRadio = (RadioButton) findViewById(R.id.radioUserSexFemale);

        // Each birth-date spinner is backed by a string-array resource; day and month start at
        // index 0, year at index 25.
        birthDaySpinner = (Spinner) findViewById(R.id.spinnerBirthDD);
        ArrayAdapter<CharSequence> dayAdapter = ArrayAdapter.createFromResource(this,
                R.array.date_day, android.R.layout.simple_spinner_item);
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        birthDaySpinner.setAdapter(dayAdapter);
        birthDaySpinner.setSelection(0);

        birthMonthSpinner = (Spinner) findViewById(R.id.spinnerBirthMM);
        ArrayAdapter<CharSequence> monthAdapter = ArrayAdapter.createFromResource(this,
                R.array.date_month, android.R.layout.simple_spinner_item);
        monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        birthMonthSpinner.setAdapter(monthAdapter);
        birthMonthSpinner.setSelection(0);

        birthYearSpinner = (Spinner) findViewById(R.id.spinnerBirthYYYY);
        ArrayAdapter<CharSequence> yearAdapter = ArrayAdapter.createFromResource(this,
                R.array.date_year, android.R.layout.simple_spinner_item);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        birthYearSpinner.setAdapter(yearAdapter);
        birthYearSpinner.setSelection(25);



        registerButton = (Button) findViewById(R.id.btnRegister);
        goLoginButton = (Button) findViewById(R.id.btnGoLogin);

        progressDialog = new ProgressDialog(this);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        activity = this;
        context = this;
        // CacheManager supplies the stored values read below.
        cacheManager = new CacheManager(this);

        // if device_no exists, close this screen
        if(!"".equals(cacheManager.getString("device_no",""))){
            // finish() only schedules the close, so the prefill code below still runs for this
            // instance.
            finish();
        }

        // Each key defaults to an empty string, so an empty result means nothing is cached for it.
        String user_nm = cacheManager.getString("user_nm","");
        String email   = cacheManager.getString("email","");
        String mobile_no     = cacheManager.getString("mobile_no","");

        //Get user_nm from cache data.
        if(!"".equals(user_nm)){
            this.userName = user_nm;
            userNameInput.setText(this.userName);
        }

        //Get E-mail address from cache data or Google account
        if (!"".equals(email)) {
            this.email = email;
            emailInput.setText(this.email);
        }else {
            // Without a cached email, the loop takes the name of the first Google account and then
            // breaks; with no accounts, the field keeps its layout value.
            Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
            for (int i = 0; i < accounts.length; i++) {
                this.email = accounts[i].name;
                emailInput.setText(this.email);
                break;
            }
        }

        //Get mobile number from cache data or Telephony data.
        if(!"".equals(mobile_no)){
            this.mobileNo = mobile_no;
            mobileNoInput.setText(this.mobileNo);
        }else {
            TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            // When the cache has no mobile number, the line number reported by the telephony
            // service is placed in the field as returned.
            this.mobileNo = tm.getLine1Number();
            mobileNoInput.setText(this.mobileNo);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a screen view each time the activity returns to the foreground, not only when it
        // is created.
        GoogleAnalyticsController.getInstance().sendScreenView("RegisterActivity");

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * apply the typeface to the direct child text views of the layout
     */
    @Override
    public void setContentView(int layoutId) {
        // The root is cast to ViewGroup, so any layout passed here must have a ViewGroup root.
        ViewGroup contentView = (ViewGroup)LayoutInflater.from(this).inflate(layoutId, null);
        // Only direct children get the typeface; views nested deeper keep their own.
        int count = contentView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = contentView.getChildAt(i);
            if (view instanceof TextView || view instanceof EditText) {
                ((TextView) view).setTypeface(typeface);
            }
        }
        // The inflated tree, with its fonts already set, becomes the content view, so later
        // findViewById calls resolve against it.
        super.setContentView(contentView);
    }

    /**
     * Runs the registration call off the UI thread and reports back on it; as a raw AsyncTask, its
     * doInBackground and onPostExecute forward to the typed methods below.
     */
    class RegisterTask extends AsyncTask {

        /**
         * Holds the server response so onRegistrationResult, running on the UI thread, can read
         * its code and message.
         */
        Result result;

        private RegisterTask() {}

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        /**
         * Returns false only when APIManager.register gives null; any non-null response returns
         * true, and result code 0000 also triggers refreshUserInfo first.
         */
        protected Boolean submitRegistration(String... urls) {
            result = APIManager.register(context, loginId, password, userName, email, mobileNo, sex, birthDate, referrerCode);
            if (result == null)
                return false;
            else{
                if("0000".equals(result.getResult_cd())){
                    APIManager.refreshUserInfo(context);
                }
                return true;
            }
        }

        /**
         * A true flag guarantees this.result is non-null, so its code can be read; the parameter
         * named result is the flag, not the response.
         */
        protected void onRegistrationResult(Boolean result) {
            progressDialog.dismiss();
            if (result) {

                // Code 0000 leads to MainActivity; any other code shows the server's own message
                // in PopupActivity and sends event 8.
                if("0000".equals(this.result.getResult_cd())){
                    goToMainActivity();
                }
                else{
                    GoogleAnalyticsController.getInstance().sendEvent("RA","E","8");
                    Intent intent = new Intent(getApplicationContext(),PopupActivity.class);
                    intent.putExtra("message_title","ERROR");
                    intent.putExtra("message_detail",this.result.getResult_msg());
                    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                // False means no response at all; it is reported as a network problem with event
                // 9, and the form stays filled for a retry.
                GoogleAnalyticsController.getInstance().sendEvent("RA","E","9");
                Toast.makeText(getApplicationContext(), "Network Problem. Please Retry Again.",
                        Toast.LENGTH_SHORT).show();
            }

        }
        /**
         * The objects array is cast to String[] and passed through; submitRegistration does not
         * use it and reads the activity fields instead.
         */
        @Override protected Object doInBackground(Object[] objects) {return this.submitRegistration((String[])objects);}
        /**
         * Runs on the UI thread with the Boolean from doInBackground, which onRegistrationResult
         * unboxes.
         */
        @Override protected void onPostExecute(Object o) {this.onRegistrationResult((Boolean)o);}
    }
}

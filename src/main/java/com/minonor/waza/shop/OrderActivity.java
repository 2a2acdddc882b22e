/*
 * Shows one product passed in through the launching intent, the signed-in user's cached profile, a
 * live balance and, for TYP002 products, an editable delivery address, then places an order for a
 * quantity of one. Each network step runs in an AsyncTask inner class that writes its result into
 * the activity's fields and updates views when it completes. A confirm tap shows the progress
 * dialog and either starts PlaceOrderTask directly (TYP001) or first runs SubmitAddressTask, which
 * starts PlaceOrderTask only when the address update succeeds. A successful order opens
 * OrderDetailActivity with the new order number and closes this screen; other outcomes open
 * PopupActivity with an error message.
 */
package com.minonor.waza.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minonor.waza.shop.manager.APIManager;
import com.minonor.waza.shop.manager.CacheManager;
import com.minonor.waza.shop.model.Order;
import com.minonor.waza.shop.util.ProgressDialog;
import com.minonor.waza.shop.util.StringUtil;
import com.squareup.picasso.Picasso;
import com.tsengvn.typekit.TypekitContextWrapper;

import java.util.HashMap;
import java.util.List;


public class OrderActivity extends AppCompatActivity {

    /**
     * Product fields are copied from intent extras in onCreate and not changed afterwards, except
     * quantity, which is set to 1 there and again on each confirm tap.
     */
    String productNo;
    String productName;
    String productTypeCode;
    String statusCode;
    long productPrice;
    String productDesc;
    String iconUrl;
    long quantity;

    TextView productNameView;
    TextView productPriceView;
    TextView productDescView;
    ImageView productImageView;

    /**
     * Written by LoadBalanceTask on its worker thread: either the API value or, when the API
     * returns a negative number, the cached "balance" entry.
     */
    long balance;
    /**
     * Filled by LoadAddressTask; only its first entry is used to prefill the form.
     */
    List<HashMap> addressList;
    TextView balanceView;
    TextView userNameView;
    TextView emailView;
    TextView mobileNoView;
    TextView totalAmountView;

    /**
     * Stays null until LoadAddressTask finds at least one saved address. TYP001 orders and users
     * with no saved address therefore pass null to the address and order calls.
     */
    String addressNo;
    LinearLayout addressLayout;
    EditText zipCodeInput;
    EditText addressDetailInput;
    EditText mobileNoInput;
    EditText phoneNoInput;
    EditText bbmPinInput;
    EditText userPasswordInput;

    private ProgressDialog progressDialog;

    /**
     * Set by PlaceOrderTask in doInBackground and read by its onPostExecute, which runs afterwards
     * and so sees the new value.
     */
    Order order;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the Typekit library's wrapper so this activity's views use
        // the fonts that library supplies.
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

    /**
     * Has the View-parameter signature used by layout onClick handlers; the view itself is not
     * read. Must run only after onCreate, since it uses progressDialog and the input views. The
     * dialog stays up until a task dismisses it: SubmitAddressTask dismisses it on failure, and
     * PlaceOrderTask dismisses it in every outcome.
     */
    public void btnConfirmOrder_click(View view) {

        progressDialog.show();
        // Quantity is fixed at one for every order and is reset here, so the value handed to
        // PlaceOrderTask is always 1.
        quantity = 1;

        if ("TYP001".equals(productTypeCode)) {
            GoogleAnalyticsController.getInstance().sendEvent("OA", "F", "1");
            // TYP001 orders send no address data. addressNo is still null for this type, because
            // LoadAddressTask is not started for it.
            new PlaceOrderTask(productNo, quantity, userPasswordInput.getText().toString(), addressNo).execute();
        }
        else if ("TYP002".equals(productTypeCode)) {

            GoogleAnalyticsController.getInstance().sendEvent("OA", "F", "2");

            // TYP002 saves the edited address first, and PlaceOrderTask starts only after this
            // task succeeds. Zip code, mobile, phone and PIN are trimmed and the PIN is also
            // upper-cased, while the address detail is sent exactly as typed. The second argument
            // is always null here.
            new SubmitAddressTask(
                    addressNo,
                    null,
                    zipCodeInput.getText().toString().trim(),
                    addressDetailInput.getText().toString(),
                    mobileNoInput.getText().toString().trim(),
                    phoneNoInput.getText().toString().trim(),
                    bbmPinInput.getText().toString().trim().toUpperCase()
            ).execute();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        Intent intent = getIntent();
        // Extras are read under these keys. A missing price defaults to 0, and missing strings
        // come back null.
        productNo = intent.getStringExtra("prd_no");
        productName = intent.getStringExtra("prd_nm");
        productTypeCode = intent.getStringExtra("prd_type_cd");
        statusCode = intent.getStringExtra("status_cd");
        productPrice = intent.getLongExtra("prd_price", 0);
        productDesc = intent.getStringExtra("prd_desc");
        iconUrl = intent.getStringExtra("icon_list_url");
        quantity = 1;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        // getSupportActionBar returns the toolbar just installed by setSupportActionBar. The up
        // arrow it enables is handled in onOptionsItemSelected.
        ab.setDisplayHomeAsUpEnabled(true);

        productNameView = (TextView)findViewById(R.id.orderProductName);
        productPriceView = (TextView)findViewById(R.id.orderProductPrice);
        productDescView = (TextView)findViewById(R.id.orderProductDesc);
        productImageView = (ImageView)findViewById(R.id.imgOrderProductListImg);
        productNameView.setText(productName);
        productPriceView.setText("P " + StringUtil.formatWithDots(productPrice));
        productDescView.setText(productDesc);

        // Picasso loads the image asynchronously, and fit() scales it to the view's bounds.
        Picasso.with(this).load(iconUrl).fit().into(productImageView);

        balanceView = (TextView)findViewById(R.id.orderUserBalance);
        userNameView = (TextView)findViewById(R.id.orderUserName);
        emailView = (TextView)findViewById(R.id.orderUserEmail);
        mobileNoView = (TextView)findViewById(R.id.orderUserMobileNo);
        totalAmountView = (TextView)findViewById(R.id.orderTotalAmount);
        // Profile values come from the local cache and each defaults to an empty string. With an
        // empty cache the labels still render, with nothing after the colon.
        userNameView.setText("User Name : "+ CacheManager.getString(OrderActivity.this, "user_nm",""));
        emailView.setText("Email : "+ CacheManager.getString(OrderActivity.this, "email",""));
        mobileNoView.setText("Mobile No. : "+ CacheManager.getString(OrderActivity.this, "mobile_no",""));
        // With quantity 1 the order amount equals the unit price, so it shows the same figure as
        // productPriceView.
        totalAmountView.setText("Order Amount : P "+ StringUtil.formatWithDots(productPrice*quantity));
        // Started before the remaining views and the progress dialog are bound. LoadBalanceTask
        // only touches balanceView, which is already bound at this point.
        new LoadBalanceTask().execute();

        addressLayout = (LinearLayout)findViewById(R.id.layoutOrderUserAddress);
        zipCodeInput = (EditText)findViewById(R.id.editOrderAddrZipCode);
        addressDetailInput = (EditText)findViewById(R.id.editOrderAddrDetail);
        mobileNoInput = (EditText)findViewById(R.id.editOrderAddrMobileNo);
        phoneNoInput = (EditText)findViewById(R.id.editOrderAddrPhoneNo);
        bbmPinInput = (EditText)findViewById(R.id.editOrderAddrBbmPin);
        userPasswordInput = (EditText)findViewById(R.id.editOrderUserPw);

        // The window background is made transparent so only the dialog's own content shows.
        progressDialog = new ProgressDialog(OrderActivity.this);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Only TYP002 products load an address. For every other type the whole address section is
        // hidden and addressNo stays null.
        if("TYP002".equals(productTypeCode)) new LoadAddressTask().execute();
        else addressLayout.setVisibility(View.GONE);

    }


    /**
     * Fetches the balance off the UI thread and shows it. When the API call fails it falls back to
     * the cached "balance" string.
     */
    class LoadBalanceTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            balance = APIManager.getBalance(getApplicationContext());

            // A negative result counts as failure. For example, -1 from the API makes the cached
            // value (default "0") be used instead.
            if(balance < 0){
                balance = Long.parseLong(CacheManager.getString(getApplicationContext(), "balance", "0"));
                return false;
            }else{
                return true;
            }
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            if(result){
                balanceView.setText("Balance : P " + StringUtil.formatWithDots(balance));
            }else{
                // Re-reads the same cache entry that doInBackground already stored in balance, so
                // both branches show the same number after a failed call.
                balanceView.setText("Balance : P " + StringUtil.formatWithDots(Long.parseLong(CacheManager.getString(getApplicationContext(), "balance", "0"))));
            }

        }

    }

    /**
     * Loads the user's saved addresses. A null list is treated as a network failure and closes the
     * screen, while an empty list leaves the form blank.
     */
    class LoadAddressTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            addressList = APIManager.getAddressList(getApplicationContext());

            if(addressList == null){
                return false;
            }else{
                return true;
            }

        }

        @Override
        protected void onPostExecute(final Boolean result) {

            if(result){
                // Only the first address is used. Every key read below is expected to hold a
                // non-null value, since toString() is called on each one.
                if(addressList.size()>0){

                    addressNo = addressList.get(0).get("addr_no").toString();
                    zipCodeInput.setText(addressList.get(0).get("zip_cd").toString());
                    addressDetailInput.setText(addressList.get(0).get("addr_dtl").toString());
                    mobileNoInput.setText(addressList.get(0).get("mobile_no").toString());
                    phoneNoInput.setText(addressList.get(0).get("phone_no").toString());
                    bbmPinInput.setText(addressList.get(0).get("bbm_pin").toString());

                }
            }else{
                GoogleAnalyticsController.getInstance().sendEvent("OA", "F", "3");
                Toast.makeText(getApplicationContext(), "Network Problem. Please Try Again", Toast.LENGTH_SHORT).show();
                // The screen closes after the toast, so a TYP002 order cannot go ahead after a
                // failed address load.
                finish();
            }

        }

    }

    /**
     * Sends the edited address to the API. Its fields shadow the activity's fields of the same
     * names and hold the values captured at click time.
     */
    class SubmitAddressTask extends AsyncTask<String, Void, Boolean> {

        String addressNo;
        String optionalValue;
        String zipCode;
        String addressDetail;
        String mobileNo;
        String phoneNo;
        String bbmPin;

        private SubmitAddressTask(String addressNo, String optionalValue, String zipCode, String addressDetail,
                                  String mobileNo, String phoneNo, String bbmPin ) {
            this.addressNo = addressNo;
            this.optionalValue = optionalValue;
            this.zipCode = zipCode;
            this.addressDetail = addressDetail;
            this.mobileNo = mobileNo;
            this.phoneNo = phoneNo;
            this.bbmPin = bbmPin;
        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected Boolean doInBackground(String... params) {
            return APIManager.updateAddress(getApplicationContext(),
                    addressNo,
                    optionalValue,
                    zipCode,
                    addressDetail,
                    mobileNo,
                    phoneNo,
                    bbmPin
            );
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            if (success) {
                // Starts the order step using the outer activity's addressNo, which is the same
                // value this task was built with. The password is read from the input now, not at
                // click time.
                new PlaceOrderTask(productNo, quantity, userPasswordInput.getText().toString(), OrderActivity.this.addressNo).execute();

            } else {
                Intent intent = new Intent(OrderActivity.this.getApplicationContext(), PopupActivity.class);
                intent.putExtra("message_title","NETWORK ERROR");
                intent.putExtra("message_detail","Network Terputus\nSilahkan mecoba beberapa saat lagi");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // The dialog is dismissed only on failure; on success it stays up until
                // PlaceOrderTask finishes.
                progressDialog.dismiss();
            }
        }

    }

    /**
     * Submits the order. A background result of false means the call produced no result code and
     * is reported as a network error. True means the server answered, and its code then decides
     * between success and an order error.
     */
    class PlaceOrderTask extends AsyncTask<String, Void, Boolean> {

        String productNo;
        long quantity;
        String userPassword;
        String addressNo;

        private PlaceOrderTask(String productNo, long quantity, String userPassword, String addressNo) {
            this.productNo = productNo;
            this.quantity = quantity;
            this.userPassword = userPassword;
            this.addressNo = addressNo;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Both type branches make the same call, and a null or empty result code is the
            // failure signal in each.
            if("TYP001".equals(productTypeCode)){
                order = APIManager.placeOrder(getApplicationContext(), productNo, quantity, userPassword, addressNo);
                if(order.getResult_cd()==null || "".equals(order.getResult_cd())) return false;
            }else if("TYP002".equals(productTypeCode)){
                order = APIManager.placeOrder(getApplicationContext(), productNo, quantity, userPassword, addressNo);
                if(order.getResult_cd()==null || "".equals(order.getResult_cd())) return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            // Dismissed first so that every outcome below clears the spinner.
            progressDialog.dismiss();

            if(success){
                // "0000" is the only code treated as a successful order. Any other code shows the
                // server's result_msg in PopupActivity and leaves this screen open.
                if("0000".equals(order.getResult_cd())){

                    Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                    intent.putExtra("ord_no", order.getOrd_no());
                    startActivity(intent);
                    // This screen closes after OrderDetailActivity starts, so going back from the
                    // detail screen does not return to the confirm form.
                    finish();

                }else{
                    GoogleAnalyticsController.getInstance().sendEvent("OA", "E", "1");
                    Intent intent = new Intent(getApplicationContext(), PopupActivity.class);
                    intent.putExtra("message_title","ORDER ERROR");
                    intent.putExtra("message_detail",order.getResult_msg());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            }else{
                GoogleAnalyticsController.getInstance().sendEvent("OA", "E", "2");
                Intent intent = new Intent(getApplicationContext(), PopupActivity.class);
                intent.putExtra("message_title","NETWORK ERROR");
                intent.putExtra("message_detail","Network Problem. \nPlease Try Again");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.default_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                // The toolbar up arrow just finishes this activity.
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is reported on every resume, not only on creation.
        GoogleAnalyticsController.getInstance().sendScreenView("Order Activity");
    }
}

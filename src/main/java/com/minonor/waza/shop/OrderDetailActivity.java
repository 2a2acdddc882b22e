/*
 * Loads one order by the "ord_no" intent extra and shows its first product, status and date, plus
 * the delivery address and electronic codes when the order carries them. onCreate binds the views
 * and hides the two optional cards. LoadOrderTask then fetches the order into the shared order
 * field and calls populateOrder on success, or shows a toast and finishes on failure. A second
 * task calls the balance API alongside it and discards the result.
 */
package com.minonor.waza.shop;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minonor.waza.shop.manager.APIManager;
import com.minonor.waza.shop.model.OrderDetail;
import com.minonor.waza.shop.util.StringUtil;
import com.squareup.picasso.Picasso;
import com.tsengvn.typekit.TypekitContextWrapper;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;


public class OrderDetailActivity extends AppCompatActivity {

    String orderNo;
    TextView orderNoView;
    ImageView productImageView;
    TextView productNameView;
    TextView productPriceView;
    TextView quantityView;
    TextView productTypeView;
    TextView statusView;
    TextView orderDateView;

    CardView deliveryCard;
    TextView zipCodeView;
    TextView addressView;
    TextView mobileNoView;
    TextView phoneNoView;
    TextView bbmPinView;

    CardView ecodeCard;
    TextView ecodeView;

    OrderDetail order;

    /**
     * Maps a status code to its display text. Unknown or null codes give an empty string; for
     * example, "STU003" gives "Delivery" and "STU004" gives "".
     */
    public static String statusLabel(String statusCode){

        String label = "";

        if("STU001".equals(statusCode)) label = "Ordered";
        else if("STU002".equals(statusCode)) label = "Canceled";
        else if("STU003".equals(statusCode)) label = "Delivery";
        else if("STU098".equals(statusCode)) label = "Failed";
        else if("STU099".equals(statusCode)) label = "Completed";

        return label;

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

    /**
     * Must run on the UI thread after order has been loaded. It uses only the first entry of the
     * product list and expects every key it reads to hold a non-null value.
     */
    public void populateOrder(){

        // Month abbreviations in this pattern follow the device's default locale.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");

        orderNoView.setText("Order No : "+ order.getOrd_no());

        HashMap product = order.getOrderProductList().get(0);

        Picasso.with(this).load(product.get("icon_list_url").toString()).fit().into(productImageView);
        productNameView.setText(product.get("prd_nm").toString());
        // Price and quantity values must have a string form that parses as a long.
        productPriceView.setText("P "+ StringUtil.formatWithDots(Long.parseLong(product.get("prd_price").toString())));
        quantityView.setText("Quantity : "+ StringUtil.formatWithDots(Long.parseLong(product.get("ord_qty").toString())));
        productTypeView.setText("Product Type : "+ ProductDetailActivity.getTypeLabel(product.get("prd_type_cd").toString()) +" Product");
        statusView.setText("Status : "+ OrderDetailActivity.statusLabel(product.get("status_cd").toString()));

        // reg_ts is read as milliseconds since the epoch, which is what the Timestamp constructor
        // takes.
        Timestamp timestamp = new Timestamp(Long.parseLong(product.get("reg_ts").toString()));
        orderDateView.setText("Order Date : "+ format.format(timestamp));

        // The delivery card, hidden in onCreate, is shown only when the address number is at least
        // 16 characters. A shorter or null number leaves it hidden.
        if(order.getAddr_no()!=null && order.getAddr_no().length()>=16){

            deliveryCard.setVisibility(View.VISIBLE);

            zipCodeView.setText("Zip Code : "+ order.getZip_cd());
            addressView.setText("Address : "+ order.getAddr_dtl());
            mobileNoView.setText("Mobile : "+ order.getMobile_no());
            phoneNoView.setText("Phone : "+ order.getPhone_no());
            bbmPinView.setText("BBM PIN : "+ order.getBbm_pin());

        }

        if(order.getStockElecCodeList()!=null && order.getStockElecCodeList().size()>0){

            ecodeCard.setVisibility(View.VISIBLE);

            // Joins the codes into one string. Each elec_cd is followed by an indented extra-code
            // line when extra_cd is non-empty, with a blank line between entries and none after
            // the last. For example, entries A (extra X) and B give "A\n   - Extra Code : X\n\nB".
            String listECode = "";

            for(int i=0; i< order.getStockElecCodeList().size(); i++){

                listECode +=  order.getStockElecCodeList().get(i).get("elec_cd").toString();
                if(order.getStockElecCodeList().get(i).get("extra_cd")!=null &&
                        order.getStockElecCodeList().get(i).get("extra_cd").toString().length()>0)
                    listECode += "\n   - Extra Code : "+ order.getStockElecCodeList().get(i).get("extra_cd").toString();
                if(i<order.getStockElecCodeList().size()-1) listECode += "\n\n";

            }

            ecodeView.setText(listECode);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        Intent intent = getIntent();
        orderNo = intent.getStringExtra("ord_no");


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);


        orderNoView = (TextView)findViewById(R.id.orderDetailOrdNo);
        productImageView = (ImageView)findViewById(R.id.imgOrderDetailListImg);
        productNameView = (TextView)findViewById(R.id.orderDetailProductName);
        productPriceView = (TextView)findViewById(R.id.orderDetailProductPrice);
        quantityView = (TextView)findViewById(R.id.orderDetailOrdQty);
        productTypeView = (TextView)findViewById(R.id.orderDetailProductType);
        statusView = (TextView)findViewById(R.id.orderDetailOrderStatus);
        orderDateView = (TextView)findViewById(R.id.orderDetailOrderDate);

        deliveryCard = (CardView)findViewById(R.id.cvOrderDetailUserDelivery);
        zipCodeView = (TextView)findViewById(R.id.orderDetailAddrZipCode);
        addressView = (TextView)findViewById(R.id.orderDetailAddrDetail);
        mobileNoView = (TextView)findViewById(R.id.orderDetailAddrMobileNo);
        phoneNoView = (TextView)findViewById(R.id.orderDetailAddrPhoneNo);
        bbmPinView = (TextView)findViewById(R.id.orderDetailAddrBbmPin);
        // Both optional cards start hidden, and populateOrder reveals each one only when the order
        // has matching data.
        deliveryCard.setVisibility(View.GONE);

        ecodeCard = (CardView)findViewById(R.id.cvOrderDetailECodeResult);
        ecodeView = (TextView)findViewById(R.id.orderDetailECode);
        ecodeCard.setVisibility(View.GONE);

        // LoadOrderTask receives the order number captured here and looks up exactly that order.
        new LoadOrderTask(orderNo).execute();

        new RefreshSessionTask().execute();
    }


    /**
     * Calls the balance API and ignores what it returns. The task always reports true, and its
     * completion step does nothing.
     */
    class RefreshSessionTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            APIManager.getBalance(getApplicationContext());
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

            if(success){

            }

        }

    }

    class LoadOrderTask extends AsyncTask<String, Void, Boolean> {

        String orderNo;

        private LoadOrderTask(String orderNo) {
            this.orderNo = orderNo;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            order = APIManager.getOrderDetail(getApplicationContext(), this.orderNo);
            // A null order, or an order with a null or empty order number, counts as a failed
            // load.
            if(order==null ||
                    order.getOrd_no() == null ||
                    "".equals(order.getOrd_no())){
                return false;
            }else{
                return true;
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if(success){
                populateOrder();
            }else{
                Toast.makeText(getApplicationContext(), "Network Problem. Please Try Again", Toast.LENGTH_SHORT).show();
                // The screen closes after a failed load, so populateOrder never runs without data.
                finish();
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
        // The screen view is reported on every resume.
        GoogleAnalyticsController.getInstance().sendScreenView("OrderDetailActivity");
    }
}

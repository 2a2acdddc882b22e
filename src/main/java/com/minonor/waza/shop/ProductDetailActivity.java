/*
 * Loads one product by the prd_no extra and shows its name, price, description, type, sale status
 * and images, with two controls that pass the product on to the order screen. onCreate binds the
 * views, keeps the order button and floating button hidden, and starts ProductDetailLoadTask. That
 * task fetches the product on a worker thread into the product field. On success it fills the
 * views and reveals both order controls; on failure it logs an analytics event, shows a toast and
 * closes the screen. Both order controls go through startOrder, which forwards only products whose
 * status code is STU002.
 */
package com.minonor.waza.shop;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.minonor.waza.shop.manager.APIManager;
import com.minonor.waza.shop.model.Product;
import com.minonor.waza.shop.util.StringUtil;
import com.squareup.picasso.Picasso;
import com.tsengvn.typekit.TypekitContextWrapper;


public class ProductDetailActivity extends AppCompatActivity {

    CollapsingToolbarLayout collapsingToolbar;
    TextView nameView;
    TextView priceView;
    TextView descView;
    ImageView iconView;
    TextView typeView;
    TextView statusView;
    /**
     * Set by the background task and null until a load succeeds, which is why the order controls
     * start hidden.
     */
    Product product;
    FloatingActionButton orderFab;
    Button orderButton;

    String productNo;


    /**
     * Only STU002 is labelled "Sale"; every other value, null included, reads "Sold Out".
     */
    public static String getStatusLabel(String statusCd) {
        String statusLabel;
        if ("STU002".equals(statusCd)) {
            statusLabel = "Sale";
        } else {
            statusLabel = "Sold Out";
        }
        return statusLabel;
    }

    /**
     * TYP001 and TYP002 give labels, so TYP002 yields "Product Type : Delivery Product" in
     * showResult. Any other code, null included, gives an empty label and the line reads "Product
     * Type :  Product".
     */
    public static String getTypeLabel(String typeCode) {
        String typeLabel;
        if ("TYP001".equals(typeCode)) {
            typeLabel = "E-Code";
        } else if ("TYP002".equals(typeCode)) {
            typeLabel = "Delivery";
        } else {
            typeLabel = "";
        }
        return typeLabel;
    }

    /**
     * Needs product to be loaded, so it is called only from a successful showResult. The backdrop
     * view is looked up here instead of being kept as a field.
     */
    private void loadImages() {
        ImageView image = (ImageView) findViewById(R.id.backdrop);
        Picasso.with(this).load(product.getMain_img_url()).fit().into(image);
        Picasso.with(this).load(product.getIcon_list_url()).fit().into(iconView);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

    public void btnGoOrder_click(View v) {
        startOrder();
    }

    public void startOrder() {

        // only products on sale can be ordered
        if ("STU002".equals(product.getStatus_cd())) {
            // The order screen receives the product's fields as extras under keys that mirror the
            // product's field names.
            Intent intent = new Intent(this, OrderActivity.class);

            intent.putExtra("prd_no", product.getPrd_no());
            intent.putExtra("prd_nm", product.getPrd_nm());
            intent.putExtra("prd_desc", product.getPrd_desc());
            intent.putExtra("prd_price", product.getPrd_price());
            intent.putExtra("prd_type_cd", product.getPrd_type_cd());
            intent.putExtra("status_cd", product.getStatus_cd());
            intent.putExtra("icon_list_url", product.getIcon_list_url());

            startActivity(intent);
        } else {
            // A product that is not on sale is refused with an analytics event and a toast, and
            // the screen stays open.
            GoogleAnalyticsController.getInstance().sendEvent("PDA", "E", "1");
            Toast.makeText(getApplicationContext(), "You can not order. Please Check Status.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Set by the product list's row click and read by the background task.
        productNo = getIntent().getStringExtra("prd_no");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        nameView = (TextView) findViewById(R.id.detailProductName);
        priceView = (TextView) findViewById(R.id.detailProductPrice);
        descView = (TextView) findViewById(R.id.detailProductDesc);
        iconView = (ImageView) findViewById(R.id.imgProductIconListImg);
        typeView = (TextView) findViewById(R.id.detailProductType);
        statusView = (TextView) findViewById(R.id.detailProductStatus);
        orderButton = (Button) findViewById(R.id.btnGoOrder);

        orderFab = (FloatingActionButton) findViewById(R.id.fabOrder);
        orderFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOrder();
            }
        });

        // Both order controls stay hidden until the product has loaded, so startOrder cannot run
        // while product is still null.
        orderFab.setVisibility(View.INVISIBLE);
        orderButton.setVisibility(View.INVISIBLE);

        new ProductDetailLoadTask().execute();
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
        GoogleAnalyticsController.getInstance().sendScreenView("ProductDetailActivity");
    }

    class ProductDetailLoadTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            product = APIManager.getProduct(getApplicationContext(), productNo);
            // A returned object whose prd_no is null counts as a failed load, the same as a null
            // product.
            return ((product != null) && (product.getPrd_no() != null)) ? true : false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showResult(result);
        }

        protected void showResult(Boolean success) {
            // Only this branch reveals the order controls and loads images, so both depend on a
            // non-null product.
            if (success) {
                collapsingToolbar.setTitle(product.getPrd_nm());
                nameView.setText(product.getPrd_nm());
                priceView.setText("P " + StringUtil.formatWithDots(product.getPrd_price()));
                descView.setText(product.getPrd_desc());
                typeView.setText("Product Type : " + ProductDetailActivity.getTypeLabel(product.getPrd_type_cd()) + " Product");
                statusView.setText(ProductDetailActivity.getStatusLabel(product.getStatus_cd()));

                loadImages();

                orderFab.setVisibility(View.VISIBLE);
                orderButton.setVisibility(View.VISIBLE);

            } else {
                // Every failure closes the screen after event PDA/E/2 and a toast, so nothing
                // half-filled stays on screen.
                GoogleAnalyticsController.getInstance().sendEvent("PDA", "E", "2");
                Toast.makeText(getApplicationContext(), "Network Problem. Please Try Again", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}

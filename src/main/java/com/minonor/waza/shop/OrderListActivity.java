/*
 * Shows the user's orders in a scrolling list and opens an order's detail screen when a row is
 * tapped. onCreate wires the toolbar and RecyclerView, then starts OrderLoadTask. The task hides
 * the list behind a progress bar and fetches the orders on a worker thread into the shared orders
 * field. Back on the main thread, it either installs an OrderRecyclerViewAdapter over them or
 * reports the failure. Each row is a HashMap whose values bindItem turns into a title, a total, a
 * date and an icon, and the adapter keeps no state beyond that list and one resolved background
 * resource.
 */
package com.minonor.waza.shop;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.minonor.waza.shop.manager.APIManager;
import com.minonor.waza.shop.manager.CacheManager;
import com.minonor.waza.shop.util.StringUtil;
import com.squareup.picasso.Picasso;
import com.tsengvn.typekit.TypekitContextWrapper;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;


public class OrderListActivity extends AppCompatActivity {

    /**
     * Written by the background task and read in showResult. It is null after a failed fetch, and
     * showResult then never reads it.
     */
    List<HashMap> orders;
    ProgressBar progressBar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerviewOrderList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);

        progressBar = (ProgressBar) findViewById(R.id.pBarOrderList);

        // Started only after the views exist, because the task's onPreExecute changes the
        // visibility of the list and progressBar right away.
        new OrderLoadTask(recyclerView).execute();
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
            // The toolbar's up arrow, enabled in onCreate, simply closes this screen.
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
        GoogleAnalyticsController.getInstance().sendScreenView("OrderListActivity");
    }

    class OrderLoadTask extends AsyncTask<String, Void, Boolean> {

        RecyclerView recyclerView;

        private OrderLoadTask(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        protected void onPreExecute() {
            recyclerView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs on a worker thread and stores the result in the activity field so showResult,
            // on the main thread, can read it. A null list is the only failure signal.
            orders = APIManager.getOrdersAfter(getApplicationContext(), null);
            return (orders == null) ? false : true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showResult(result);
        }

        protected void showResult(Boolean success) {
            progressBar.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            // A successful but empty result sets no adapter, so the list stays blank and no
            // message is shown.
            if (success) {
                if (orders.size() > 0) {
                    recyclerView.setAdapter(new OrderRecyclerViewAdapter(getApplicationContext(), orders));
                }
            } else {
                // Failure splits on the cached device_no. When none is stored (the empty-string
                // default comes back), the screen closes after a generic toast. Otherwise it stays
                // open with a network message.
                if ("".equals(CacheManager.getString(getApplicationContext(),"device_no", ""))) {
                    Toast.makeText(getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Network Problem. Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public static class OrderRecyclerViewAdapter extends RecyclerView.Adapter<OrderRecyclerViewAdapter.ViewHolder> {

        private List<HashMap> items;
        private int backgroundRes;
        private TypedValue typedValue = new TypedValue();

        public OrderRecyclerViewAdapter(Context context, List<HashMap> items) {
            // Resolves the theme's selectableItemBackground once, so every inflated row gets the
            // same touch feedback without resolving it per row. Passing true for resolveRefs makes
            // resourceId the final drawable id.
            context.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
            backgroundRes = typedValue.resourceId;
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.order_list_item, parent, false);
            view.setBackgroundResource(backgroundRes);
            return new ViewHolder(view);
        }

        public void bindItem(final ViewHolder holder, int position) {

            // Every row map must carry prd_cnt, prd_nm, ord_amt, reg_ts, ord_no and icon_list_url.
            // A missing key makes toString throw, and a non-numeric count, amount or timestamp
            // makes the parse calls throw NumberFormatException.
            holder.item = items.get(position);

            // prd_cnt counts every product, the named one too: with 3 the title reads
            // "<prd_nm> & 2 more Product". A count of 1 or less shows the name alone.
            if (Integer.parseInt(holder.item.get("prd_cnt").toString()) > 1) {
                holder.titleView.setText(holder.item.get("prd_nm").toString() + " & " + (Integer.parseInt(holder.item.get("prd_cnt").toString()) - 1) + " more Product");
            } else {
                holder.titleView.setText(holder.item.get("prd_nm").toString());
            }

            holder.priceView.setText("Total : P " + StringUtil.formatWithDots(Long.parseLong(holder.item.get("ord_amt").toString())));

            // reg_ts is epoch milliseconds, formatted with the device's default locale and time
            // zone. For example, 0 read in UTC becomes "01 Jan 1970 00:00:00".
            Timestamp dateTime = new Timestamp(Long.parseLong(holder.item.get("reg_ts").toString()));
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
            String strDate = dateFormat.format(dateTime);

            holder.dateView.setText("Order Date : " +  strDate);

            // The listener reads holder.item when the row is clicked, not when it is bound, so a
            // recycled holder opens the order it currently shows.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, OrderDetailActivity.class);
                    intent.putExtra("ord_no", holder.item.get("ord_no").toString());
                    context.startActivity(intent);
                }
            });
            // fit() scales the icon to the ImageView's measured size, so Picasso waits for layout
            // before loading it into the view.
            Picasso.with(holder.avatar.getContext()).load(holder.item.get("icon_list_url").toString()).fit().into(holder.avatar);

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {

            /**
             * The row map last bound by bindItem; the click listener reads it again.
             */
            public HashMap item;
            TextView titleView;
            TextView priceView;
            TextView dateView;

            ImageView avatar;
            View rootView;

            public ViewHolder(View view) {
                super(view);
                rootView = view;
                avatar = (ImageView) view.findViewById(R.id.avatarOrderList);
                titleView = (TextView) view.findViewById(R.id.textTitleOrderList);
                priceView = (TextView) view.findViewById(R.id.textPriceOrderList);
                dateView = (TextView) view.findViewById(R.id.textOrdDateOrderList);
            }

            @Override
            public String toString() {
                // Debug text: the default holder string followed by the shown title.
                return super.toString() + " '" + titleView.getText();
            }
        }
    }
}

/*
 * Lists the products of one category in a scrolling list with a banner ad, and opens the product
 * detail screen for a tapped row. newInstance stores the category number in the arguments, and
 * onCreateView reads it back, wires the RecyclerView and progress bar, requests an ad and starts
 * ProductLoadTask. The task fetches the category's products on a worker thread into the shared
 * products field. If the fragment still has its activity, it then installs a
 * ProductRecyclerViewAdapter or reports the failure through analytics and a toast. The host
 * activity is captured in onAttach and used for contexts, toasts and finishing.
 */
package com.minonor.waza.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.minonor.waza.shop.manager.APIManager;
import com.minonor.waza.shop.manager.CacheManager;
import com.minonor.waza.shop.util.StringUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class ProductListFragment extends Fragment {

    Activity activity;
    ProgressBar progressBar;
    List<HashMap> products;
    long categoryNo;

    /**
     * The only path shown that sets the ctgr_no1 argument, which onCreateView reads without a null
     * check, so the fragment has to be built here.
     */
    public static ProductListFragment newInstance(long categoryNo) {
        ProductListFragment fragment = new ProductListFragment();
        Bundle args = new Bundle();
        args.putLong("ctgr_no1", categoryNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Kept for the task, which needs a context from the worker thread and closes the host on
        // one kind of failure.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_list, container, false);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);

        progressBar = (ProgressBar) view.findViewById(R.id.pBarProductList);


        // Read in each onCreateView, so a recreated view loads the same category again.
        categoryNo = getArguments().getLong("ctgr_no1");

        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // A default ad request with no extra options.
        mAdView.loadAd(adRequest);

        // Each creation of the view starts a new load. It runs after progressBar and categoryNo
        // are set because the task uses both.
        new ProductLoadTask(recyclerView).execute();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    class ProductLoadTask extends AsyncTask<String, Void, Boolean> {

        RecyclerView recyclerView;

        private ProductLoadTask(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        protected void onPreExecute() {
            recyclerView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // A null list is the failure signal. The result lands in the fragment field for
            // showResult to read on the main thread.
            products = APIManager.getProductsByCategory(activity.getApplicationContext(), categoryNo, null);
            return (products == null) ? false : true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A fragment left while loading (tab changed, screen rotated) has no activity to show on.
            if (getActivity() != null) {
                showResult(result);
            }
        }

        protected void showResult(Boolean success) {
            progressBar.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            if (success) {
                // A successful empty list sets no adapter and shows no message.
                if (products.size() > 0) {
                    recyclerView.setAdapter(new ProductRecyclerViewAdapter(getActivity(), products));
                }
            } else {
                // With no cached device_no, the host activity is finished after event PLF/E/1.
                // Otherwise the list stays, with a network toast and event PLF/E/2.
                if ("".equals(CacheManager.getString(activity, "device_no", ""))) {
                    GoogleAnalyticsController.getInstance().sendEvent("PLF", "E", "1");
                    Toast.makeText(activity.getApplicationContext(), "Please try again.", Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else {
                    GoogleAnalyticsController.getInstance().sendEvent("PLF", "E", "2");
                    Toast.makeText(activity.getApplicationContext(), "Network Problem. Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public static class ProductRecyclerViewAdapter extends RecyclerView.Adapter<ProductRecyclerViewAdapter.ViewHolder> {

        private List<HashMap> items;
        private int backgroundRes;
        private TypedValue typedValue = new TypedValue();

        public ProductRecyclerViewAdapter(Context context, List<HashMap> items) {
            // Resolved once with resolveRefs so resourceId is the final selectableItemBackground
            // drawable, applied to every row this adapter inflates.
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
                    .inflate(R.layout.product_list_item, parent, false);
            view.setBackgroundResource(backgroundRes);
            return new ViewHolder(view);
        }

        public void bindItem(final ViewHolder holder, int position) {

            // Row maps need prd_nm, prd_price, prd_no and icon_list_url. A missing key throws on
            // toString, and a non-numeric prd_price throws NumberFormatException.
            holder.item = items.get(position);

            String productName = holder.item.get("prd_nm").toString();

            // shorten long product names for the list
            if (productName.length() > 40) {
                // Names over 40 characters are cut to 35 plus "...", so a 50-character name shows
                // as 38 characters. A 38-character name is shown whole.
                holder.titleView.setText(productName.substring(0, 35) +"...");
            } else {
                holder.titleView.setText(productName);
            }

            holder.priceView.setText("P " + StringUtil.formatWithDots(Long.parseLong(holder.item.get("prd_price").toString())));

            // The listener reads holder.item at click time, so a recycled holder opens the product
            // it currently shows, passing prd_no for the detail screen to load.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("prd_no", holder.item.get("prd_no").toString());
                    context.startActivity(intent);
                }
            });
            // fit() sizes the icon to the ImageView's measured bounds, so the load waits until the
            // row is laid out.
            Picasso.with(holder.avatar.getContext()).load(holder.item.get("icon_list_url").toString()).fit().into(holder.avatar);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {

            public HashMap item;
            TextView titleView;
            TextView priceView;
            ImageView avatar;
            View rootView;

            public ViewHolder(View view) {
                super(view);
                rootView = view;
                avatar = (ImageView) view.findViewById(R.id.avatar);
                titleView = (TextView) view.findViewById(R.id.textTitle);
                priceView = (TextView) view.findViewById(R.id.textPrice);
            }

            @Override
            public String toString() {
                return super.toString() + " '" + titleView.getText();
            }
        }
    }
}

/*
 * Shows point totals for the cached user. onCreate binds three text views and a progress bar, then
 * starts a background task that fetches the balance detail from the API. The task reads the user
 * id from the cache in onPreExecute, loads on a worker thread, and writes the formatted totals on
 * the main thread before hiding the progress bar.
 */
package com.minonor.waza.shop;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.minonor.waza.shop.manager.APIManager;
import com.minonor.waza.shop.manager.CacheManager;
import com.minonor.waza.shop.model.Balance;
import com.minonor.waza.shop.util.AppGlobalUtil;
import com.tsengvn.typekit.TypekitContextWrapper;

public class HistoryActivity extends AppCompatActivity {
	Context context;

	private CacheManager cacheManager;
    private Typeface typeface = null;

	ProgressBar progressBar;
	TextView pointRemainView;
	TextView pointPlusView;
	TextView pointMinusView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        //Typeface loading
        if(typeface == null) {
            typeface = Typeface.createFromAsset(getAssets(), "RobotoCondensed-Light.ttf");
        }

		setContentView(R.layout.activity_history);

		context = getApplicationContext();
		// An instance cache manager is kept here because onPreExecute reads user_id through it.
		cacheManager = new CacheManager(this);

		//Toolbar Setup
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		progressBar = (ProgressBar) findViewById(R.id.pBarNotice);
		pointPlusView = (TextView) findViewById(R.id.point_plus);
		pointMinusView = (TextView) findViewById(R.id.point_minus);
		pointRemainView = (TextView) findViewById(R.id.point_remain);

		new HistoryBalanceTask().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			// The settings item is consumed with no action, and the Up arrow behaves like Back.
			case R.id.action_settings:
				return true;
			case android.R.id.home:
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		GoogleAnalyticsController.getInstance().sendScreenView("HistoryActivity");
	}

	class HistoryBalanceTask extends AsyncTask<String, Void, Boolean> {
		String userId;
		/**
		 * Starts as an empty Balance and is replaced by the API result in loadBalance.
		 */
		Balance balance = new Balance();

		private HistoryBalanceTask() {}

		protected Boolean loadBalance(String... params) {

			// Runs on the worker thread with the id captured in onPreExecute, which AsyncTask
			// always runs first on the main thread.
			balance = APIManager.getBalanceDetail(context, userId);

			return true;
		}

		protected void showBalance(Boolean res) {
			Log.d("APPLOG","HistoryActivity onPostExecute");

			if(res) {
				// Each figure is cast to int before formatting. The plus view shows the total, the
				// minus view the balance, and the remain view their difference; a total of 5000
				// and a balance of 1200 give 3800.
				pointPlusView.setText("P  " + AppGlobalUtil.formatWithGrouping(((int) balance.getTotal_cont_amt())));
				pointMinusView.setText("P  " + AppGlobalUtil.formatWithGrouping(((int)balance.getBalance())));
				pointRemainView.setText("P  " + AppGlobalUtil.formatWithGrouping(((int) balance.getTotal_cont_amt()) - ((int)balance.getBalance())));
				progressBar.setVisibility(View.INVISIBLE);
			} else {
				Toast.makeText(getApplicationContext(), "Error on Loading History", Toast.LENGTH_SHORT).show();
				finish();
			}

		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			// Read on the main thread before doInBackground starts. A missing id becomes an empty
			// string passed to the API.
			userId = cacheManager.getString("user_id", "");
			return;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return loadBalance(params);
		}

		@Override
		protected void onPostExecute(Boolean res) {
			showBalance(res);
			return;
		}
	}
}

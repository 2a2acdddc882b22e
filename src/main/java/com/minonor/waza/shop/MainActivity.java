/*
 * Decides at launch between the login screen and the catalogue by reading the cached device_no: an
 * empty value starts LoginActivity and ends this activity before any layout is set. With a
 * session, it makes one tab per entry of the category_nm array. A listener swaps a
 * ProductListFragment into the container for the category number at the same position in
 * category_no. The options menu opens the order, history and profile screens, and each onResume
 * reports a screen view.
 */
package com.minonor.waza.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.minonor.waza.shop.manager.CacheManager;
import com.tsengvn.typekit.TypekitContextWrapper;

/**
 * Launcher. Without a session it hands over to LoginActivity; otherwise it shows the catalogue,
 * one tab per category, and its menu opens the orders, the point history and the profile.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Every view inflated here goes through the wrapped context, which is how the Typekit library
     * applies its fonts to this screen.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing key reads as the default "", so no session and an empty one look alike.
        // finish() keeps the back button from returning here from the login screen. return skips
        // inflating the layout of an activity that is already finishing.
        if ("".equals(CacheManager.getString(this, "device_no", ""))) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Looked up by tab position, so category_no and category_nm must list the categories in
        // the same order. A name array longer than the number array makes categoryNos[position]
        // throw.
        final int[] categoryNos = getResources().getIntArray(R.array.category_no);
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        // Added before the tabs, so the first tab added, which is selected, loads its list.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // replace, not add, keeps one list fragment in the container at a time.
                // Reselecting a tab does nothing, so the same tab does not reload its list.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, ProductListFragment.newInstance(categoryNos[tab.getPosition()]))
                        .commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        for (String categoryName : getResources().getStringArray(R.array.category_nm)) {
            tabs.addTab(tabs.newTab().setText(categoryName));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items handled here return true. Any other item, such as the home button, falls through
        // to super.
        switch (item.getItemId()) {
            case R.id.action_orders:
                startActivity(new Intent(this, OrderListActivity.class));
                return true;
            case R.id.action_history:
                startActivity(new Intent(this, HistoryActivity.class));
                return true;
            case R.id.action_profile:
                startActivity(new Intent(this, ProfileActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so coming back from an order or profile screen counts as another
        // screen view.
        GoogleAnalyticsController.getInstance().sendScreenView("MainActivity");
    }
}

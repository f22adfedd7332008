package com.velreria.wealthdragons.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.api.Keys;
import com.velreria.wealthdragons.fragments.CustomerPagerFragment;
import com.velreria.wealthdragons.utils.AppPreferences;

/**
 * Support tickets: a new request form and the existing requests. A support notification opens
 * on the existing requests.
 */
public class CustomerSupportActivity extends AppCompatActivity {

    private CustomerPagerFragment mPagerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_support);
        // Stays set after this screen closes; MainActivity clears it on its next resume.
        AppPreferences.setCustomerSupportActivityState(true);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (savedInstanceState == null) {
            // Kept only on a fresh start; after recreation the field stays null, which is why the
            // tab switch in onPostCreate checks the same condition.
            mPagerFragment = CustomerPagerFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.fm_customer, mPagerFragment).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The pager exists once the fragment's view is made, which happens on start.
        if (savedInstanceState == null && getIntent().hasExtra(Keys.NOTIFICATION)) {
            // Page 1 is the existing requests, page 0 the new request form.
            mPagerFragment.setCurrentItem(1);
        }
    }
}

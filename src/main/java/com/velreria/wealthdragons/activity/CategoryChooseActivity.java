package com.velreria.wealthdragons.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.fragments.CategoryChooserFragment;

/**
 * Opened when the server asks the user to pick interest categories; the fragment moves on to
 * MainActivity.
 */
public class CategoryChooseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_choose);
        // After recreation the manager restores the chooser itself; replacing it again would put a
        // fresh copy in its place and lose its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fm_main, CategoryChooserFragment.newInstance())
                    .commit();
        }
    }
}

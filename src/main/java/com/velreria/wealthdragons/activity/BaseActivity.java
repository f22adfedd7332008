package com.velreria.wealthdragons.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.velreria.wealthdragons.R;

/**
 * Host of the app's fragment screens: it listens to its own back stack and finds the screens it
 * holds by class.
 */
public abstract class BaseActivity extends AppCompatActivity implements FragmentManager.OnBackStackChangedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity itself, so every subclass must implement onBackStackChanged; it
        // runs on each push and pop of this manager.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    /**
     * The screen last added to the main container, or null when it holds none.
     */
    public Fragment getTopFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fm_main);
    }

    /**
     * Matches by class only, over every fragment the manager holds, pager pages included.
     */
    public boolean isFragmentInBackStack(Fragment fragmentToCheck) {
        return getFragmentFromBackStack(fragmentToCheck) != null;
    }

    public Fragment getFragmentFromBackStack(Fragment fragmentToCheck) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Null slots in the manager's list are skipped; when several instances of one class
            // are held, the first in the list is returned.
            if (fragment != null && fragment.getClass().getName().equals(fragmentToCheck.getClass().getName())) {
                return fragment;
            }
        }
        return null;
    }

    public void hideToolbar() {
        // The action bar is null when the theme provides none.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }
}

/*
 * Hosts two support screens in a swipeable pager: a new-request form at position 0 and a list of
 * existing requests at position 1. The adapter records whichever page the pager makes primary, so
 * callers can reach the visible fragment through getCurrentItemOnPager.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.utils.Utils;

public class CustomerPagerFragment extends BaseFragment {

    private ViewPager mViewPager;
    private Context mContext;
    private PagerAdapter mPagerAdapter;

    public static CustomerPagerFragment newInstance() {
        Bundle args = new Bundle();
        CustomerPagerFragment fragment = new CustomerPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View lis = inflater.inflate(R.layout.fragment_dashboard_viewpager, container, false);
        mViewPager = lis.findViewById(R.id.fragments_viewpager);
        // The pages are held by the activity's fragment manager, not this fragment's child
        // manager.
        mPagerAdapter = new PagerAdapter(getActivity().getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
        Utils.hideKeyboard(mContext);
        return lis;
    }

    /**
     * This works only after onCreateView has created the pager.
     */
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        Utils.hideKeyboard(mContext);
    }

    /**
     * Returns null until the pager has made a page primary for the first time.
     */
    public Fragment getCurrentItemOnPager() {
        return mPagerAdapter.getCurrentFragment();
    }


    public static class PagerAdapter extends FragmentPagerAdapter {
        private Fragment mCurrentFragment;


        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its fragment manager has no fragment for
            // the position yet, so each page is normally built once.
            return position == 0 ? NewSupportRequestFragment.newInstance() : ExistingSupportRequestListFragment.newInstance();
        }

        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }


        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the fragment the pager is now showing before the base class updates its own
            // state.
            if (getCurrentFragment() != object) {
                mCurrentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}

/*
 * Hosts the dashboard pages in a ViewPager and keeps the pager in step with the host activity's
 * tabs. onCreateView builds the pager with a DashBoardViewPagerAdapter and reports each swipe to
 * MainActivity through setTabSelected. The activity drives the other direction through
 * setCurrentItem and onTabChanged. onTabChanged resizes the adapter once dashboard data with a
 * plan setting arrives.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.activity.MainActivity;
import com.velreria.wealthdragons.adapters.DashBoardViewPagerAdapter;
import com.velreria.wealthdragons.models.DashBoard;
import com.velreria.wealthdragons.utils.Utils;

/**
 * Class For DashBoardPagerFragment
 */
public class DashBoardPagerFragment extends BaseFragment {

    private ViewPager mViewPager;
    private DashBoardViewPagerAdapter mDashBoardViewPagerAdapter;
    /**
     * Captured in onAttach, which runs before onCreateView, so it is set by the time the keyboard
     * is hidden there.
     */
    private Context mContext;

    public static DashBoardPagerFragment newInstance() {
        Bundle args = new Bundle();
        DashBoardPagerFragment planSettingFragment = new DashBoardPagerFragment();
        planSettingFragment.setArguments(args);
        return planSettingFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_viewpager, container, false);
        mViewPager = (ViewPager) view.findViewById(R.id.fragments_viewpager);
        // The adapter is built on the activity's support fragment manager rather than this
        // fragment's child manager, so the page fragments are added to that manager.
        mDashBoardViewPagerAdapter = new DashBoardViewPagerAdapter(getActivity().getSupportFragmentManager());
        mViewPager.setAdapter(mDashBoardViewPagerAdapter);
        // Keeps up to five pages on each side of the current one alive until onTabChanged replaces
        // this with the real page count.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setCurrentItem(0);
        Utils.hideKeyboard(mContext);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                ((MainActivity) getActivity()).setTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        return view;
    }

    public void onTabChanged(int count, DashBoard dashBoard) {
        // The update is ignored when dashBoard or its plan setting is null, or before onCreateView
        // has created the adapter. Otherwise the offscreen limit becomes count, so every page
        // stays loaded from any position. For example, count 3 keeps all three pages alive even
        // while page 0 is showing.
        if (dashBoard != null && dashBoard.getPlanSetting() != null) {
            if (mDashBoardViewPagerAdapter != null) {
                mViewPager.setOffscreenPageLimit(count);
                mDashBoardViewPagerAdapter.setCount(count, dashBoard);
            }
        }
    }

    /**
     * This method, setCurrentItem and getCurrentFragment all read mViewPager or the adapter, so
     * they may only be called after onCreateView has run.
     */
    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    public void setCurrentItem(int position) {
        Utils.hideKeyboard(mContext);
        mViewPager.setCurrentItem(position);
    }

    public Fragment getCurrentFragment() {
        return mDashBoardViewPagerAdapter.getCurrentFragment();
    }
 }

/*
 * Builds the dashboard's tab pages: position 0 is always the dashboard, and the remaining
 * positions are filled, in a fixed order, by whichever of the mentor, video, course and purchase
 * tabs the stored DashBoard marks as visible. The constructor counts the visible tabs. getItem and
 * getItemId then map each position back to a tab by checking the same flags. setCount swaps in a
 * new DashBoard and count. getItemPosition makes the pager rebuild every page except the
 * dashboard. setPrimaryItem records the page currently on screen.
 */
package com.velreria.wealthdragons.adapters;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.velreria.wealthdragons.fragments.DashBoardFragment;
import com.velreria.wealthdragons.fragments.MyPurchaseFragment;
import com.velreria.wealthdragons.fragments.OtherTabFragment;
import com.velreria.wealthdragons.models.DashBoard;
import com.velreria.wealthdragons.utils.AppPreferences;

public class DashBoardViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Starts at 1 for the dashboard tab; the constructor adds one for each optional tab that is
     * visible.
     */
    private int NUMBER_OF_ITEMS = 1;

    private Fragment mCurrentFragment;
    private DashBoard mDashBoard;

    public DashBoardViewPagerAdapter(FragmentManager fm) {
        super(fm);
        mDashBoard = AppPreferences.getDashBoard();
        // Optional tabs are counted only when the stored dashboard has a slider; otherwise the
        // pager shows only the dashboard until setCount changes the count.
        if (mDashBoard.getSlider() != null) {
            if (mDashBoard.isMentorTabVisible()) {
                NUMBER_OF_ITEMS++;
            }
            if (mDashBoard.isVideoTabVisible()) {
                NUMBER_OF_ITEMS++;
            }
            if (mDashBoard.isCourseTabVisible()) {
                NUMBER_OF_ITEMS++;
            }
            if (mDashBoard.isPurchaseTabVisible()) {
                NUMBER_OF_ITEMS++;
            }
        }
    }

    @Override
    public Fragment getItem(int i) {

        // Hidden tabs are skipped, so a position means the n-th visible tab. For example, with
        // mentor hidden and video, course and purchase visible, the count is 4, and positions 1, 2
        // and 3 give video (2), course (3) and purchase.
        switch (i) {
            case 0:
                return DashBoardFragment.newInstance();
            case 1:
                if (mDashBoard.isMentorTabVisible()) {
                    return OtherTabFragment.newInstance(1, null);
                }
                if (mDashBoard.isVideoTabVisible()) {
                    return OtherTabFragment.newInstance(2, null);
                }
                if (mDashBoard.isCourseTabVisible()) {
                    return OtherTabFragment.newInstance(3, null);
                }
                return MyPurchaseFragment.newInstance();

            case 2:
                // Position 2 is video only when mentor and video are both shown. It is course when
                // exactly one of them plus course is shown, and purchase otherwise.
                if (mDashBoard.isMentorTabVisible() && mDashBoard.isVideoTabVisible()) {
                    return OtherTabFragment.newInstance(2, null);
                } else if ((mDashBoard.isMentorTabVisible() || mDashBoard.isVideoTabVisible()) && mDashBoard.isCourseTabVisible()) {
                    return OtherTabFragment.newInstance(3, null);
                }
                return MyPurchaseFragment.newInstance();
            case 3:
                // Position 3 is course only when all three earlier tabs are shown; in every other
                // case it is the purchase page.
                if (mDashBoard.isVideoTabVisible() && mDashBoard.isCourseTabVisible() && mDashBoard.isMentorTabVisible()) {
                    return OtherTabFragment.newInstance(3, null);
                }
                return MyPurchaseFragment.newInstance();

            default:
                return MyPurchaseFragment.newInstance();
        }
    }


    @Override
    public int getCount() {
        return NUMBER_OF_ITEMS;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE for every page except the dashboard makes the ViewPager destroy
        // and re-create them on notifyDataSetChanged, so they follow the new tab layout.
        if (object instanceof DashBoardFragment) {
            return super.getItemPosition(object);
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    public long getItemId(int position) {

        // FragmentPagerAdapter tags its cached fragments by this id, so ids follow the tab type (1
        // mentor, 2 video, 3 course, 8 purchase) rather than the position. A case that finds no
        // match falls through into the next case's checks and ends at 8.
        switch (position) {
            case 0:
                return super.getItemId(position);
            case 1:
                if (mDashBoard.isMentorTabVisible()) {
                    return 1;
                }
                if (mDashBoard.isVideoTabVisible()) {
                    return 2;
                }
                if (mDashBoard.isCourseTabVisible()) {
                    return 3;
                }

            case 2:
                if (mDashBoard.isMentorTabVisible() && mDashBoard.isVideoTabVisible()) {
                    return 2;
                }
                if ((mDashBoard.isMentorTabVisible() || mDashBoard.isVideoTabVisible()) && mDashBoard.isCourseTabVisible()) {
                    return 3;
                }
            case 3:
                if (mDashBoard.isVideoTabVisible() && mDashBoard.isCourseTabVisible() && mDashBoard.isMentorTabVisible()) {
                    return 3;
                }
            default:
                return 8;
        }
    }


    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * Count and dashboard are replaced together, so the caller must pass a count that matches the
     * visible flags of the new dashboard; otherwise positions past the flags fall to the purchase
     * page.
     */
    public void setCount(int count, DashBoard dashBoard) {
        NUMBER_OF_ITEMS = count;
        mDashBoard = dashBoard;
        notifyDataSetChanged();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Remembers whichever page the pager makes primary, so getCurrentFragment returns the page
        // on screen.
        if (getCurrentFragment() != object) {
            mCurrentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }
}

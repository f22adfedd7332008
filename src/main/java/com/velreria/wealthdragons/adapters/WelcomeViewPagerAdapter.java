/*
 * Chooses the fragment for each page of the welcome pager from the WelcomeModel's page counts and
 * the user group's sign-up and sign-in flags. In the full pager the first slider pages are
 * WelcomeFragment pages, then a RegisterFragment when sign-up is visible, then a SignInFragment
 * when sign-in is visible, and any later position is a ForgotPasswordFragment. The new-pager mode
 * drops the slider pages and starts that sequence at position 0, and getCount shrinks by the
 * slider count to match.
 */
package com.velreria.wealthdragons.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velreria.wealthdragons.fragments.ForgotPasswordFragment;
import com.velreria.wealthdragons.fragments.RegisterFragment;
import com.velreria.wealthdragons.fragments.SignInFragment;
import com.velreria.wealthdragons.fragments.WelcomeFragment;
import com.velreria.wealthdragons.models.WelcomeModel;

import java.io.Serializable;

public class WelcomeViewPagerAdapter extends FragmentStatePagerAdapter {
    private WelcomeModel mWelcomeModelData;
    private boolean mIsNewPager = false;
    private Serializable mNotificationData = null;
    private int mNumberOfPagesInSlider;

    public WelcomeViewPagerAdapter(FragmentManager fragmentManager, WelcomeModel welcomeModelData,
                                   boolean isNewPager, Serializable notificationData) {
        super(fragmentManager);
        this.mWelcomeModelData = welcomeModelData;
        // Read once here, so getItem keeps this slider count while getCount reads the model on
        // each call.
        mNumberOfPagesInSlider = mWelcomeModelData.getNumberOfFragmentsInSlider();
        this.mIsNewPager = isNewPager;
        this.mNotificationData = notificationData;

    }

    @Override
    public Fragment getItem(int position) {

        // Same order as the branch below, with the slider count taken as 0.
        if (mIsNewPager) {        // pager without the slider pages
            if (mWelcomeModelData.getUserGroup().isSignUpButtonVisible() && position == 0) {
                return RegisterFragment.newInstance(mWelcomeModelData, position, mNotificationData);
            } else if (mWelcomeModelData.getUserGroup().isSignInVisible() &&
                    (!mWelcomeModelData.getUserGroup().isSignUpButtonVisible() && position == 0)) {
                return SignInFragment.newInstance(mWelcomeModelData, position, mNotificationData);
            } else if (mWelcomeModelData.getUserGroup().isSignInVisible() &&
                    (mWelcomeModelData.getUserGroup().isSignUpButtonVisible() && position == 1)) {
                return SignInFragment.newInstance(mWelcomeModelData, position, mNotificationData);
            } else {
                return ForgotPasswordFragment.newInstance(mWelcomeModelData, position);
            }
        } else {
            // Example with 3 slider pages and both flags on: positions 0 to 2 are welcome pages, 3
            // is register, 4 is sign-in, and 5 onward are forgot-password pages; with sign-up
            // hidden, position 3 is sign-in instead.
            if (position < mNumberOfPagesInSlider) {
                return WelcomeFragment.newInstance(mWelcomeModelData, position, mNotificationData);
            } else if (mWelcomeModelData.getUserGroup().isSignUpButtonVisible() && position == mNumberOfPagesInSlider) {
                return RegisterFragment.newInstance(mWelcomeModelData, position, mNotificationData);
            } else if (mWelcomeModelData.getUserGroup().isSignInVisible() &&
                    (!mWelcomeModelData.getUserGroup().isSignUpButtonVisible() && position == mNumberOfPagesInSlider)) {
                return SignInFragment.newInstance(mWelcomeModelData, position, mNotificationData);
            } else if (mWelcomeModelData.getUserGroup().isSignInVisible() &&
                    (mWelcomeModelData.getUserGroup().isSignUpButtonVisible() && position == mNumberOfPagesInSlider + 1)) {
                try {
                    return SignInFragment.newInstance(mWelcomeModelData, position, mNotificationData);
                }catch (Exception e){
                    e.printStackTrace();
                }

            } else {
                return ForgotPasswordFragment.newInstance(mWelcomeModelData, position);
            }
        }
        // Reached only when SignInFragment.newInstance throws inside the try above, so that
        // position falls back to a forgot-password page.
        return ForgotPasswordFragment.newInstance(mWelcomeModelData, position);
    }

    @Override
    public int getCount() {
        if (mIsNewPager) {
            // New-pager mode shows only the pages after the slider; for example, 6 total with 3 in
            // the slider gives 3 pages.
            return mWelcomeModelData.getTotalNumberOfFragments() - mWelcomeModelData.getNumberOfFragmentsInSlider(); // only fields
        }
        return mWelcomeModelData.getTotalNumberOfFragments(); // slider + fields
    }
}

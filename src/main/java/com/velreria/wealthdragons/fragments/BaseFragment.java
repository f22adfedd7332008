/*
 * Common base for the app's fragments. It reads an optional title argument, relays progress-dialog
 * calls to a host activity that implements ProgressDialogInteraction, runs fragment transactions
 * in the fm_main container and switches whole-window touch on and off. Its main piece is
 * onGetDataAPIServerResponse, which subclasses call with raw server JSON: it checks for error,
 * inactive, maintenance and category keys in a fixed order and passes the body to showDataOnView
 * only when none of them is present. Touch is re-enabled on resume and at the start of both
 * response methods, so a subclass that disables touch before a request gets it back once a
 * response is handled.
 */
package com.velreria.wealthdragons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.activity.BaseActivity;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;
import com.velreria.wealthdragons.utils.WealthDragonsOnlineApplication;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {

   @Nullable
   private String mTitle;
   private ProgressDialogInteraction mProgressDialogInteraction;
   /**
    * Bundle key read in onCreate; a caller that puts a title under this key gets it back through
    * getTitle.
    */
   static final String ARG_TITLE = "title";
   /**
    * Becomes false after the first onViewCreated, so later view creations, such as a return from
    * the back stack, make the activity rebuild its options menu.
    */
   boolean mIsViewCreatedFirstTime = true;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (getArguments() != null) {
         mTitle = getArguments().getString(ARG_TITLE);
      }
   }

   @Override
   public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      if (!mIsViewCreatedFirstTime) getActivity().invalidateOptionsMenu();
      mIsViewCreatedFirstTime = false;
   }

   public void setToolbarTitle (String toolbarTitle) {
      // The cast requires the host to be a BaseActivity; getActivity() is null while detached, and
      // the call is skipped then.
      BaseActivity baseActivity = (BaseActivity) getActivity();
      if (baseActivity != null) {
         baseActivity.setTitle(toolbarTitle);
      }
   }

   @Nullable
   public String getTitle() {
      return mTitle;
   }

   public void setTitle(String title) {
      this.mTitle = title;
   }

   protected void hideToolbar() {
      BaseActivity baseActivity = (BaseActivity) getActivity();
      if (baseActivity != null) {
         baseActivity.hideToolbar();
      }
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // Only hosts that implement the interface receive dialog calls; with any other host,
      // showProgressDialog and dismissProgressDialog do nothing.
      if (context instanceof ProgressDialogInteraction) {
         mProgressDialogInteraction = (ProgressDialogInteraction) context;
      }
   }

   @Override
   public void onDetach() {
      super.onDetach();
      // Cleared so the fragment keeps no reference to the activity after detaching.
      mProgressDialogInteraction = null;
   }

   void showProgressDialog(String message) {
      if (mProgressDialogInteraction != null) {
         mProgressDialogInteraction.showProgressDialog(message);
      }
   }

   void dismissProgressDialog() {
      if (mProgressDialogInteraction != null) {
         mProgressDialogInteraction.dismissProgressDialog();
      }
   }

   /**
    * Replaces what fm_main holds. With the back stack, the new fragment slides in from the right
    * and the old one slides out; without it, the new fragment slides up from the bottom and the
    * change cannot be popped.
    */
   void pushFragment(Fragment fragment, boolean shouldAddToBackStack) {
      FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
      if (shouldAddToBackStack) {
         fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_right);
         fragmentTransaction.addToBackStack(null);
      } else {
         fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_bottom, 0);
      }
      fragmentTransaction.replace(R.id.fm_main, fragment);
      fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
      fragmentTransaction.commit();
   }

   /**
    * Unlike pushFragment, this adds on top, so the previous fragment's view stays underneath; its
    * exit uses no_animation, so it appears to stand still.
    */
   void addFragment(Fragment fragment, boolean shouldAddToBackStack) {
      FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
      if (shouldAddToBackStack) {
         fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.no_animation);
         fragmentTransaction.addToBackStack(null);
      } else {
         fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_bottom, 0);
      }
      fragmentTransaction.add(R.id.fm_main, fragment);
      fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
      fragmentTransaction.commit();
   }

   /**
    * Uses the activity's back handling, which pops the back stack when it has entries.
    */
   void popFragment() {
      getActivity().onBackPressed();
   }

   void popToRootFragment() {
      FragmentManager fm = getFragmentManager();
      // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, leaving the
      // fragment that was placed without one.
      fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
   }

   @Override
   public void onResume() {
      super.onResume();
      enableTouch();
   }

   /**
    * Method for enabling touch if disabled
    */
   public void enableTouch() {
      if (getActivity() != null)
         getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
   }

   /**
    * Method for disabling touch if enabled
    */
   public void disableTouch() {
      if (getActivity() != null)
         getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
   }

   public void onGetDataAPIServerResponse(String responseData) throws JSONException {
      enableTouch();//if touch is disabled then enabling touch again
      JSONObject jsonObject = new JSONObject(responseData);
      // optString returns "" for a missing key, so a missing value and an empty value count the
      // same. The first non-empty key in this order wins: a body with both "error" and
      // "_maintenance" only shows the error.
      if (!TextUtils.isEmpty(jsonObject.optString("error"))) {
         String errorMessage = jsonObject.getString("error");
         // The first boolean passed to the alert is true only on the subscription screen.
         if (this instanceof SubscriptionFragment) {
            Utils.showAlertDialog(getContext(), getString(R.string.error), errorMessage,
                    getString(R.string.okay_text), true, true);
         } else {
            Utils.showAlertDialog(getContext(), getString(R.string.error), errorMessage,
                    getString(R.string.okay_text), false, true);
         }
      } else if (!TextUtils.isEmpty(jsonObject.optString("inactive"))) {
         String errorMessage = jsonObject.getString("inactive");
         // On the subscription, welcome and sign-in screens, Utils.logoutFbSession runs before the
         // inactive-account alert; on other screens only the alert is shown.
         if (this instanceof SubscriptionFragment || this instanceof WelcomeFragment) {
            Utils.logoutFbSession();
            Utils.showAlertDialog(getContext(), getString(R.string.account_inactive), errorMessage,
                    getString(R.string.error_contact_support), true, true);
         } else if (this instanceof SignInFragment) {
            Utils.logoutFbSession();
            Utils.showAlertDialog(getContext(), getString(R.string.account_inactive), errorMessage,
                    getString(R.string.error_contact_support), true, true);
         } else {
            Utils.showAlertDialog(getContext(), getString(R.string.account_inactive), errorMessage,
                    getString(R.string.error_contact_support), false, true);
         }
      } else if (!TextUtils.isEmpty(jsonObject.optString("_inactive"))) {
         String errorMessage = jsonObject.getString("_inactive");
         if (this instanceof SubscriptionFragment || this instanceof WelcomeFragment || this instanceof SignInFragment) {
            Utils.showAlertDialog(getContext(), getString(R.string.inactive), errorMessage,
                    getString(R.string.error_contact_support), true, true);
         } else {
            Utils.showAlertDialog(getContext(), getString(R.string.inactive), errorMessage,
                    getString(R.string.error_contact_support), false, true);
         }
      } else if (!TextUtils.isEmpty(jsonObject.optString("_error"))) {
         String errorMessage = jsonObject.getString("_error");
         if (this instanceof SubscriptionFragment) {
            Utils.showAlertDialog(getContext(), getString(R.string.error), errorMessage,
                    getString(R.string.okay_text), true, true);
         } else {
            Utils.showAlertDialog(getContext(), getString(R.string.error), errorMessage,
                    getString(R.string.okay_text), false, true);
         }
      } else if (!TextUtils.isEmpty(jsonObject.optString("_maintenance"))) {
         String maintenance = jsonObject.getString("_maintenance");
         // Only the exact value "ON" sets maintenance mode and redirects; any other non-empty
         // value ends here without showing the data.
         if (maintenance.equals("ON")) {
            AppPreferences.setMaintainceMode(true);
            WealthDragonsOnlineApplication.sharedInstance().redirectToMaintanceActivity(getActivity());
         }
      } else if (!TextUtils.isEmpty(jsonObject.optString("_category"))) {
         // The value is not used; the key alone sends the user to the category chooser.
         jsonObject.getString("_category");
         WealthDragonsOnlineApplication.sharedInstance().redirectToCategoryChooserActivity(getActivity());
      } else {
         showDataOnView(responseData);
      }
   }

   /**
    * The base version only restores touch, so overrides should call super to keep that.
    */
   public void showDataOnView(String responseData) {
      enableTouch();//if touch is disabled then enabling touch again
   }

   /**
    * Implemented by the host activity and picked up in onAttach.
    */
   public interface ProgressDialogInteraction {
      /**
       * Show the progress Dialog
       */
      void showProgressDialog(String message);

      /**
       * Dismiss the Progress Dialog
       */
      void dismissProgressDialog();
   }
}

/*
 * Subscription prompt dialog. Creating it marks the pop-up as handled by clearing its pending
 * state and storing the show date, and this happens in onCreate, so it applies whichever button is
 * pressed and again if the fragment is recreated. Subscribe opens the subscription screen in the
 * MainActivity host; Not now only closes the dialog.
 */
package com.velreria.wealthdragons.dialogFragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velreria.wealthdragons.R;
import com.velreria.wealthdragons.activity.MainActivity;
import com.velreria.wealthdragons.fragments.SubscriptionFragment;
import com.velreria.wealthdragons.utils.AppPreferences;
import com.velreria.wealthdragons.utils.Utils;

/**
 * The subscription pop-up; once shown it waits for the next due date (see MainActivity.onStop).
 */
public class SubscribeDialogFragment extends DialogFragment {

    public static SubscribeDialogFragment newInstance() {
        return new SubscribeDialogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the pending flag and records the date so the prompt is not shown again until that
        // date is due.
        AppPreferences.setSubscriptionPopUpState(false);
        AppPreferences.setShowPopupDate();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_subscribe, container, false);
        Utils.callEventLogApi("opened <b>Subscription pop-up</b>");
        view.findViewById(R.id.btn_subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.callEventLogApi("visited <b>Subscription Screen</b> from pop-up");
                ((MainActivity) getActivity()).addFragment(SubscriptionFragment.newInstance(false, null));
                dismiss();
            }
        });
        view.findViewById(R.id.btn_not_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}

package com.velreria.wealthdragons.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velreria.wealthdragons.R;

/**
 * Placeholder screen that only inflates its layout. It keeps no state and makes no requests, so it
 * can be recreated freely.
 */
public class UpcomingFragment extends BaseFragment {

	/**
	 * Factory method to create a new instance of this fragment.
	 *
	 * @return A new instance of fragment UpcomingFragment.
	 */
	public static UpcomingFragment newInstance() {
		UpcomingFragment fragment = new UpcomingFragment();
		return fragment;
	}

	/**
	 * The framework recreates fragments through this no-argument constructor, so it must stay
	 * public and take no parameters.
	 */
	public UpcomingFragment() {
		// Required empty public constructor
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_upcoming, container, false);
		return rootView;
	}

}

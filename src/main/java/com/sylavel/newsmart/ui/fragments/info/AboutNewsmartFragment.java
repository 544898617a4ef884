/*
 * Static info screen that inflates a fixed layout without attaching it to the container and, once
 * the activity is created, sets the action bar title through the base fragment.
 */
package com.sylavel.newsmart.ui.fragments.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylavel.newsmart.R;
import com.sylavel.newsmart.ui.fragments.BaseFragment;

public class AboutNewsmartFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_about_newsmart, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setActionBarTitle(R.string.label_nav_drawer_about_newsmart);
	}
}

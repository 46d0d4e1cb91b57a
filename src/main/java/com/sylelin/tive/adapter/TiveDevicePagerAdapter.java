package com.sylelin.tive.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the device setup pager (basic and advanced fragments), in the order of the list
 * given by ManageDeviceActivity.
 */
public class TiveDevicePagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mArrFragment = null;

	public TiveDevicePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		mArrFragment = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mArrFragment.get(position);
	}

	@Override
	public int getCount() {
		if (mArrFragment == null) {
			return 0;
		}
		return mArrFragment.size();
	}

	public void release() {
		if (mArrFragment != null) {
			mArrFragment.clear();
		}
		mArrFragment = null;
	}
}

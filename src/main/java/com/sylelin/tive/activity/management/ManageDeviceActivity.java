/*
 * Hosts a pager of device-setup fragments: a basic one, included only when branding enables the
 * basic scene, followed by an advanced one. The current page doubles as the scene index. That
 * index is saved across re-creation and reported to the parent ManageActivity on resume and on
 * every page change. The basic fragment raises a change-page event that flips the pager, and
 * moving from basic to page 1 copies its name and URL into the advanced fragment. save() takes
 * validated data from the fragment of the current scene and runs task 30, which stores the device,
 * caches a snapshot thumbnail and reports the result to the parent.
 */
package com.sylelin.tive.activity.management;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.adapter.TiveDevicePagerAdapter;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDevice;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveThumbnailUtil;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

import java.util.ArrayList;

public class ManageDeviceActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, OnTiveEventListener, OnTiveTaskListener {

	private Context mContext = null;

	private ViewPager mPager = null;
	private TiveDevicePagerAdapter mAdapter = null;

	private TiveBasicDeviceFragment mBasicFragment = null;
	private TiveAdvancedDeviceFragment mAdvancedFragment = null;

	private OnTiveSceneListener mSceneListener = null;
	private TiveData mTiveData = null;

	private int mSceneIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tive_fragment_pager);

		mContext = this;

		// The starting scene comes from branding; a saved state read below overrides it.
		mSceneIndex = TiveBranding.getInstance().GetDeviceBasicSceneIndex();

		// After a restore the pager shows the fragments the FragmentManager re-created (tagged
		// "android:switcher:<pager id>:<position>" by FragmentPagerAdapter), so those are used.
		Fragment basic = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		// The advanced fragment sits at position 1 when the basic page is included and at 0
		// otherwise, matching the list built below, so its tag must use the same position.
		Fragment advanced = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + (TiveBranding.getInstance().GetEnableDeviceBasicScene() ? 1 : 0));
		mBasicFragment = basic instanceof TiveBasicDeviceFragment ? (TiveBasicDeviceFragment) basic : new TiveBasicDeviceFragment(this);
		mAdvancedFragment = advanced instanceof TiveAdvancedDeviceFragment ? (TiveAdvancedDeviceFragment) advanced : new TiveAdvancedDeviceFragment(this);
		if (savedInstanceState != null) {
			mSceneIndex = savedInstanceState.getInt("_scene", mSceneIndex);
		}
		// This is how the basic fragment's change-page event reaches onTiveEvent, which flips the
		// pager.
		mBasicFragment.setOnTiveEventListener(this);

		ArrayList<Fragment> mArrFragment = new ArrayList<Fragment>();

		if (TiveBranding.getInstance().GetEnableDeviceBasicScene()) {
			mArrFragment.add(mBasicFragment);
		}
		mArrFragment.add(mAdvancedFragment);
		
		mAdapter = new TiveDevicePagerAdapter(getSupportFragmentManager(), mArrFragment);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);

		// Without a ManageActivity parent the listener stays null, so scene changes and save
		// results are reported nowhere.
		if (getParent() instanceof ManageActivity) {
			ManageActivity managementActivity = (ManageActivity) getParent();
			mSceneListener = (OnTiveSceneListener) managementActivity;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept so a re-created activity reports and saves for the same scene.
		outState.putInt("_scene", mSceneIndex);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mSceneListener != null) {
			mSceneListener.onChangeScene(mSceneIndex);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mAdapter != null) {
			mAdapter.release();
		}

		if (mTiveData != null) {
			mTiveData.release();
		}

		mContext = null;
		mAdapter = null;
		mBasicFragment = null;
		mAdvancedFragment = null;

		mSceneListener = null;
		mTiveData = null;
		mPager = null;
	}

	public void save() {

		TiveLog.print("[TiveManageDeviceActivity] (save) ");

		if (mSceneIndex == TiveConstant.SCENE_DEVICE_BASIC) {
			if (mBasicFragment != null) {
				// If the fragment returns null, mTiveData becomes null and no save task runs
				// below.
				mTiveData = mBasicFragment.getValidData();
			}
		} else if (mSceneIndex == TiveConstant.SCENE_DEVICE_ADVANCED) {
			if (mAdvancedFragment != null) {
				mTiveData = mAdvancedFragment.getValidData();
			}
		}

		if (mTiveData != null) {
			// Id 30 must match the checks in doInBackground and onCompleted, and mTiveData must
			// stay set until the task finishes because the background step reads it.
			TiveTask task = new TiveTask(30, mContext, this);
			task.execute();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int index) {

		// Leaving the basic page for page 1 hands the name and URL typed so far to the advanced
		// fragment; both must be non-null or nothing is copied.
		if (mSceneIndex == TiveConstant.SCENE_DEVICE_BASIC && index == 1) { // move to advanced page
			String deviceName = mBasicFragment.getDeviceName();
			String deviceUrl = mBasicFragment.getDeviceUrl();

			if (deviceName != null && deviceUrl != null) {
				mAdvancedFragment.setBasicCameraInfo(deviceName, deviceUrl);
			}
		}

		// The page position becomes the scene index directly, so save() picks its fragment by the
		// page now shown.
		mSceneIndex = index;
		if (mSceneListener != null) {
			mSceneListener.onChangeScene(mSceneIndex);
		}
	}

	/**
	 * Toggles between scene 0 and scene 1. The pager then calls onPageSelected, which carries the
	 * basic values over, sets mSceneIndex and reports the new scene.
	 */
	private void onChangePage() {

		if (mSceneIndex == TiveConstant.SCENE_DEVICE_BASIC) {
			mPager.setCurrentItem(1);
		} else {
			mPager.setCurrentItem(0);
		}
	}

	@Override
	public void onTiveEvent(final int what) {
		if (what == TiveConstant.EVENT_CHANGE_PAGE) {
			onChangePage();
		}
	}

	@Override
	public Integer doInBackground(int taskId) {
		Integer result = null;

		if (taskId == 30) {
			TiveLog.print("[TiveManageDeviceActivity] (doInBackground) TASK_SAVE_DEVICE_DATA");

			// Returns 1 when the device row is stored, 0 when it is not, and null for any other
			// task id.
			boolean saved = DatabaseHandler.getInstance().insertDeviceInfo(mContext, mTiveData);

			result = 0;
			if (saved) {
				result = 1;

				// A thumbnail is cached only after a successful insert; if no snapshot comes back
				// or caching fails, the result stays 1 and only the log line differs.
				Bitmap bitmap = TiveUtil.getSnapImage(mTiveData);
				if (bitmap != null) {
					TiveDevice tiveDevice = new TiveDevice(mTiveData);
					if (TiveThumbnailUtil.getInstance().SaveDeviceThumbCache(mContext, tiveDevice, bitmap)) {
						TiveLog.print("[TiveManageDeviceActivity] (doInBackground) save ThumbBitmap cache OK");
					} else {
						TiveLog.print("[TiveManageDeviceActivity] (doInBackground) save ThumbBitmap cache failed");
					}
				}
			}
		}

		return result;
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		if (taskId == 30) {
			if (mSceneListener != null) {
				// Passes 1, 0 or null straight on to the parent.
				mSceneListener.onTiveActivityResult(result, null);
			}
		}
	}

}

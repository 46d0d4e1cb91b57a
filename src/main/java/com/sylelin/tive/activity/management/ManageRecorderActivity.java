/*
 * Collects a recorder's settings from an info view and an option view and lets the user save them,
 * check the connection or send them on. Spinner changes in the info view raise an event that
 * refills the option view for the new brand, model type, model and media. Each action first checks
 * both views, then rebuilds mTiveData from the fields. Saving hands that object to a background
 * task that inserts it with insertDVRInfo and reports 1 or 0 to the parent ManageActivity.
 */
package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveFuncListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveRecorderFuncView;
import com.sylelin.tive.view.TiveRecorderInfoView;
import com.sylelin.tive.view.TiveRecorderOptionView;
import com.zennorel.TOTOLINK.R;

public class ManageRecorderActivity extends Activity implements OnTiveTaskListener, OnTiveEventListener, OnTiveClickListener, OnTiveFuncListener {

	/**
	 * Task id shared by save, doInBackground and onCompleted.
	 */
	private final int TASK_SAVE = 1;

	private Context mContext = null;

	private TiveRecorderInfoView mInfoView = null;
	private TiveRecorderOptionView mOptionView = null;
	private TiveRecorderFuncView mFuncView = null;

	private TiveData mTiveData = null;
	/**
	 * The object the save task stores. It is kept apart from mTiveData, which check or send
	 * rebuilds, so a later rebuild does not change what is being saved.
	 */
	private TiveData mSaveData = null;
	private OnTiveSceneListener mSceneListener = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		if (getParent() instanceof ManageActivity) {
			ManageActivity managementActivity = (ManageActivity) getParent();
			mSceneListener = (OnTiveSceneListener) managementActivity;
		}

		initLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mInfoView != null) {
			mInfoView.release();
		}

		if (mOptionView != null) {
			mOptionView.release();
		}

		mContext = null;
		mInfoView = null;
		mOptionView = null;
		mTiveData = null;
		mSceneListener = null;
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mSceneListener != null) {
			mSceneListener.onChangeScene(TiveConstant.SCENE_RECORDER);
		}
	}

	private void initLayout() {
		
			setContentView(R.layout.manage_recorder);

			mInfoView = (TiveRecorderInfoView) findViewById(R.id.manage_recorder_info);
			mOptionView = (TiveRecorderOptionView) findViewById(R.id.manage_recorder_option);
			mFuncView = (TiveRecorderFuncView) findViewById(R.id.manage_recorder_function_view);

			mInfoView.setOnTiveEventListener(this);
			mFuncView.setOnTiveClickListener(this);

			// Both views are initialised before the option view is filled from the info view's
			// current choices.
			mInfoView.init();
			mOptionView.init();
			mOptionView.setDeviceInfo(mInfoView.getBrand(), mInfoView.getModelType(), mInfoView.getModel(), mInfoView.getMedia(), true);
	}

	/**
	 * The option check depends on the info view's address type, and missing views count as
	 * invalid.
	 */
	private boolean isValidData() {
		return (mInfoView != null && mOptionView != null) &&
				(mInfoView.isValidEditText() && mOptionView.isValidEditText(mInfoView.getAddressType()));
	}

	/**
	 * Rebuilds mTiveData from the current fields every time. A new object is made each time, so an
	 * earlier build does not leave keys behind.
	 */
	private void makeTiveData() {
		mTiveData = new TiveData();

		mTiveData.set("_brand", mInfoView.getBrand());
		mTiveData.set("_model_type", mInfoView.getModelType());
		mTiveData.set("_model", mInfoView.getModel());
		mTiveData.set("_media", mInfoView.getMedia());
		mTiveData.set("_address_type", mInfoView.getAddressType());
		mTiveData.set("_max_channel", mInfoView.getMaxChannel());
		mTiveData.set("_stream", mInfoView.getStream());
		mTiveData.set("_url", mInfoView.getUrl());
		mTiveData.set("_port", mInfoView.getPort());
		mTiveData.set("_name", mInfoView.getName());
		mTiveData.set("_userid", mOptionView.getUserId());
		mTiveData.set("_userpw", mOptionView.getUserPw());
		mTiveData.set("_fps", mOptionView.getFps());
		// The web port is stored under the extra-text key.
		mTiveData.set("_extra_text", mInfoView.getWebPort());

		mTiveData.print();
	}

	public void save() {
		if (isValidData()) {
			makeTiveData();

			if (mTiveData != null) {
				mSaveData = mTiveData;
				TiveTask task = new TiveTask(TASK_SAVE, mContext, this);
				task.execute();
			}
		}
	}

	@Override
	public Integer doInBackground(int taskId) {
		// Stays null for any other task id; otherwise it is 1 when the row is inserted and 0 when
		// not.
		Integer result = null;
		if (taskId == TASK_SAVE) {
			TiveLog.print("[TiveManageDeviceActivity] (doInBackground) TASK_SAVE_DEVICE_DATA");
			boolean saved = DatabaseHandler.getInstance().insertDVRInfo(mContext, mSaveData);
			TiveLog.print("result: " + saved);

			result = 0;
			if (saved) {
				result = 1;
			}
		}

		return result;
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		if (taskId == TASK_SAVE) {
			if (mSceneListener != null) {
				mSceneListener.onTiveActivityResult(result, null);
			}
		}
	}

	@Override
	public void onTiveEvent(int what) {
		if (what == TiveConstant.EVENT_CHANGE_SPINNER) {
			// Keeps the option fields in step with the info view's selections.
			mOptionView.setDeviceInfo(mInfoView.getBrand(), mInfoView.getModelType(), mInfoView.getModel(), mInfoView.getMedia(), true);
		}
	}

	@Override
	public boolean onTiveClick(int what, int arg1) {
		boolean result = true;

		switch (what) {
		case R.id.device_function_btn_check:
			if (mFuncView != null) {

				// Invalid input does nothing here, yet the click is still reported as handled.
				if (isValidData()) {
					makeTiveData();
					mFuncView.checkConnection(mContext, mTiveData, this);
				}
			} else {
				result = false;
			}
			break;

		case R.id.device_function_btn_sendlink:

			if (mFuncView != null) {

				if (isValidData()) {
					makeTiveData();
					// Uses the same rebuild as the check button, so the data sent matches the
					// fields at this moment.
					mFuncView.sendData(this, mTiveData);
				}
			} else {
				result = false;
			}
			break;
		default:
			result = false;
			break;
		}

		return result;
	}

	@Override
	public void onCompletedChecking(int resultCode) { }
}

/*
 * Edits one recorder row of the local database in three views: info (brand, model, address, name),
 * option (id, password, fps) and function (connection check and send link). Two TiveTask jobs do
 * the database work off the UI thread. TASK_SELECT loads the row into mTiveData, which setData
 * copies into the views, and TASK_UPDATE writes a record rebuilt from the views. mTiveData holds
 * the loaded row until Save and the edited record after it. Every failure ends in a dialog; the
 * invalid-index and missing-row dialogs close the screen, while a failed update leaves it open.
 */
package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveEventListener;
import com.sylelin.tive.listener.OnTiveFuncListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.TiveRecorderFuncView;
import com.sylelin.tive.view.TiveRecorderInfoView;
import com.sylelin.tive.view.TiveRecorderOptionView;
import com.zennorel.TOTOLINK.R;

/**
 * Screen for editing one stored recorder, named by the "_index" extra (the recorder's row in
 * tbl_dvr_list). It loads the record in a background task, fills the recorder views, and on save
 * writes the edited fields back and returns result 2; Back returns 0.
 */
public class ModifyRecorderActivity extends Activity implements OnTiveDialogListener, OnTiveTaskListener, OnTiveNaviListener, OnTiveClickListener, OnTiveEventListener, OnTiveFuncListener {

	/**
	 * Dialog ids, passed to TiveDialog and handed back to onDialogButtonClick to pick what OK
	 * does.
	 */
	private final int DIALOG_INVALID_INDEX = 1;
	private final int DIALOG_NOT_EXIST_DATA = 2;
	private final int DIALOG_UPDATE_FAILED = 3;

	/**
	 * Task codes that tell the two background jobs apart in doInBackground and onCompleted.
	 */
	private final int TASK_SELECT = 0;
	private final int TASK_UPDATE = 1;

	private Context mContext = null;
	/**
	 * Kept as the string from the intent and passed unchanged to both the select and the update.
	 */
	private String mRecorderIndex = null;
	private TiveData mTiveData = null;

	private TiveNavigationBar mNavigationBar = null;
	private TiveRecorderInfoView mInfoView = null;
	private TiveRecorderOptionView mOptionView = null;
	private TiveRecorderFuncView mFuncView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		Intent intent = getIntent();
		if (intent != null) {
			mRecorderIndex = intent.getStringExtra("_index");
		}

		// The index goes into the select as a number, so anything else is refused here.
		if (Tive.toInt(mRecorderIndex) < 0) {
			// Returning here skips setContentView and initLayout, so the view fields stay null;
			// the dialog's OK then closes the screen with result 0.
			showTiveDialog(DIALOG_INVALID_INDEX);
			return;
		}

		setContentView(R.layout.modify_recorder);
		initLayout();

		// Started only after initLayout, because onCompleted fills the views once the row is
		// loaded.
		TiveTask task = new TiveTask(TASK_SELECT, mContext, this);
		task.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Views are null-checked because an invalid index leaves them unset.
		if (mInfoView != null) {
			mInfoView.release();
		}
		if (mOptionView != null) {
			mOptionView.release();
		}
		if (mNavigationBar != null) {
			mNavigationBar.release();
		}

		mContext = null;
		mNavigationBar = null;
		mInfoView = null;
		mOptionView = null;
		mFuncView = null;
		mTiveData = null;
	}

	private void initLayout() {
		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.edit_title);
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.btn_save, 0);
		mNavigationBar.setClickListener(this);

		mInfoView = (TiveRecorderInfoView) findViewById(R.id.manage_recorder_info);
		mOptionView = (TiveRecorderOptionView) findViewById(R.id.manage_recorder_option);
		mFuncView = (TiveRecorderFuncView) findViewById(R.id.manage_recorder_function_view);

		mInfoView.setOnTiveEventListener(this);
		mFuncView.setOnTiveClickListener(this);
	}

	/**
	 * Fills the views from the loaded record: selectors and address fields first, then the option
	 * view's defaults for that model, then the stored id, password and fps over them.
	 */
	private void setData() {
		mInfoView.initWithSet(mTiveData.getInt("_brand"),
							  mTiveData.getInt("_model_type"),
							  mTiveData.getInt("_model"),
							  mTiveData.getInt("_media"),
							  mTiveData.getInt("_address_type"),
							  mTiveData.getInt("_max_channel"),
							  mTiveData.getInt("_stream"),
							  mTiveData.get("_name"),
							  mTiveData.get("_url"),
							  mTiveData.get("_port"),
							  mTiveData.get("_extra_text"));

		mOptionView.init();
		// The getters read back what initWithSet just set, so the defaults match the stored model
		// before the stored id, password and fps replace them.
		mOptionView.setDeviceInfo(mInfoView.getBrand(), mInfoView.getModelType(), mInfoView.getModel(), mInfoView.getMedia(), false);
		mOptionView.initWithSet(mTiveData.get("_userid"), mTiveData.get("_userpw"), mTiveData.get("_fps"));
	}

	/**
	 * False when an invalid index left the views unset; the option view checks its fields against
	 * the chosen address type.
	 */
	private boolean isValidData() {
		return (mInfoView != null && mOptionView != null) &&
				(mInfoView.isValidEditText() && mOptionView.isValidEditText(mInfoView.getAddressType()));
	}

	/**
	 * Builds the record from the current fields, keyed as DatabaseHandler.updateDVRInfo reads it.
	 */
	private TiveData makeTiveData() {
		TiveData data = new TiveData();

		// The index comes from the intent, not the views, so the update targets the same row that
		// was loaded.
		data.set("_index", mRecorderIndex);
		data.set("_brand", mInfoView.getBrand());
		data.set("_model_type", mInfoView.getModelType());
		data.set("_model", mInfoView.getModel());
		data.set("_media", mInfoView.getMedia());
		data.set("_address_type", mInfoView.getAddressType());
		data.set("_max_channel", mInfoView.getMaxChannel());
		data.set("_stream", mInfoView.getStream());
		data.set("_url", mInfoView.getUrl());
		data.set("_port", mInfoView.getPort());
		data.set("_name", mInfoView.getName());
		data.set("_userid", mOptionView.getUserId());
		data.set("_userpw", mOptionView.getUserPw());
		data.set("_fps", mOptionView.getFps());
		// _extra_text carries the web port.
		data.set("_extra_text", mInfoView.getWebPort());

		data.print();
		return data;
	}

	private void save() {
		TiveLog.print("[ModifyRecorderActivity] (save) ");
		// When a check fails, no record is built and no task starts.
		if (isValidData()) {
			// Replaces the loaded row, so after a failed update mTiveData holds the edited values.
			mTiveData = makeTiveData();
			TiveTask task = new TiveTask(TASK_UPDATE, mContext, this);
			task.execute();
		}
	}

	@Override
	public Integer doInBackground(int taskCode) {
		if (taskCode == TASK_SELECT) {
			// Runs off the UI thread; a missing row gives null and the task returns 0.
			mTiveData = DatabaseHandler.getInstance().selectDVRInfo(mContext, mRecorderIndex);
			if (mTiveData == null) {
				return 0;
			}
		} else if (taskCode == TASK_UPDATE) {
			if (!DatabaseHandler.getInstance().updateDVRInfo(mContext, mTiveData)) {
				return 0;
			}
		}
		// 1 means success, and is also returned for an unknown task code; onCompleted checks the
		// value with Tive.SUCCEEDED.
		return 1;
	}

	@Override
	public void onCompleted(int taskCode, Integer result) {
		// mContext is nulled in onDestroy, so a task that finishes after the screen closed does
		// nothing.
		if (mContext == null) {
			return;
		}
		if (taskCode == TASK_SELECT) {
			if (Tive.SUCCEEDED(result)) {
				setData();
			} else {
				showTiveDialog(DIALOG_NOT_EXIST_DATA);
			}
		} else if (taskCode == TASK_UPDATE) {
			if (Tive.SUCCEEDED(result)) {
				setResult(TiveConstant.RESULT_CODE_UPDATE);
				finish();
			} else {
				// The update-failed dialog falls to the default case in onDialogButtonClick, so
				// the screen stays open for another try.
				showTiveDialog(DIALOG_UPDATE_FAILED);
			}
		}
	}

	private void showTiveDialog(int dialogCode) {
		TiveDialog dlg = new TiveDialog(mContext, dialogCode);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));

		if (dialogCode == DIALOG_INVALID_INDEX) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_index));
		} else if (dialogCode == DIALOG_NOT_EXIST_DATA) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_task_result_doinbackgound_fail));
		} else if (dialogCode == DIALOG_UPDATE_FAILED) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_failed_saving));
		} else {
			return;
		}
		dlg.setDialogListener(this);
		dlg.show();
	}

	@Override
	public boolean onDialogButtonClick(int dialogCode, int whichButton) {
		switch (dialogCode) {
		case DIALOG_INVALID_INDEX:
		case DIALOG_NOT_EXIST_DATA:
			setResult(TiveConstant.RESULT_CODE_CANCEL);
			finish();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onNaviButtonClick(int buttonId) {
		if (buttonId == 1) {
			setResult(TiveConstant.RESULT_CODE_CANCEL);
			finish();
		} else if (buttonId == 2) {
			save();
		}
		return false;
	}

	@Override
	public boolean onTiveClick(int what, int arg1) {
		boolean result = false;

		switch (what) {
		case R.id.device_function_btn_check:
			// The record sent to the check or the link is built from the current fields, not the
			// stored row, so unsaved edits are used.
			if (mFuncView != null && isValidData()) {
				mFuncView.checkConnection(mContext, makeTiveData(), this);
				result = true;
			}
			break;
		case R.id.device_function_btn_sendlink:
			if (mFuncView != null && isValidData()) {
				mFuncView.sendData(this, makeTiveData());
				result = true;
			}
			break;
		default:
			break;
		}
		// True only when the function view took the click with valid data.
		return result;
	}

	@Override
	public void onTiveEvent(int what) {
		// Event 2: a picker changed brand or model, so the option view takes that model's defaults.
		if (what == TiveConstant.EVENT_CHANGE_SPINNER) {
			mOptionView.setDeviceInfo(mInfoView.getBrand(), mInfoView.getModelType(), mInfoView.getModel(), mInfoView.getMedia(), false);
		}
	}

	@Override
	public void onCompletedChecking(int resultCode) {
	}
}

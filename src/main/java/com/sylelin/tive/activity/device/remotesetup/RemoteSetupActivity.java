/*
 * Loads a saved camera record on a background task, checks that the camera answers, opens a setup
 * session on slot 0 and reads model, firmware, IPv4 and MAC for the main page. Image and audio
 * pages read the device's current value array and build one row for each enabled item. On Save,
 * the values held by the rows are merged over that array and sent from a background task. The
 * volatile mIsWorking flag is shared between the UI and task threads: once it is set, clicks are
 * ignored and the session is released by whichever step still holds it. mIsLoadingCompleted tells
 * leaving code whether a release task is needed before finish.
 */
package com.sylelin.tive.activity.device.remotesetup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDevice;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.view.TiveRemoteSetupItemLayoutView;
import com.sylelin.tive.view.TiveRemoteSetupItemLayoutViewFactory;
import com.sylelin.tive.view.object.TiveRemoteSetupItemList;
import com.sylelin.tive.view.object.TiveRemoteSetupItemListAudioSetting;
import com.sylelin.tive.view.object.TiveRemoteSetupItemListImageAppearance;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProvider;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProviderAudioSetting;
import com.sylelin.tive.view.object.TiveRemoteSetupItemValueProviderImageAppearance;
import com.zennorel.TOTOLINK.R;

import exam.aview.JNIDeviceInfo;
import exam.aview.jniRTSP;

import java.util.ArrayList;

/**
 * Remote setup of a camera ("_index" extra). It opens a session on library slot 0 (the setup
 * lists and RemoteSetupStreamTapActivity read slot 0), shows the device info, and offers stream
 * setup (RemoteSetupStreamActivity), image setup and audio setup (pages built from the item
 * lists and value providers through TiveRemoteSetupItemLayoutViewFactory) and a restart.
 * The session is stopped and destroyed when the screen is left.
 */
public class RemoteSetupActivity extends Activity implements View.OnClickListener, OnTiveNaviListener,
		OnTiveTaskListener, OnTiveDialogListener {

	/**
	 * Task ids given to TiveTask and dispatched again in doInBackground and onCompleted.
	 */
	private final int TASK_LOADING = 1;
	private final int TASK_RELEASE = 2;
	private final int TASK_RESTART_DEVICE = 3;
	private final int TASK_SAVE_PAGE = 4;

	/**
	 * Results of TASK_LOADING and TASK_RESTART_DEVICE; TASK_SAVE_PAGE returns the library's own
	 * code instead, which onCompleted compares with 1.
	 */
	private final int DOINBACKGROUND_RESULT_OK = 0;
	private final int DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO = 1;
	private final int DOINBACKGROUND_RESULT_FAIL_CONNECTION = 2;
	private final int DOINBACKGROUND_RESULT_FAIL = 3;

	/**
	 * Dialog ids passed to TiveDialog and received back in onDialogButtonClick.
	 */
	private final int DIALOG_INVALID_DATA = 1;
	private final int DIALOG_ERROR_NETWORK_CONNECTION = 2;
	private final int DIALOG_RESTART = 3;

	/** Pages shown by this activity. */
	private final int PAGE_MAIN = 0;
	private final int PAGE_IMAGE = 1;
	private final int PAGE_AUDIO = 2;

	/** Factory method numbers (TiveRemoteSetupItemLayoutViewFactory): 1 image, 3 audio. */
	private final int METHOD_IMAGE = 1;
	private final int METHOD_AUDIO = 3;

	public Context mContext = null;

	private TiveNavigationBar mNavigationBar = null;

	/**
	 * Database key taken from the intent; also handed to the item lists and value providers.
	 */
	private String mDeviceIndex = null;
	private TiveData mTiveData = null;
	/**
	 * Built from mTiveData; its connection fields are passed to every jniRTSP call.
	 */
	private TiveDevice mDevice = null;
	/** Library slot of the setup session. */
	private final int mIndex = 0;

	/**
	 * Filled by loadSetupDeviceInfo; each is "-" when the library gives no value.
	 */
	private String mInfoModel = null;
	private String mInfoFirmware = null;
	private String mInfoMac = null;
	private String mInfoIPv4 = null;

	/**
	 * goBack returns to the main page from any other page, and Save works only while this is not
	 * PAGE_MAIN.
	 */
	private int mPage = PAGE_MAIN;
	/**
	 * Rows of the item page now shown; collectPageValues asks each of them for values.
	 */
	private ArrayList<TiveRemoteSetupItemLayoutView> mPageRows = new ArrayList<TiveRemoteSetupItemLayoutView>();
	/**
	 * Copy of the device's value array taken when the item page was built; it is the base that row
	 * values overwrite.
	 */
	private int[] mPageValues = null;
	/** Page and values taken on the UI thread for the save task. */
	private int mSavePage = PAGE_MAIN;
	private int[] mSaveValues = null;

	/**
	 * True only after loading succeeded and the main page was shown; startReleaseTask then knows a
	 * session is open and must be released by a task.
	 */
	private boolean mIsLoadingCompleted = false;
	/**
	 * Volatile because the loading task reads it on its worker thread while the UI thread sets it.
	 */
	private volatile boolean mIsWorking = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("RemoteSetupActivity::onCreate");

		mContext = this;

		Intent intent = getIntent();
		if (intent != null)
			mDeviceIndex = intent.getStringExtra("_index");

		// Without the extra nothing is loaded; OK on the dialog leads to startReleaseTask, which
		// only finishes because loading never completed.
		if (mDeviceIndex == null) {
			showTiveDialog(DIALOG_INVALID_DATA);
			return;
		}

		TiveTask task = new TiveTask(TASK_LOADING, mContext, true, this);
		task.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("RemoteSetupActivity::onDestroy");
	}

	/*********************************************************************************
	 * Loading
	 *********************************************************************************/

	private boolean loadDeviceInfo() {
		// A null record ends loading with FAIL_DEVICE_INFO.
		mTiveData = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);
		if (mTiveData == null) {
			TiveLog.print("(loadDeviceInfo #) mTiveData == null, return false");
			return false;
		}
		mDevice = new TiveDevice(mTiveData);
		return true;
	}

	/**
	 * Up to three CheckConnect calls, one second apart, as the live viewer does.
	 */
	private boolean tryingToConnect() {
		// This brand and model type skip the reachability check and count as reachable.
		if ((TiveBranding.getInstance().GetDistBrandIndex() == 2) && mDevice.mModelType == 5)
			return true;

		// Each attempt returns true on a non-zero answer; an attempt that itself took 3 s or more
		// stops the loop, otherwise it waits 1 s. Three quick failures therefore cost about 3 s of
		// sleeping before false; an interrupt also ends the loop.
		for (int count = 0; count < 3; count++) {
			long startTime = System.currentTimeMillis();
			if (jniRTSP.getInstance().CheckConnect(mDevice.mUrl, mDevice.mPort, mDevice.mId, mDevice.mPw, mDevice.mDDVRLS) != 0)
				return true;
			if (System.currentTimeMillis() - startTime >= 3000)
				break;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
		}
		return false;
	}

	private void releaseDevice() {
		// Stop comes before Destroy on the same slot; both take the device's brand and model
		// fields.
		jniRTSP.getInstance().Stop(mIndex, mDevice.mBrand, mDevice.mModelType, mDevice.mModel, mDevice.mMedia);
		jniRTSP.getInstance().Destroy(mIndex, mDevice.mBrand, mDevice.mModelType, mDevice.mModel, mDevice.mMedia);
	}

	private String toText(byte[] bytes) {
		// Bytes are decoded with the platform default charset.
		return (bytes == null) ? "-" : new String(bytes);
	}

	/**
	 * Model, firmware and IPv4 come from the open session on slot 0, so Init must have succeeded
	 * first; the MAC is asked with the connection fields directly.
	 */
	private void loadSetupDeviceInfo() {
		mInfoModel = toText(jniRTSP.getInstance().GetSetupDeviceModel(mIndex, mDevice.mBrand, mDevice.mModelType, mDevice.mModel, mDevice.mMedia));
		mInfoFirmware = toText(jniRTSP.getInstance().GetSetupDeviceFirmware(mIndex, mDevice.mBrand, mDevice.mModelType, mDevice.mModel, mDevice.mMedia));
		mInfoIPv4 = toText(jniRTSP.getInstance().GetSetupDeviceIPv4(mIndex, mDevice.mBrand, mDevice.mModelType, mDevice.mModel, mDevice.mMedia));

		JNIDeviceInfo info = new JNIDeviceInfo();
		if (Tive.SUCCEEDED(jniRTSP.getInstance().GetDeviceMac(mDevice.mBrand, mDevice.mModelType, mDevice.mModel, mDevice.mMedia,
				mDevice.mUrl, mDevice.mPort, mDevice.mId, mDevice.mPw, info))
				&& info.mMac != null) {
			mInfoMac = formatMac(info.mMac);
		} else {
			mInfoMac = "-";
		}
	}

	/** "0011AABBCCDD" -> "00:11:AA:BB:CC:DD"; other forms are shown as they are. */
	private String formatMac(String mac) {
		// Only a 12-character value is split; the loop takes six pairs and puts a colon before
		// every pair but the first.
		if (mac.length() != 12)
			return mac;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 12; i += 2) {
			if (i > 0)
				sb.append(':');
			sb.append(mac.substring(i, i + 2));
		}
		return sb.toString();
	}

	private Integer TASK_LOADING_doInBackground() {
		// Order matters: database record, reachability, release of any session left on slot 0,
		// Init, then info reads that need the session.
		if (!loadDeviceInfo())
			return DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO;

		if (!tryingToConnect())
			return DOINBACKGROUND_RESULT_FAIL_CONNECTION;

		releaseDevice();
		int init = jniRTSP.getInstance().Init(mDevice.mUrl, mDevice.mPort, mDevice.mId, mDevice.mPw, mIndex, mDevice.mBrand,
				mDevice.mModelType, mDevice.mModel, mDevice.mMedia, mDevice.mVideoPath, mDevice.mDeviceChannel, 0, mDevice.mDDVRLS, 0);
		if (!Tive.SUCCEEDED(init)) {
			TiveLog.print("RemoteSetupActivity: Init failed, uri=" + mDevice.mUrl + ", port=" + mDevice.mPort);
			return DOINBACKGROUND_RESULT_FAIL_CONNECTION;
		}

		loadSetupDeviceInfo();
		// Back during loading has finished the screen already: release the session here, before a
		// task queued since can open the same slot again.
		if (mIsWorking) {
			releaseDevice();
			return null;
		}
		return DOINBACKGROUND_RESULT_OK;
	}

	private void TASK_LOADING_onCompleted(Integer result) {
		TiveUtil.hideLoadingDialog();

		// The screen finished while loading ran: nothing is shown. A null result means the
		// loading task released the session; an opened one (Back came just after) is released now.
		if (mIsWorking) {
			if (result != null && result == DOINBACKGROUND_RESULT_OK)
				releaseDevice();
			return;
		}

		// Any other result, null included, shows the network dialog; only FAIL_DEVICE_INFO maps to
		// the invalid-data dialog.
		if (result == null || result != DOINBACKGROUND_RESULT_OK) {
			if (result != null && result == DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO)
				showTiveDialog(DIALOG_INVALID_DATA);
			else
				showTiveDialog(DIALOG_ERROR_NETWORK_CONNECTION);
			return;
		}

		// Set before the page is shown so a later Back releases the session through TASK_RELEASE.
		mIsLoadingCompleted = true;
		showMainPage();
	}

	/*********************************************************************************
	 * Pages
	 *********************************************************************************/

	private void initNavigationBar(int titleResId, boolean withSave) {
		// Called after each setContentView because the new layout holds a new bar. Button 1 is
		// Back and button 2 is Save, which is shown only on item pages; onNaviButtonClick handles
		// both.
		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(titleResId);
		mNavigationBar.setButton(1, R.string.button_back, View.VISIBLE);
		if (withSave)
			mNavigationBar.setButton(2, R.string.btn_save, View.VISIBLE);
		else
			mNavigationBar.setButton(2, -1, View.INVISIBLE);
		mNavigationBar.setClickListener(this);
	}

	private void showMainPage() {
		// Resetting the rows and values keeps collectPageValues from using a page that is gone;
		// the info texts are set again from stored strings without library calls.
		mPage = PAGE_MAIN;
		mPageRows.clear();
		mPageValues = null;

		setContentView(R.layout.tive_remote_setup);
		initNavigationBar(R.string.remote_setup_title, false);

		((TextView) findViewById(R.id.remote_setup_device_info_model)).setText(mInfoModel);
		((TextView) findViewById(R.id.remote_setup_device_info_firmware)).setText(mInfoFirmware);
		((TextView) findViewById(R.id.remote_setup_device_info_mac)).setText(mInfoMac);
		((TextView) findViewById(R.id.remote_setup_device_info_ipv4)).setText(mInfoIPv4);

		TiveUtil.setViewWithClickListener(this, this, R.id.remote_setup_selector_stream);
		TiveUtil.setViewWithClickListener(this, this, R.id.remote_setup_selector_image);
		TiveUtil.setViewWithClickListener(this, this, R.id.remote_setup_selector_audio);
		TiveUtil.setViewWithClickListener(this, this, R.id.remote_setup_btn_restart);
	}

	/**
	 * Builds the image (method 1) or audio (method 3) page; false when the device offers no row.
	 */
	private boolean showItemPage(int page) {
		TiveRemoteSetupItemList itemList;
		int method;
		int layoutId;
		int titleId;
		int[] current;

		if (page == PAGE_IMAGE) {
			itemList = new TiveRemoteSetupItemListImageAppearance(mContext, mDeviceIndex, mTiveData);
			method = METHOD_IMAGE;
			layoutId = R.layout.tive_remote_setup_image;
			titleId = R.string.remote_setup_image_title;
			current = jniRTSP.getInstance().GetSetupAppearCurrentList(mIndex, mDevice.mBrand, mDevice.mModelType, mDevice.mModel, mDevice.mMedia);
		} else {
			itemList = new TiveRemoteSetupItemListAudioSetting(mContext, mDeviceIndex, mTiveData);
			method = METHOD_AUDIO;
			layoutId = R.layout.tive_remote_setup_audio;
			titleId = R.string.remote_setup_audio_title;
			current = jniRTSP.getInstance().GetSetupAudioCurrentList(mIndex, mDevice.mBrand, mDevice.mModelType, mDevice.mModel, mDevice.mMedia);
		}

		// Returns before any state changes, so the page on screen stays as it is and the caller
		// shows a toast.
		if (!itemList.loadData() || current == null)
			return false;

		ArrayList<TiveRemoteSetupItemLayoutView> rows = new ArrayList<TiveRemoteSetupItemLayoutView>();
		TiveRemoteSetupItemLayoutViewFactory factory = new TiveRemoteSetupItemLayoutViewFactory(mContext, method);
		// getIndex maps an enabled position to its slot in the device's value array; that slot
		// also keys the provider and the row.
		for (int i = 0; i < itemList.getCountEnableList(); i++) {
			int slot = itemList.getIndex(i);
			TiveRemoteSetupItemValueProvider provider;
			if (page == PAGE_IMAGE)
				provider = new TiveRemoteSetupItemValueProviderImageAppearance(mContext, mDeviceIndex, slot, mTiveData);
			else
				provider = new TiveRemoteSetupItemValueProviderAudioSetting(mContext, mDeviceIndex, slot, mTiveData);

			// Rows without a value list (the provider refuses them) are left out.
			if (!provider.loadData())
				continue;
			rows.add(factory.createItemLayoutView(slot, itemList.getString(i), provider));
		}

		// A page with no usable row is treated like a failed load.
		if (rows.isEmpty())
			return false;

		// State is assigned only once at least one row exists.
		mPage = page;
		mPageValues = current.clone();
		mPageRows = rows;

		setContentView(layoutId);
		initNavigationBar(titleId, true);

		TextView head = (TextView) findViewById(R.id.remote_setup_list_layout_1_info_head);
		head.setText(page == PAGE_IMAGE ? R.string.remote_setup_image_appearance : R.string.remote_setup_audio_setting);

		LinearLayout list = (LinearLayout) findViewById(R.id.remote_setup_list_layout_1);
		for (int i = 0; i < rows.size(); i++) {
			TiveRemoteSetupItemLayoutView row = rows.get(i);
			// Only the last row is marked as the tail.
			if (i == rows.size() - 1)
				row.setTail();
			list.addView(row);
		}
		return true;
	}

	/**
	 * The page's values as the rows hold them now; slots without a row keep the device's value.
	 */
	private int[] collectPageValues() {
		// For each slot every row is asked, and -1 means the row does not hold that slot. Example:
		// base {5,5,5} and a row that gives 8 for slot 1 and -1 elsewhere yield {5,8,5}; when two
		// rows answer the same slot, the later row wins.
		int[] values = mPageValues.clone();
		for (int slot = 0; slot < values.length; slot++) {
			for (TiveRemoteSetupItemLayoutView row : mPageRows) {
				int v = row.getItemValue(slot);
				if (v != -1)
					values[slot] = v;
			}
		}
		return values;
	}

	private int value(int[] values, int slot) {
		// Slots past the array's end are sent as 0, e.g. an audio array of six values sends 0 for
		// slots 6 and 7.
		return (slot < values.length) ? values[slot] : 0;
	}

	private Integer TASK_SAVE_PAGE_doInBackground() {
		// Reads the snapshot taken on the UI thread, so the worker never touches the row views;
		// image sends six values, audio eight.
		int[] v = mSaveValues;
		int re;
		if (mSavePage == PAGE_IMAGE) {
			re = jniRTSP.getInstance().SetSetupAppear(mIndex, mDevice.mBrand, mDevice.mModelType, mDevice.mModel, mDevice.mMedia,
					value(v, 0), value(v, 1), value(v, 2), value(v, 3), value(v, 4), value(v, 5));
		} else {
			re = jniRTSP.getInstance().SetSetupAudio(mIndex, mDevice.mBrand, mDevice.mModelType, mDevice.mModel, mDevice.mMedia,
					value(v, 0), value(v, 1), value(v, 2), value(v, 3), value(v, 4), value(v, 5), value(v, 6), value(v, 7));
		}
		return re;
	}

	/*********************************************************************************
	 * Release
	 *********************************************************************************/

	private void startReleaseTask() {
		// Guards against a second Back or dialog OK starting another release.
		if (mIsWorking)
			return;
		mIsWorking = true;

		if (mIsLoadingCompleted) {
			mIsLoadingCompleted = false;
			TiveTask task = new TiveTask(TASK_RELEASE, mContext, this);
			task.execute();
		} else {
			// A loading still running releases the session itself.
			finish();
		}
	}

	private void goBack() {
		// Leaving an item page drops unsaved row values.
		if (mPage != PAGE_MAIN)
			showMainPage();
		else
			startReleaseTask();
	}

	/*********************************************************************************
	 * Events
	 *********************************************************************************/

	@Override
	public void onClick(View v) {
		// Clicks are ignored while the screen is leaving or restarting.
		if (mIsWorking)
			return;

		switch (v.getId()) {
		case R.id.remote_setup_selector_stream: {
			// The session on slot 0 stays open while that screen runs.
			Intent intent = new Intent(mContext, RemoteSetupStreamActivity.class);
			intent.putExtra("_index", mDeviceIndex);
			startActivity(intent);
			break;
		}
		case R.id.remote_setup_selector_image:
			// showItemPage reads the current values and item lists, then replaces the layout when
			// it succeeds.
			if (!showItemPage(PAGE_IMAGE))
				Toast.makeText(mContext, R.string.toast_message_invalid_remote_setup_appear, Toast.LENGTH_SHORT).show();
			break;
		case R.id.remote_setup_selector_audio:
			if (!showItemPage(PAGE_AUDIO))
				Toast.makeText(mContext, R.string.toast_message_invalid_remote_setup_audio, Toast.LENGTH_SHORT).show();
			break;
		case R.id.remote_setup_btn_restart:
			showTiveDialog(DIALOG_RESTART);
			break;
		}
	}

	@Override
	public boolean onNaviButtonClick(int button) {
		if (button == 1) {
			goBack();
		} else if (button == 2 && mPage != PAGE_MAIN && !mIsWorking) {
			// Page and values are captured here on the UI thread before the task starts.
			mSavePage = mPage;
			mSaveValues = collectPageValues();
			TiveTask task = new TiveTask(TASK_SAVE_PAGE, mContext, this);
			task.execute();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware Back key takes the same path as navigation button 1 and is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public Integer doInBackground(int taskId) {
		// Runs on the task's worker thread; an unknown id returns null.
		if (taskId == TASK_LOADING) {
			return TASK_LOADING_doInBackground();
		} else if (taskId == TASK_RELEASE) {
			releaseDevice();
			return DOINBACKGROUND_RESULT_OK;
		} else if (taskId == TASK_RESTART_DEVICE) {
			// The session is released after the restart command whatever it returns; only a reply
			// of 1 counts as success.
			int re = jniRTSP.getInstance().SetSetupRestart(mIndex, mDevice.mBrand, mDevice.mModelType, mDevice.mModel, mDevice.mMedia);
			releaseDevice();
			return (re == 1) ? DOINBACKGROUND_RESULT_OK : DOINBACKGROUND_RESULT_FAIL;
		} else if (taskId == TASK_SAVE_PAGE) {
			return TASK_SAVE_PAGE_doInBackground();
		}
		return null;
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		if (taskId == TASK_LOADING) {
			TASK_LOADING_onCompleted(result);
		} else if (taskId == TASK_RELEASE) {
			// The session was released in the background, so the screen can close.
			finish();
		} else if (taskId == TASK_RESTART_DEVICE) {
			// The device reboots and drops the session, so the screen is left either way.
			if (result == null || result != DOINBACKGROUND_RESULT_OK)
				Toast.makeText(mContext, R.string.text_device_function_text_result_failed, Toast.LENGTH_SHORT).show();
			finish();
		} else if (taskId == TASK_SAVE_PAGE) {
			// The save result is the library's raw code and 1 means success; the item page stays
			// open either way.
			if (result != null && result == 1)
				Toast.makeText(mContext, R.string.toast_message_remote_setup_save_pass, Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(mContext, R.string.toast_message_remote_setup_save_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/*********************************************************************************
	 * Dialogs
	 *********************************************************************************/

	private void showTiveDialog(int id) {
		TiveDialog dlg = new TiveDialog(this, id);
		// Error dialogs cannot be cancelled, so OK is their only way out and it leads to
		// startReleaseTask.
		dlg.setCancelable(false);
		if (id == DIALOG_INVALID_DATA) {
			dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_data));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		} else if (id == DIALOG_ERROR_NETWORK_CONNECTION) {
			dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_connect));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		} else if (id == DIALOG_RESTART) {
			dlg.setCancelable(true);
			dlg.setTitle(getResources().getString(R.string.dialog_title_restart));
			dlg.setMessage(getResources().getString(R.string.dialog_message_restart));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, TiveDialog.BUTTON_YES);
			dlg.setButton(TiveDialog.BUTTON_TYPE_NEGATIVE, TiveDialog.BUTTON_NO);
		} else {
			// An unknown id shows nothing.
			return;
		}
		dlg.setDialogListener(this);
		dlg.show();
	}

	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		if (dialogId == DIALOG_INVALID_DATA || dialogId == DIALOG_ERROR_NETWORK_CONNECTION) {
			// Loading never completed in these cases, so startReleaseTask only finishes the
			// screen.
			startReleaseTask();
		} else if (dialogId == DIALOG_RESTART) {
			if (buttonType == TiveDialog.BUTTON_TYPE_POSITIVE && !mIsWorking) {
				// Setting mIsWorking first blocks clicks, Save and Back while the restart runs;
				// mIsLoadingCompleted is cleared because the restart task releases the session
				// itself.
				mIsWorking = true;
				mIsLoadingCompleted = false;
				TiveTask task = new TiveTask(TASK_RESTART_DEVICE, mContext, true, this);
				task.execute();
			}
		}
		return false;
	}
}

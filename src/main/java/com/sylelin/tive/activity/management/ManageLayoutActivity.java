/*
 * Lets the user build a multiview group: pick a layout, fill its channels with devices and save
 * it. The chosen layout label's first word gives the channel count. mTiveGroupList maps each
 * channel index, as a string, to a device id, and -1 marks an empty channel. Clicking a channel
 * opens MultipleSelectDeviceActivity with a cap on how many devices may be picked, and the
 * returned picks fill the clicked channel and then the lowest empty ones. save() checks the name
 * and channels, then runs task 11 to store name, layout index, channel count and the channel map,
 * and the outcome goes to the parent ManageActivity.
 */
package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveChangeLayoutListener;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveLayoutInfoView;
import com.sylelin.tive.view.TiveLayoutListView;
import com.zennorel.TOTOLINK.R;

public class ManageLayoutActivity extends Activity implements OnTiveTaskListener, OnTiveChangeLayoutListener, OnTiveClickListener, OnTiveDialogListener {

	/**
	 * This activity is used in case manage group.
	 */
	private final int DIALOG_EMPTY_NAME = 1;
	/**
	 * Dialog type ids, passed to TiveDialog and handed back in onDialogButtonClick.
	 */
	private final int DIALOG_SELECT_DEVICE = 2;

	private Context mContext = null;

	private OnTiveSceneListener mSceneListener = null;
	private TiveLayoutInfoView mInfoView = null;
	private TiveLayoutListView mListView = null;

	private TiveData mTiveData = null;
	private TiveData mTiveGroupList = null;

	private String[] mLayoutArray = null;

	/**
	 * Index into mLayoutArray; it is also saved as the group's type.
	 */
	private int mSelectedLayoutIndex = 0;
	/**
	 * Channel count of the current layout, parsed from its label.
	 */
	private int mDeviceCountInLayout = 0;
	/**
	 * Most devices the selection screen may return for one click; recomputed before each launch.
	 */
	private int mMaxSelectChannel = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_multiview);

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

		if (mListView != null) {
			mListView.release();
		}

		if (mTiveData != null) {
			mTiveData.release();
		}

		if (mTiveGroupList != null) {
			mTiveGroupList.release();
		}

		mContext = null;
		mSceneListener = null;
		mInfoView = null;
		mListView = null;
		mTiveData = null;
		mTiveGroupList = null;
		mLayoutArray = null;

		mSelectedLayoutIndex = 0;
		mDeviceCountInLayout = 0;
		
		System.gc();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mSceneListener != null) {
			mSceneListener.onChangeScene(TiveConstant.SCENE_LAYOUT);
		}
	}

	private void initLayout() {

		mInfoView = (TiveLayoutInfoView) findViewById(R.id.manage_multiview_info);
		mListView = (TiveLayoutListView) findViewById(R.id.manage_multiview_list);
		
		// Brand index 2 uses its own label array. Either array must start each entry with the
		// channel count, because setLayoutInfo parses it from there.
		if (TiveBranding.getInstance().GetDistBrandIndex() == 2)
			mLayoutArray = getResources().getStringArray(R.array.multiview_list_pwtDVR);
		else
			mLayoutArray = getResources().getStringArray(R.array.multiview_list);

		mInfoView.setLayoutArray(mLayoutArray, mSelectedLayoutIndex);
		mInfoView.setOnTiveChangeLayoutListener(this);

		mListView.setOnTiveClickListener(this);

		// Starts on the first layout, which also sets the channel count the list shows.
		setLayoutInfo(0);
	}

	private void setLayoutInfo(int layoutId) {
		mSelectedLayoutIndex = layoutId;
		if (mLayoutArray != null) {
			// The label's first space-separated word is the count, so an entry whose first word is
			// 9 gives 9 channels; layoutId must be a valid index into the array.
			mDeviceCountInLayout = Tive.toInt(mLayoutArray[mSelectedLayoutIndex].split(" ")[0]);
		}
		// Channels beyond the new count are emptied, so they are neither saved nor counted.
		if (mTiveGroupList != null) {
			for (Object key : mTiveGroupList.getKeySet()) {
				// Example: going from 9 channels to 4 resets keys 4 to 8 to -1 and shows the
				// placeholder text on those rows.
				if (Tive.toInt(key.toString()) >= mDeviceCountInLayout) {
					mTiveGroupList.set(key.toString(), -1);
					mListView.setDeviceInfo(Tive.toInt(key.toString()), "Choose device.", true);
				}
			}
		}

		mListView.setDeviceCount(mDeviceCountInLayout);
	}

	@Override
	public Integer doInBackground(int taskId) {
		boolean saved = false;
		if (taskId == 11) {
			saved = DatabaseHandler.getInstance().insertLayoutInfo(mContext, mTiveData, mTiveGroupList);
		}

		// Whatever Tive.SUCCEEDED makes of the flag is tested again in onCompleted.
		return Tive.SUCCEEDED(saved);
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		if (taskId == 11) {

			int succeeded = 0;
			// The parent receives 1 when the insert succeeded and 0 otherwise.
			if (Tive.SUCCEEDED(result.intValue())) {
				succeeded = 1;
			}

			if (mSceneListener != null) {
				mSceneListener.onTiveActivityResult(succeeded, null);
			}
		}
	}

	@Override
	public void onChangeLayout(int layoutId) {
		setLayoutInfo(layoutId);

		if (mInfoView != null) {
			mInfoView.changeLayout(layoutId);
		}
	}

	@Override
	public boolean onTiveClick(int what, int arg1) {
		boolean result = true;

		// A negative id is not handled, and the click is reported as not consumed.
		if (what < 0) {
			result = false;

		} else {

			switch (what) {
			// arg1 is the channel to clear. Storing -1 marks it empty, and the map is created
			// first so the entry exists even before any pick.
			case R.id.multiview_btn_device_delete:
				TiveLog.print("[TiveManageLayoutActivity] (onTiveClick) DELETE Button click, Index = " + arg1);
				int channelId = arg1;
				int deviceId = -1;
				String deviceName = "Choose device."; // need to convert string

				if (channelId != -1) {
					if (mTiveGroupList == null) {
						mTiveGroupList = new TiveData();
					}

					TiveLog.print("[TiveManageLayoutActivity] (onTiveClick) channelId=" + channelId + ", deviceId=" + deviceId);
					mTiveGroupList.set(Integer.toString(channelId), deviceId);
					mListView.setDeviceInfo(channelId, deviceName, true);
				}
				break;

			default:
				// Any other id is taken as a channel index.
				channelId = what;
				int validChannelCount;
				if (mTiveGroupList != null) {
					validChannelCount = mTiveGroupList.getValidDataCount();

					// Free channels left. Example: 4 channels with 3 filled gives 1, and if the
					// clicked channel is filled it can be replaced, giving 2. A negative
					// difference keeps the previous cap.
					int tmpMaxSelectChannel = mDeviceCountInLayout - validChannelCount;
					if (tmpMaxSelectChannel >= 0) {
						mMaxSelectChannel = tmpMaxSelectChannel;
					}

					if (mTiveGroupList.getInt(Integer.toString(channelId)) >= 0) {
						// this channel is already selected.
						mMaxSelectChannel = mMaxSelectChannel + 1;
					}

				} else {
					// With no assignments yet, every channel counts as free.
					mMaxSelectChannel = mDeviceCountInLayout;
				}

				Intent intent = new Intent(mContext, MultipleSelectDeviceActivity.class);
				intent.putExtra("channelKey", channelId);
				intent.putExtra("maxSelectChannelKey", mMaxSelectChannel);

				// The picks come back through onActivityResult.
				startActivityForResult(intent, TiveConstant.REQUEST_MANAGE_LAYOUT); // CamData multiple choice activity
			} // end switch
		}

		return result;
	}

	private boolean processSelectedDeviceInfo(Intent intent) {
		boolean result = true;

		int channelId = intent.getIntExtra("channelKey", -1);
		int deviceId = intent.getIntExtra("_index", -1);
		String deviceName = intent.getStringExtra("_name");

		if (channelId == -1) {
			result = false;
		} else {
			// A missing count means the result carries no picks, so nothing changes and false is
			// returned.
			int selectedDeviceCount = intent.getIntExtra("multiDeviceCountKey", -1);
			if (selectedDeviceCount == -1) {
				result = false;
			} else {
				String deviceIds = intent.getStringExtra("multiDeviceIdKey");
				String deviceNames = intent.getStringExtra("multiDeviceNameKey");

				// Ids and names are ':'-joined lists in the same order, so entry i of each belongs
				// to the same device. Each id must parse as an int or the Integer constructor
				// throws.
				String[] device_ids = deviceIds.split(":");
				String[] device_names = deviceNames.split(":");

				if (mTiveGroupList == null) {
					mTiveGroupList = new TiveData();
				}

				switch (selectedDeviceCount) {
				case 1:
					// A single pick always goes to the clicked channel, replacing whatever it
					// held.
					mTiveGroupList.set(Integer.toString(channelId), new Integer(device_ids[0]).intValue());
					mListView.setDeviceInfo(channelId, device_names[0], false);
					break;
				default:

					// If the clicked channel already holds a device, the first pick replaces it.
					// The other picks fill the lowest empty channels in order, and stop once every
					// channel in the layout is filled. Devices beyond that are dropped.
					int firstDev = 0;
					if (mTiveGroupList.getInt(Integer.toString(channelId)) >= 0) {
						mTiveGroupList.set(Integer.toString(channelId), new Integer(device_ids[0]).intValue());
						mListView.setDeviceInfo(channelId, device_names[0], false);
						firstDev = 1;
					}
					// Example: 4 channels with 0 and 2 filled, clicking empty channel 1 and
					// picking A, B and C puts A in 1 and B in 3. The filled count then reaches 4
					// and C is dropped.
					for (int dev_ii = firstDev; dev_ii < selectedDeviceCount; dev_ii++) {
						
						if (mDeviceCountInLayout < mTiveGroupList.getValidDataCount()) {
							TiveLog.print("(processSelectedDeviceInfo) Surprize !!");
						}

						if (mDeviceCountInLayout == mTiveGroupList.getValidDataCount()) {
							TiveLog.print("(processSelectedDeviceInfo) Add end !!");
							break;
						}

						for (int ch_ii = 0; ch_ii < mDeviceCountInLayout; ch_ii++) {

							// Only entries reading -1 count as empty here.
							if (mTiveGroupList.getInt(Integer.toString(ch_ii)) == -1) {
								mTiveGroupList.set(Integer.toString(ch_ii), new Integer(device_ids[dev_ii]).intValue());
								mListView.setDeviceInfo(ch_ii, device_names[dev_ii], false);
								break;
							}
						}
					}
					break;
				} // end switch
			}
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == TiveConstant.REQUEST_MANAGE_LAYOUT) { // multi-select Device data

			// Other result codes, such as leaving the screen without picking, keep the assignments
			// unchanged.
			switch (resultCode) {
			case TiveConstant.RESULT_CODE_SELECT_CAMERA:
				TiveLog.print("[TiveManageLayoutActivity] (onActivityResult) RESULT_CODE_SELECT_CAMERA");

				if (processSelectedDeviceInfo(intent) == false) {
					TiveLog.print("[TiveManageLayoutActivity] (onActivityResult) processSelectedDeviceInfo failed");
				}
				break;
			}
		}
	}

	public void save() {

		// Checks run in order: a name, at least one channel entry, then entries that isValidData
		// accepts. The first failure shows its dialog and stops the save.
		if (mInfoView.isEmptyName()) {
			showTiveDialog(DIALOG_EMPTY_NAME);
			return;
		}

		if (mTiveGroupList == null || mTiveGroupList.getKeySet().length < 1) {
			showTiveDialog(DIALOG_SELECT_DEVICE);
			return;
		}

		if (mTiveGroupList.isValidData() == false) {
			showTiveDialog(DIALOG_SELECT_DEVICE);
			return;
		}

		// The same object is reused, so earlier keys are cleared first; the channel map is passed
		// to the insert separately.
		if (mTiveData == null) {
			mTiveData = new TiveData();
		} else {
			mTiveData.clear();
		}

		mTiveData.set("_name", mInfoView.getLayoutName());
		mTiveData.set("_type", mSelectedLayoutIndex);
		mTiveData.set("_channels", mDeviceCountInLayout);

		// Id 11 must match the checks in doInBackground and onCompleted.
		TiveTask task = new TiveTask(11, mContext, this);
		task.execute();
	}

	/** customized tive dialog */
	private void showTiveDialog(int dialogType) {
		TiveDialog dlg = new TiveDialog(mContext, dialogType);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));

		switch (dialogType) {
		case DIALOG_EMPTY_NAME:
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_group_name));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
			break;

		case DIALOG_SELECT_DEVICE:
			dlg.setMessage(getResources().getString(R.string.dialog_message_empty_group_channel));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
			break;

		// Unknown dialog types show nothing.
		default:
			return;
		}
		dlg.setDialogListener(this);
		dlg.show();
	}

	@Override
	public boolean onDialogButtonClick(int dialogType, int buttonIndex) {

		// After the empty-name warning, focus goes back to the name field so it can be filled in.
		// The method returns false whatever the button.
		if (dialogType == DIALOG_EMPTY_NAME) {
			if (mInfoView != null) {
				mInfoView.setFocusName();
			}
		}
		return false;
	}
}

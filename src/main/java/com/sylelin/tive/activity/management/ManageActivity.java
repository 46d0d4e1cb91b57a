package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TabHost;
import android.widget.TextView;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveSceneListener;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveNavigationBar;
import com.zennorel.TOTOLINK.R;

/**
 * The add screen of the local list: tabs camera / layout / recorder, each tab a child activity
 * (ManageDeviceActivity, ManageLayoutActivity, ManageRecorderActivity). The children report the
 * scene they show through onChangeScene and the result of their save() through
 * onTiveActivityResult. Back returns result 0, a successful save result 1.
 */
public class ManageActivity extends TabActivity implements OnTiveSceneListener, OnTiveNaviListener, OnTiveDialogListener {

	private final int DIALOG_FAILED_SAVING = 1;

	private Context mContext = null;
	private TiveNavigationBar mNavigationBar = null;
	private TabHost mTabHost = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.management);

		mContext = this;

		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.management_title_camera_default);
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.btn_save, 0);
		mNavigationBar.setClickListener(this);

		mTabHost = getTabHost();

		addTab(R.string.tab_camera, ManageDeviceActivity.class);
		addTab(R.string.tab_layout, ManageLayoutActivity.class);
		// The recorder tab is shown only when the brand has recorders; its label depends on the
		// brand (recorder or DVR).
		if (TiveBranding.getInstance().GetEnableRecorder()) {
			addTab(TiveBranding.getInstance().GetManageRecorderTabTextID(), ManageRecorderActivity.class);
		}

		mTabHost.setCurrentTab(0);
	}

	private void addTab(int textResId, Class<?> cls) {
		String tag = getResources().getString(textResId);

		TextView indicator = (TextView) LayoutInflater.from(this).inflate(R.layout.management_tab, mTabHost.getTabWidget(), false);
		indicator.setText(tag);

		TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
		tabSpec.setIndicator(indicator);
		tabSpec.setContent(new Intent(this, cls));
		mTabHost.addTab(tabSpec);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mNavigationBar != null) {
			mNavigationBar.release();
		}

		mNavigationBar = null;
		mTabHost = null;
		mContext = null;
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

	/**
	 * Hands Save to the child of the current tab; the child answers through onTiveActivityResult.
	 */
	private void save() {
		Activity child = getCurrentActivity();
		TiveLog.print("[ManageActivity] (save) child=" + child);

		if (child instanceof ManageDeviceActivity) {
			((ManageDeviceActivity) child).save();
		} else if (child instanceof ManageLayoutActivity) {
			((ManageLayoutActivity) child).save();
		} else if (child instanceof ManageRecorderActivity) {
			((ManageRecorderActivity) child).save();
		}
	}

	@Override
	public void onChangeScene(int scene) {
		if (mNavigationBar == null) {
			return;
		}

		switch (scene) {
		case TiveConstant.SCENE_DEVICE_BASIC:
			mNavigationBar.setTitle(R.string.management_title_camera_basic);
			break;
		case TiveConstant.SCENE_DEVICE_ADVANCED:
			mNavigationBar.setTitle(R.string.management_title_camera_advanced);
			break;
		case TiveConstant.SCENE_LAYOUT:
			mNavigationBar.setTitle(R.string.management_title_layout);
			break;
		case TiveConstant.SCENE_RECORDER:
			if (TiveBranding.getInstance().GetManageRecorderTabTextID() == R.string.tab_dvr) {
				mNavigationBar.setTitle(R.string.management_title_dvr);
			} else {
				mNavigationBar.setTitle(R.string.management_title_recorder);
			}
			break;
		default:
			mNavigationBar.setTitle(R.string.management_title_camera_default);
			break;
		}
	}

	/**
	 * A child's save result: 1 closes the screen with result 1 (the list reloads), anything else
	 * (0 or null) tells the user that nothing was saved.
	 */
	@Override
	public void onTiveActivityResult(Integer result, Intent data) {
		TiveLog.print("[ManageActivity] (onTiveActivityResult) result=" + result);

		if (result != null && Tive.SUCCEEDED(result.intValue())) {
			setResult(TiveConstant.RESULT_CODE_INSERT);
			finish();
		} else {
			showTiveDialog(DIALOG_FAILED_SAVING);
		}
	}

	private void showTiveDialog(int dialogId) {
		TiveDialog dlg = new TiveDialog(mContext, dialogId);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));

		if (dialogId == DIALOG_FAILED_SAVING) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_failed_saving));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		} else {
			return;
		}

		dlg.setDialogListener(this);
		dlg.show();
	}

	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		return false;
	}
}

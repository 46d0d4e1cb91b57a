/*
 * A test screen for GCM push messaging: its buttons register the device, send a test message,
 * unregister, log the registration id and cancel a notification. Each TiveTask is built with a
 * task id and this activity as its listener, and doInBackground and onCompleted dispatch on that
 * id. Loading starts in onCreate and sets mIsLoadingCompleted once it reports the OK code. onPause
 * and onResume pair suspend and restart tasks through mIsSuspended. The back key, the left
 * navigation button and the invalid-data dialog's positive button all lead to startReleaseTask,
 * which finishes the activity either directly or after a release task.
 */
package com.sylelin.tive.test;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gcm.server.Message;
import com.google.android.gcm.server.Result;
import com.google.android.gcm.server.Sender;
import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.dialog.TiveDialogShow;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveNavigationBar;
import com.zennorel.TOTOLINK.R;

import java.io.IOException;

public class Z130103GCMActivity extends Activity implements View.OnClickListener, OnTiveDialogListener,
		OnTiveTaskListener, OnTiveNaviListener {

	/**
	 * Task ids that tell the callbacks which task is reporting; only LOADING and RELEASE get work
	 * in doInBackground and handling in onCompleted, while SUSPEND and RESTART yield a null status
	 * and are ignored on completion.
	 */
	private final int TASK_LOADING = 1;
	private final int TASK_RELEASE = 2;
	private final int TASK_SUSPEND = 3;
	private final int TASK_RESTART = 4;

	private Context mContext = null;
	private TiveNavigationBar mNavigationBar = null;
	/**
	 * Set only when loading completes with the OK code; it gates suspend and decides whether
	 * release runs a task or finishes at once.
	 */
	private boolean mIsLoadingCompleted = false;
	/**
	 * Set by startReleaseTask and never cleared, so release starts at most once per instance.
	 */
	private boolean mIsWorking = false;
	private boolean mIsSuspended = false;

	private Button mBtn1 = null;
	private Button mBtn2 = null;
	private Button mBtn3 = null;
	private Button mBtn4 = null;
	private Button mBtn5 = null;
	private Button mBtn6 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("Z130103GCMActivity::onCreate");
		boolean isTiveIntent = true;
		mContext = this;

		Intent intent = getIntent();
		// With no intent the layout is never built and only the invalid-data dialog appears; its
		// OK button then releases, and since loading never ran, that release just calls finish().
		if (null == intent) {
			isTiveIntent = false;
		}

		if (isTiveIntent) {
			initLayout();
			startLoadingTask();
		} else {
			// The dialog id is the enum's hashCode; onDialogButtonClick maps it back with
			// getDialogIDwithHashCode.
			TiveDialogShow.showTiveDialog(TiveDialogShow.DialogID.COMMON_INVALID_DATA.hashCode(), this, mContext);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("Z130103GCMActivity::onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
		TiveLog.print("Z130103GCMActivity::onPause");
		// Suspend is queued only after loading completed, so a pause during loading or after
		// release does nothing.
		startSuspendViewerTask();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TiveLog.print("Z130103GCMActivity::onResume");
		// On the first resume after onCreate mIsSuspended is still false, so no restart is queued.
		startRestartViewerTask();
	}

	private void activityResult_REQUEST_P2P_SERVER_SETUP_RESULT_CODE_UPDATE(Intent data) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TiveLog.print("onActivityResult:: requestCode: " + requestCode);

		switch (requestCode) {
		case TiveConstant.REQUEST_P2P_SERVER_SETUP: // P2P server setup request
			TiveLog.print("REQUEST_P2P_SERVER_SETUP:");
			switch (resultCode) {
			case TiveConstant.RESULT_CODE_UPDATE: // update result
				TiveLog.print("RESULT_CODE_UPDATE:");
				activityResult_REQUEST_P2P_SERVER_SETUP_RESULT_CODE_UPDATE(data);
				break;
			default:
				TiveLog.print("RESULT_CODE_XXXXX:");
				break;
			}
			break;
		default:
			TiveLog.print("onActivityResult:: default RESULT_CODE");
			break;
		}
	}

	// Task::Loading.
	private void startLoadingTask() {
		TiveLog.print("ACT", "  TASK:: Loading:: " + this.getClass().getName());
		TiveTask myTask = new TiveTask(TASK_LOADING, mContext, 0, this);
		myTask.execute();
	}

	// Task::ReStart.
	private void startRestartViewerTask() {
		TiveLog.print("ACT", "  TASK:: Restart:: " + this.getClass().getName());
		// The flag is cleared before the task runs, so one suspend is matched by exactly one
		// restart even if onResume repeats.
		if (mIsSuspended) {
			mIsSuspended = false;
			TiveTask myTask = new TiveTask(TASK_RESTART, mContext, 0, this);
			myTask.execute();
		}
	}

	// Task::Suspend.
	private void startSuspendViewerTask() {
		TiveLog.print("ACT", "  TASK:: Suspend:: " + this.getClass().getName());
		if (mIsLoadingCompleted) {
			TiveTask myTask = new TiveTask(TASK_SUSPEND, mContext, 0, this);
			myTask.execute();
			mIsSuspended = true;
		}
	}

	// Task::Release.
	private void startReleaseTask() {
		TiveLog.print("ACT", "  TASK:: Release:: " + this.getClass().getName());

		if (!mIsWorking) {
			mIsWorking = true;
			// Before loading completes there is nothing to release, so the activity finishes at
			// once.
			if (mIsLoadingCompleted) {
				TiveTask myTask = new TiveTask(TASK_RELEASE, mContext, 0, this);
				myTask.execute();
			} else {
				finish();
			}
			// Clearing this stops the onPause that follows finish() from queuing a suspend during
			// teardown.
			mIsLoadingCompleted = false;
		}
	}

	private void activityXXActivity() {
	}

	private void initLayout() {
		setContentView(R.layout.z_ym_z_test);

		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.main_title);
		// Slot 1 is the back button and slot 2 the add button; onNaviButtonClick sends 1 to
		// release and 2 to a handler that does nothing.
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.btn_add, 0);
		mNavigationBar.setClickListener(this);

		// The returned view is kept so onClick can match the clicked view by identity against
		// these fields.
		mBtn1 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_1);
		mBtn2 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_2);
		mBtn3 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_3);
		mBtn4 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_4);
		mBtn5 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_5);
		mBtn6 = (Button) TiveUtil.setViewWithClickListener(this, this, R.id.z_ym_z_test_button_6);

		mBtn1.setText("register");
		mBtn2.setText("sendMsg");
		mBtn3.setText("unregister");
		mBtn4.setText("4");
		mBtn5.setText("print");
		mBtn6.setText("removeNoti");
	}

	// Hard-button::KEYCODE_BACK.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TiveLog.print("Z130103GCMActivity::onKeyDown");
		// Back stays unconsumed (false) even though release has started; other keys are left to
		// the superclass.
		boolean isConsume = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			startReleaseTask();
			break;
		default:
			isConsume = super.onKeyDown(keyCode, event);
			break;
		}
		return isConsume;
	}

	private void clickBtn1() {
		// The device and manifest checks run before the stored id is read.
		GCMRegistrar.checkDevice(mContext);
		GCMRegistrar.checkManifest(mContext);
		final String regId = GCMRegistrar.getRegistrationId(mContext);
		// An empty id means no registration is stored, so one is requested with the project id
		// from TiveBranding; otherwise the existing id is only logged.
		if (regId.equals("")) {
			TiveLog.print("regId: new register");
			GCMRegistrar.register(mContext, TiveBranding.getInstance().GetAndroidProjectID());
		} else {
			TiveLog.print("regId: already: register");
			TiveLog.print("regId: " + regId);
		}
	}

	private void clickBtn2() {
		// The send is a blocking network call, so it runs off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String apiKey = TiveBranding.getInstance().GetAndroidAPIKey();
				final String regId = "YOUR_GCM_REGISTRATION_ID";
				Result result = null;
				try {
					Sender sender = new Sender(apiKey);
					// timeToLive is in seconds, so the message expires three seconds after it
					// reaches the server.
					Message message = new Message.Builder().timeToLive(3).build();
					TiveLog.print(message.toString());
					// The third argument is the retry count, so a failed send is tried up to three
					// more times before giving up.
					result = sender.send(message, regId, 3);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// result stays null when send threw IOException, so only a completed send is
				// logged.
				if (result != null) {
					TiveLog.print(result.getCanonicalRegistrationId() + "\n" + result.getMessageId());
				}
			}
		}).start();
	}

	private void clickBtn3() {
		GCMRegistrar.unregister(mContext);
	}

	private void clickBtn4() {

	}

	private void clickBtn5() {
		String regId = GCMRegistrar.getRegistrationId(mContext);
		TiveLog.print("??: " + regId);
		TiveLog.print("??: " + regId);
		TiveLog.print("??: " + regId);
		TiveLog.print("??: " + regId);
	}

	private void clickBtn6() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		// Cancels the notification this app posted with id 0 and no tag.
		mNotificationManager.cancel(0);
	}

	// Soft-button::Click.
	@Override
	public void onClick(View v) {
		TiveLog.print("Z130103GCMActivity::onClick");

		// Navigation bar clicks arrive through onNaviButtonClick, so any view that matches none of
		// the six buttons is only logged.
		if (v == mBtn1) {
			TiveLog.print("mBtn1");
			clickBtn1();

		} else if (v == mBtn2) {
			TiveLog.print("mBtn2");
			clickBtn2();

		} else if (v == mBtn3) {
			TiveLog.print("mBtn3");
			clickBtn3();

		} else if (v == mBtn4) {
			TiveLog.print("mBtn4");
			clickBtn4();

		} else if (v == mBtn5) {
			TiveLog.print("mBtn5");
			clickBtn5();

		} else if (v == mBtn6) {
			TiveLog.print("mBtn6");
			clickBtn6();

		} else {

			TiveLog.print("Error: ");
		}

	}

	private void dialogButtonClick_COMMON_INVALID_DATA(int buttonType) {
		// 0 is the OK button.
		if (TiveDialog.BUTTON_TYPE_POSITIVE == buttonType) {
			startReleaseTask();
		}
	}

	// DialogID::BUTTON-IndexType.
	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		// The int received here is the enum hashCode given to showTiveDialog, so it is turned back
		// into a DialogID before the switch.
		TiveDialogShow.DialogID id = TiveDialogShow.getDialogIDwithHashCode(dialogId);
		switch (id) {
		case COMMON_INVALID_DATA:
			dialogButtonClick_COMMON_INVALID_DATA(buttonType);
			break;
		default:
			TiveLog.print("onDialogButtonClick:: Default::" + id);
			break;
		} // switch.
		return false;
	}

	private void naviButtonClick_LEFT() {
		startReleaseTask();
	}

	private void naviButtonClick_RIGHT() {
	}

	// NAVI-Button::Click (1 = left, 2 = right).
	@Override
	public boolean onNaviButtonClick(int buttonType) {
		if (1 == buttonType) {
			naviButtonClick_LEFT();
		} else if (2 == buttonType) {
			naviButtonClick_RIGHT();
		}
		return false;
	}

	private Integer doInBackgroundTASK_LOADING() {
		// Loading and release do no real work here and return the OK code, so onCompleted takes
		// the success branch for both.
		return TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}

	private Integer doInBackgroundTASK_RELEASE() {
		return TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode();
	}

	// Task.DoInBackground.
	@Override
	public Integer doInBackground(int taskID) {
		// Stays null for the SUSPEND and RESTART ids, which have no background work.
		Integer status = null;

		if (taskID == TASK_LOADING) {
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + this.getClass().getName());
			status = doInBackgroundTASK_LOADING();
		} else if (taskID == TASK_RELEASE) {
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + this.getClass().getName());
			status = doInBackgroundTASK_RELEASE();
		}
		return status;
	}

	private void onCompletedTASK_LOADING(int taskID, Integer status) {
		// A status other than OK is itself a dialog id and is shown; OK runs TiveUtil.setup and
		// marks loading complete, which enables suspend and the release task.
		if (status != TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode()) {
			TiveDialogShow.showTiveDialog(status, this, mContext);
		} else {
			TiveUtil.setup(this);
			mIsLoadingCompleted = true;
		}
	}

	private void onCompletedTASK_RELEASE(int taskID, Integer status) {
		if (status != TiveDialogShow.DialogID.COMMON_DOINBACKGROUND_RESULT_OK.hashCode()) {
			TiveDialogShow.showTiveDialog(status, this, mContext);
		} else {
			// The activity closes only after the release task reports OK; any other status opens a
			// dialog and leaves the screen open.
			finish();
		}
	}

	// Task.Completed.
	@Override
	public void onCompleted(int taskID, Integer status) {
		// Completions for SUSPEND and RESTART fall through both checks and change no state.
		if (taskID == TASK_LOADING) {
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + this.getClass().getName());
			onCompletedTASK_LOADING(taskID, status);
		} else if (taskID == TASK_RELEASE) {
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + this.getClass().getName());
			onCompletedTASK_RELEASE(taskID, status);
		}
	}

}

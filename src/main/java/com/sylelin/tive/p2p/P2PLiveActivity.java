/*
 * Runs a live P2P camera viewer: onCreate reads the rendezvous server from preferences and the
 * device MAC, ID and password from the launching intent, then builds the zoom view and control
 * view. A TiveTask runs the native P2PInit off the UI thread, and only on success are the video,
 * audio and mic buffer threads started. Decoded frames come back as handler messages and are drawn
 * on the zoom view. Release stops the threads, calls the native P2PDestroy and finishes. The flags
 * mIsLoadingCompleted, mIsWorking and mIsSuspended order loading, suspend, restart and release
 * across lifecycle callbacks and async completions.
 */
package com.sylelin.tive.p2p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveGalleryListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.view.TiveBufferThread;
import com.sylelin.tive.view.TiveBufferThreadAudio;
import com.sylelin.tive.view.TiveBufferThreadMic;
import com.sylelin.tive.view.TiveControlView;
import com.sylelin.tive.viewer.DynamicZoomControl;
import com.sylelin.tive.viewer.PinchZoomListener;
import com.sylelin.tive.viewer.TiveZoomView;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

import java.io.ByteArrayInputStream;

public class P2PLiveActivity extends Activity implements View.OnClickListener, OnTiveDialogListener, OnTiveTaskListener, OnTiveClickListener, OnTiveGalleryListener {

	/**
	 * Task indices are handed to TiveTask and come back into doInBackground and onCompleted to
	 * pick the branch; only loading and release have work here, so suspend and restart tasks get a
	 * null result and no completion handling.
	 */
	private final int TASK_LOADING = 1;
	private final int TASK_RELEASE = 2;

	private final int TASK_SUSPEND = 3;
	private final int TASK_RESTART = 4;

	/**
	 * The failure codes are also dialog indices: onCompletedTASK_LOADING passes a failed result
	 * straight to showTiveDialog, and onDialogButtonClick matches the same values to start
	 * release.
	 */
	private final int DOINBACKGROUND_RESULT_OK = 0;
	private final int DIALOG_RESULT_FAIL_INIT = 1;
	private final int DIALOG_ERROR_NETWORK_RECV_DATA = 3;
	private final int DIALOG_INVALID_DATA = 11;

	private Context mContext = null;
	private TiveControlView mTiveControl = null;
	private Handler mMessageHandler = null;
	private TiveBufferThread mTiveThread = null;
	private TiveBufferThreadAudio mTiveThreadAudio = null;
	private TiveBufferThreadMic mTiveThreadMic = null;

	/**
	 * Set only after P2PInit succeeded and the threads exist; it gates suspend and decides whether
	 * release needs the native teardown or can just finish.
	 */
	private boolean mIsLoadingCompleted = false;
	/**
	 * Set by the first release request, then checked when loading completes so that a session
	 * created after the user left is destroyed at once.
	 */
	private boolean mIsWorking = false;
	/**
	 * Set only when a suspend task was actually queued, so onResume restarts only after a real
	 * suspend.
	 */
	private boolean mIsSuspended = false;

	private String mUrl;
	private String mPort;
	private String mName;
	private String mID = null;
	private String mPW = null;
	private String mStrMAC = null;

	private TiveData mTiveData = null;
	/**
	 * The same index, brand, model type, model, media and channel values go to TiveData, every
	 * buffer thread, P2PInit and P2PDestroy, so changing one must be done for all of those calls
	 * together.
	 */
	private int mBrand = 1;
	private int mModelType = 1;
	private int mModel = 0;
	private int mMedia = 1;
	private int mFPS = 15;
	private int mDeviceChannel = 0;

	private int mGroupView = 0;

	private int mP2PServiceType = 1;
	private int mP2PConnType = 0;

	private int mIndex = 0;
	/**
	 * Holds the most recent frame bytes received in a 1010 message; replaced on every frame.
	 */
	private byte[] mStreamBuffer = null;

	private PinchZoomListener mZoomListener;
	private DynamicZoomControl mZoomControl;
	private TiveZoomView mZoomView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		TiveLog.print("IntroActivity::onCreate");

		// data set-up
		boolean isValid = true;

		mContext = this;

		Intent intent = getIntent();

		if (intent == null) {
			isValid = false;
		} else {
			// p2p: the rendezvous server saved in the P2P server settings
			SharedPreferences pref = getSharedPreferences("prefTive", Context.MODE_PRIVATE);
			// The second arguments are the defaults used when the P2P server settings were never
			// saved.
			mUrl = pref.getString("P2P_STR_R_SERVER_IP", "203.0.113.10");
			mPort = pref.getString("P2P_STR_R_SERVER_PORT", "20011");
			mStrMAC = intent.getStringExtra("MAC");
			mID = intent.getStringExtra("ID");
			mPW = intent.getStringExtra("PW");
			// All three extras are required; initDeviceInfo still runs, but with invalid data only
			// the dialog is shown and no handler, layout or loading task is created.
			if (mStrMAC == null || mID == null || mPW == null) {
				isValid = false;
			}
			initDeviceInfo();
		}

		if (isValid) {
			// The handler must exist before initLayout, because the pinch listener and control
			// view are given mMessageHandler there and would otherwise get null.
			createHandler();
			initLayout();

			// loading
			startLoadingTask();
		} else {
			showTiveDialog(DIALOG_INVALID_DATA);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		TiveLog.print("IntroActivity::onDestroy");

		// After the back key or a dialog OK, mIsWorking is already set, so this call does nothing.
		startReleaseTask();
	}

	@Override
	protected void onPause() {

		super.onPause();

		TiveLog.print("IntroActivity::onPause");

		// Pausing before loading completes queues nothing and leaves mIsSuspended false, so the
		// next resume starts no restart task.
		startSuspendViewerTask();
	}

	@Override
	protected void onResume() {

		super.onResume();

		TiveLog.print("IntroActivity::onResume");

		// onResume also runs right after onCreate; mIsSuspended is false then, so nothing restarts
		// on first start.
		startRestartViewerTask();
	}

	//
	// Asynctask
	//
	private void startLoadingTask() {
		TiveLog.print("ACT", "  TASK:: Loading:: " + getClass().getName());
		TiveTask task = new TiveTask(TASK_LOADING, mContext, 0, this);
		task.execute();
	}

	private void startRestartViewerTask() {
		TiveLog.print("ACT", "  TASK:: Restart:: " + getClass().getName());
		if (mIsSuspended) {
			mIsSuspended = false;
			TiveTask task = new TiveTask(TASK_RESTART, mContext, 0, this);
			task.execute();
		}
	}

	private void startSuspendViewerTask() {
		TiveLog.print("ACT", "  TASK:: Suspend:: " + getClass().getName());
		if (mIsLoadingCompleted) {
			TiveTask task = new TiveTask(TASK_SUSPEND, mContext, 0, this);
			task.execute();
			// Set on the UI thread right after queuing, so the following onResume sees it.
			mIsSuspended = true;
		}
	}

	private void startReleaseTask() {
		TiveLog.print("ACT", "  TASK:: Release:: " + getClass().getName());
		// mIsWorking is never cleared, so release runs at most once per activity even if back, the
		// back button and dialog OK all fire. If loading has not completed, the activity just
		// finishes; a load still running is released in onCompletedTASK_LOADING.
		if (!mIsWorking) {
			mIsWorking = true;
			if (mIsLoadingCompleted) {
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
				task.execute();
			} else {
				finish();
			}
			// Cleared so a later onPause queues no suspend and onDestroy's release call finds
			// nothing loaded.
			mIsLoadingCompleted = false;
		}
	}

	//
	// Layouts
	//
	@Override
	public void onConfigurationChanged(Configuration newConfig) { // Rotation 바뀌면 호출

		super.onConfigurationChanged(newConfig);

		if (mTiveControl != null) {
			mTiveControl.setParentOrientation(newConfig.orientation);
		}

		// Checks the orientation of the screen
		if (newConfig.orientation == 1) {
			if (mTiveControl != null) {
				int visibility = mTiveControl.getVisibility();
				if (visibility == View.VISIBLE) {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

				}
			}
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		}
	}

	private void initDeviceInfo() {

		TiveLog.print("P2P", "initDeviceInfo start");
		// Reads the fields' current values, so it must run after onCreate has filled mUrl, mPort,
		// mID and mPW.
		mTiveData = new TiveData();

		mTiveData.set("_index", mIndex);
		mTiveData.set("_brand", mBrand);
		mTiveData.set("_model_type", mModelType);
		mTiveData.set("_model", mModel);
		mTiveData.set("_media", mMedia);

		mTiveData.set("_name", mName);

		mTiveData.set("_url", mUrl);

		mTiveData.set("_port", mPort);

		mTiveData.set("_userid", mID);
		mTiveData.set("_userpw", mPW);
		mTiveData.set("_fps", mFPS);
		mTiveData.set("_channel", mDeviceChannel);
		mTiveData.set("_is_p2p", 1);
		
		TiveLog.print("P2P", "initDeviceInfo end");
	}

	private void initLayout() {
		setContentView(R.layout.p2p_live_viewer);

		mZoomControl = new DynamicZoomControl();
		mZoomListener = new PinchZoomListener(mContext, mMessageHandler);
		mZoomListener.setZoomControl(mZoomControl);

		// Control view for zoom.
		mZoomView = (TiveZoomView) findViewById(R.id.tiveviewer_zoomview);
		mZoomView.setZoomState(mZoomControl.getZoomState());
		mZoomView.setOnTouchListener(mZoomListener);

		// The aspect quotient comes from the zoom view so that the zoom math matches the view's
		// shape.
		mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());

		mZoomListener.setZoomView(mZoomView);
		// Pan 0.5, 0.5 with zoom 1 centres the image unzoomed; notifyObservers pushes that state
		// to the view registered through setZoomState.
		mZoomControl.getZoomState().setPanX(0.5f);
		mZoomControl.getZoomState().setPanY(0.5f);
		mZoomControl.getZoomState().setZoom(1f);
		mZoomControl.getZoomState().notifyObservers();

		mTiveControl = (TiveControlView) findViewById(R.id.tiveviewer_control);
		mTiveControl.setHandler(mMessageHandler);
		mTiveControl.setOnTiveClickListener(this);

		mTiveControl.initWithSet(mTiveData, null, this);

		// onConfigurationChanged fires only on later changes, so the starting orientation is
		// passed here.
		mTiveControl.setParentOrientation(getResources().getConfiguration().orientation);
	}

	private void showTiveDialog(int dialog_index) {

		// The index given here comes back to onDialogButtonClick as result_index.
		TiveDialog dlg = new TiveDialog(mContext, dialog_index);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		if (dialog_index == DIALOG_INVALID_DATA) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_data));
		} else if (dialog_index == DIALOG_RESULT_FAIL_INIT) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_connect));
		} else if (dialog_index == DIALOG_ERROR_NETWORK_RECV_DATA) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_recv_data));
		} else {
			// An unknown index shows no dialog, so nothing will start release from it.
			TiveLog.print("showTiveDialog::" + dialog_index);
			return;
		}
		dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		dlg.setDialogListener(this);
		dlg.show();
	}

	//
	// handler
	//
	private void createHandler() {
		// The no-argument Handler binds to the looper of the creating thread, the UI thread in
		// onCreate, so every case below runs on the main thread while the buffer threads post to
		// it.
		mMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
					// exit
					case 100: {
						startReleaseTask();
						break;
					}

					case 1010: {
						// Complete Decoding for Frame
						if (msg.obj != null) {
							mStreamBuffer = (byte[]) msg.obj;
							// Bytes are decoded as an encoded image through BitmapDrawable;
							// buffers of 4 bytes or fewer are skipped.
							if (mStreamBuffer != null && mStreamBuffer.length > 4) {
								BitmapDrawable bd = new BitmapDrawable(new ByteArrayInputStream(mStreamBuffer));
								Bitmap mBitmap = bd.getBitmap();
								if (mBitmap != null) {
									mZoomView.setImage(mBitmap);
								}
							}

						}
						// Read into a local because the release task nulls mTiveThread from a
						// background thread; unlock runs even when the frame was skipped so the
						// video thread is not left waiting.
						TiveBufferThread thread = mTiveThread;
						if (thread != null && thread.isRunning()) {
							thread.unlock();
						}
						break;
					}

					// ping
					case 1012: {
						if (mTiveControl != null) {
							mTiveControl.ping(msg.arg1);
						}
						break;
					}

					default:
						break;
				}
			}
		};
	}

	private void allThreadCreate() {
		// Called only after P2PInit succeeds; video is marked connected at once, while audio and
		// mic start paused (false) until changeAudio or changeMic toggles them.
		mTiveThread = new TiveBufferThread(mMessageHandler, mIndex, mBrand, mModelType, mModel, mMedia, mDeviceChannel);
		mTiveThread.start();
		mTiveThread.setConnectState(true);

		mTiveThreadAudio = new TiveBufferThreadAudio(mMessageHandler, mIndex, mBrand, mModelType, mModel, mMedia, mDeviceChannel);
		mTiveThreadAudio.start();
		mTiveThreadAudio.setAudioPlayAndPause(false);

		mTiveThreadMic = new TiveBufferThreadMic(mMessageHandler, mIndex, mBrand, mModelType, mModel, mMedia, mDeviceChannel);
		mTiveThreadMic.start();
		mTiveThreadMic.setMicPlayAndPause(false);
	}

	private void allThreadRelease() {
		if (mTiveThread != null) {
			mTiveThread.shutdown();
		}
		if (mTiveThreadAudio != null) {
			mTiveThreadAudio.shutdown();
		}
		if (mTiveThreadMic != null) {
			mTiveThreadMic.shutdown();
		}

		// Nulled so that the frame handler and the audio and mic toggles skip the stopped threads.
		mTiveThread = null;
		mTiveThreadAudio = null;
		mTiveThreadMic = null;
	}

	//
	// touch
	//
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		TiveLog.print("IntroActivity::onKeyDown");

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false without calling super keeps the activity open; release finishes it
			// after teardown, or at once if nothing was loaded.
			startReleaseTask();
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return false;
	}

	@Override
	public void onClick(View v) {

		TiveLog.print("IntroActivity::onClick");
	}

	//
	// OnTiveDialog
	//
	@Override
	public boolean onDialogButtonClick(int result_index, int button_index) {

		switch (result_index) {
			case DIALOG_INVALID_DATA:
			case DIALOG_RESULT_FAIL_INIT:
			// A failed load leaves mIsLoadingCompleted false, so release here just finishes the
			// activity.
			case DIALOG_ERROR_NETWORK_RECV_DATA: {
				startReleaseTask();
				break;
			}
			default:
				TiveLog.print("onDialogButtonClick::" + result_index);
				break;
		}
		return false;
	}

	//
	// OnTiveTaskListener
	//
	private Integer doInBackgroundTASK_LOADING() {

		Integer result = DOINBACKGROUND_RESULT_OK;

		// Runs on the task's background thread; any return that Tive.SUCCEEDED rejects becomes
		// DIALOG_RESULT_FAIL_INIT, which also names the dialog to show.
		if (Tive.SUCCEEDED(jniRTSP.getInstance().P2PInit(mUrl, mPort, mID, mPW, mStrMAC, null, mIndex, mBrand, mModelType, mModel, mMedia, mDeviceChannel,
				mGroupView, mP2PServiceType, mP2PConnType)) == false) {
			TiveLog.print("(doInBackground #) P2PGetDeviceListInfo Failed !!");
			result = DIALOG_RESULT_FAIL_INIT;
		}

		return result;
	}

	private Integer doInBackgroundTASK_RELEASE() {

		Integer result = DOINBACKGROUND_RESULT_OK;
		// The buffer threads are stopped before the native session is destroyed.
		allThreadRelease();
		if (Tive.SUCCEEDED(jniRTSP.getInstance().P2PDestroy(mIndex, mBrand, mModelType, mModel, mMedia)) == false) {
			TiveLog.print("(doInBackground #) P2PGetDeviceListInfo Failed !!");
			result = DOINBACKGROUND_RESULT_OK;
		}

		return result;
	}

	@Override
	public Integer doInBackground(int task_index) {

		// Stays null for suspend and restart tasks, which have no background work here.
		Integer result = null;
		if (task_index == TASK_LOADING) {
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + getClass().getName());
			result = doInBackgroundTASK_LOADING();
		} else if (task_index == TASK_RELEASE) {
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + getClass().getName());
			result = doInBackgroundTASK_RELEASE();
		}
		return result;
	}

	private void onCompletedTASK_LOADING(int task_index, Integer result) {
		// Example: P2PInit fails, result is 1, and showTiveDialog(1) shows the network-connect
		// message; pressing OK then starts release.
		if (result != DOINBACKGROUND_RESULT_OK) {
			showTiveDialog(result);
		} else if (mIsWorking) {
			// Release was requested while loading, so the new native session is destroyed.
			TiveTask task = new TiveTask(TASK_RELEASE, mContext, 0, this);
			task.execute();
		} else {
			allThreadCreate();
			mIsLoadingCompleted = true;
		}
	}

	private void onCompletedTASK_RELEASE(int task_index, Integer result) {
		if (result != DOINBACKGROUND_RESULT_OK) {
			showTiveDialog(result);
		} else {
			// Finishing here closes the viewer once the threads and native session are gone.
			finish();
		}
	}

	@Override
	public void onCompleted(int task_index, Integer result) {

		if (task_index == TASK_LOADING) {
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + getClass().getName());
			onCompletedTASK_LOADING(task_index, result);
		} else if (task_index == TASK_RELEASE) {
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + getClass().getName());
			onCompletedTASK_RELEASE(task_index, result);
		}
	}

	//
	// OnTiveClickListener
	//
	@Override
	public boolean onTiveClick(int vr_id, int preview_id) {

		TiveLog.print("P2P", "onTiveClick start");
		switch (vr_id) {

			// Screen and snap buttons only log in this class.
			case R.id.tiveviewer_btn_screen: {
				TiveLog.print("P2P", " tiveviewer_btn_screen");
				break;
			}
			// snap
			case R.id.tiveviewer_btn_snap: {
				TiveLog.print("P2P", " tiveviewer_btn_snap");
				break;
			}
			case R.id.tiveviewer_btn_mic: { // mic
				TiveLog.print("P2P", " tiveviewer_btn_mic");
				changeMic();
				break;
			}
			case R.id.tiveviewer_btn_speaker: {
				TiveLog.print("P2P", " tiveviewer_btn_speaker");
				changeAudio();
				break;
			}
			case R.id.tiveviewer_btn_back:
				TiveLog.print("P2P", " tiveviewer_btn_back");
				startReleaseTask();

				break;
			default:
				break;

		}
		TiveLog.print("P2P", "onTiveClick end");
		return false;
	}

	@Override
	public void onTiveChangeDevice(String mac) {
	}

	private void changeAudio() {

		if (mTiveThreadAudio != null) {

			boolean isPlay = mTiveThreadAudio.getAudioPlayAndPause();

			// The new state is the inverse of the current one: paused (false) becomes playing
			// (true), and the same value sets the speaker button.
			mTiveThreadAudio.setAudioPlayAndPause(!isPlay);

			// speaker button
			mTiveControl.setAbilityControl(1205, !isPlay ? true : false);
		}
	}

	private void changeMic() {
		if (mTiveThreadMic != null) {

			boolean isPlay = mTiveThreadMic.getMicPlayAndPause();

			// Same toggle as changeAudio, for the mic thread and mic button.
			mTiveThreadMic.setMicPlayAndPause(!isPlay);

			// mic button
			mTiveControl.setAbilityControl(1211, !isPlay ? true : false);
			
		}
	}
}

/*
 * Draws the live video of one selected recorder channel in a zoomable view, with controls for
 * changing channel, audio, mic, snapshots and display mode. Each lifecycle step or button action
 * becomes a numbered TiveTask, whose doInBackground and onCompleted callbacks come back here and
 * are routed by task index, so every step has a background half and a completion half. The video,
 * audio and mic threads share mMessageHandler; video frames arrive as messages, are drawn in
 * drawImage and kept in mStreamBuffer for saveSnap. Pause tears down the threads and stops and
 * destroys the native recorder, resume reinitialises it and restarts the threads, and back
 * releases everything and finishes. The flags mIsLoadingCompleted, mIsWorking and mIsSuspended
 * decide which of these steps may run.
 */
package com.sylelin.tive.activity.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.TiveSnapshotViewerActivity;
import com.sylelin.tive.database.InfoRecorder;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveSnapshotBarListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveMediaScanner;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveRecorderOneChControlView;
import com.sylelin.tive.view.TiveRecorderViewThreadLiveAudio;
import com.sylelin.tive.view.TiveRecorderViewThreadLiveMic;
import com.sylelin.tive.view.TiveRecorderViewThreadLiveVideo;
import com.sylelin.tive.view.TiveSnapshotBar;
import com.sylelin.tive.viewer.DynamicZoomControl;
import com.sylelin.tive.viewer.PinchZoomListener;
import com.sylelin.tive.viewer.TiveZoomView;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implements five callback interfaces so that tasks, dialogs, handler messages, control buttons
 * and the snapshot bar all call back into this one object and work on its fields.
 */
public class RecorderOneChViewLiveActivity extends Activity implements OnTiveTaskListener, OnTiveDialogListener, Handler.Callback, OnTiveClickListener, OnTiveSnapshotBarListener  {
	///////////////////////////////////////////////////////////////////
	private final int TASK_LOADING           = 1;
	/**
	 * Task indices pass through TiveTask and come back unchanged to doInBackground and
	 * onCompleted, which dispatch on them, so a new task needs a branch in both.
	 */
	private final int TASK_RELEASE           = 2;
	private final int TASK_SUSPEND           = 3;
	private final int TASK_RESTART           = 4;
	private final int TASK_FUN_LAYER_PRE     = 5;
	private final int TASK_FUN_LAYER_NEXT    = 6;
	//
	private final int TASK_SNAPSHOT_ONE    = 50;
	/**
	 * The snapshot task indices go through the same two dispatchers as the lifecycle tasks.
	 */
	private final int TASK_SNAPSHOT_FOLDER = 51;
	//
	private final int DOINBACKGROUND_RESULT_OK = 0;
	/**
	 * The failure results 1 and 2 equal DIALOG_INVALID_DATA and DIALOG_ERROR_NETWORK_CONNECTION,
	 * and the loading and restart completions pass the result straight to showTiveDialog, so a
	 * device-info failure shows the invalid-data dialog and a connection failure shows the network
	 * dialog.
	 */
	private final int DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO = 1;
	private final int DOINBACKGROUND_RESULT_FAIL_CONNECTION  = 2;
	//
	private final int DIALOG_INVALID_DATA                 = 1;
	private final int DIALOG_ERROR_NETWORK_CONNECTION    = 2;
	private final int DIALOG_ERROR_NETWORK_RECV_DATA     = 3;
	///////////////////////////////////////////////////////////////////
	private boolean mIsLoadingCompleted = false;
	/**
	 * mIsLoadingCompleted becomes true only after a successful loading completion and false once
	 * release starts; suspend and the release task require it. mIsWorking is set when release
	 * starts and never cleared, so release runs at most once, later back presses are refused, and
	 * a loading result that arrives after back is dropped.
	 */
	private boolean mIsWorking = false;
	/**
	 * Set when a suspend task is issued and cleared when a restart is issued, so onResume
	 * reconnects only after a real suspend; the first onResume after onCreate does nothing because
	 * loading, not restart, starts the view.
	 */
	private boolean mIsSuspended = false;
	//
	private Context mContext = null;
	///////////////////////////////////////////////////////////////////
	private String mRecorderIndex = null;
	///////////////////////////////////////////////////////////////////
	private Handler mMessageHandler = null;
	///////////////////////////////////////////////////////////////////
	private InfoRecorder mInfoRecorder = null;
	/**
	 * Never reassigned here, so every native call and viewer thread uses connection index 0.
	 */
	private int mConnectIndex = 0;
	/**
	 * Channel numbers are 1-based: controlViewRecorderChange shifts by mSelectedChannel - 1, and
	 * the previous/next tasks wrap within 1..mMaxCell. The intent default of 0 lies outside that
	 * range.
	 */
	private int mSelectedChannel = 0;
	private int mMaxCell = 0;
	///////////////////////////////////////////////////////////////////
	private TiveZoomView mZoomView = null;
	private DynamicZoomControl mZoomControl = null;
	private PinchZoomListener mZoomListener = null;
	///////////////////////////////////////////////////////////////////
	private TiveRecorderOneChControlView mTiveControl = null;
	private TiveSnapshotBar mSnapshotBarView = null;
	///////////////////////////////////////////////////////////////////
	private TiveRecorderViewThreadLiveVideo mThreadVideo = null;
	/**
	 * The three threads receive mMessageHandler, mInfoRecorder and mConnectIndex; they are created
	 * on loading or restart completion and set to null by allThreadRelease.
	 */
	private TiveRecorderViewThreadLiveAudio mThreadAudio = null;
	private TiveRecorderViewThreadLiveMic mThreadMic = null;
	///////////////////////////////////////////////////////////////////
	private byte[] mStreamBuffer = null;
	///////////////////////////////////////////////////////////////////
	private boolean mIsNewGallery = false;
	///////////////////////////////////////////////////////////////////
	private int    mCountSnapSave = 0;
	/**
	 * Set from the snapshot bar's tapped image just before TASK_SNAPSHOT_ONE starts, and read on
	 * its completion to build the viewer intent.
	 */
	private Bitmap mSnapshotBitamp = null;
	private String mSnapshotFileNameNPath = null;
	///////////////////////////////////////////////////////////////////
	// Constructor
	///////////////////////////////////////////////////////////////////
	public RecorderOneChViewLiveActivity() {
		
	}

	///////////////////////////////////////////////////////////////////
	// Override for Creation
	///////////////////////////////////////////////////////////////////
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the recorder key and channel settings from the intent. Without _index the screen
		// only shows the invalid-data dialog, and its OK button finishes the activity through
		// startReleaseTask, since loading never completed.
		super.onCreate(savedInstanceState);
		TiveLog.print("ACT", "ACTI:: onCreate:: " + this.getClass().getName());
		//
		boolean isValidCreation = true;
		//
		mContext = this;
		//
		Intent intent = getIntent();
		if (intent == null) {
			isValidCreation = false;
		} else {
			mRecorderIndex = intent.getStringExtra("_index");
			if (mRecorderIndex == null) {
				isValidCreation = false;
			}
			//
			mSelectedChannel = intent.getIntExtra("selectedChannel", 0);
			// A missing maxCell extra yields 0, so the channel wrapping in the previous/next tasks
			// depends on the caller supplying it.
			mMaxCell = intent.getIntExtra("maxCell", 0);
			//
			TiveLog.print("(onCreate #) mRecorderIndex   = " + mRecorderIndex);
			TiveLog.print("(onCreate #) mSelectedChannel = " + mSelectedChannel);
			TiveLog.print("(onCreate #) mMaxCell         = " + mMaxCell);
		}
		///////////////////////////////////////////////////////////////
		if (isValidCreation) {
			// createHandler must run before InitLayout, because PinchZoomListener is given
			// mMessageHandler there and would otherwise hold null.
			createHandler();
			InitLayout();
			///////////////////////////////////////////////////////////
			startLoadingTask();
		} else {
			showTiveDialog(DIALOG_INVALID_DATA);
		}
	}

	///////////////////////////////////////////////////////////////////
	// Override for Status : Resume / Pause / Destroy
	///////////////////////////////////////////////////////////////////
	@Override
	protected void onResume() {
		super.onResume();
		TiveLog.print("ACT", "ACTI:: onResume:: " + this.getClass().getName());
		// On the first resume mIsSuspended is still false, so nothing restarts; only a resume
		// after an issued suspend reconnects.
		startRestartViewerTask();
	}
	//
	@Override
	protected void onPause() {
		super.onPause();
		TiveLog.print("ACT", "ACTI:: onPause:: " + this.getClass().getName());
		// Opening the snapshot viewer or the gallery also pauses this activity, so those screens
		// leave and return through the same suspend and restart path.
		startSuspendViewerTask();
	}
	//
	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("ACT", "ACTI:: onDestroy:: " + this.getClass().getName());
	}

	///////////////////////////////////////////////////////////////////
	// initialization
	///////////////////////////////////////////////////////////////////
	private void InitLayout() {
		setContentView(R.layout.recorder_activity_one_ch_live);
		///////////////////////////////////////////////////////////////	
		mZoomControl = new DynamicZoomControl();
		/////////////////////////////////////////////////////////////////
		mZoomListener = new PinchZoomListener(mContext, mMessageHandler);
		// The zoom control, listener and view share one ZoomState that the view observes; the
		// listener drives the control from touches, and the tap codes it defines are handled in
		// handleMessage.
		mZoomListener.setZoomControl(mZoomControl);
		/////////////////////////////////////////////////////////////////
		mZoomView = (TiveZoomView) findViewById(R.id.tiveviewer_zoomview);
		mZoomView.setZoomState(mZoomControl.getZoomState());
		mZoomView.setOnTouchListener(mZoomListener);
		mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());
		mZoomListener.setZoomView(mZoomView);
		//////////////////////////////////////////////////////////////////////
		mZoomControl.getZoomState().setPanX(0.5f);
		mZoomControl.getZoomState().setPanY(0.5f);
		mZoomControl.getZoomState().setZoom(1f);
		mZoomControl.getZoomState().notifyObservers();
		//////////////////////////////////////////////////////////////////////
		mTiveControl = (TiveRecorderOneChControlView) findViewById(R.id.recorder_one_ch_control);
		mTiveControl.setOnTiveClickListener(this);
		// The control gets the current orientation here and again from onConfigurationChanged.
		mTiveControl.setParentOrientation(getResources().getConfiguration().orientation);
		//
		mSnapshotBarView = (TiveSnapshotBar) findViewById(R.id.tiveviewer_snapshot_bar);
		mSnapshotBarView.initSnapshotBar(this);
	}
	
	///////////////////////////////////////////////////////////////////
	// Task Start
	///////////////////////////////////////////////////////////////////
	private void startLoadingTask() {
		// Loading only reads the recorder record in the background and calls no RecorderInit,
		// unlike restart; its completion then selects the channel and starts the threads on
		// mConnectIndex.
		TiveLog.print("ACT", "  TASK:: Loading:: " + this.getClass().getName() );
		//
		TiveTask task = new TiveTask(TASK_LOADING, mContext, true, this);
		task.execute();
	}

	private void startRestartViewerTask() {
		TiveLog.print("ACT", "  TASK:: Restart:: " + this.getClass().getName() );
		if (mIsSuspended) {
			mIsSuspended = false;
			//
			TiveTask task = new TiveTask(TASK_RESTART, mContext, true, this);
			task.execute();
		}
	}
	//
	private void startSuspendViewerTask() {
		TiveLog.print("ACT", "  TASK:: Suspend:: " + this.getClass().getName());
		// Suspend is skipped until loading has completed, so a pause during loading neither
		// destroys the recorder nor arms a restart. mIsSuspended is set as soon as the task is
		// issued, not on its completion.
		if (mIsLoadingCompleted) {
			TiveTask task = new TiveTask(TASK_SUSPEND, mContext, this);
			task.execute();
			//
			mIsSuspended = true;
		}
	}
	//
	private void startReleaseTask() {
		TiveLog.print("ACT", "  TASK:: Release:: " + this.getClass().getName());
		// A second call, such as one from the back key after a dialog button, returns at once. If
		// loading never completed, finish() runs directly without the release task. Clearing
		// mIsLoadingCompleted afterwards stops a later onPause from issuing a suspend.
		if (!mIsWorking) {
			mIsWorking = true;
			//
			if (mIsLoadingCompleted) {
				TiveTask task = new TiveTask(TASK_RELEASE, mContext, this);
				task.execute();
			} else {
				finish();
			}
			//
			mIsLoadingCompleted = false;
		}
	}
	//
	private void startFunLayerPreTask() {
		// The channel step runs inside the task and its completion sends the new channel to the
		// recorder. Tasks built with true are the ones whose completions call
		// TiveUtil.hideLoadingDialog.
		TiveTask task = new TiveTask(TASK_FUN_LAYER_PRE, mContext, true, this);
		task.execute();
	}
	//
	private void startFunLayerNextTask() {
		TiveTask task = new TiveTask(TASK_FUN_LAYER_NEXT, mContext, true, this);
		task.execute();
	}
	//////////////////////////////////////////////////////////////////////////////
	private void startTASK_SNAPSHOT_ONE() {
		// Both snapshot tasks release all viewer threads and run the media scanner before their
		// completion opens the next screen.
		TiveLog.print("ACT", "  TASK:: TASK_SNAPSHOT_ONE:: " + this.getClass().getName());
		//
		TiveTask task = new TiveTask(TASK_SNAPSHOT_ONE, mContext, 0, this);
		task.execute();
	}
	//
	private void startTASK_SNAPSHOT_FOLDER() {
		TiveLog.print("ACT", "  TASK:: TASK_SNAPSHOT_FOLDER:: " + this.getClass().getName());
		//
		TiveTask task = new TiveTask(TASK_SNAPSHOT_FOLDER, mContext, 0, this);
		task.execute();
	}

	private void goTiveSnapshotViewerActivity() {
		Intent intent = new Intent();
		//
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect; the bytes and the file path go
		// into extras for TiveSnapshotViewerActivity to rebuild the image.
		mSnapshotBitamp.compress(Bitmap.CompressFormat.PNG, 100, bos);
		byte[] bitmapData = bos.toByteArray();
		//
		intent.setClass(mContext, TiveSnapshotViewerActivity.class);
		intent.putExtra("bitmap", bitmapData);
		intent.putExtra("fileNameNPath", mSnapshotFileNameNPath);
		//
		startActivity(intent);
	}
	
	private void goGallery() {
		Uri pathTargetUri = null;
		//
		if (TiveUtil.isExternalStorage()) {
			pathTargetUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		} else {
			pathTargetUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		}
		//
		String targetDir = TiveUtil.getStorageDirectory().getAbsolutePath();
		// The bucketId parameter is the decimal String.hashCode of the lower-cased storage path
		// and can be negative; the base URI depends on whether TiveUtil reports external storage.
		pathTargetUri = pathTargetUri.buildUpon().appendQueryParameter("bucketId", String.valueOf(targetDir.toLowerCase().hashCode())).build();
		//
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(pathTargetUri);
		//
		TiveLog.print(this.getClass().getSimpleName(), "goGallery:: pathTargetUri: " + pathTargetUri.toString());
		//
		startActivity(intent);
	}
	
	///////////////////////////////////////////////////////////////////
	// Handler Create
	///////////////////////////////////////////////////////////////////
	private void createHandler () {
		// The activity is the Handler.Callback, so every message from the viewer threads and the
		// zoom listener lands in handleMessage on the main thread, where onCreate builds this
		// handler.
		mMessageHandler = new Handler(this);
	}
	
	///////////////////////////////////////////////////////////////////
	// Custom Function 
	///////////////////////////////////////////////////////////////////
	/**
	 * Handler Image Function
	 */
	private void drawImage(Message msg){
		// Frames whose arg1 differs from mSelectedChannel are neither stored nor drawn, but they
		// still reach the unlock below.
		if(mSelectedChannel != msg.arg1){
			TiveLog.print("Error Channel");
			TiveLog.print("mSelected Channel: " + mSelectedChannel);
			TiveLog.print("stream    Channel: " + msg.arg1);
		}else{
			// The selected channel's frame is kept as the latest buffer even if it later fails to
			// decode or the view is frozen; saveSnap reads it from here.
			mStreamBuffer = (byte[]) msg.obj;
			// Buffers of four bytes or fewer are skipped without decoding.
			if(mStreamBuffer!=null&&mStreamBuffer.length>4){
				BitmapDrawable bd = new BitmapDrawable(
						new ByteArrayInputStream(
						mStreamBuffer));
				Bitmap mBitmap = bd.getBitmap();
				if (mBitmap != null) {
					// While the control reports freezing, mStreamBuffer keeps updating but the
					// view keeps showing its last image.
					if (!mTiveControl.isFreezing()) {
						mZoomView.setImage(mBitmap);
					}
				}
			}
		}
		// mThreadVideo can be set to null by allThreadRelease, which the snapshot tasks call from
		// doInBackground, so the field is read once and the check and the call use the same
		// reference. The unlock runs on every path, whether or not a frame was drawn.
		TiveRecorderViewThreadLiveVideo video = mThreadVideo;
		if(video!=null){
			video.unlock();
		}
	}

	private void showTiveDialog(int dialogId) {
		TiveDialog dlg = new TiveDialog(this, dialogId);
		//
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		dlg.setCancelable(false);
		// Each known id sets its message and an OK button; any other id returns before show(), so
		// no dialog appears.
		if (dialogId == DIALOG_INVALID_DATA) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_data));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		} else if (dialogId == DIALOG_ERROR_NETWORK_CONNECTION) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_connect));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		} else if (dialogId == DIALOG_ERROR_NETWORK_RECV_DATA) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_recv_data));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		} else {
			return;
		}
		//
		dlg.setDialogListener(this);
		dlg.show();
	}

	///////////////////////////////////////////////////////////////////
	// Recoder Code
	///////////////////////////////////////////////////////////////////
	private int loadRecorderInfo() {
		// Returns 1 when InfoRecorder.loadDVRInfo succeeds and 0 otherwise, for Tive.SUCCEEDED to
		// judge; mInfoRecorder is replaced on every call, including each restart.
		int ret = 0;
		//
		mInfoRecorder = new InfoRecorder(mContext, mRecorderIndex);
		if (!mInfoRecorder.loadDVRInfo()) {
			TiveLog.print("(RecorderInit #) mTiveData == null, return null");
			ret = 0;
		} else {
			ret = 1;
		}
		return ret;
	}
	
	private int RecorderInit() {
		int ret = 0;
		// is_p2p is true only when mAddressType is 2 and is passed as the last argument as 1 or 0;
		// the int from InitRecorder is returned unchanged for doInBackgroundTASK_RESTART to judge.
		boolean is_p2p = (mInfoRecorder.mAddressType == 2);
		ret = jniRTSP.getInstance().InitRecorder(mInfoRecorder.mUrl,
				                                    mInfoRecorder.mPort, 
				                                    mInfoRecorder.mId, 
				                                    mInfoRecorder.mPw, 
				                                    mConnectIndex, 
				                                    mInfoRecorder.mBrand, 
				                                    mInfoRecorder.mModelType, 
				                                    mInfoRecorder.mModel, 
				                                    mInfoRecorder.mMedia,
				                                    mInfoRecorder.mStream, 
				                                    "",
				                                    1,
				                                    0, 
				                                    is_p2p? 1:0);
		return ret;
	}

	/**
	 * Stops and then destroys the native recorder at mConnectIndex using the same identifying
	 * fields; the suspend completion calls it after the threads are shut down, and the restart
	 * task's RecorderInit sets the recorder up again.
	 */
	private void RecorderDestory() {
		jniRTSP.getInstance().StopRecorder(mConnectIndex, 
					                       mInfoRecorder.mBrand, 
					                       mInfoRecorder.mModelType, 
					                       mInfoRecorder.mModel,
					                       mInfoRecorder.mMedia);

		jniRTSP.getInstance().DestroyRecorder(mConnectIndex, 
					                          mInfoRecorder.mBrand, 
					                          mInfoRecorder.mModelType, 
					                          mInfoRecorder.mModel,
					                          mInfoRecorder.mMedia);
	}

	private void ThreadVideoStart() {
		mThreadVideo = new TiveRecorderViewThreadLiveVideo(mMessageHandler, mInfoRecorder, mConnectIndex);
		//
		mThreadVideo.start();
	}
	//
	private void ThreadAudioStart() {
		// The audio thread starts with play set to false, so sound stays off until the speaker
		// button passes true through setAudio; the mic thread below follows the same rule with the
		// mic button.
		mThreadAudio = new TiveRecorderViewThreadLiveAudio(mMessageHandler, mInfoRecorder, mConnectIndex);
		mThreadAudio.start();
		//
		mThreadAudio.setAudioPlayAndPause(false);
	}
	//
	private void ThreadMicStart() {
		mThreadMic = new TiveRecorderViewThreadLiveMic(mMessageHandler, mInfoRecorder, mConnectIndex);
		mThreadMic.start();
		//
		mThreadMic.setMicPlayAndPause(false);
	}
	//
	private void allThreadRelease() {
		// Each shutdown checks for null and then clears its field, so repeated calls, such as a
		// snapshot task followed by the suspend on pause, do nothing more.
		ThreadVideoShutdown();
		ThreadAudioShutdown();
		ThreadMicShutdown();
	}
	//
	private void ThreadVideoShutdown() {
		if (mThreadVideo != null) {
			mThreadVideo.shutdown(false);
		}
		mThreadVideo = null;
	}
	//
	private void ThreadAudioShutdown() {
		if (mThreadAudio != null) {
			// Audio and mic play are turned off before shutdown(false).
			mThreadAudio.setAudioPlayAndPause(false);
			mThreadAudio.shutdown(false);
		}
		mThreadAudio = null;		
	}
	//
	private void ThreadMicShutdown() {
		if (mThreadMic != null) {
			mThreadMic.setMicPlayAndPause(false);
			mThreadMic.shutdown(false);
		}
		mThreadMic = null;		
	}
	
	/**
	 * Sends three ControlViewRecorder calls in a fixed order: mode 0, then mode 2 with the channel
	 * mask, then mode 1. The same sequence runs after loading, after restart and after each
	 * channel step.
	 */
	private void selectedChannel() {
		controlViewRecorderStop();
		controlViewRecorderChange();
		controlViewRecorderStart();
	}
	
	private void controlViewRecorderStop() {
		jniRTSP.getInstance().ControlViewRecorder(mConnectIndex, mInfoRecorder.mBrand,
				mInfoRecorder.mModelType, mInfoRecorder.mModel,
				mInfoRecorder.mMedia,
				0,
				0);
	}
	
	private void controlViewRecorderChange() {
		int channelMask = 0;
		// One bit per 1-based channel: channel 1 gives mask 1 and channel 3 gives 1 << 2 = 4. With
		// channel 0 the shift count is -1, which Java masks to 31, giving Integer.MIN_VALUE.
		channelMask += (1 << (mSelectedChannel -1));
		
		jniRTSP.getInstance().ControlViewRecorder(mConnectIndex, mInfoRecorder.mBrand,
				mInfoRecorder.mModelType, mInfoRecorder.mModel,
				mInfoRecorder.mMedia,
				2,
				channelMask);
	}
	
	private void controlViewRecorderStart() {
		jniRTSP.getInstance().ControlViewRecorder(mConnectIndex, mInfoRecorder.mBrand,
				mInfoRecorder.mModelType, mInfoRecorder.mModel,
				mInfoRecorder.mMedia,
				1,
				0);
	}
	
	///////////////////////////////////////////////////////////////////
	// Function
	///////////////////////////////////////////////////////////////////
	private void changeDisplayMode() {
		if (mZoomView != null) {
			// setNextScaleMode moves the view to its next scale mode; only in the center and
			// original modes are the zoom and pan reset and then re-centered.
			mZoomView.setNextScaleMode();
			//
			if (mZoomView.IsCenterScaleMode() || mZoomView.IsOriginalScaleMode()) {
				// Reset
				mZoomControl.getZoomState().setPanX(0.5f);
				// The center fraction is (float)(width / 2) / width, with the integer division
				// done first: a width of 1080 gives exactly 0.5, and a width of 1081 gives 540 /
				// 1081, about 0.4995.
				mZoomControl.getZoomState().setPanY(0.5f);
				mZoomControl.getZoomState().setZoom(1f);
				mZoomControl.getZoomState().notifyObservers();
				// Center
				mZoomControl.zoom(1f, (float) (mZoomView.getWidth() / 2) / mZoomView.getWidth(), (float) (mZoomView.getHeight() / 2) / mZoomView.getHeight());
			}
		}
	}
	
	private void toggleControlView() {
		// Hiding the controls enters fullscreen, while showing them leaves fullscreen only in
		// portrait, so landscape stays fullscreen as onConfigurationChanged sets it.
		int visible = mTiveControl.getVisibility();
		if (visible == View.VISIBLE) {
			mTiveControl.setVisibility(View.INVISIBLE);
			//
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			mTiveControl.setVisibility(View.VISIBLE);
			//
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}
	
	private void toggleZoomView(Message msg) {
		// A double tap first switches to center scale mode if needed, then toggles between zoom 1
		// and 2 around the tap. For example, a tap at (300, 100) on a 600 by 400 view zooms around
		// (0.5, 0.25), and any zoom above 1 returns to 1.
		if (!mZoomView.IsCenterScaleMode()) {
			mZoomView.setCenterScaleMode();
		}
		// Toggle
		if (mZoomControl.getZoomState().getZoom() > 1) {
			mZoomControl.zoom(1f, (float) msg.arg1 / mZoomView.getWidth(), (float) msg.arg2 / mZoomView.getHeight());
		} else {
			mZoomControl.zoom(2f, (float) msg.arg1 / mZoomView.getWidth(), (float) msg.arg2 / mZoomView.getHeight());
		}
	}
	
	private boolean saveSnap() {
		// no frame received yet
		if (mStreamBuffer == null) {
			return false;
		}
		// The latest frame is copied so that decoding works on its own array. The file name and
		// gallery time come from TiveUtil using mCountSnapSave, which advances only after a
		// successful write, so a failed attempt reuses the same number.
		byte[] bufStream = new byte[mStreamBuffer.length];
		System.arraycopy(mStreamBuffer, 0, bufStream, 0, mStreamBuffer.length);
		//
		StringBuffer getStringFileName = new StringBuffer();
		StringBuffer getStringGalleryTime = new StringBuffer();
		//
		TiveUtil.getSnapShotFileName(mCountSnapSave, getStringFileName, getStringGalleryTime);
		//
		Bitmap bitmap = BitmapFactory.decodeByteArray(bufStream, 0, bufStream.length);
		// A frame that BitmapFactory cannot decode ends the save with false, which onTiveClick
		// shows as the snap error toast.
		if (bitmap == null) {
			return false;
		}
		//

		File file = new File(getStringFileName.toString());
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// The image is written as JPEG at quality 70. On IOException the stream is closed if
			// it was opened, and false is returned without any gallery entry.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
			}
			return false;
		}
		//
		mSnapshotBarView.addGalleryImage(bitmap, getStringGalleryTime.toString(), getStringFileName.toString());
		// Only a successful write adds the image to the snapshot bar, advances the counter and
		// sets mIsNewGallery, which makes the release task run the media scanner.
		mCountSnapSave++;
		mIsNewGallery = true;
		//
		return true;
	}
	//
	private void setAudio(boolean isOn) {
		// Requires mThreadAudio, which exists only between a loading or restart completion and the
		// next allThreadRelease; setMic below has the same precondition on mThreadMic.
		mThreadAudio.setAudioPlayAndPause(isOn);
	}
	//
	private void setMic(boolean isOn) {
		mThreadMic.setMicPlayAndPause(isOn);
	}
	//
	private void controlAudioRecorderChange() {
		// SelectChannelRecorder gets the channel number itself, not a mask; the channel-step
		// completions call it after selectedChannel.
		TiveLog.print("Change Audio: " + mSelectedChannel);
		jniRTSP.getInstance().SelectChannelRecorder(mConnectIndex, mInfoRecorder.mBrand,
				mInfoRecorder.mModelType, mInfoRecorder.mModel,
				mInfoRecorder.mMedia,
				mSelectedChannel);
	}
	
	private void refreshUI() {
		// Called right after the threads are released, to switch off the control's mic and audio
		// abilities.
		mTiveControl.offAbilityMic();
		mTiveControl.offAbilityAudio();
	}
	
	///////////////////////////////////////////////////////////////////
	// Interface :: OnTiveTaskListener 
	///////////////////////////////////////////////////////////////////
	@Override
	public Integer doInBackground(int taskIndex) {
		// Routes by task index, and an index with no branch returns null. The channel steps change
		// mSelectedChannel here and the snapshot steps release threads here, while all UI work is
		// left for onCompleted.
		Integer ret = null;
		//
		if (taskIndex == TASK_LOADING) {
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " + this.getClass().getName() );
			ret = doInBackgroundTASK_LOADING();
		} else if (taskIndex == TASK_RESTART) {
			TiveLog.print("ACT", "    BACK:: TASK_RESTART:: " + this.getClass().getName() );
			ret = doInBackgroundTASK_RESTART();
		} else if (taskIndex == TASK_SUSPEND) {
			TiveLog.print("ACT", "    BACK:: TASK_SUSPEND:: " + this.getClass().getName() );
			ret = doInBackgroundTASK_SUSPEND();
		} else if (taskIndex == TASK_RELEASE) {
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " + this.getClass().getName() );
			ret = doInBackgroundTASK_RELEASE();
		} else if (taskIndex == TASK_FUN_LAYER_PRE) {
			TiveLog.print("ACT", "    BACK:: TASK_FUN_LAYER_PRE:: " + this.getClass().getName() );
			ret = doInBackgroundTASK_FUN_LAYER_PRE();
		} else if (taskIndex == TASK_FUN_LAYER_NEXT) {
			TiveLog.print("ACT", "    BACK:: TASK_FUN_LAYER_NEXT:: " + this.getClass().getName() );
			ret = doInBackgroundTASK_FUN_LAYER_NEXT();
		} else if (taskIndex == TASK_SNAPSHOT_ONE) {
			TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) TASK_SNAPSHOT_ONE");
			ret = TASK_SNAPSHOT_ONE_doInBackground();
		} else if (taskIndex == TASK_SNAPSHOT_FOLDER) {
			TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) TASK_SNAPSHOT_FOLDER");
			ret = TASK_SNAPSHOT_FOLDER_doInBackground();
		} 
		return ret;
	}
	//////////////////////////////////////////////////////////////////
	private Integer doInBackgroundTASK_LOADING() {
		// Only the recorder record is loaded; a failure returns
		// DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO, which is shown as the invalid-data dialog.
		Integer ret = null;
		//
		if (!Tive.SUCCEEDED(loadRecorderInfo())) {
			TiveLog.print("(doInBackground #) loadRecorderInfo Failed !!");
			ret = DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO;
			return ret;
		}
				
		TiveLog.print("(doInBackground #) start!!");
		ret = DOINBACKGROUND_RESULT_OK;
		return ret;
	}

	//
	private Integer doInBackgroundTASK_RESTART() {
		// Restart reloads the record and reinitialises the native recorder that the suspend
		// completion destroyed; each failure returns the result whose value is also the matching
		// dialog id.
		Integer ret = null;
		//
		if (!Tive.SUCCEEDED(loadRecorderInfo())) {
			TiveLog.print("(doInBackground #) loadRecorderInfo Failed !!");
			ret = DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO;
			return ret;
		}
		//
		if (!Tive.SUCCEEDED(RecorderInit())) {
			TiveLog.print("(doInBackground #) Init Failed !!, uri=" + mInfoRecorder.mUrl + ", port=" + mInfoRecorder.mPort);
			ret = DOINBACKGROUND_RESULT_FAIL_CONNECTION;
			return ret;
		}
		
		ret = DOINBACKGROUND_RESULT_OK;
		return ret;
	}
	//
	private Integer doInBackgroundTASK_SUSPEND() {
		// Nothing runs in the background for suspend; the threads and the recorder are torn down
		// in onCompletedTASK_SUSPEND.
		Integer ret = null;
		//
		ret = DOINBACKGROUND_RESULT_OK;
		return ret;
	}
	//
	private Integer doInBackgroundTASK_RELEASE() {
		// The media scanner runs on release only if saveSnap has written a file since the last
		// scan.
		Integer ret = null;
		//
		if (mIsNewGallery) {
			TiveMediaScanner scanner = TiveMediaScanner.getInstance();
			scanner.startMediaScaner(mContext);
		}
		//
		ret = DOINBACKGROUND_RESULT_OK;
		return ret;
	}
	//
	private Integer doInBackgroundTASK_FUN_LAYER_PRE() {
		// Steps to the previous channel, wrapping from 1 to mMaxCell: with mMaxCell 4, channel 1
		// becomes 4 and channel 3 becomes 2.
		Integer ret = null;
		//
		if (mSelectedChannel == 1) {
			mSelectedChannel = mMaxCell;
		} else {
			mSelectedChannel--;
		}
		//
		ret = DOINBACKGROUND_RESULT_OK;
		return ret;
	}
	//
	private Integer doInBackgroundTASK_FUN_LAYER_NEXT() {
		// Steps to the next channel, wrapping from mMaxCell to 1: with mMaxCell 4, channel 4
		// becomes 1 and channel 2 becomes 3.
		Integer ret = null;
		//
		if (mSelectedChannel == mMaxCell) {
			mSelectedChannel = 1;
		} else {
			mSelectedChannel++;
		}
		//
		ret = DOINBACKGROUND_RESULT_OK;
		return ret;
	}
	/////////////////////////////////////////////////////////////////////////
	//
	private Integer TASK_SNAPSHOT_ONE_doInBackground() {
		// The threads are released before the scan, and mIsNewGallery is cleared because the scan
		// covers the snapshots saved so far. The threads come back through the suspend and restart
		// that follow this activity's pause and resume.
		Integer ret = null;
		//
		allThreadRelease();
		//
		TiveMediaScanner scanner = TiveMediaScanner.getInstance();
		scanner.startMediaScaner(mContext);
		//
		mIsNewGallery = false;
		//
		ret = DOINBACKGROUND_RESULT_OK;
		return ret;
	}
	//
	private Integer TASK_SNAPSHOT_FOLDER_doInBackground() {
		// Same steps as the single-snapshot task; only the completion differs, opening the gallery
		// instead of the viewer.
		Integer ret = null;
		//
		allThreadRelease();
		//
		TiveMediaScanner scanner = TiveMediaScanner.getInstance();
		scanner.startMediaScaner(mContext);
		//
		mIsNewGallery = false;
		//
		ret = DOINBACKGROUND_RESULT_OK;
		return ret;
	}
	
	///////////////////////////////////////////////////////////////////	
	@Override
	public void onCompleted(int taskIndex, Integer result) {
		// Routes completions by the same indices as doInBackground, and result is the Integer
		// returned by the matching background step.
		if (taskIndex == TASK_LOADING) {
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " + this.getClass().getName() );
			onCompletedTASK_LOADING(taskIndex, result);
		} else if (taskIndex == TASK_RESTART) {
			TiveLog.print("ACT", "    COMP:: TASK_RESTART:: " + this.getClass().getName() );
			onCompletedTASK_RESTART(taskIndex, result);
		} else if (taskIndex == TASK_SUSPEND) {
			TiveLog.print("ACT", "    COMP:: TASK_SUSPEND:: " + this.getClass().getName() );
			onCompletedTASK_SUSPEND(taskIndex, result);
		} else if (taskIndex == TASK_RELEASE) {
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " + this.getClass().getName() );
			onCompletedTASK_RELEASE(taskIndex, result);
		} else if (taskIndex == TASK_FUN_LAYER_PRE) {
			TiveLog.print("ACT", "    COMP:: TASK_FUN_LAYER_PRE:: " + this.getClass().getName() );
			onCompletedTASK_FUN_LAYER_PRE(taskIndex, result);
		} else if (taskIndex == TASK_FUN_LAYER_NEXT) {
			TiveLog.print("ACT", "    COMP:: TASK_FUN_LAYER_NEXT:: " + this.getClass().getName() );
			onCompletedTASK_FUN_LAYER_NEXT(taskIndex, result);
		} else if (taskIndex == TASK_SNAPSHOT_ONE) {
			TiveLog.print("[TiveLiveViewerActivity] (onCompleted #) TASK_SNAPSHOT_ONE");
			TASK_SNAPSHOT_ONE_onCompleted(taskIndex, result);
		} else if (taskIndex == TASK_SNAPSHOT_FOLDER) {
			TiveLog.print("[TiveLiveViewerActivity] (onCompleted #) TASK_SNAPSHOT_FOLDER");
			TASK_SNAPSHOT_FOLDER_onCompleted(taskIndex, result);
		} 
	}
	//////////////////////////////////////////////////////////////////////////
	private void onCompletedTASK_LOADING(int taskIndex, Integer result) {
		// Back during loading has finished the screen already: the recorder's channel stays as the
		// grid set it, and no thread reads its session.
		if (mIsWorking) {
			return;
		}
		// result is unboxed for this comparison and, on failure, for showTiveDialog, so the
		// failure code selects the dialog directly; mIsLoadingCompleted stays false on that path.
		if (result != DOINBACKGROUND_RESULT_OK) {
			TiveUtil.hideLoadingDialog();
			//
			showTiveDialog(result);
		} else {
			// The control is set up with the recorder fields and channel before selectedChannel
			// runs and the threads start.
			mTiveControl.setInitWithSet(
					mInfoRecorder.mBrand,
					mInfoRecorder.mModelType,
					mInfoRecorder.mModel,
					mInfoRecorder.mMedia,
					mSelectedChannel
			);
			selectedChannel();
			ThreadVideoStart();  // running another thread
            ThreadAudioStart();  // running another thread
            ThreadMicStart();    // running another thread
			//
			TiveUtil.hideLoadingDialog();
			//
			mIsLoadingCompleted = true;
		}
	}
	//
	private void onCompletedTASK_RESTART(int taskIndex, Integer result) {
		// Follows the same steps as the loading completion, but it neither sets
		// mIsLoadingCompleted nor checks mIsWorking.
		if (result != DOINBACKGROUND_RESULT_OK) {
			TiveUtil.hideLoadingDialog();
			//
			showTiveDialog(result);
		} else {
			mTiveControl.setInitWithSet(
					mInfoRecorder.mBrand,
					mInfoRecorder.mModelType,
					mInfoRecorder.mModel,
					mInfoRecorder.mMedia,
					mSelectedChannel
			);
			selectedChannel();
			ThreadVideoStart();  // running another thread
            ThreadAudioStart();  // running another thread
            ThreadMicStart();    // running another thread
			//
			TiveUtil.hideLoadingDialog();
		}
	}
	//
	private void onCompletedTASK_SUSPEND(int taskIndex, Integer result) {
		// The threads go first, then the control's abilities, and only then is the native recorder
		// stopped and destroyed.
		allThreadRelease();
		refreshUI();
		RecorderDestory();
	}
	//
	private void onCompletedTASK_RELEASE(int taskIndex, Integer result) {
		// Release shuts down the threads and abilities and then finishes; unlike suspend, it does
		// not call RecorderDestory.
		allThreadRelease();
		refreshUI();
		//
		finish();
	}
	//
	private void onCompletedTASK_FUN_LAYER_PRE(int taskIndex, Integer result) {
		// The view is cleared before the switch so the old channel's last image is not left
		// showing; drawImage also drops frames still tagged with the old channel.
		mZoomView.setNoImage();
		mTiveControl.setChannelText(mSelectedChannel);
		selectedChannel();
		controlAudioRecorderChange();
		TiveUtil.hideLoadingDialog();
	}
	//
	private void onCompletedTASK_FUN_LAYER_NEXT(int taskIndex, Integer result) {
		// Same steps as the previous-channel completion.
		mZoomView.setNoImage();
		mTiveControl.setChannelText(mSelectedChannel);
		selectedChannel();
		controlAudioRecorderChange();
		TiveUtil.hideLoadingDialog();
	}
	///////////////////////////////////////////////////////////////////
	private void TASK_SNAPSHOT_ONE_onCompleted(int taskIndex, Integer result) {
		// mSnapshotBitamp must already be set, which onTiveSnapshotBarSnapImageOnClick does before
		// it starts this task.
		goTiveSnapshotViewerActivity();
	}
	
	private void TASK_SNAPSHOT_FOLDER_onCompleted(int taskIndex, Integer result) {
		goGallery();
	}

	///////////////////////////////////////////////////////////////////
	// Interface :: Handler.Callback 
	///////////////////////////////////////////////////////////////////
	@Override
	public boolean handleMessage(Message msg) {
		// Message 1010 carries the channel in arg1 and the frame bytes in obj, double-tap messages
		// carry the tap position in arg1 and arg2, and 5002 is only logged. Returning false lets
		// the plain Handler's own empty handleMessage run as well.
		switch (msg.what) {
		case 1010:
			drawImage(msg);
			break;
		//
		case PinchZoomListener.MSG_SINGLE_TAP:
			toggleControlView();
			break;
		//
		case PinchZoomListener.MSG_DOUBLE_TAP:
			toggleZoomView(msg);
			break;
		case 5002:
			TiveLog.print("Thread Stop");
			break;	
		default:
			break;
		}
		//
		return false;
	}

	///////////////////////////////////////////////////////////////////
	// Override for OnFinish
	///////////////////////////////////////////////////////////////////
	@Override
	public void finish() {
		// The result must be set before super.finish(), which hands it to the caller.
		setResult(TiveConstant.RESULT_CODE_RECORDER_ONE_CHANNEL_RETURN);
		//
		super.finish();
		//
		TiveLog.print("ACT:: finish:: " + this.getClass().getName());
	    // overridePendingTransition takes effect for the closing activity when it is called right
	    // after super.finish().
	    this.overridePendingTransition(R.anim.exit_hold, R.anim.zoom_exit);
	}

	///////////////////////////////////////////////////////////////////
	// Override for Orientation Controller
	///////////////////////////////////////////////////////////////////	
	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		//
		if (mTiveControl != null) {
			mTiveControl.setParentOrientation(newConfig.orientation);
		}
		//
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait leaves fullscreen only when the controls are visible, and landscape always
			// enters it, matching toggleControlView.
			if (mTiveControl != null) {
				int visible = mTiveControl.getVisibility();
				if (visible == View.VISIBLE) {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			}
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	///////////////////////////////////////////////////////////////////
	// Override for Key Controller
	///////////////////////////////////////////////////////////////////	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a release is running, the back key is reported as unhandled and super is not
		// called; otherwise release starts and the key still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mIsWorking) {
				return false;
			}
			//
			startReleaseTask();
		}
		//
		return super.onKeyDown(keyCode, event);
	}

	///////////////////////////////////////////////////////////////////
	// Interface :: OnTiveDialogListener
	///////////////////////////////////////////////////////////////////
	@Override
	public boolean onDialogButtonClick(int dialogId, int selectButton) {
		// Any of the three dialog ids starts a release; the repeated calls in the branches below
		// return at once because the first call has already set mIsWorking.
		if ( (dialogId == DIALOG_INVALID_DATA) || (dialogId == DIALOG_ERROR_NETWORK_CONNECTION) ||
			 (dialogId == DIALOG_ERROR_NETWORK_RECV_DATA)) {
			startReleaseTask();
		}
		//
		if (dialogId == DIALOG_INVALID_DATA) {
			startReleaseTask();
		} else if (dialogId == DIALOG_ERROR_NETWORK_CONNECTION) {
			startReleaseTask();
		} else if (dialogId == DIALOG_ERROR_NETWORK_RECV_DATA) {
			startReleaseTask();
		}
		//
		return false;
	}

	//////////////////////////////////////////////////////////////////
	// interface
	/////////////////////////////////////////////////////////////////
	@Override
	public boolean onTiveClick(int id,  int arg) {
		switch (id) {			
		case R.id.recorder_one_ch_control_btn_layer_pre:
			startFunLayerPreTask();
			break;
		case R.id.recorder_one_ch_control_btn_layer_next:
			startFunLayerNextTask();
			break;
		case R.id.recorder_one_ch_control_btn_mic:
			// The mic and speaker buttons pass arg through Tive.SUCCEEDED to get the on or off
			// state for the thread.
			TiveLog.print("mic : " + Tive.SUCCEEDED(arg));
			setMic(Tive.SUCCEEDED(arg));
			break;
		case R.id.recorder_one_ch_control_btn_snap:
			if (!saveSnap()) {
				Toast.makeText(mContext, R.string.toast_message_snap_error, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.recorder_one_ch_control_btn_screen:
			changeDisplayMode();
			break;
		case R.id.recorder_one_ch_control_btn_speaker:
			TiveLog.print("audio : " + Tive.SUCCEEDED(arg));
			setAudio(Tive.SUCCEEDED(arg));
			break;
		case R.id.recorder_one_ch_control_btn_back:
			// The control's back button takes the same guarded release path as the back key.
			startReleaseTask();
			break;
		default:
			break;
		}
		return false;
	}
	/////////////////////////////////////////////////////////////////////////////
	// implements : OnTiveSnapshotBarListener
	/////////////////////////////////////////////////////////////////////////////
	@Override
	public void onTiveSnapshotBarButtonOnClick(int viewId) {
		TiveLog.print("TiveLiveViewerActivity::onTiveSnapshotBarImageOnClick: viewId: " + viewId);
		//
		switch (viewId) {
		case R.id.tive_snapshot_bar_image_folder:
			startTASK_SNAPSHOT_FOLDER();
			break;
		case R.id.tive_snapshot_bar_image_close:
			// The folder image opens the gallery through TASK_SNAPSHOT_FOLDER, while the close
			// image only hides the bar.
			mSnapshotBarView.goneSnapshotBar(true);
			break;
		default:
			break;
		}
	}
	//
	@Override
	public void onTiveSnapshotBarSnapImageOnClick(Bitmap bitmap, String fileNameNPath) {
		TiveLog.print("SnapshotBar::onTiveSnapshotBarGalleryOnItemClick: bitmap: " + bitmap);
		//
		mSnapshotBitamp = bitmap; 
		// Stores the tapped image and its path so that TASK_SNAPSHOT_ONE's completion can pass
		// them on to the viewer.
		mSnapshotFileNameNPath = fileNameNPath;
		//
		startTASK_SNAPSHOT_ONE();
	}
}

/*
 * Remote playback runs in three TiveTask stages. Loading checks the device and opens a playback
 * session in the background. Its onCompleted builds the layout and starts TiveBufferThreadPB.
 * Release stops the thread and closes the session before finish. Frames and stream info come back
 * as messages to mMessageHandler on the main thread, where each frame is decoded for the zoom view
 * and kept for snapshots. mIsWorking is shared across threads: once a Back press or a dialog
 * button sets it, clicks are ignored, and a loading still running releases what it opened instead
 * of starting playback.
 */
package com.sylelin.tive.activity.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveSnapshotViewerActivity;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDevice;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveSnapshotBarListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveMediaScanner;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveBufferThreadPB;
import com.sylelin.tive.view.TiveSnapshotBar;
import com.sylelin.tive.viewer.DynamicZoomControl;
import com.sylelin.tive.viewer.PinchZoomListener;
import com.sylelin.tive.viewer.TiveZoomView;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Plays back the recordings of a camera ("_index" extra). The playback session lives on library
 * slot 0 (InitPB .. StopPB/DestroyPB); TiveBufferThreadPB polls its frames (1010) and stream
 * info (1013). The replay buttons, shown as the brand flags allow, send ControlPB commands:
 * 1 goto last, 2 fast forward, 3 play, 4 forward step, 5 pause, 6 backward step, 7 backward play,
 * 8 fast backward, 9 goto first. Search (when the brand offers the time search) pauses and asks
 * for a date and time, then plays from there (SearchTimePB). Snapshots work as in the live viewer.
 */
public class RemoteReplayActivity extends Activity implements View.OnClickListener, OnTiveTaskListener,
		OnTiveDialogListener, OnTiveSnapshotBarListener, Handler.Callback {

	/**
	 * Task ids for TiveTask. The two snapshot tasks only run a media scan before they open the
	 * snapshot viewer or the gallery.
	 */
	private final int TASK_LOADING = 1;
	private final int TASK_RELEASE = 2;
	private final int TASK_SNAPSHOT_ONE = 50;
	private final int TASK_SNAPSHOT_FOLDER = 51;

	/**
	 * Background results. A null from the loading task means it already released the session
	 * itself.
	 */
	private final int DOINBACKGROUND_RESULT_OK = 0;
	private final int DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO = 1;
	private final int DOINBACKGROUND_RESULT_FAIL_CONNECTION = 2;

	/**
	 * Dialog ids. A button press in any of these dialogs starts the release path.
	 */
	private final int DIALOG_INVALID_DATA = 1;
	private final int DIALOG_ERROR_NETWORK_CONNECTION = 2;
	private final int DIALOG_ERROR_NETWORK_RECV_DATA = 3;

	/** ControlPB commands. */
	private final int PB_GOTO_LAST = 1;
	private final int PB_FAST_FORWARD = 2;
	private final int PB_PLAY = 3;
	private final int PB_FORWARD_STEP = 4;
	private final int PB_PAUSE = 5;
	private final int PB_BACKWARD_STEP = 6;
	private final int PB_BACKWARD_PLAY = 7;
	private final int PB_FAST_BACKWARD = 8;
	private final int PB_GOTO_FIRST = 9;

	/**
	 * Milliseconds to wait for the first decoded frame before reporting that no data arrived.
	 */
	private final int PB_WAITING_TIME = 8000;

	public Context mContext = null;

	private Handler mMessageHandler = null;
	private DynamicZoomControl mZoomControl = null;
	private PinchZoomListener mZoomListener = null;
	private TiveZoomView mZoomView = null;
	private TiveSnapshotBar mSnapshotBarView = null;
	private TextView mTimeText = null;
	private View mControlView = null;

	private TiveBufferThreadPB mTiveThreadPB = null;

	private String mDeviceIndex = null;
	private TiveDevice mDevice = null;
	/** Library slot of the playback session. */
	private final int mIndex = 0;

	/**
	 * Bytes of the last frame that decoded. It stays null until the first one, and saveSnap fails
	 * while it is null.
	 */
	private byte[] mStreamBuffer = null;
	private boolean mIsPlaying = false;
	/**
	 * Set by the first decoded frame. It hides the loading dialog and keeps the no-data timeout
	 * from showing its dialog.
	 */
	private boolean mIsGotFirstStream = false;
	/**
	 * True while this screen holds an open playback session. Whoever clears it is responsible for
	 * releasing the session.
	 */
	private boolean mIsLoadingCompleted = false;
	/**
	 * Set once the screen starts leaving. It is volatile because the loading task reads it on its
	 * background thread.
	 */
	private volatile boolean mIsWorking = false;
	/**
	 * Set when a snapshot is saved and cleared by a media scan, so release scans only when
	 * unscanned pictures exist.
	 */
	private boolean mIsNewGallery = false;
	/**
	 * Counter passed to the snapshot file name helper; it goes up after each saved picture.
	 */
	private int mCountSnapSave = 0;
	private Bitmap mSnapshotBitamp = null;
	private String mSnapshotFileNameNPath = null;
	private TiveDialog mTiveDialog = null;
	private Dialog mSearchDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("RemoteReplayActivity::onCreate");

		mContext = this;
		mMessageHandler = new Handler(this);

		Intent intent = getIntent();
		if (intent != null)
			mDeviceIndex = intent.getStringExtra("_index");

		if (mDeviceIndex == null) {
			showTiveDialog(DIALOG_INVALID_DATA);
			return;
		}

		TiveTask task = new TiveTask(TASK_LOADING, mContext, true, this);
		task.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen (e.g. for the snapshot viewer) pauses playback; the user resumes it.
		if (mIsLoadingCompleted && mIsPlaying && !mIsWorking)
			sendControl(PB_PAUSE, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TiveLog.print("RemoteReplayActivity::onDestroy");
		// The buffer thread is stopped on every destroy. If release already did that, the field is
		// null and nothing happens.
		threadRelease();
		// A configuration change keeps the session. Otherwise mIsLoadingCompleted is cleared
		// first, so no later path releases the session a second time.
		if (mIsLoadingCompleted && !isChangingConfigurations()) {
			// The session is still open (the back path was not taken); close it off the UI thread.
			mIsLoadingCompleted = false;
			new Thread(new Runnable() {
				public void run() {
					releaseDevice();
				}
			}).start();
		}
	}

	/*********************************************************************************
	 * Loading and release
	 *********************************************************************************/

	private boolean loadDeviceInfo() {
		TiveData data = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);
		if (data == null) {
			TiveLog.print("(loadDeviceInfo #) no device " + mDeviceIndex + ", return false");
			return false;
		}
		mDevice = new TiveDevice(data);
		return true;
	}

	/**
	 * Up to three CheckConnect calls, one second apart, as the live viewer does.
	 */
	private boolean tryingToConnect() {
		// For this one brand index and model type, the connection check is skipped and loading
		// goes straight on to InitPB.
		if ((TiveBranding.getInstance().GetDistBrandIndex() == 2) && mDevice.mModelType == 5)
			return true;

		for (int count = 0; count < 3; count++) {
			long startTime = System.currentTimeMillis();
			// Any non-zero CheckConnect result counts as connected.
			if (jniRTSP.getInstance().CheckConnect(mDevice.mUrl, mDevice.mPort, mDevice.mId, mDevice.mPw, mDevice.mDDVRLS) != 0)
				return true;
			// A check that itself took 3 s or more ends the loop at once, without sleeping and
			// trying again, so a slow device does not cost three long waits.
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
		// Stops and then destroys the session on slot 0, passing the device's brand and model
		// values. It runs before InitPB, on release and on destroy.
		jniRTSP.getInstance().StopPB(mIndex, mDevice.mBrand, mDevice.mModelType, mDevice.mModel, mDevice.mMedia);
		jniRTSP.getInstance().DestroyPB(mIndex, mDevice.mBrand, mDevice.mModelType, mDevice.mModel, mDevice.mMedia);
	}

	private Integer TASK_LOADING_doInBackground() {
		if (!loadDeviceInfo())
			return DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO;

		if (!tryingToConnect())
			return DOINBACKGROUND_RESULT_FAIL_CONNECTION;

		// A session left on slot 0 is closed before the new one opens.
		releaseDevice();
		// Success is judged by Tive.SUCCEEDED, not by one fixed value.
		int init = jniRTSP.getInstance().InitPB(mDevice.mUrl, mDevice.mPort, mDevice.mId, mDevice.mPw, mIndex, mDevice.mBrand,
				mDevice.mModelType, mDevice.mModel, mDevice.mMedia, mDevice.mDeviceChannel, mDevice.mDDVRLS, 0);
		if (!Tive.SUCCEEDED(init)) {
			TiveLog.print("RemoteReplayActivity: InitPB failed, uri=" + mDevice.mUrl + ", port=" + mDevice.mPort);
			return DOINBACKGROUND_RESULT_FAIL_CONNECTION;
		}
		// Back during loading has finished the screen already: release the session here, before a
		// task queued since can open the same slot again.
		if (mIsWorking) {
			releaseDevice();
			return null;
		}
		return DOINBACKGROUND_RESULT_OK;
	}

	private void TASK_LOADING_onCompleted(Integer result) {
		// The screen finished while loading ran: nothing is started. A null result means the
		// loading task released the session; an opened one (Back came just after) is released now.
		if (mIsWorking) {
			// Only an OK result means a session is still open. A failure result means nothing was
			// opened.
			if (result != null && result == DOINBACKGROUND_RESULT_OK)
				releaseDevice();
			return;
		}
		// On failure, the loading dialog is hidden and an error dialog shown. Its button calls
		// startReleaseTask, which finishes at once because mIsLoadingCompleted is still false.
		if (result == null || result != DOINBACKGROUND_RESULT_OK) {
			TiveUtil.hideLoadingDialog();
			if (result != null && result == DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO)
				showTiveDialog(DIALOG_INVALID_DATA);
			else
				showTiveDialog(DIALOG_ERROR_NETWORK_CONNECTION);
			return;
		}

		// The layout is built only after loading succeeds, so mZoomView and mTimeText exist before
		// the first frame or info message arrives.
		initLayout();

		mTiveThreadPB = new TiveBufferThreadPB(mMessageHandler, mIndex, mDevice.mBrand, mDevice.mModelType, mDevice.mModel, mDevice.mMedia);
		mTiveThreadPB.start();
		// Connecting starts playback (ControlPB 3).
		mTiveThreadPB.setConnectState(true);
		setPlaying(true);

		// From here on, Back goes through the release task instead of finishing directly.
		mIsLoadingCompleted = true;

		// If no frame has decoded after 8 s and the screen is not leaving, the no-data dialog is
		// shown. A frame that arrives later still dismisses that dialog in handleStreamBuffer.
		mMessageHandler.postDelayed(new Runnable() {
			public void run() {
				if (!mIsGotFirstStream && !mIsWorking) {
					TiveUtil.hideLoadingDialog();
					showTiveDialog(DIALOG_ERROR_NETWORK_RECV_DATA);
				}
			}
		}, PB_WAITING_TIME);
	}

	private void threadRelease() {
		if (mTiveThreadPB != null) {
			// shutdown only signals the thread; there is no join. The field is cleared so that
			// frame messages still queued find no thread to unlock.
			mTiveThreadPB.shutdown();
			mTiveThreadPB = null;
		}
	}

	private void startReleaseTask() {
		if (mIsWorking)
			return;
		mIsWorking = true;

		// An open session is released on a background task, which then finishes the screen.
		// mIsLoadingCompleted is cleared first so onDestroy does not release the session again.
		if (mIsLoadingCompleted) {
			mIsLoadingCompleted = false;
			TiveTask task = new TiveTask(TASK_RELEASE, mContext, this);
			task.execute();
		} else {
			// A loading still running releases the session itself.
			finish();
		}
	}

	private Integer TASK_RELEASE_doInBackground() {
		if (mTiveThreadPB != null) {
			// Disconnecting pauses playback (ControlPB 5) before the session goes.
			mTiveThreadPB.setConnectState(false);
		}
		threadRelease();
		releaseDevice();
		// Pictures saved since the last scan are scanned before the screen goes.
		if (mIsNewGallery)
			TiveMediaScanner.getInstance().startMediaScaner(mContext);
		return DOINBACKGROUND_RESULT_OK;
	}

	/*********************************************************************************
	 * Layout
	 *********************************************************************************/

	private void initLayout() {
		setContentView(R.layout.remote_replay_viewer);

		mZoomControl = new DynamicZoomControl();
		mZoomListener = new PinchZoomListener(mContext, mMessageHandler);
		mZoomListener.setZoomControl(mZoomControl);
		mZoomView = (TiveZoomView) findViewById(R.id.remote_replay_tiveview);
		mZoomView.setZoomState(mZoomControl.getZoomState());
		mZoomView.setOnTouchListener(mZoomListener);
		mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());
		mZoomListener.setZoomView(mZoomView);
		// Centres the pan and sets zoom to 1, then tells the view to draw with that state.
		mZoomControl.getZoomState().setPanX(0.5f);
		mZoomControl.getZoomState().setPanY(0.5f);
		mZoomControl.getZoomState().setZoom(1f);
		mZoomControl.getZoomState().notifyObservers();

		mControlView = findViewById(R.id.remote_replay_control);
		mTimeText = (TextView) findViewById(R.id.remote_replay_time);

		mSnapshotBarView = (TiveSnapshotBar) findViewById(R.id.tiveviewer_snapshot_bar);
		mSnapshotBarView.initSnapshotBar(this);

		TiveUtil.setViewWithClickListener(this, this, R.id.remote_replay_button_back);

		TiveBranding brand = TiveBranding.getInstance();
		// Each control button is shown only if its brand flag allows it. Hidden buttons get no
		// click listener, so their commands cannot be sent.
		initControlButton(R.id.remote_replay_btn_goto_first, brand.GetEnableGF());
		initControlButton(R.id.remote_replay_btn_fast_backward_play, brand.GetEnableRW());
		initControlButton(R.id.remote_replay_btn_backward_play, brand.GetEnableRPLAY());
		initControlButton(R.id.remote_replay_btn_backward_step, brand.GetEnableRSTEP());
		// The play/pause toggle shows when either play or pause is allowed.
		initControlButton(R.id.remote_replay_btn_play_and_pause, brand.GetEnablePLAY() || brand.GetEnablePAUSE());
		initControlButton(R.id.remote_replay_btn_forward_step, brand.GetEnableSTEP());
		initControlButton(R.id.remote_replay_btn_forward_play, brand.GetEnablePLAY());
		initControlButton(R.id.remote_replay_btn_fast_forward_play, brand.GetEnableFF());
		initControlButton(R.id.remote_replay_btn_goto_last, brand.GetEnableGL());

		initControlButton(R.id.remote_replay_func_button_snap, brand.GetEnableRemoteReplaySnap());
		// The search offered is the date/time search; clipping on the device is not offered.
		initControlButton(R.id.remote_replay_func_button_search, brand.GetEnableTimeSearch());
		findViewById(R.id.remote_replay_func_button_clip).setVisibility(View.GONE);
	}

	private void initControlButton(int resId, boolean enable) {
		View v = findViewById(resId);
		if (enable) {
			v.setVisibility(View.VISIBLE);
			v.setOnClickListener(this);
		} else {
			v.setVisibility(View.GONE);
		}
	}

	private void setPlaying(boolean playing) {
		mIsPlaying = playing;
		// The toggle's label and image show the action it will do next: pause while playing, play
		// while paused.
		TextView btn = (TextView) findViewById(R.id.remote_replay_btn_play_and_pause);
		btn.setText(playing ? R.string.toast_remote_jni_pb_ctrl_pause : R.string.toast_remote_jni_pb_ctrl_play);
		btn.setBackgroundResource(playing ? R.drawable.button_pbc_pause : R.drawable.button_pbc_play);
	}

	private void toggleControlView() {
		// A single tap shows or hides the controls. Hiding them also hides the snapshot bar.
		mControlView.setVisibility(mControlView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
		if (mControlView.getVisibility() != View.VISIBLE)
			mSnapshotBarView.goneSnapshotBar(true);
	}

	/*********************************************************************************
	 * Playback control
	 *********************************************************************************/

	/**
	 * Sends one ControlPB command; the play/pause/speed commands go through the buffer thread
	 * (which then polls fast), the jumps and steps straight to the library.
	 */
	private boolean sendControl(int command, boolean showToast) {
		boolean ok;
		switch (command) {
		case PB_FAST_FORWARD:
		case PB_PLAY:
		case PB_PAUSE:
		case PB_BACKWARD_PLAY:
		case PB_FAST_BACKWARD:
			// These commands go to the buffer thread, and its return value is the success flag.
			ok = mTiveThreadPB.setPlayControl(command, true);
			break;
		default:
			// Jumps and steps call ControlPB directly; only a return of 1 counts as success.
			ok = jniRTSP.getInstance().ControlPB(mIndex, mDevice.mBrand, mDevice.mModelType, mDevice.mModel, mDevice.mMedia, command, 0, 0) == 1;
			break;
		}

		if (ok) {
			// Steps and pause leave the picture still; every other command plays.
			setPlaying(!(command == PB_PAUSE || command == PB_FORWARD_STEP || command == PB_BACKWARD_STEP));
		}

		// A failure always shows the error toast. A success shows a toast only for commands that
		// have a text, so steps succeed silently because getControlTextId returns 0 for them.
		if (showToast) {
			int textId = getControlTextId(command);
			if (!ok)
				Toast.makeText(mContext, R.string.toast_remote_error_pb_ctrl, Toast.LENGTH_SHORT).show();
			else if (textId != 0)
				Toast.makeText(mContext, textId, Toast.LENGTH_SHORT).show();
		}
		return ok;
	}

	/**
	 * Maps a command to its toast text. Steps and unknown commands give 0.
	 */
	private int getControlTextId(int command) {
		switch (command) {
		case PB_GOTO_LAST: return R.string.toast_remote_jni_pb_ctrl_goto_last;
		case PB_FAST_FORWARD: return R.string.toast_remote_jni_pb_ctrl_ff;
		case PB_PLAY: return R.string.toast_remote_jni_pb_ctrl_play;
		case PB_PAUSE: return R.string.toast_remote_jni_pb_ctrl_pause;
		case PB_BACKWARD_PLAY: return R.string.toast_remote_jni_pb_ctrl_rplay;
		case PB_FAST_BACKWARD: return R.string.toast_remote_jni_pb_ctrl_rw;
		case PB_GOTO_FIRST: return R.string.toast_remote_jni_pb_ctrl_goto_first;
		}
		return 0;
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped once leaving has started, including clicks on the search dialog's
		// buttons.
		if (mIsWorking)
			return;

		switch (v.getId()) {
		case R.id.remote_replay_button_back:
			startReleaseTask();
			break;
		case R.id.remote_replay_btn_goto_first:
			sendControl(PB_GOTO_FIRST, true);
			break;
		case R.id.remote_replay_btn_fast_backward_play:
			sendControl(PB_FAST_BACKWARD, true);
			break;
		case R.id.remote_replay_btn_backward_play:
			sendControl(PB_BACKWARD_PLAY, true);
			break;
		case R.id.remote_replay_btn_backward_step:
			sendControl(PB_BACKWARD_STEP, true);
			break;
		case R.id.remote_replay_btn_play_and_pause:
			// The toggle chooses pause or play from mIsPlaying, which follows the last successful
			// command.
			sendControl(mIsPlaying ? PB_PAUSE : PB_PLAY, true);
			break;
		case R.id.remote_replay_btn_forward_step:
			sendControl(PB_FORWARD_STEP, true);
			break;
		case R.id.remote_replay_btn_forward_play:
			sendControl(PB_PLAY, true);
			break;
		case R.id.remote_replay_btn_fast_forward_play:
			sendControl(PB_FAST_FORWARD, true);
			break;
		case R.id.remote_replay_btn_goto_last:
			sendControl(PB_GOTO_LAST, true);
			break;
		case R.id.remote_replay_func_button_search:
			showSearchDialog();
			break;
		case R.id.remote_datetime_search_btn_check:
			// Back: playback goes on where it was.
			dismissSearchDialog();
			sendControl(PB_PLAY, false);
			break;
		case R.id.remote_datetime_search_btn_play:
			searchAndPlay();
			break;
		case R.id.remote_replay_func_button_snap:
			if (!saveSnap())
				Toast.makeText(mContext, R.string.toast_message_snap_error, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/*********************************************************************************
	 * Date/time search
	 *********************************************************************************/

	/**
	 * Pauses playback and asks for a date and time, starting from the time being played.
	 */
	private void showSearchDialog() {
		sendControl(PB_PAUSE, false);

		mSearchDialog = new Dialog(mContext);
		mSearchDialog.setTitle(R.string.title_remote_search);
		mSearchDialog.setContentView(R.layout.remote_datetime_search);
		// The dialog cannot be cancelled, so it closes only through its two buttons; each of them
		// also resumes or moves playback.
		mSearchDialog.setCancelable(false);

		// GetTimePB counts months from 1, while DatePicker counts from 0, hence the -1: month 3
		// becomes index 2. With fewer than six values, the pickers keep their defaults.
		int[] time = jniRTSP.getInstance().GetTimePB(mIndex, mDevice.mBrand, mDevice.mModelType, mDevice.mModel, mDevice.mMedia);
		if (time != null && time.length >= 6) {
			DatePicker date = (DatePicker) mSearchDialog.findViewById(R.id.remote_datetime_search_date_picker);
			date.updateDate(time[0], time[1] - 1, time[2]);
			TimePicker clock = (TimePicker) mSearchDialog.findViewById(R.id.remote_datetime_search_time_picker);
			clock.setIs24HourView(true);
			clock.setHour(time[3]);
			clock.setMinute(time[4]);
		}
		TiveUtil.setViewWithClickListener(mSearchDialog, this, R.id.remote_datetime_search_btn_check);
		TiveUtil.setViewWithClickListener(mSearchDialog, this, R.id.remote_datetime_search_btn_play);
		mSearchDialog.show();
	}

	private void dismissSearchDialog() {
		if (mSearchDialog != null) {
			mSearchDialog.dismiss();
			mSearchDialog = null;
		}
	}

	/**
	 * Moves playback to the picked time and plays from there; a time without recordings is
	 * refused and the dialog stays.
	 */
	private void searchAndPlay() {
		DatePicker date = (DatePicker) mSearchDialog.findViewById(R.id.remote_datetime_search_date_picker);
		TimePicker clock = (TimePicker) mSearchDialog.findViewById(R.id.remote_datetime_search_time_picker);
		// The picker month is 0-based, so 1 is added, and the seconds are always 0. Only a return
		// of 1 counts as success.
		int re = jniRTSP.getInstance().SearchTimePB(mIndex, mDevice.mBrand, mDevice.mModelType, mDevice.mModel, mDevice.mMedia,
				date.getYear(), date.getMonth() + 1, date.getDayOfMonth(), clock.getHour(), clock.getMinute(), 0);
		if (re != 1) {
			Toast.makeText(mContext, R.string.toast_message_no_data_time, Toast.LENGTH_SHORT).show();
			return;
		}
		dismissSearchDialog();
		sendControl(PB_PLAY, false);
		// The time text shows the searched minute at once; handleStreamInfo replaces it with the
		// library's time on the next info message.
		mTimeText.setText(String.format("%04d-%02d-%02d %02d:%02d:%02d", date.getYear(), date.getMonth() + 1,
				date.getDayOfMonth(), clock.getHour(), clock.getMinute(), 0));
	}

	/*********************************************************************************
	 * Snapshot (as in the live viewer)
	 *********************************************************************************/

	private boolean saveSnap() {
		// Fails while no frame has decoded yet.
		if (mStreamBuffer == null)
			return false;

		StringBuffer fileName = new StringBuffer();
		StringBuffer galleryTime = new StringBuffer();
		byte[] buf = mStreamBuffer.clone();
		// The helper fills both buffers: the path of the file to write and the time label for the
		// snapshot bar.
		TiveUtil.getSnapShotFileName(mCountSnapSave, fileName, galleryTime);
		Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
		if (bitmap == null)
			return false;

		try {
			FileOutputStream fos = new FileOutputStream(new File(fileName.toString()));
			try {
				// Saves as JPEG at quality 70. The stream is closed even when compress or flush
				// throws.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		// Only a picture whose file was written is added to the bar and counted.
		mSnapshotBarView.addGalleryImage(bitmap, galleryTime.toString(), fileName.toString());
		mCountSnapSave++;
		mIsNewGallery = true;
		return true;
	}

	private void goTiveSnapshotViewerActivity() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// The bitmap goes in the intent extra as PNG bytes, which is how the snapshot viewer
		// decodes it.
		mSnapshotBitamp.compress(Bitmap.CompressFormat.PNG, 100, stream);

		Intent intent = new Intent(mContext, TiveSnapshotViewerActivity.class);
		intent.putExtra("bitmap", stream.toByteArray());
		intent.putExtra("fileNameNPath", mSnapshotFileNameNPath);
		startActivity(intent);
	}

	private void goGallery() {
		// Opens the image collection of the storage in use, filtered by bucketId, which is the
		// hash of the lower-cased directory path.
		Uri targetUri = TiveUtil.isExternalStorage() ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		String targetDir = TiveUtil.getStorageDirectory().getAbsolutePath();
		Uri pathTargetUri = targetUri.buildUpon().appendQueryParameter("bucketId",
				String.valueOf(targetDir.toLowerCase().hashCode())).build();

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(pathTargetUri);
		startActivity(intent);
	}

	@Override
	public void onTiveSnapshotBarButtonOnClick(int viewId) {
		if (viewId == R.id.tive_snapshot_bar_image_folder) {
			// The media scan runs first, so the gallery lists the newest pictures.
			new TiveTask(TASK_SNAPSHOT_FOLDER, mContext, 0, this).execute();
		} else if (viewId == R.id.tive_snapshot_bar_image_close) {
			mSnapshotBarView.goneSnapshotBar(true);
		}
	}

	@Override
	public void onTiveSnapshotBarSnapImageOnClick(Bitmap bitmap, String fileNameNPath) {
		mSnapshotBitamp = bitmap;
		mSnapshotFileNameNPath = fileNameNPath;
		// The scan runs in the background first; onCompleted then opens the viewer with the bitmap
		// and path stored here.
		new TiveTask(TASK_SNAPSHOT_ONE, mContext, 0, this).execute();
	}

	/*********************************************************************************
	 * Tasks
	 *********************************************************************************/

	@Override
	public Integer doInBackground(int taskId) {
		if (taskId == TASK_LOADING) {
			return TASK_LOADING_doInBackground();
		} else if (taskId == TASK_RELEASE) {
			return TASK_RELEASE_doInBackground();
		} else if (taskId == TASK_SNAPSHOT_ONE || taskId == TASK_SNAPSHOT_FOLDER) {
			TiveMediaScanner.getInstance().startMediaScaner(mContext);
			// Cleared after the scan, so release does not scan again.
			mIsNewGallery = false;
			return DOINBACKGROUND_RESULT_OK;
		}
		return null;
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		if (taskId == TASK_LOADING) {
			TASK_LOADING_onCompleted(result);
		} else if (taskId == TASK_RELEASE) {
			// Finishing waits until TASK_RELEASE_doInBackground has released the session.
			finish();
		} else if (taskId == TASK_SNAPSHOT_ONE) {
			goTiveSnapshotViewerActivity();
		} else if (taskId == TASK_SNAPSHOT_FOLDER) {
			goGallery();
		}
	}

	/*********************************************************************************
	 * Messages
	 *********************************************************************************/

	private void handleStreamBuffer(Message msg) {
		if (msg.obj != null) {
			byte[] buffer = (byte[]) msg.obj;
			// Buffers of 4 bytes or fewer are not decoded. Only a frame that decodes replaces
			// mStreamBuffer and the picture.
			if (buffer.length > 4) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
				if (bitmap != null) {
					mStreamBuffer = buffer;
					mZoomView.setImage(bitmap);
					// The first good frame closes the loading dialog and any error dialog shown so
					// far, the no-data one included.
					if (!mIsGotFirstStream) {
						mIsGotFirstStream = true;
						TiveUtil.hideLoadingDialog();
						if (mTiveDialog != null) {
							mTiveDialog.dismiss();
							mTiveDialog = null;
						}
					}
				}
			}
		}
		// The thread waits for each frame to be taken, even a bad one.
		TiveBufferThreadPB thread = mTiveThreadPB;
		// After release the thread is null, and the message is then dropped without an unlock.
		if (thread != null)
			thread.unlock();
	}

	/**
	 * Stream info arrives with each frame; the time shown is the playback position the library
	 * gives ({year, month, day, hour, minute, second}).
	 */
	private void handleStreamInfo() {
		int[] time = jniRTSP.getInstance().GetTimePB(mIndex, mDevice.mBrand, mDevice.mModelType, mDevice.mModel, mDevice.mMedia);
		// Nothing changes when the library gives fewer than six values.
		if (time != null && time.length >= 6) {
			mTimeText.setText(String.format("%04d-%02d-%02d %02d:%02d:%02d", time[0], time[1], time[2], time[3], time[4], time[5]));
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 1010 carries frame bytes in obj; 1013 tells that new stream info is available.
		case 1010:
			handleStreamBuffer(msg);
			break;
		case 1013:
			handleStreamInfo();
			break;
		case PinchZoomListener.MSG_SINGLE_TAP:
			toggleControlView();
			break;
		case PinchZoomListener.MSG_DOUBLE_TAP:
			if (!mZoomView.IsCenterScaleMode())
				mZoomView.setCenterScaleMode();
			// Zoom switches between 1 and 2 around the tap, given as a fraction of the view's
			// width and height.
			float zoom = (mZoomControl.getZoomState().getZoom() > 1.0f) ? 1f : 2f;
			mZoomControl.zoom(zoom, (float) msg.arg1 / mZoomView.getWidth(), (float) msg.arg2 / mZoomView.getHeight());
			break;
		}
		return false;
	}

	/*********************************************************************************
	 * Dialogs and keys
	 *********************************************************************************/

	private void showTiveDialog(int id) {
		TiveDialog dlg = new TiveDialog(this, id);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		dlg.setCancelable(false);
		// An unknown id returns before show and leaves mTiveDialog unchanged.
		if (id == DIALOG_INVALID_DATA) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_data));
		} else if (id == DIALOG_ERROR_NETWORK_CONNECTION) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_connect));
		} else if (id == DIALOG_ERROR_NETWORK_RECV_DATA) {
			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_recv_data));
		} else {
			return;
		}
		dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		dlg.setDialogListener(this);
		dlg.show();
		// Kept so that the first decoded frame can dismiss it.
		mTiveDialog = dlg;
	}

	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		// Any dialog button leads to leaving the screen.
		mTiveDialog = null;
		startReleaseTask();
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always takes the release path; mIsWorking makes it run once however often Back
			// is pressed.
			startReleaseTask();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

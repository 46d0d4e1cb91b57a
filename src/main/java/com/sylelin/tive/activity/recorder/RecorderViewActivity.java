/*
 * Base activity for viewing a multi-channel recorder. It shows one cell per channel in a
 * TableLayout grid, split into layers of at most 16 cells, and handles snapshots. Lifecycle events
 * start background tasks by id: onCreate checks the "_index" extra and starts loading, onPause
 * suspends, onResume restarts only after a suspend, and Back or an error dialog's OK releases.
 * Each task id is routed by doInBackground and onCompleted to a hook that a subclass supplies.
 * Subclasses call createTableView and then realign, which share mMaxChannel, mMaxChannelOfLayer,
 * mCurLayer, mCols/mRows and mList. Snapshots are saved as JPEG files, and a media scan runs
 * before release, before the snapshot viewer opens and before the gallery opens.
 */
package com.sylelin.tive.activity.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.TiveSnapshotViewerActivity;
import com.sylelin.tive.database.InfoRecorder;
import com.sylelin.tive.dialog.TiveDialog;
import com.sylelin.tive.listener.OnTiveClickListener;
import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.listener.OnTiveSnapshotBarListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.listener.OnTiveThumbClickListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveMediaScanner;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveRecorderControlMainView;
import com.sylelin.tive.view.TiveRecorderTableCellView;
import com.sylelin.tive.view.TiveSnapshotBar;
import com.sylelin.tive.view.action.TiveActionItem;
import com.sylelin.tive.view.action.TiveQuickActionRecorder;
import com.sylelin.tive.viewer.PinchZoomListener;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Subclasses supply the stream work and the layout hooks. The final lifecycle methods here fix the
 * order in which tasks start, so subclasses cannot override onCreate, onResume, onPause or
 * onDestroy.
 */
public abstract class RecorderViewActivity extends Activity 
	implements OnTiveClickListener
	, View.OnClickListener
	, OnTiveThumbClickListener
	, OnTiveTaskListener
	, Handler.Callback
	, OnTiveDialogListener
	, OnTiveSnapshotBarListener	{
	
	// For Task
	private final int TASK_LOADING = 1;
	/**
	 * Task ids sent to TiveTask and routed back through doInBackground and onCompleted. The
	 * snapshot ids 50 and 51 are kept apart from the lifecycle and subclass ids 1 to 11.
	 */
	private final int TASK_RELEASE = 2;
	private final int TASK_SUSPEND = 3;
	private final int TASK_RESTART = 4;
	
	protected final int TASK_FUN_LAYER_PRE    = 5;
	protected final int TASK_FUN_LAYER_NEXT   = 6;
	
	protected final int TASK_ONE_CHANNEL_SUSPEND = 7;
	protected final int TASK_ONE_CHANNEL_RETURN = 8;

	protected final int TASK_REMOTE_SEARCH_SUSPEND = 9;
	protected final int TASK_REMOTE_SEARCH_RETURN = 10;
	protected final int TASK_REMOTE_SEARCH_RETURN_FAIL = 11;
	
	private final int TASK_SNAPSHOT_ONE            = 50;
	private final int TASK_SNAPSHOT_FOLDER         = 51;
	
	// For doingInBackground Result ( = Integer result )
	protected final int DOINBACKGROUND_RESULT_OK = 0;
	/**
	 * Result codes returned by the background hooks. showDialog turns the three failure codes into
	 * dialogs and ignores OK.
	 */
	protected final int DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO = 1;
	protected final int DOINBACKGROUND_RESULT_FAIL_CONNECTION = 2;
	protected final int DOINBACKGROUND_RESULT_FAIL_RECEIVE_DATA = 3;
	
	
	// For Dialog Id
	protected final int DIALOG_INVALID_DATA            				= 1;	// recorder info is invalid
	/**
	 * Dialog ids. onDialogButtonClick releases the activity for all three, so each of them ends
	 * the screen.
	 */
	protected final int DIALOG_ERROR_NETWORK_CONNECTION 			= 2;	// connection failed
	protected final int DIALOG_ERROR_NETWORK_RECV_DATA 				= 3;	// receiving data failed

	// static
	protected final int ACTIVITY_MAX_CHANNEL = 32;
	/**
	 * A recorder with more than this many channels is paged in layers. getCell and getChannelMask
	 * offset by mCurLayer times the cells per layer.
	 */
	protected final int ACTIVITY_MAX_CHANNEL_PER_LAYER = 16;
	
	/**
	 * Tags of the quick action items. The layer ids 20 and 21 do not clash with the grid sizes 1
	 * to 32, which double as the cells-per-layer value in onClick.
	 */
	private final int QUICK_ACTION_LAYER_PRE = 20;
	private final int QUICK_ACTION_LAYER_NEXT = 21;
	protected final int QUICK_ACTION_NUM1 = 1;
	protected final int QUICK_ACTION_NUM2 = 2;
	protected final int QUICK_ACTION_NUM4 = 4;
	protected final int QUICK_ACTION_NUM8 = 8;
	protected final int QUICK_ACTION_NUM16 = 16;
	protected final int QUICK_ACTION_NUM32 = 32;

	protected final int QUICK_ACTION_NUM_MAX = ACTIVITY_MAX_CHANNEL;
	
	// etc
	protected Context mContext = null;
	/**
	 * Null when the extra is missing. onCreate then shows DIALOG_INVALID_DATA instead of creating
	 * the handler and the layout.
	 */
	protected String mRecorderIndex = null;                     		// recorder index passed by the caller in the "_index" extra
	
	/**
	 * Created in onCreate with this activity as callback. It is handed to every cell, so cell
	 * touches arrive in handleMessage.
	 */
	protected Handler mMessageHandler = null;
	/**
	 * Set by loadRecorderInfo. The connect, init and release calls all read URL, port, credentials
	 * and model fields from it, so they need a load first.
	 */
	protected InfoRecorder mInfoRecorder = null;
	
	/**
	 * Session slot passed to the native InitRecorder, StopRecorder and DestroyRecorder calls.
	 */
	protected int mConnectIndex = 0;
	
	/**
	 * Gates suspend, release and configuration handling. It is not set in the shown code, and
	 * startReleaseTask clears it.
	 */
	protected boolean mIsLoadingCompleted = false;
	/**
	 * Becomes true on the first release and is never cleared here. Later Back presses and dialog
	 * clicks cannot start a second release.
	 */
	private boolean mIsWorking = false;
	/**
	 * True between a suspend task and the next onResume. It makes sure a restart only follows a
	 * real suspend.
	 */
	private boolean mIsSuspended = false;
	/**
	 * When either of these flags is set, suspend and restart on pause and resume are skipped.
	 */
	protected boolean mIsOneChannelActivity = false;
	protected boolean mIsRemoteSearchActivity = false;

	// view
	protected TableLayout mRootView = null;
	/**
	 * One cell per channel, where channel n is at index n-1. It is rebuilt by createCell whenever
	 * createTableView runs.
	 */
	protected ArrayList<TiveRecorderTableCellView> mList = null;
	
	// QuickAction
	protected TiveRecorderControlMainView mMainControlView = null;
	/**
	 * Built by createTableView. onClick, onThumbClick and onConfigurationChanged use it, so they
	 * need the table to exist first.
	 */
	private TiveQuickActionRecorder mQuickAction = null;
	
	/**
	 * Receives each saved snapshot and sends folder, close and image clicks back to the
	 * SnapshotBar callbacks.
	 */
	protected TiveSnapshotBar mSnapshotBarView = null;
	
	// Action to take after the media scan
	private final int AFTER_MEDIA_SACN_DEFAULT = 0;
	/**
	 * Values for mAfterMediaSacn, which picks what message 1223 opens.
	 */
	private final int AFTER_MEDIA_SACN_SANSHOT_ONE = 1;
	private final int AFTER_MEDIA_SACN_SANSHOT_FOLDER = 2;
	
	/**
	 * Set by saveSnap and cleared once a snapshot task starts its scan. When still set at release,
	 * a scan runs before the subclass release.
	 */
	private boolean mIsNewGallery = false;               // snapshots were saved since the last media scan
	/**
	 * Passed to TiveUtil.getSnapShotFileName and incremented only after a successful save, so each
	 * saved file gets the next count.
	 */
	private int mCountSnapSave = 0;
	private int mAfterMediaSacn = 0;
	
	/**
	 * Image and path of the snapshot-bar item last clicked. They are read when the snapshot viewer
	 * is opened.
	 */
	private Bitmap mSnapshotBitamp = null;
	private String mSnapshotFileNameNPath = null;
	
	/**
	 * Top of the visible display frame, which is the space above the window content. It is taken
	 * off the screen height in calculateCellSize.
	 */
	private int mDecorHeight = 0;
	
	/**
	 * Cell sizes stay WRAP_CONTENT until calculateCellSize computes pixel values.
	 */
	private int mCellWidth = TableLayout.LayoutParams.WRAP_CONTENT;
	private int mCellHeight = TableLayout.LayoutParams.WRAP_CONTENT;
	
	/**
	 * Clamped to the range 2 to 32 by createTableView.
	 */
	protected int mMaxChannel = ACTIVITY_MAX_CHANNEL;
	/**
	 * Grid shape chosen by calculateLayout from mMaxChannelOfLayer, and swapped in landscape.
	 */
	private int mCols = 0;
	private int mRows = 0;
	
	/**
	 * Cells shown at once. It is one of 2, 4, 8 or 16 after createTableView, or the tag of the
	 * chosen quick action.
	 */
	protected int mMaxChannelOfLayer = ACTIVITY_MAX_CHANNEL_PER_LAYER;
	/**
	 * Zero-based page. Valid values run from 0 to mMaxChannel / mMaxChannelOfLayer - 1.
	 */
	protected int mCurLayer = 0;
	
	/**
	 * One-based selected channel. It is 0 until a channel is first selected.
	 */
	protected int mSelectedChannel = 0;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("ACT", "ACTI:: onCreate:: " +  getClass().getName());
		
		// Invalid when there is no intent or no "_index" extra.
		boolean isValid = true;
		
		// create context
		mContext = this;
		
		// get some data from intent extra
		Intent intent = getIntent();
		if (intent == null) {
			isValid = false;
		} else {
			mRecorderIndex = intent.getStringExtra("_index");
			if (mRecorderIndex == null) {
				isValid = false;
			}
			
			TiveLog.print("(onCreate #) mRecorderIndex = " + mRecorderIndex);
		}
		
		// Handler, layout and loading start only with a valid index. Otherwise the dialog's OK
		// leads to startReleaseTask, which finishes at once because loading never completed.
		if (isValid){
			// create
			createHandler();
			
			// set layout
			initLayout();
			
			// info loading
			startLoadingTask();
		} else {
			showTiveDialog(DIALOG_INVALID_DATA);
		}
	}

	@Override
	protected final void onResume() {
		super.onResume();
		TiveLog.print("ACT", "ACTI:: onResume:: " +  getClass().getName());
		
		// Does nothing on the first resume after onCreate, because mIsSuspended is still false. It
		// only relaunches streams after onPause suspended them.
		startRestartViewerTask();
	}

	@Override
	protected final void onPause() {
		super.onPause();
		TiveLog.print("ACT", "ACTI:: onPause:: " +  getClass().getName());
		
		// Suspends only once loading has completed.
		startSuspendViewerTask();
	}

	@Override
	protected final void onDestroy() {
		super.onDestroy();
		TiveLog.print("ACT", "ACTI:: onDestroy:: " +  getClass().getName());

	}
	
	/* *******************************************************
	 * 
	 *  ABSTRACT METHOD
	 * 
	 * *******************************************************/
	protected abstract void initLayout();
	/**
	 * Runs as the TASK_LOADING background work. It should return one of the DOINBACKGROUND_RESULT
	 * codes, for example the value of connectRecorder.
	 */
	protected abstract Integer doInBackgroundTASK_LOADING();           // Recorder Loading
	protected abstract void onCompletedTASK_LOADING(int taskId, Integer result);         // Recorder Loading
	protected abstract Integer doInBackgroundTASK_SUSPEND();           // Suspend all videos
	protected abstract void onCompletedTASK_SUSPEND(int taskId, Integer result);         // Suspend all videos
	protected abstract Integer doInBackgroundTASK_RESTART();          // Re-create
	protected abstract void onCompletedTASK_RESTART(int taskId, Integer result);        // Re-create
	protected abstract Integer doInBackgroundTASK_RELEASE();            // Activity finish
	protected abstract void onCompletedTASK_RELEASE(int taskId, Integer result);          // Activity finish
	/**
	 * Called before each snapshot media scan so the subclass can stop its stream threads.
	 */
	protected abstract void allThreadRelease();
	
	/**
	 * Subclass rebuild of the grid, called after the cells per layer change and after a quick
	 * action dismiss. It typically calls realign.
	 */
	protected abstract void realignImplement();
	protected abstract void clickLayerPre();
	protected abstract void clickLayerNext();
	protected abstract void clickEtcChannel();
	protected abstract void clickOneChannel();
	/**
	 * Receives one-based channel numbers, from taps (msg.arg1) and from onClick.
	 */
	protected abstract void setSelectedChannelImplement(int channel);
	protected abstract void setAudio(boolean enable);
	protected abstract void setMic(boolean enable);
	
	/**
	 * May return null. saveSnap then falls back to the drawing cache of the whole table.
	 */
	protected abstract Bitmap getBitmap();
	protected abstract void drawCell(Message msg);

	/* *******************************************************
	 * 
	 *  RECORDER INFO
	 * 
	 * *******************************************************/

	/**************************************************************
	TITLE : realign 
	DESC : set etc default layout value and re arrange component and add layout
	**************************************************************/
	protected final void realign() {
		// Rows must be emptied first: each cell view is reused, and a view that still has a parent
		// cannot be added to a new row.
		removeSubViewOfTable();
		
		calculateLayout();
		calculateCellSize();
		
		for (int i = 0; i < mRows; i++) {
			TableRow tr = new TableRow(this);
			TableLayout.LayoutParams trParam = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			trParam.setMargins(0, 0, 0, 0);

			tr.setLayoutParams(trParam);

			for (int j = 0; j < mCols; j++) {
				TiveRecorderTableCellView cell = getCell(i, j);
				cell.setViewSize(mCellWidth, mCellHeight);
				tr.addView(cell);
			}
			
			mRootView.addView(tr);
		}
	
	}
	

	/**************************************************************
	TITLE : loadRecorderInfo 
	DESC : read recorder info
	**************************************************************/
	protected final int loadRecorderInfo() {
		
		// Returns 1 when InfoRecorder loads and 0 otherwise. connectRecorder checks this value
		// with Tive.SUCCEEDED.
		int isValidData = 0;	// false
		
		// Builds a new InfoRecorder on each call, replacing any earlier one.
		mInfoRecorder = new InfoRecorder(mContext, mRecorderIndex);
		if (mInfoRecorder.loadDVRInfo() == false) {
			TiveLog.print("(RecorderInit #) mTiveData == null, return null");
		} else {
			isValidData = 1;
		}
		
		return isValidData;
	}
	
	/**************************************************************
	TITLE : tryingToConnect 
	DESC : check connect
	**************************************************************/
	protected final boolean tryingToConnect() {
		// Up to three CheckConnect attempts with a one second sleep between them. The loop stops
		// early on success, or when one attempt takes 3000 ms or more.
		final int connect_retry_count = 3;
		boolean isConnectOK = false;
		// Read before the brand check, and passed to each CheckConnect attempt.
		int in_bDDVRLS = mInfoRecorder.getIn_bDDVRLS();

		// for this branding and model type no connection check is made, always true
		if ( (TiveBranding.getInstance().GetDistBrandIndex() == 2) &&
			( mInfoRecorder.mModelType == 5 ) ) {
			// For this brand index and model type the check is skipped and the connection counts
			// as good.
			return true;
		}
		
		// try to connect, up to three attempts
		for (int connect_count = 0; connect_count < connect_retry_count; connect_count++) {
			// Taken per attempt, so the 3000 ms limit applies to the CheckConnect call and the
			// network check of one attempt, not to the sum of all attempts.
			long startTime = System.currentTimeMillis();
			TiveLog.print("CheckConnect Failed !!, Count=" + connect_count + ", uri=" + mInfoRecorder.mUrl + ", port=" + mInfoRecorder.mPort);
			TiveLog.print("CheckConnect Call !!, Count=" + connect_count + ", uri=" + mInfoRecorder.mUrl + ", port=" + mInfoRecorder.mPort);
			// A non-zero return from CheckConnect means connected. It sets the result and leaves
			// the loop without sleeping.
			if (jniRTSP.getInstance().CheckConnect(mInfoRecorder.mUrl, mInfoRecorder.mPort, mInfoRecorder.mId, mInfoRecorder.mPw, in_bDDVRLS) != 0) {				
				isConnectOK = true;
				break;
			} else {
				TiveLog.print("CheckConnect Failed !!, Count=" + connect_count
						+ ", uri=" + mInfoRecorder.mUrl
						+ ", port=" + mInfoRecorder.mPort);
			}

			TiveLog.print("[RemoteReplayActivity] (doInBackground #) 1111");
			if (TiveUtil.isNetworkAvailable(mContext) == false) {
				TiveLog.print("[RemoteReplayActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");
				TiveLog.print("[RemoteReplayActivity] (doInBackground #) NOT  NetworkAvailable !!");
				TiveLog.print("[RemoteReplayActivity] (doInBackground #) NOT  NetworkAvailable !!");
				TiveLog.print("[RemoteReplayActivity] (doInBackground #) NOT  NetworkAvailable !!");
			} else {
				TiveLog.print("[RemoteReplayActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");
				TiveLog.print("[RemoteReplayActivity] (doInBackground #) OK  NetworkAvailable !!");
				TiveLog.print("[RemoteReplayActivity] (doInBackground #) OK  NetworkAvailable !!");
				TiveLog.print("[RemoteReplayActivity] (doInBackground #) OK  NetworkAvailable !!");
			}

			long endTime = System.currentTimeMillis();
			// A slow failure ends the retries at once. For example, an attempt from startTime 1000
			// to endTime 4200 took 3200 ms, so it returns false with no further tries.
			if (endTime - startTime >= 3000) {
				// 3sec timeout
				isConnectOK = false;

				TiveLog.print("[RemoteReplayActivity] (doInBackground #) isConnectOK Failed !!, uri=" + mInfoRecorder.mUrl
						+ ", port=" + mInfoRecorder.mPort);
				break;
			} else {
				TiveLog.print("[RemoteReplayActivity] Short connect timeout, endTime=" + endTime + ", startTime=" + startTime);
				TiveLog.print("[RemoteReplayActivity] Short connect timeout, endTime=" + endTime + ", startTime=" + startTime);
				TiveLog.print("[RemoteReplayActivity] Short connect timeout, endTime=" + endTime + ", startTime=" + startTime);
			}

			// An interrupt during the pause is only logged, and the next attempt goes ahead.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			TiveLog.print("[RemoteReplayActivity] (doInBackground #) 2222");
			if (TiveUtil.isNetworkAvailable(mContext) == false) {
				TiveLog.print("[RemoteReplayActivity] (doInBackground #) TiveUtil.isNetworkAvailable failed!");
				TiveLog.print("[RemoteReplayActivity] (doInBackground #) NOT  NetworkAvailable !!");
				TiveLog.print("[RemoteReplayActivity] (doInBackground #) NOT  NetworkAvailable !!");
				TiveLog.print("[RemoteReplayActivity] (doInBackground #) NOT  NetworkAvailable !!");
			} else {
				TiveLog.print("[RemoteReplayActivity] (doInBackground #) TiveUtil.isNetworkAvailable Success !");
				TiveLog.print("[RemoteReplayActivity] (doInBackground #) OK  NetworkAvailable !!");
				TiveLog.print("[RemoteReplayActivity] (doInBackground #) OK  NetworkAvailable !!");
				TiveLog.print("[RemoteReplayActivity] (doInBackground #) OK  NetworkAvailable !!");
			}

		}

		
		return isConnectOK;
	}

	/**************************************************************
	TITLE : connectRecorder 
	DESC : recorder info, CheckConnect and InitRecorder on mConnectIndex; answers a DOINBACKGROUND_RESULT value
	**************************************************************/
	protected final Integer connectRecorder() {
		// Stops at the first failed step. Bad info gives FAIL_DEVICE_INFO, while a failed check or
		// a failed init both give FAIL_CONNECTION, so showDialog shows the same network dialog for
		// both.
		if (!Tive.SUCCEEDED(loadRecorderInfo()))
			return DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO;
		if (!tryingToConnect())
			return DOINBACKGROUND_RESULT_FAIL_CONNECTION;
		if (!Tive.SUCCEEDED(recorderInit())) {
			TiveLog.print("(connectRecorder) InitRecorder failed, uri=" + mInfoRecorder.mUrl + ", port=" + mInfoRecorder.mPort);
			return DOINBACKGROUND_RESULT_FAIL_CONNECTION;
		}
		// Success means the info is loaded and the session is open on mConnectIndex.
		return DOINBACKGROUND_RESULT_OK;
	}

	/**************************************************************
	TITLE : recorderInit 
	DESC : (re)opens the recorder session on mConnectIndex
	**************************************************************/
	protected final int recorderInit() {
		// Any earlier session on the same slot is stopped and destroyed first, so a restart
		// reopens it cleanly. This needs mInfoRecorder to be loaded already.
		recorderRelease();
		// An address type of 2 sends 1 as the last native argument, and every other type sends 0.
		boolean is_p2p = (mInfoRecorder.mAddressType == 2);
		// The returned code is checked with Tive.SUCCEEDED in connectRecorder.
		return jniRTSP.getInstance().InitRecorder(mInfoRecorder.mUrl, mInfoRecorder.mPort, mInfoRecorder.mId, mInfoRecorder.mPw,
				mConnectIndex, mInfoRecorder.mBrand, mInfoRecorder.mModelType, mInfoRecorder.mModel, mInfoRecorder.mMedia,
				mInfoRecorder.mStream, "", 1, 0, is_p2p ? 1 : 0);
	}

	/**************************************************************
	TITLE : recorderRelease 
	DESC : stops and destroys the recorder session on mConnectIndex
	**************************************************************/
	protected final void recorderRelease() {
		// The stop comes before the destroy on the same slot, using the same model fields that
		// InitRecorder received.
		jniRTSP.getInstance().StopRecorder(mConnectIndex, mInfoRecorder.mBrand, mInfoRecorder.mModelType, mInfoRecorder.mModel, mInfoRecorder.mMedia);
		jniRTSP.getInstance().DestroyRecorder(mConnectIndex, mInfoRecorder.mBrand, mInfoRecorder.mModelType, mInfoRecorder.mModel, mInfoRecorder.mMedia);
	}

	/* *******************************************************
	 * 
	 *  Layout Implement
	 * 
	 * *******************************************************/
	protected final void createTableView(int maxChannel) {
		// Clamps the channel count: 40 becomes 32, 1 becomes 2, and 12 stays 12.
		if (maxChannel > ACTIVITY_MAX_CHANNEL) {
			mMaxChannel = ACTIVITY_MAX_CHANNEL;
		} else if (maxChannel < 2) {
			mMaxChannel = 2;
		} else {
			mMaxChannel = maxChannel;
		}
		
		// A recorder with more than 16 channels is split into layers of 16. Smaller recorders show
		// as many channels as the largest grid that fits, e.g. 6 channels start on the 2x2 grid.
		if (mMaxChannel > ACTIVITY_MAX_CHANNEL_PER_LAYER) {
			// Above 16 channels, each layer shows 16. For example, 32 channels give two layers of
			// 16.
			mMaxChannelOfLayer = ACTIVITY_MAX_CHANNEL_PER_LAYER;
		} else {
			// Rounds down to a power of two: 6 gives 4, 12 gives 8 and 2 gives 2. The value is
			// always one of the grid shapes in calculateLayout.
			mMaxChannelOfLayer = Integer.highestOneBit(mMaxChannel);
		}
		
		// Needs mMainControlView to be set by the subclass before this call.
		mMainControlView.onScreenButton();
		
		// Cells must exist before the quick action and realign use mList. They also need
		// mMessageHandler from onCreate.
		createCell();
		createQuickAction();
	}
	
	/**
	 * ch is one-based and must lie between 1 and mList.size(). Otherwise the ArrayList get throws.
	 */
	protected final void setSelectedChannel(int ch) {
		int count = mList.size();
		
		// Clears every highlight so only one cell is marked afterwards.
		for (int i = 0; i < count; i++) {
			mList.get(i).setSelectedBackground(false);
		}

		mList.get(ch - 1).setSelectedBackground(true);
		mSelectedChannel = ch;
	}
	
	/**
	 * Only moves the number, wrapping past the last cell. With 4 cells, channel 4 becomes 1. It
	 * does not repaint the highlight.
	 */
	protected final void upSelectedChannel() {
		int count = mList.size();

		if (mSelectedChannel == count) {
			mSelectedChannel = 1;
		} else {
			mSelectedChannel++;
		}
		
		TiveLog.print("upSelectedChannel: "+mSelectedChannel);
	}
	
	protected final void downSelectedChannel() {
		int count = mList.size();

		// Wraps downward. With 4 cells, channel 1 becomes 4.
		if (mSelectedChannel == 1) {
			mSelectedChannel = count;
		} else {
			mSelectedChannel--;
		}

		TiveLog.print("downSelectedChannel: "+mSelectedChannel);
	}

	/**
	 * msg.arg1 carries the one-based channel of the cell that sent the message.
	 */
	protected final TiveRecorderTableCellView getCell(Message msg) {
		return mList.get((msg.arg1 - 1));
	}
	
	/**
	 * Needs a channel to have been selected first. With mSelectedChannel still 0, the index is -1
	 * and get throws.
	 */
	protected final TiveRecorderTableCellView getCell() {
		return mList.get((mSelectedChannel - 1));
	}
	
	/*********************************
	 * getChannelMask
	 *********************************/
	protected final int getChannelMask() {
		// Each case sets one bit per channel of the current layer. The shift count is (mCurLayer *
		// mMaxChannelOfLayer) + k, because + binds tighter than <<.
		int in_channelMask = 0;

		// Example: 4 cells per layer on layer 1 sets bits 4 to 7, so the mask is 0xF0, or 240.
		switch (mMaxChannelOfLayer) {
			case 2:
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 0);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 1);
				break;
			case 4:
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 0);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 1);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 2);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 3);
				break;
			case 8:
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 0);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 1);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 2);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 3);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 4);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 5);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 6);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 7);
				break;
			case 16:
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 0);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 1);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 2);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 3);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 4);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 5);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 6);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 7);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 8);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 9);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 10);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 11);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 12);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 13);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 14);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 15);
				break;
			// Any other value of mMaxChannelOfLayer, such as 32, sets bits 0 to 31 on layer 0. Bit
			// 31 makes the int negative.
			default:
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 0);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 1);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 2);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 3);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 4);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 5);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 6);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 7);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 8);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 9);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 10);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 11);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 12);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 13);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 14);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 15);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 16);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 17);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 18);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 19);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 20);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 21);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 22);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 23);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 24);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 25);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 26);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 27);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 28);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 29);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 30);
				in_channelMask += (1 << (mCurLayer * mMaxChannelOfLayer) + 31);
				break;
		}
		
		return in_channelMask;
	}

	// ***********************************************
	protected final void showDialog(Integer result) {
		
		// A null result, which doInBackground returns for an unknown task id, shows nothing. So
		// does DOINBACKGROUND_RESULT_OK.
		if (result == null) {
			return;
		}
		// Each comparison unboxes the Integer. At most one branch matches, because the codes
		// differ.
		if (result == DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO) {
			showTiveDialog(DIALOG_INVALID_DATA);
		}
		if (result == DOINBACKGROUND_RESULT_FAIL_CONNECTION) {
			showTiveDialog(DIALOG_ERROR_NETWORK_CONNECTION);
		}
		if (result == DOINBACKGROUND_RESULT_FAIL_RECEIVE_DATA) {
			showTiveDialog(DIALOG_ERROR_NETWORK_RECV_DATA);
		}
		
	}
	
	/**************************************************************
	TITLE : updateFileldLayerPre 
	DESC : update variable for layer
	**************************************************************/
	protected final void updateFileldLayerPre() {
		// Integer division gives the page count: 32 channels at 16 per layer give 2, and 20 at 16
		// give 1. With a single page the layer stays put.
		int numLayer = mMaxChannel / mMaxChannelOfLayer;
		
		// Steps back with wrap: with 4 pages, layer 0 goes to 3.
		if(numLayer > 1) {
			if (mCurLayer == 0) {
				mCurLayer = numLayer - 1;
			} else {
				mCurLayer--;
			}
		}
	}
	
	/**************************************************************
	TITLE : updateFileldLayerNext 
	DESC : update variable for layer
	**************************************************************/
	protected final void updateFileldLayerNext() {
		// Uses the same page count as updateFileldLayerPre.
		int numLayer = mMaxChannel / mMaxChannelOfLayer;
		
		if(numLayer > 1) {
			// Steps forward with wrap: with 2 pages, layer 1 goes back to 0.
			if (numLayer-1 == mCurLayer) {
				mCurLayer = 0;
			} else {
				mCurLayer++;
			}
		}
	}

	/**************************************************************
	TITLE : startLoadingTask 
	DESC : start
	**************************************************************/
	private void startLoadingTask() {
		TiveLog.print("ACT", "  TASK:: Loading:: " +  getClass().getName());
		// This activity is the task's listener, so doInBackground and onCompleted below route
		// TASK_LOADING to the subclass hooks.
		TiveTask task = new TiveTask(TASK_LOADING, mContext, true, RecorderViewActivity.this);
		task.execute(new String[0]);
	}
	
	/**************************************************************
	TITLE : startRestartViewerTask 
	DESC : Restart
	**************************************************************/
	private void startRestartViewerTask() {
		TiveLog.print("ACT", "  TASK:: Restart:: " +  getClass().getName());
		// One-channel and remote search screens handle their streams on their own, so no restart
		// is queued for them.
		if (mIsOneChannelActivity) {
			TiveLog.print("ACT", "  TASK:: Restart:: return : mIsOneChannelActivity " +  getClass().getName());
		} else if (mIsRemoteSearchActivity) {
			TiveLog.print("ACT", "  TASK:: Restart:: return : mIsRemoteSearchActivity " +  getClass().getName());
		} else {
			if (mIsSuspended == true) {
				// Cleared before the task starts, so a second onResume without a new onPause does
				// not queue another restart.
				mIsSuspended = false;
				TiveTask task = new TiveTask(TASK_RESTART, mContext, true, RecorderViewActivity.this);
				task.execute(new String[0]);
			}
		}
	}
	
	/**************************************************************
	TITLE : startSuspendViewerTask 
	DESC : Suspend
	**************************************************************/
	private void startSuspendViewerTask() {
		TiveLog.print("ACT", "  TASK:: Suspend:: " +  getClass().getName());
		if (mIsOneChannelActivity) {
			TiveLog.print("ACT", "  TASK:: Suspend:: return: mIsOneChannelActivity " +  getClass().getName());
		} else if (mIsRemoteSearchActivity) {
			TiveLog.print("ACT", "  TASK:: Suspend:: return: mIsRemoteSearchActivity " +  getClass().getName());
		} else {
			// Before loading completes there is nothing to suspend, and mIsSuspended stays false,
			// so the next onResume does not restart.
			if (mIsLoadingCompleted == true) {
				TiveTask task = new TiveTask(TASK_SUSPEND, mContext, RecorderViewActivity.this);
				task.execute(new String[0]);
				// Set after the task is queued, which lets onResume start TASK_RESTART later.
				mIsSuspended = true;
			}
		}
	}
	
	/**************************************************************
	TITLE : startReleaseTask 
	DESC : Release
	**************************************************************/
	private void startReleaseTask() {
		TiveLog.print("ACT", "  TASK:: Release:: " +  getClass().getName());

		// Only the first call does anything. mIsWorking then stays true, and onKeyDown swallows
		// Back from then on.
		if (mIsWorking != true) {
			mIsWorking = true;
			
			// Streams opened by loading go through the TASK_RELEASE hook. Without a completed
			// load, the activity just finishes.
			if (mIsLoadingCompleted == true) {
				TiveTask task = new TiveTask(TASK_RELEASE,mContext, RecorderViewActivity.this);
				task.execute(new String[0]);
			} else {
				finish();
			}
			
			// Cleared so a pause during release does not queue a suspend.
			mIsLoadingCompleted = false;
		}
	}

	
	/**************************************************************
	TITLE : startTASK_SNAPSHOT_ONE 
	DESC : snapshot one
	**************************************************************/
	private void startTASK_SNAPSHOT_ONE() {
		TiveLog.print("ACT", "  TASK:: TASK_SNAPSHOT_ONE:: " +  getClass().getName());
		// Its completion opens the snapshot viewer with mSnapshotBitamp, which must already be set
		// by onTiveSnapshotBarSnapImageOnClick.
		TiveTask task = new TiveTask(TASK_SNAPSHOT_ONE, mContext, 0, RecorderViewActivity.this);
		task.execute(new String[0]);
	}
	
	/**************************************************************
	TITLE : startTASK_SNAPSHOT_FOLDER 
	DESC : go to gallery
	**************************************************************/
	private void startTASK_SNAPSHOT_FOLDER() {
		TiveLog.print("ACT", "  TASK:: TASK_SNAPSHOT_FOLDER:: " +  getClass().getName());
		// Its completion opens the gallery after the media scan has started.
		TiveTask task = new TiveTask(TASK_SNAPSHOT_FOLDER, mContext, 0, RecorderViewActivity.this);
		task.execute(new String[0]);
	}
	

	
	/**************************************************************
	TITLE : goTiveSnapshotViewerActivity 
	DESC : go to TiveSnapshot View
	**************************************************************/
	private void goTiveSnapshotViewerActivity() {
		Intent intent = new Intent();
		
		// The bitmap travels as PNG bytes at quality 100 in the "bitmap" extra. The viewer
		// receives it next to the file path in "fileNameNPath".
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		mSnapshotBitamp.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();
		
		intent.setClass(mContext, TiveSnapshotViewerActivity.class);
		intent.putExtra("bitmap", byteArray);
		intent.putExtra("fileNameNPath", mSnapshotFileNameNPath);
		startActivity(intent);
	}
	
	/**************************************************************
	TITLE : goGallery 
	DESC : go to android gallery
	**************************************************************/
	private void goGallery() {
		Uri targetUri;
		// Picks external or internal media images, depending on where TiveUtil stores files.
		if (TiveUtil.isExternalStorage()) {
			targetUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		} else {
			targetUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		}
		
		String targetDir = TiveUtil.getStorageDirectory().getAbsolutePath();
		// The bucketId query parameter is the hashCode of the lowercased storage folder path. The
		// gallery can match it against the bucket of that folder.
		Uri pathTargetUri = targetUri.buildUpon().appendQueryParameter("bucketId", 
				String.valueOf(targetDir.toLowerCase().hashCode())).build();
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(pathTargetUri);
		TiveLog.print(getClass().getSimpleName(), "goGallery:: pathTargetUri: " + pathTargetUri.toString());
		
		startActivity(intent);
	}
	
	/**************************************************************
	TITLE : createHandler 
	DESC : create 
	**************************************************************/
	private void createHandler() {
		// Created in onCreate, so it runs on the main thread's looper. Each message it receives
		// goes to handleMessage.
		mMessageHandler = new Handler(this);
	}
	
	/**************************************************************
	TITLE : createCell 
	DESC : create one cell per channel
	**************************************************************/
	private void createCell() {
		mList = new ArrayList<TiveRecorderTableCellView>();
		
		for (int i = 0; i < mMaxChannel; i++) {
			// Channel numbers are i+1, matching the one-based numbers in taps and in
			// setSelectedChannel. Each cell gets the shared handler.
			TiveRecorderTableCellView cell = new TiveRecorderTableCellView(this, i+1, mMessageHandler);
			mList.add(cell);
		}
	}
	
	/**
	 * addQuickAction
	 */
	private void addQuickAction(int num, TiveActionItem item) {
		// Adds a grid-size item only when it is no more than 16 and no more than the channel
		// count. With 8 channels, items 2, 4 and 8 are added and 16 is left out.
		if(num <= ACTIVITY_MAX_CHANNEL_PER_LAYER) {
			if (num <= mMaxChannel) {
				mQuickAction.addActionItem(item);
			}
		}
	}
	
	/**************************************************************
	TITLE : createQuickAction 
	DESC : create quick action for split channel
	**************************************************************/
	private void createQuickAction() {
		// Each item gets a tag id and this activity as click listener, so onClick can dispatch on
		// the tag.
		TiveActionItem layerPre = new TiveActionItem();
		layerPre.setTagId(QUICK_ACTION_LAYER_PRE);
		layerPre.setIcon(getResources().getDrawable(R.drawable.dvr_layer_pre_d_org));
		layerPre.setOnClickListener(this);
		
		TiveActionItem layerNext = new TiveActionItem();
		layerNext.setTagId(QUICK_ACTION_LAYER_NEXT);
		layerNext.setIcon(getResources().getDrawable(R.drawable.dvr_layer_next_d_org));
		layerNext.setOnClickListener(this);
		
		TiveActionItem num1 = new TiveActionItem();
		num1.setTagId(QUICK_ACTION_NUM1);
		num1.setIcon(getResources().getDrawable(R.drawable.dvr_ch1));
		num1.setOnClickListener(this);
		
		TiveActionItem num2 = new TiveActionItem();
		num2.setTagId(QUICK_ACTION_NUM2);
		num2.setIcon(getResources().getDrawable(R.drawable.dvr_ch2));
		num2.setOnClickListener(this);
		
		TiveActionItem num4 = new TiveActionItem();
		num4.setTagId(QUICK_ACTION_NUM4);
		num4.setIcon(getResources().getDrawable(R.drawable.dvr_ch4));
		num4.setOnClickListener(this);
		
		TiveActionItem num8 = new TiveActionItem();
		num8.setTagId(QUICK_ACTION_NUM8);
		num8.setIcon(getResources().getDrawable(R.drawable.dvr_ch8));
		num8.setOnClickListener(this);
		
		TiveActionItem num16 = new TiveActionItem();
		num16.setTagId(QUICK_ACTION_NUM16);
		num16.setIcon(getResources().getDrawable(R.drawable.dvr_ch16));
		num16.setOnClickListener(this);
		
		TiveActionItem num32 = new TiveActionItem();
		num32.setTagId(QUICK_ACTION_NUM32);
		num32.setIcon(getResources().getDrawable(R.drawable.dvr_ch32));
		num32.setOnClickListener(this);
		
		addQuickAction(QUICK_ACTION_NUM32, num32);
		
		mQuickAction = new TiveQuickActionRecorder(mContext);
		
		mQuickAction.addActionItem(layerPre);
		mQuickAction.addActionItem(layerNext);
		
		// The layer arrows and the one-channel item are always added. Only the larger grid sizes
		// depend on the channel count.
		mQuickAction.addActionItem(num1);
		
		addQuickAction(QUICK_ACTION_NUM2 , num2);
		addQuickAction(QUICK_ACTION_NUM4 , num4);
		addQuickAction(QUICK_ACTION_NUM8 , num8);
		addQuickAction(QUICK_ACTION_NUM16, num16);
		
		addQuickAction(QUICK_ACTION_NUM32, num32);
		
		// The list is built after all items are added. The arrow position and animation style are
		// passed as fixed numbers.
		mQuickAction.createActionList();
		mQuickAction.setArrowPos(2);
		mQuickAction.setAnimStyle(1);
		
	}
	
	/**************************************************************
	TITLE : calculateLayout 
	DESC : calculate cols, rows on split mode
	**************************************************************/
	private void calculateLayout() {

		// Portrait grid per layer size: 2 gives 1x2, 4 gives 2x2, 8 gives 2x4, 16 gives 4x4, and
		// 32 or any other value gives 4x8 (cols x rows).
		switch (mMaxChannelOfLayer) {
		case 1:
			mCols = 1;
			mRows = 1;
			break;
		case 2:
			mCols = 1;
			mRows = 2;
			break;
		case 4:
			mCols = 2;
			mRows = 2;
			break;
		case 8:
			mCols = 2;
			mRows = 4;
			break;
		case 16:
			mCols = 4;
			mRows = 4;
			break;
		case 32:
			mCols = 4;
			mRows = 8;
			break;
		default:
			mCols = 4;
			mRows = 8;
			break;
		}

		// In landscape, reverse cols and rows
		int orientation = getResources().getConfiguration().orientation;
		// In landscape, cols and rows are swapped, so 8 cells become 4 cols by 2 rows to fit the
		// wider screen.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int temp = mCols;
			mCols = mRows;
			mRows = temp;
		}
	}
	
	/**************************************************************
	TITLE : calculateCellSize 
	DESC : calculate cell size
	**************************************************************/
	private void calculateCellSize() {
		Rect screenRect = new Rect();
		Window window = getWindow();
		// The top of the visible frame is the height taken by the system bar above the content.
		window.getDecorView().getWindowVisibleDisplayFrame(screenRect);
		mDecorHeight = screenRect.top;

		View view = findViewById(R.id.recorder_view_time);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		// A view reports 0 until it has been laid out. In that case the time bar's height is not
		// subtracted.
		int viewHeight = view.getHeight();

		WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		// The cast needs the time view's parent to be a LinearLayout. Its margins and height are
		// taken off along with the decor height.
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight() - mDecorHeight - viewHeight - lp.topMargin - lp.bottomMargin;
		int horizontalSpacing = 0;
		int verticalSpacing = 0;

		// Spacing is 0, so each cell is the screen share. Example: width 1080 with 4 cols gives
		// 270, and height 1920-60-100 = 1760 with 4 rows gives 440.
		mCellWidth = (screenWidth - (mCols * horizontalSpacing + horizontalSpacing)) / mCols;
		mCellHeight = (screenHeight - (mRows * verticalSpacing + verticalSpacing)) / mRows;

		TiveLog.print("mCellWidth :" + mCellWidth);
		TiveLog.print("mCellHeight:" + mCellHeight);
	}
	
	/**
	 * realignInitData
	 */
	private void realignInitData(int cellPerLayer) {
		// The layer resets to 0 whenever the grid size changes, because a layer index from the old
		// size could point past the end of mList.
		mMaxChannelOfLayer = cellPerLayer;
		mCurLayer = 0;
		
	}
	
	/**************************************************************
	TITLE : getCell 
	DESC : return cells
	**************************************************************/
	private TiveRecorderTableCellView getCell(int row, int col) {
		 // Row-major index plus a layer offset. Example: 4x4 on layer 1, row 2, col 3 gives
		 // 4*2+3+16 = 27, which is channel 28.
		 int basic = (mCols * row) + col;
		 int layer = basic + (mCurLayer * mMaxChannelOfLayer);
		 
		 return mList.get(layer);
	}
	
	/**************************************************************
	TITLE : removeSubViewOfTable 
	DESC : remove subview at table
	**************************************************************/
	private void removeSubViewOfTable() {
		int rowCount = mRootView.getChildCount();
		for (int i = 0; i < rowCount; i++) {
			TableRow row = (TableRow) mRootView.getChildAt(i);
			int viewCount = row.getChildCount();
			TiveLog.print("ROW(" + i + ") - " + viewCount +" childs");
			// Detaching the cells from each row lets realign add the same cell views to new rows.
			row.removeAllViews();
		}
		
		mRootView.removeAllViews();
	}
	
	/**************************************************************
	TITLE : showTiveDialog 
	DESC : Show dialog based on the value of dialog id
	**************************************************************/
	private void showTiveDialog(int dialogId) {
		TiveDialog dlg = new TiveDialog(this, dialogId);
		dlg.setTitle(getResources().getString(R.string.dialog_title_normal));
		// Not cancelable, so the OK button is the only way out, and it leads to
		// onDialogButtonClick.
		dlg.setCancelable(false);
		
		if (dialogId == DIALOG_INVALID_DATA) {
			// recorder info is invalid

			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_data));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		} else if (dialogId == DIALOG_ERROR_NETWORK_CONNECTION) {
			// connection failed

			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_connect));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		} else if (dialogId == DIALOG_ERROR_NETWORK_RECV_DATA) {
			// receiving data failed

			dlg.setMessage(getResources().getString(R.string.dialog_message_invalid_network_recv_data));
			dlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, getResources().getString(R.string.dialog_button_ok));
		} else {
			// An unknown id shows no dialog and sets no listener.
			return;
		}
		
		// The listener is set only for the three known ids, and their OK starts the release.
		dlg.setDialogListener(this);
		dlg.show();
	}
	
	/**************************************************************
	TITLE : saveSnap 
	DESC : save the current picture as a JPEG file and add it to the snapshot bar
	**************************************************************/
	private boolean saveSnap() {
		boolean ret = false;
		
		// get filepath and utctime string
		StringBuffer getStringFileName = new StringBuffer();
		StringBuffer getStringGalleryTime = new StringBuffer();
		// Fills the file path and the display time from the running save count.
		TiveUtil.getSnapShotFileName(mCountSnapSave, getStringFileName, getStringGalleryTime);
		
		// bmp
		Bitmap bitmap = getBitmap();
		// The drawing cache holds the whole table, so without a subclass bitmap the snapshot shows
		// every visible cell.
		if (bitmap == null) {	// no bitmap from the subclass, use the drawing cache of the table
			mRootView.buildDrawingCache();
			bitmap = mRootView.getDrawingCache();
		}
		
		// store
		File file =  new File(getStringFileName.toString());
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				// Written as JPEG at quality 70. The stream is flushed and closed even when
				// compress throws.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			// On a write failure the bar, the counter and mIsNewGallery stay unchanged.
			e.printStackTrace();
			return false;
		}
		
		// view
		Bitmap addBitmap = null;
		// The bar receives a bitmap built from the saved one, along with the time and the file
		// path.
		addBitmap = Bitmap.createBitmap(bitmap);
		mSnapshotBarView.addGalleryImage(addBitmap, getStringGalleryTime.toString(), getStringFileName.toString());
		
		// update
		mCountSnapSave++;
		// Marks that a media scan is due, so a release before any snapshot task still triggers a
		// scan.
		mIsNewGallery = true;
		
		ret = true;
		
		return ret;
	}

	/* *******************************************************
	 * 
	 * Override method
	 * 
	 * *******************************************************/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Before loading completes, the layout is not touched here.
		if (mIsLoadingCompleted != true) {
			TiveLog.print("Not loading completed");
		} else {
			TiveLog.print("loading completed");

			// Fullscreen is used in landscape only. The table is hidden until message 5001
			// realigns it for the new orientation.
			if (mQuickAction != null) {
				mQuickAction.dismiss();

				if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				} else {
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					
				}

				mRootView.setVisibility(View.GONE);
			}

		}
	}
	
	@Override
	public void finish() {
		super.finish();
		TiveLog.print("ACT:: finish:: " +  getClass().getName());
		// Plays the exit animation in place of the default transition.
		overridePendingTransition(R.anim.exit_hold, R.anim.zoom_exit);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While a release is running, Back returns without calling super, so the default back
			// handling is skipped.
			if (mIsWorking == true) {
				return false;
			}
			
			// The first Back press starts the release, then falls through to super.
			startReleaseTask();
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		
		// The view's tag must be an Integer holding one of the QUICK_ACTION ids. Other values
		// match no case and do nothing.
		final int quickAction = (Integer) v.getTag();
		switch (quickAction) {
		case QUICK_ACTION_NUM1:
			mQuickAction.dismiss();
			
			TiveLog.print("Change -> Live Activity ");
			clickOneChannel();
			
			break;
		case QUICK_ACTION_NUM2:
		case QUICK_ACTION_NUM4:
		case QUICK_ACTION_NUM8:
		case QUICK_ACTION_NUM16:
		case QUICK_ACTION_NUM32:
			mQuickAction.dismiss();
			
			clickEtcChannel();
			
			// The tag is also the cells-per-layer value: tag 8 gives layers of 8, starting from
			// layer 0.
			realignInitData(quickAction);
			realignImplement();
			// mCurLayer was just reset to 0, so unless realignImplement changes it, channel 1 is
			// selected.
			setSelectedChannelImplement(mCurLayer * mMaxChannelOfLayer + 1);
			
			break;
		// The layer arrows leave the quick action open and hand paging to the subclass.
		case QUICK_ACTION_LAYER_PRE:
			clickLayerPre();
			
			break;
		case QUICK_ACTION_LAYER_NEXT:
			clickLayerNext();
			
			break;
		}
	}

	/**************************************************************
	TITLE : onTiveClick 
	DESC : main view click event 
	**************************************************************/
	@Override
	public boolean onTiveClick(int resId, int arg1) {
		TiveLog.print("onTiveClick: id: " + resId + ", arg1: " + arg1);
		
		switch (resId) {
		case R.id.tiveviewer_btn_snap:
			TiveLog.print("snap");
			saveSnap();
			
			break;
		case R.id.tiveviewer_btn_audio:
			// Tive.SUCCEEDED turns arg1 into the on/off state passed to the subclass.
			TiveLog.print("audio : " + Tive.SUCCEEDED(arg1));
			setAudio(Tive.SUCCEEDED(arg1));
			
			break;
		case R.id.tiveviewer_btn_mic:
			TiveLog.print("mic : " + Tive.SUCCEEDED(arg1));
			setMic(Tive.SUCCEEDED(arg1));
			
			break;
		default:
			break;
		}
		
		// Returns false for every button.
		return false;
	}

	/**************************************************************
	TITLE : onThumbClick 
	DESC : show the quick action at the clicked thumb
	**************************************************************/
	@Override
	public void onThumbClick(View v, int position) {
		// The list index is set before showing, with the popup anchored to the clicked thumb.
		mQuickAction.setListIndex(position);
		mQuickAction.show(v);
	}

	/**************************************************************
	TITLE : handleMessage 
	DESC : handle for message
	**************************************************************/
	@Override
	public boolean handleMessage(Message msg) {
		
		switch (msg.what) {
		// msg.arg1 is the one-based channel of the tapped cell.
		case PinchZoomListener.MSG_SINGLE_TAP:	// single tap
			TiveLog.print("TOUCH:SINGLE_TAP");
			setSelectedChannelImplement(msg.arg1);
			break;
		case PinchZoomListener.MSG_DOUBLE_TAP:	// double tap
			TiveLog.print("TOUCH:DOUBLE_TAP");
			setSelectedChannelImplement(msg.arg1);
			clickOneChannel();
			break;
		// The action depends on mAfterMediaSacn. Each inner case returns directly, so control
		// never reaches the 5001 case.
		case 1223:	// media scan completed
		{
			// With the default value 0, nothing opens.
			switch(mAfterMediaSacn) {
				case AFTER_MEDIA_SACN_SANSHOT_ONE: {
					// get TiveSnapshotViewerActivity	
					Intent intent = new Intent();
					
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					mSnapshotBitamp.compress(Bitmap.CompressFormat.PNG, 100, stream);
					byte[] byteArray = stream.toByteArray();
					
					intent.setClass(mContext, TiveSnapshotViewerActivity.class);
					intent.putExtra("bitmap", byteArray);
					intent.putExtra("fileNameNPath", mSnapshotFileNameNPath);
					startActivity(intent);
				}
				return false;
				
				case AFTER_MEDIA_SACN_SANSHOT_FOLDER: {
					// get Android Gallery
					Uri targetUri;
					if (TiveUtil.isExternalStorage()) {
						targetUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					} else {
						targetUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
					}
					
					String targetDir = TiveUtil.getStorageDirectory().getAbsolutePath();
					Uri pathTargetUri = targetUri.buildUpon().appendQueryParameter("bucketId", 
							String.valueOf(targetDir.toLowerCase().hashCode())).build();
					
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(pathTargetUri);
					TiveLog.print("TiveLiveViewerActivity::onTiveSnapshotBarImageOnClick: pathTargetUri: " + pathTargetUri.toString());
					
					startActivity(intent);
				}
				return false;
				
				default:
				return false;
			}		
		}
		// Rebuilds the grid and shows the table again, which was hidden in onConfigurationChanged.
		case 5001:	// quick action dismissed
			realignImplement();
			mRootView.setVisibility(View.VISIBLE);
			
			break;
		}
		
		return false;
	}
	
	/**************************************************************
	TITLE : onDialogButtonClick 
	DESC : call finish 
	**************************************************************/
	@Override
	public boolean onDialogButtonClick(int dialogId, int buttonType) {
		
		// All three error dialogs end the activity through the release path.
		if ( (dialogId == DIALOG_INVALID_DATA) 
		|| (dialogId == DIALOG_ERROR_NETWORK_CONNECTION)
		|| (dialogId == DIALOG_ERROR_NETWORK_RECV_DATA) ) {
			startReleaseTask();
		}
		
		return false;
	}

	/**************************************************************
	TITLE : TASK_SNAPSHOT_ONE_doInBackground 
	DESC : release threads and start the media scan
	**************************************************************/
	private Integer TASK_SNAPSHOT_ONE_doInBackground() {
		Integer ret = DOINBACKGROUND_RESULT_OK;

		// Stream threads are released before the scan and before the next screen opens.
		allThreadRelease();
		
		TiveMediaScanner.getInstance().startMediaScaner(mContext);
		// Cleared so a later release does not scan again for the same snapshots.
		mIsNewGallery = false;
		
		return ret;
	}
	
	/**************************************************************
	TITLE : TASK_SNAPSHOT_FOLDER_doInBackground 
	DESC : release threads and start the media scan
	**************************************************************/
	private Integer TASK_SNAPSHOT_FOLDER_doInBackground() {
		Integer ret = DOINBACKGROUND_RESULT_OK;

		allThreadRelease();
		
		TiveMediaScanner.getInstance().startMediaScaner(mContext);
		mIsNewGallery = false;
		
		return ret;
	}
	


	/********************************************************************
	 * 
	 * TASK doInBackground
	 *
	 ********************************************************************/
	/**************************************************************
	TITLE : doInBackground 
	DESC : doInBackground 
	**************************************************************/
	@Override
	public Integer doInBackground(int taskId) {
		Integer integer = null;
		if (taskId == TASK_LOADING) { 			// TASK_LOADING
			TiveLog.print("ACT", "    BACK:: TASK_LOADING:: " +  getClass().getName());
			integer = doInBackgroundTASK_LOADING();
		} else if (taskId == TASK_RESTART) { 	// TASK_RESTART
			TiveLog.print("ACT", "    BACK:: TASK_RESTART:: " +  getClass().getName());
			integer = doInBackgroundTASK_RESTART();
		} else if (taskId == TASK_SUSPEND) {	// TASK_SUSPEND
			TiveLog.print("ACT", "    BACK:: TASK_SUSPEND:: " +  getClass().getName());
			integer = doInBackgroundTASK_SUSPEND();
		} else if (taskId == TASK_RELEASE) { 	// TASK_RELEASE
			TiveLog.print("ACT", "    BACK:: TASK_RELEASE:: " +  getClass().getName());
			// New snapshots are scanned before the subclass release runs.
			if (mIsNewGallery) {
				TiveMediaScanner.getInstance().startMediaScaner(mContext); 
			}
			integer = doInBackgroundTASK_RELEASE();
		}
		
		else if (taskId == TASK_SNAPSHOT_ONE) { // TASK_SNAPSHOT_ONE
			TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) TASK_SNAPSHOT_ONE");
			integer = TASK_SNAPSHOT_ONE_doInBackground();
		} else if (taskId == TASK_SNAPSHOT_FOLDER) { // TASK_SNAPSHOT_FOLDER
			TiveLog.print("[TiveLiveViewerActivity] (doInBackground #) TASK_SNAPSHOT_FOLDER");
			integer = TASK_SNAPSHOT_FOLDER_doInBackground();
		}
		
		// An unknown task id returns null.
		return integer;
	}

	/**************************************************************
	TITLE : TASK_SNAPSHOT_ONE_onCompleted 
	DESC : open the snapshot viewer
	**************************************************************/
	private void TASK_SNAPSHOT_ONE_onCompleted(int taskId, Integer result) {
		goTiveSnapshotViewerActivity();
	}
	
	/**************************************************************
	TITLE : TASK_SNAPSHOT_FOLDER_onCompleted 
	DESC : open the android gallery
	**************************************************************/
	private void TASK_SNAPSHOT_FOLDER_onCompleted(int taskId, Integer result) {
		goGallery();
	}

	/********************************************************************
	 * 
	 * TASK onCompleted
	 *
	 ********************************************************************/
	@Override
	public void onCompleted(int taskId, Integer result) {
		// Task ids with no branch here are ignored.
		if (taskId == TASK_LOADING) { 				// TASK_LOADING
			TiveLog.print("ACT", "    COMP:: TASK_LOADING:: " +  getClass().getName());
			onCompletedTASK_LOADING(taskId, result);
		} else if (taskId == TASK_RESTART) { // TASK_RESTART
			TiveLog.print("ACT", "    COMP:: TASK_RESTART:: " +  getClass().getName());
			onCompletedTASK_RESTART(taskId, result);
		} else if (taskId == TASK_SUSPEND) {			// TASK_SUSPEND
			TiveLog.print("ACT", "    COMP:: TASK_SUSPEND:: " +  getClass().getName());
			onCompletedTASK_SUSPEND(taskId, result);
		} else if (taskId == TASK_RELEASE) { 				// TASK_RELEASE
			TiveLog.print("ACT", "    COMP:: TASK_RELEASE:: " +  getClass().getName());
			onCompletedTASK_RELEASE(taskId, result);
		} 
		
		else if (taskId == TASK_SNAPSHOT_ONE) {				// TASK_SNAPSHOT_ONE
			TiveLog.print("[TiveLiveViewerActivity] (onCompleted #) TASK_SNAPSHOT_ONE");
			TASK_SNAPSHOT_ONE_onCompleted(taskId, result);
		} else if (taskId == TASK_SNAPSHOT_FOLDER) {				// TASK_SNAPSHOT_FOLDER
			TiveLog.print("[TiveLiveViewerActivity] (onCompleted #) TASK_SNAPSHOT_FOLDER");
			TASK_SNAPSHOT_FOLDER_onCompleted(taskId, result);
		}
	}
	
	/********************************************************************
	 * 
	 * SNAPSHOT BAR Interface 
	 *
	 ********************************************************************/
	/**************************************************************
	TITLE : onTiveSnapshotBarButtonOnClick 
	DESC : the action of snapshot bar folder and close buttons on click
	**************************************************************/
	@Override
	public void onTiveSnapshotBarButtonOnClick(int viewId) {
		TiveLog.print("TiveLiveViewerActivity::onTiveSnapshotBarImageOnClick: viewId: " + viewId);
		switch(viewId) {
			// The folder image opens the gallery through a task. The close image hides the bar.
			case R.id.tive_snapshot_bar_image_folder: 
				startTASK_SNAPSHOT_FOLDER();
				break;
			case R.id.tive_snapshot_bar_image_close: 
				mSnapshotBarView.goneSnapshotBar(true);
				break;
			default: 
				break;
		}
	}

	/**************************************************************
	TITLE : onTiveSnapshotBarSnapImageOnClick 
	DESC : the action of snapshot bar image on click
	**************************************************************/
	@Override
	public void onTiveSnapshotBarSnapImageOnClick(Bitmap bitmap, String fileNameNPath) {
		TiveLog.print("SnapshotBar::onTiveSnapshotBarGalleryOnItemClick: bitmap: " + bitmap);
		// Both values are stored before the task starts, because its completion reads them to open
		// the viewer.
		mSnapshotBitamp = bitmap;
		mSnapshotFileNameNPath = fileNameNPath;
		
		startTASK_SNAPSHOT_ONE();
	}
}

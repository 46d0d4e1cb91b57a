package com.sylelin.tive.activity.recorder;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveRecorderControlMainView;
import com.sylelin.tive.view.TiveRecorderTableCellView;
import com.sylelin.tive.view.TiveRecorderViewThreadLiveAudio;
import com.sylelin.tive.view.TiveRecorderViewThreadLiveVideo;
import com.sylelin.tive.view.TiveSnapshotBar;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

/**
 * Live channel grid of a recorder ("_index" extra: the recorder's index in tbl_dvr_list). The
 * recorder session lives on library slot 0 (InitRecorder .. StopRecorder/DestroyRecorder); the
 * channels of the shown layer are asked for with the channel mask (ControlViewRecorder 0, 2 mask,
 * 1) and their pictures arrive as 1010 with the channel in arg1. The selected channel is also the
 * recorder's audio channel (SelectChannelRecorder). A double tap or the split menu's single-channel
 * item opens RecorderOneChViewLiveActivity for the selected channel on the same session; its
 * result 12 brings the grid back with its channels.
 */
public class RecorderViewLiveActivity extends RecorderViewActivity {

	/** Request code of the one-channel viewer. */
	private final int REQUEST_ONE_CHANNEL = 12;
	/** Result the one-channel viewer sets when it closes. */
	private final int RESULT_ONE_CHANNEL = 12;

	private TextView mTextTime = null;

	private TiveRecorderViewThreadLiveVideo mThreadVideo = null;
	private TiveRecorderViewThreadLiveAudio mThreadAudio = null;
	private boolean mIsAudioOn = false;

	/** The last picture of each channel (index channel-1), for the snapshot. */
	private byte[][] mLastFrames = new byte[ACTIVITY_MAX_CHANNEL][];

	/** The one-channel viewer closed without its result: the session is made again. */
	private boolean mIsOneChannelReinit = false;

	/* *******************************************************
	 *  Layout
	 * *******************************************************/
	@Override
	protected void initLayout() {
		setContentView(R.layout.recorder_activity_live);

		mRootView = (TableLayout) findViewById(R.id.recorder_view_table);
		mTextTime = (TextView) findViewById(R.id.recorder_view_time);
		mMainControlView = (TiveRecorderControlMainView) findViewById(R.id.recorder_activity_control_main_view);
		mSnapshotBarView = (TiveSnapshotBar) findViewById(R.id.tiveviewer_snapshot_bar);
		mSnapshotBarView.initSnapshotBar(this);

		TiveUtil.showLoadingDialog(mContext);
	}

	/* *******************************************************
	 *  Recorder session
	 * *******************************************************/
	private int recorderInit() {
		recorderRelease();
		boolean is_p2p = (mInfoRecorder.mAddressType == 2);
		return jniRTSP.getInstance().InitRecorder(mInfoRecorder.mUrl, mInfoRecorder.mPort, mInfoRecorder.mId, mInfoRecorder.mPw,
				mConnectIndex, mInfoRecorder.mBrand, mInfoRecorder.mModelType, mInfoRecorder.mModel, mInfoRecorder.mMedia,
				mInfoRecorder.mStream, "", 1, 0, is_p2p ? 1 : 0);
	}

	private void recorderRelease() {
		jniRTSP.getInstance().StopRecorder(mConnectIndex, mInfoRecorder.mBrand, mInfoRecorder.mModelType, mInfoRecorder.mModel, mInfoRecorder.mMedia);
		jniRTSP.getInstance().DestroyRecorder(mConnectIndex, mInfoRecorder.mBrand, mInfoRecorder.mModelType, mInfoRecorder.mModel, mInfoRecorder.mMedia);
	}

	/** Connects (info, CheckConnect, InitRecorder) and answers a DOINBACKGROUND_RESULT value. */
	private Integer connectRecorder() {
		if (!Tive.SUCCEEDED(loadRecorderInfo()))
			return DOINBACKGROUND_RESULT_FAIL_DEVICE_INFO;
		if (!tryingToConnect())
			return DOINBACKGROUND_RESULT_FAIL_CONNECTION;
		if (!Tive.SUCCEEDED(recorderInit())) {
			TiveLog.print("(RecorderViewLiveActivity) InitRecorder failed, uri=" + mInfoRecorder.mUrl + ", port=" + mInfoRecorder.mPort);
			return DOINBACKGROUND_RESULT_FAIL_CONNECTION;
		}
		return DOINBACKGROUND_RESULT_OK;
	}

	/** Asks the recorder for the channels of the shown layer: stop, mask, start. */
	private void applyChannelMask() {
		jniRTSP jni = jniRTSP.getInstance();
		jni.ControlViewRecorder(mConnectIndex, mInfoRecorder.mBrand, mInfoRecorder.mModelType, mInfoRecorder.mModel, mInfoRecorder.mMedia, 0, 0);
		jni.ControlViewRecorder(mConnectIndex, mInfoRecorder.mBrand, mInfoRecorder.mModelType, mInfoRecorder.mModel, mInfoRecorder.mMedia, 2, getChannelMask());
		jni.ControlViewRecorder(mConnectIndex, mInfoRecorder.mBrand, mInfoRecorder.mModelType, mInfoRecorder.mModel, mInfoRecorder.mMedia, 1, 0);
	}

	private void startThreads() {
		allThreadRelease();
		mThreadVideo = new TiveRecorderViewThreadLiveVideo(mMessageHandler, mInfoRecorder, mConnectIndex);
		mThreadVideo.start();
		mThreadAudio = new TiveRecorderViewThreadLiveAudio(mMessageHandler, mInfoRecorder, mConnectIndex);
		mThreadAudio.start();
		mThreadAudio.setAudioPlayAndPause(mIsAudioOn);
	}

	@Override
	protected void allThreadRelease() {
		TiveRecorderViewThreadLiveVideo video = mThreadVideo;
		TiveRecorderViewThreadLiveAudio audio = mThreadAudio;
		mThreadVideo = null;
		mThreadAudio = null;
		if (video != null)
			video.shutdown(true);
		if (audio != null) {
			audio.setAudioPlayAndPause(false);
			audio.shutdown(true);
		}
	}

	/** Shows the grid of the current layer and its channels, and selects the first one. */
	private void showGrid(int selectedChannel) {
		realignImplement();
		int first = mCurLayer * mMaxChannelOfLayer + 1;
		if (selectedChannel < first || selectedChannel >= first + mMaxChannelOfLayer)
			selectedChannel = first;
		setSelectedChannelImplement(selectedChannel);
	}

	/* *******************************************************
	 *  Tasks
	 * *******************************************************/
	@Override
	protected Integer doInBackgroundTASK_LOADING() {
		return connectRecorder();
	}

	@Override
	protected void onCompletedTASK_LOADING(int taskId, Integer result) {
		TiveUtil.hideLoadingDialog();
		if (result != DOINBACKGROUND_RESULT_OK) {
			showDialog(result);
			return;
		}
		mTextTime.setText(mInfoRecorder.mName);
		mMainControlView.initWithSet(TiveRecorderControlMainView.MODE_LIVE, mMessageHandler, this, this,
				mInfoRecorder.mBrand, mInfoRecorder.mModelType, mInfoRecorder.mModel, mInfoRecorder.mMedia, mInfoRecorder.mMaxChannel);
		createTableView(mInfoRecorder.mMaxChannel);
		showGrid(1);
		startThreads();
		mIsLoadingCompleted = true;
	}

	@Override
	protected Integer doInBackgroundTASK_SUSPEND() {
		allThreadRelease();
		recorderRelease();
		return DOINBACKGROUND_RESULT_OK;
	}

	@Override
	protected void onCompletedTASK_SUSPEND(int taskId, Integer result) {
		for (TiveRecorderTableCellView cell : mList)
			cell.offAudioIcon();
	}

	@Override
	protected Integer doInBackgroundTASK_RESTART() {
		return connectRecorder();
	}

	@Override
	protected void onCompletedTASK_RESTART(int taskId, Integer result) {
		TiveUtil.hideLoadingDialog();
		if (result != DOINBACKGROUND_RESULT_OK) {
			showDialog(result);
			return;
		}
		showGrid(mSelectedChannel);
		startThreads();
	}

	@Override
	protected Integer doInBackgroundTASK_RELEASE() {
		allThreadRelease();
		recorderRelease();
		return DOINBACKGROUND_RESULT_OK;
	}

	@Override
	protected void onCompletedTASK_RELEASE(int taskId, Integer result) {
		finish();
	}

	@Override
	public Integer doInBackground(int taskId) {
		if (taskId == TASK_ONE_CHANNEL_SUSPEND) {
			// The one-channel viewer reads the same session: the grid's readers stop first.
			allThreadRelease();
			return DOINBACKGROUND_RESULT_OK;
		} else if (taskId == TASK_ONE_CHANNEL_RETURN) {
			if (mIsOneChannelReinit || jniRTSP.getInstance().CheckStatus(mConnectIndex, mInfoRecorder.mBrand,
					mInfoRecorder.mModelType, mInfoRecorder.mModel, mInfoRecorder.mMedia) != 8) {
				mIsOneChannelReinit = false;
				if (!tryingToConnect() || !Tive.SUCCEEDED(recorderInit()))
					return DOINBACKGROUND_RESULT_FAIL_CONNECTION;
			}
			return DOINBACKGROUND_RESULT_OK;
		}
		return super.doInBackground(taskId);
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		if (taskId == TASK_ONE_CHANNEL_SUSPEND) {
			Intent intent = new Intent(mContext, RecorderOneChViewLiveActivity.class);
			intent.putExtra("_index", mRecorderIndex);
			intent.putExtra("selectedChannel", mSelectedChannel);
			intent.putExtra("maxCell", mMaxChannel);
			startActivityForResult(intent, REQUEST_ONE_CHANNEL);
			overridePendingTransition(R.anim.zoom_enter, R.anim.exit_hold);
		} else if (taskId == TASK_ONE_CHANNEL_RETURN) {
			mIsOneChannelActivity = false;
			TiveUtil.hideLoadingDialog();
			if (result != DOINBACKGROUND_RESULT_OK) {
				showDialog(result);
				return;
			}
			// the one-channel viewer asked for its own channel: the layer's channels come back
			showGrid(mSelectedChannel);
			startThreads();
		} else {
			super.onCompleted(taskId, result);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ONE_CHANNEL && mIsOneChannelActivity) {
			// Without its result (closed by the system) the viewer may have left the session
			// closed, so it is made again.
			mIsOneChannelReinit = (resultCode != RESULT_ONE_CHANNEL);
			TiveTask task = new TiveTask(TASK_ONE_CHANNEL_RETURN, mContext, true, this);
			task.execute(new String[0]);
		}
	}

	/* *******************************************************
	 *  Grid actions
	 * *******************************************************/
	@Override
	protected void realignImplement() {
		if (mList == null)
			return;
		realign();
		applyChannelMask();
	}

	@Override
	protected void clickLayerPre() {
		updateFileldLayerPre();
		clearCells();
		showGrid(mCurLayer * mMaxChannelOfLayer + 1);
	}

	@Override
	protected void clickLayerNext() {
		updateFileldLayerNext();
		clearCells();
		showGrid(mCurLayer * mMaxChannelOfLayer + 1);
	}

	@Override
	protected void clickEtcChannel() {
		clearCells();
	}

	@Override
	protected void clickOneChannel() {
		if (mIsOneChannelActivity || mSelectedChannel < 1)
			return;
		mIsOneChannelActivity = true;
		TiveTask task = new TiveTask(TASK_ONE_CHANNEL_SUSPEND, mContext, true, this);
		task.execute(new String[0]);
	}

	@Override
	protected void setSelectedChannelImplement(int channel) {
		if (mList == null || channel < 1 || channel > mList.size())
			return;
		if (mIsAudioOn && mSelectedChannel >= 1)
			getCell().offAudioIcon();
		setSelectedChannel(channel);
		// the selected channel is the one the recorder's audio comes from
		jniRTSP.getInstance().SelectChannelRecorder(mConnectIndex, mInfoRecorder.mBrand, mInfoRecorder.mModelType,
				mInfoRecorder.mModel, mInfoRecorder.mMedia, channel);
		if (mIsAudioOn)
			getCell().streamingAudioIcon();
	}

	@Override
	protected void setAudio(boolean enable) {
		mIsAudioOn = enable;
		if (mThreadAudio != null)
			mThreadAudio.setAudioPlayAndPause(enable);
		if (mSelectedChannel >= 1) {
			if (enable)
				getCell().streamingAudioIcon();
			else
				getCell().offAudioIcon();
		}
	}

	@Override
	protected void setMic(boolean enable) {
		// The grid has no talk-back; the one-channel viewer has.
		TiveLog.print("RecorderViewLiveActivity: mic " + enable + " is not offered on the grid");
	}

	private void clearCells() {
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setNoStream();
			mLastFrames[i] = null;
		}
	}

	/* *******************************************************
	 *  Pictures
	 * *******************************************************/
	@Override
	protected Bitmap getBitmap() {
		if (mSelectedChannel < 1)
			return null;
		byte[] frame = mLastFrames[mSelectedChannel - 1];
		return frame == null ? null : BitmapFactory.decodeByteArray(frame, 0, frame.length);
	}

	@Override
	protected void drawCell(Message msg) {
		byte[] buffer = (byte[]) msg.obj;
		int channel = msg.arg1;
		if (buffer != null && buffer.length > 4 && channel >= 1 && channel <= mList.size()) {
			// only the channels of the shown layer are drawn
			int first = mCurLayer * mMaxChannelOfLayer + 1;
			if (channel >= first && channel < first + mMaxChannelOfLayer) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
				if (bitmap != null) {
					mLastFrames[channel - 1] = buffer;
					if (!mMainControlView.isFreezing())
						getCell(msg).setStream(new BitmapDrawable(getResources(), bitmap));
				}
			}
		}
		if (mThreadVideo != null)
			mThreadVideo.unlock();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1010:
			drawCell(msg);
			return false;
		case 1014:
			// the recorder stopped answering
			if (mIsLoadingCompleted)
				showDialog(Integer.valueOf(DOINBACKGROUND_RESULT_FAIL_RECEIVE_DATA));
			return false;
		case 5002:
			TiveLog.print("Thread Stop");
			return false;
		}
		return super.handleMessage(msg);
	}
}

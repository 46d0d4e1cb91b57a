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
 * item opens RecorderOneChViewLiveActivity for the selected channel on the same session; when it
 * closes, the grid comes back with its channels (the session opened again if the viewer left it
 * closed).
 */
public class RecorderViewLiveActivity extends RecorderViewActivity {

	/** Request code of the one-channel viewer. */
	private final int REQUEST_ONE_CHANNEL = 12;

	private TextView mTextTime = null;

	private TiveRecorderViewThreadLiveVideo mThreadVideo = null;
	private TiveRecorderViewThreadLiveAudio mThreadAudio = null;
	private boolean mIsAudioOn = false;

	/** The last picture of each channel (index channel-1), for the snapshot. */
	private Bitmap[] mLastPictures = new Bitmap[ACTIVITY_MAX_CHANNEL];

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
	 *  Recorder session (connectRecorder, recorderInit and recorderRelease are the base's)
	 * *******************************************************/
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
			// The one-channel viewer destroys the session when it is suspended: it is made again
			// when it is not open now.
			if (jniRTSP.getInstance().CheckStatus(mConnectIndex, mInfoRecorder.mBrand,
					mInfoRecorder.mModelType, mInfoRecorder.mModel, mInfoRecorder.mMedia) != 8) {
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
			TiveTask task = new TiveTask(TASK_ONE_CHANNEL_RETURN, mContext, true, this);
			task.execute(new String[0]);
		}
	}

	/* *******************************************************
	 *  Grid actions
	 * *******************************************************/
	@Override
	protected void realignImplement() {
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
		if (mIsOneChannelActivity)
			return;
		mIsOneChannelActivity = true;
		TiveTask task = new TiveTask(TASK_ONE_CHANNEL_SUSPEND, mContext, true, this);
		task.execute(new String[0]);
	}

	@Override
	protected void setSelectedChannelImplement(int channel) {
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
			mLastPictures[i] = null;
		}
	}

	/* *******************************************************
	 *  Pictures
	 * *******************************************************/
	@Override
	protected Bitmap getBitmap() {
		return mLastPictures[mSelectedChannel - 1];
	}

	@Override
	protected void drawCell(Message msg) {
		byte[] buffer = (byte[]) msg.obj;
		int channel = msg.arg1;
		// only the channels of the shown layer are drawn
		int first = mCurLayer * mMaxChannelOfLayer + 1;
		if (buffer != null && buffer.length > 4 && channel >= first && channel < first + mMaxChannelOfLayer) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			if (bitmap != null) {
				mLastPictures[channel - 1] = bitmap;
				if (!mMainControlView.isFreezing())
					getCell(msg).setStream(new BitmapDrawable(getResources(), bitmap));
			}
		}
		TiveRecorderViewThreadLiveVideo video = mThreadVideo;
		if (video != null)
			video.unlock();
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
		}
		return super.handleMessage(msg);
	}
}

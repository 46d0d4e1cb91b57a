/*
 * Drives playback of one recorder channel over the session the base class opens. Each connect,
 * whether the first load or a restart, seeks back to mSearchTime if a suspend saved one. The UI
 * side then lays out the grid, selects the channel and calls startPlayback, which creates a fresh
 * TiveBufferThreadPB. Every path that stops reading goes through allThreadRelease, which detaches
 * mThreadPB before shutting it down, so button handling finds null and refuses commands.
 * mPlayCommand is the one piece of play state: buttons update it after a command succeeds, and
 * startPlayback sends it again, so fast forward or pause survives a suspend or a cancelled search.
 */
package com.sylelin.tive.activity.recorder;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sylelin.tive.TiveBranding;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveBufferThreadPB;
import com.sylelin.tive.view.TiveRecorderControlMainView;
import com.sylelin.tive.view.TiveRecorderControlReplayView;
import com.sylelin.tive.view.TiveRecorderTableCellView;
import com.sylelin.tive.view.TiveSnapshotBar;
import com.zennorel.TOTOLINK.R;

import exam.aview.jniRTSP;

/**
 * Remote replay of a recorder ("_index" extra: the recorder's index in tbl_dvr_list). The recorder
 * session lives on library slot 0 (InitRecorder); the selected channel is the one played back
 * (SelectChannelRecorder) and its pictures come from TiveBufferThreadPB (1010) into that channel's
 * cell, with the playback time (GetTimeRecorderPB) above the grid.
 * The replay buttons (TiveRecorderControlReplayView, shown as the brand flags allow) send
 * ControlPBRecorder with their command: 1 goto last, 2 fast forward, 3 play, 4 forward step,
 * 5 pause, 6 backward step, 7 backward play, 8 fast backward, 9 goto first.
 * Search pauses playback (TASK_REMOTE_SEARCH_SUSPEND) and shows the date/time search; Play plays
 * from that time (TASK_REMOTE_SEARCH_RETURN, SearchTimeRecorder), Back or a time with nothing
 * recorded goes on as before (TASK_REMOTE_SEARCH_RETURN_FAIL).
 */
public class RecorderViewRemoteReplayActivity extends RecorderViewActivity {

	/**
	 * Command codes sent as ControlPBRecorder's command argument. The replay view's
	 * setAbilityControl also takes them to mark a button's state.
	 */
	private final int PB_GOTO_LAST = 1;
	private final int PB_FAST_FORWARD = 2;
	private final int PB_PLAY = 3;
	private final int PB_FORWARD_STEP = 4;
	private final int PB_PAUSE = 5;
	private final int PB_BACKWARD_STEP = 6;
	private final int PB_BACKWARD_PLAY = 7;
	private final int PB_FAST_BACKWARD = 8;
	private final int PB_GOTO_FIRST = 9;

	private TextView mTextTime = null;
	private TiveRecorderControlReplayView mReplayControlView = null;
	/**
	 * The only playback reader. startPlayback replaces it and allThreadRelease clears it.
	 */
	private TiveBufferThreadPB mThreadPB = null;

	/** The command playing now (a play command), or PB_PAUSE. */
	private int mPlayCommand = PB_PLAY;
	/** Where the replay was when it was suspended {year, month 1..12, day, hour, minute, second}. */
	private int[] mSearchTime = null;
	/** The time picked in the search. */
	private int[] mPendingSearchTime = null;
	/**
	 * Last decoded picture of the selected channel, returned for snapshots. It is cleared whenever
	 * a different channel is selected.
	 */
	private Bitmap mLastPicture = null;

	/* *******************************************************
	 *  Layout
	 * *******************************************************/
	@Override
	protected void initLayout() {
		setContentView(R.layout.recorder_activity_remote_replay);

		mRootView = (TableLayout) findViewById(R.id.recorder_view_table);
		mTextTime = (TextView) findViewById(R.id.recorder_view_time);
		mMainControlView = (TiveRecorderControlMainView) findViewById(R.id.recorder_activity_control_main_view);
		mReplayControlView = (TiveRecorderControlReplayView) findViewById(R.id.recorder_activity_control_replay_view);
		mSnapshotBarView = (TiveSnapshotBar) findViewById(R.id.tiveviewer_snapshot_bar);
		mSnapshotBarView.initSnapshotBar(this);

		// The replay view reports taps back through this activity's onTiveClick.
		mReplayControlView.initWithSet(mMessageHandler, this);
		mReplayControlView.setParentOrientation(getResources().getConfiguration().orientation);
		TiveBranding brand = TiveBranding.getInstance();
		// Each button is shown only when its brand flag allows the command. Play/pause appears
		// when either play or pause is allowed.
		showReplayButton(R.id.remote_replay_btn_goto_first, brand.GetEnableGF());
		showReplayButton(R.id.remote_replay_btn_fast_backward_play, brand.GetEnableRW());
		showReplayButton(R.id.remote_replay_btn_backward_play, brand.GetEnableRPLAY());
		showReplayButton(R.id.remote_replay_btn_backward_step, brand.GetEnableRSTEP());
		showReplayButton(R.id.remote_replay_btn_play_and_pause, brand.GetEnablePLAY() || brand.GetEnablePAUSE());
		showReplayButton(R.id.remote_replay_btn_forward_step, brand.GetEnableSTEP());
		showReplayButton(R.id.remote_replay_btn_forward_play, brand.GetEnablePLAY());
		showReplayButton(R.id.remote_replay_btn_fast_forward_play, brand.GetEnableFF());
		showReplayButton(R.id.remote_replay_btn_goto_last, brand.GetEnableGL());

		TiveUtil.showLoadingDialog(mContext);
	}

	private void showReplayButton(int id, boolean enable) {
		// GONE rather than INVISIBLE, so hidden buttons take no room in the bar.
		findViewById(id).setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Guarded because the view field is set only once initLayout has run.
		if (mReplayControlView != null)
			mReplayControlView.setParentOrientation(newConfig.orientation);
	}

	/* *******************************************************
	 *  Recorder session (the base's connectRecorder, recorderInit, recorderRelease) and playback
	 * *******************************************************/
	/** Connects, then goes back to where the replay was (after a suspend). */
	private Integer connectAndSeek() {
		// On the first load mSearchTime is null, so playback starts wherever the recorder puts it.
		// After a suspend it holds the saved time and playback resumes there. The seek's own
		// result is ignored, so a failed seek still counts as a connected session.
		Integer result = connectRecorder();
		if (result == DOINBACKGROUND_RESULT_OK && mSearchTime != null)
			searchTime(mSearchTime);
		return result;
	}

	/**
	 * The two trailing arguments are always 0 here. The raw library return code is handed back to
	 * the caller.
	 */
	private int controlPB(int command) {
		return jniRTSP.getInstance().ControlPBRecorder(mConnectIndex, mInfoRecorder.mBrand, mInfoRecorder.mModelType,
				mInfoRecorder.mModel, mInfoRecorder.mMedia, command, 0, 0);
	}

	/**
	 * time must hold at least six values in the order year, month 1..12, day, hour, minute,
	 * second. Success is judged by Tive.SUCCEEDED on the library's return code.
	 */
	private boolean searchTime(int[] time) {
		return Tive.SUCCEEDED(jniRTSP.getInstance().SearchTimeRecorder(mConnectIndex, mInfoRecorder.mBrand, mInfoRecorder.mModelType,
				mInfoRecorder.mModel, mInfoRecorder.mMedia, time[0], time[1], time[2], time[3], time[4], time[5]));
	}

	/**
	 * May return null. Both showPlayTime and showSearch check for null before reading it, and
	 * connectAndSeek checks the saved copy.
	 */
	private int[] getPlayTime() {
		return jniRTSP.getInstance().GetTimeRecorderPB(mConnectIndex, mInfoRecorder.mBrand, mInfoRecorder.mModelType,
				mInfoRecorder.mModel, mInfoRecorder.mMedia);
	}

	/** Starts the playback reader and plays with the current command. */
	private void startPlayback() {
		// Stops any earlier reader first, so only one TiveBufferThreadPB reads the session at a
		// time.
		allThreadRelease();
		mThreadPB = new TiveBufferThreadPB(mMessageHandler, mConnectIndex, mInfoRecorder.mBrand, mInfoRecorder.mModelType,
				mInfoRecorder.mModel, mInfoRecorder.mMedia);
		mThreadPB.start();
		// plays (ControlPB 3); the reader is then connected and polls at the playing pace
		mThreadPB.setPlayControl(PB_PLAY, true);
		// Play was just sent, so a second command goes out only when a different one was in
		// effect. With mPlayCommand at 2 (fast forward), the replay plays and then fast-forwards
		// again after a restart.
		if (mPlayCommand != PB_PLAY)
			controlPB(mPlayCommand);
		// Button states and the time label follow the command just applied.
		showPlayState();
		showPlayTime();
	}

	@Override
	protected void allThreadRelease() {
		// The field is cleared before shutdown, so drawCell and onTiveClick, which read mThreadPB,
		// stop using this reader at once.
		TiveBufferThreadPB thread = mThreadPB;
		mThreadPB = null;
		if (thread != null) {
			thread.shutdown();
			try {
				// Waits at most two seconds for the reader to end. An interrupt ends the wait
				// early and is swallowed.
				thread.join(2000);
			} catch (InterruptedException e) {
			}
		}
	}

	private void showPlayState() {
		// Of the four continuous commands, only the one in mPlayCommand shows as active; while
		// paused, none of them does.
		int[] commands = { PB_FAST_FORWARD, PB_PLAY, PB_BACKWARD_PLAY, PB_FAST_BACKWARD };
		for (int command : commands)
			mReplayControlView.setAbilityControl(command, mPlayCommand == command);
		// play/pause shows "enabled" while playing: a tap pauses
		mReplayControlView.setAbilityControl(PB_PAUSE, mPlayCommand != PB_PAUSE);
	}

	private void showPlayTime() {
		int[] t = getPlayTime();
		// The label changes only when six values came back; otherwise it keeps its previous text.
		if (t != null && t.length >= 6)
			mTextTime.setText(String.format("%04d-%02d-%02d %02d:%02d:%02d", t[0], t[1], t[2], t[3], t[4], t[5]));
	}

	/* *******************************************************
	 *  Tasks
	 * *******************************************************/
	@Override
	protected Integer doInBackgroundTASK_LOADING() {
		return connectAndSeek();
	}

	@Override
	protected void onCompletedTASK_LOADING(int taskId, Integer result) {
		TiveUtil.hideLoadingDialog();
		if (result != DOINBACKGROUND_RESULT_OK) {
			showDialog(result);
			return;
		}
		mMainControlView.initWithSet(TiveRecorderControlMainView.MODE_REPLAY, mMessageHandler, this, this,
				mInfoRecorder.mBrand, mInfoRecorder.mModelType, mInfoRecorder.mModel, mInfoRecorder.mMedia, mInfoRecorder.mMaxChannel);
		createTableView(mInfoRecorder.mMaxChannel);
		// Channel 1 is selected on the recorder before the reader is started.
		realignImplement();
		setSelectedChannelImplement(1);
		startPlayback();
		// Replay buttons and search are refused until this flag is set.
		mIsLoadingCompleted = true;
	}

	@Override
	protected Integer doInBackgroundTASK_SUSPEND() {
		// The playback time is read before the session is released so the restart can seek back to
		// it. If it is null, the restart plays from wherever the recorder begins.
		mSearchTime = getPlayTime();
		allThreadRelease();
		recorderRelease();
		return DOINBACKGROUND_RESULT_OK;
	}

	@Override
	protected void onCompletedTASK_SUSPEND(int taskId, Integer result) {
	}

	@Override
	protected Integer doInBackgroundTASK_RESTART() {
		return connectAndSeek();
	}

	@Override
	protected void onCompletedTASK_RESTART(int taskId, Integer result) {
		TiveUtil.hideLoadingDialog();
		if (result != DOINBACKGROUND_RESULT_OK) {
			showDialog(result);
			return;
		}
		// A restart keeps the channel that was selected before the suspend. Because it is the same
		// channel, the cells and last picture are not cleared.
		realignImplement();
		setSelectedChannelImplement(mSelectedChannel);
		startPlayback();
	}

	@Override
	protected Integer doInBackgroundTASK_RELEASE() {
		// Marks the reader disconnected before it is shut down and the session released.
		if (mThreadPB != null)
			mThreadPB.setConnectState(false);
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
		if (taskId == TASK_REMOTE_SEARCH_SUSPEND) {
			// The recorder is paused before the reader stops. mPlayCommand is left unchanged, so
			// the command in effect before the search can be restored.
			controlPB(PB_PAUSE);
			allThreadRelease();
			return DOINBACKGROUND_RESULT_OK;
		} else if (taskId == TASK_REMOTE_SEARCH_RETURN) {
			// nothing recorded at that time: back to the replay as it was
			return searchTime(mPendingSearchTime) ? DOINBACKGROUND_RESULT_OK : DOINBACKGROUND_RESULT_FAIL_RECEIVE_DATA;
		} else if (taskId == TASK_REMOTE_SEARCH_RETURN_FAIL) {
			// Nothing happens in the background here; this task exists so onCompleted can restart
			// playback on the UI thread.
			return DOINBACKGROUND_RESULT_OK;
		}
		return super.doInBackground(taskId);
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		if (taskId == TASK_REMOTE_SEARCH_SUSPEND) {
			showSearch();
		} else if (taskId == TASK_REMOTE_SEARCH_RETURN) {
			if (result != DOINBACKGROUND_RESULT_OK) {
				// A failed seek is reported, then the cancel path runs, which restarts the reader
				// with the command that was in effect before the search.
				Toast.makeText(mContext, R.string.toast_remote_error_pb_ctrl, Toast.LENGTH_SHORT).show();
				startTask(TASK_REMOTE_SEARCH_RETURN_FAIL);
				return;
			}
			// The flag is cleared only here and on the cancel path, so no second search can start
			// until playback is back.
			mIsRemoteSearchActivity = false;
			// A successful seek always resumes in normal play, whatever command ran before.
			mPlayCommand = PB_PLAY;
			startPlayback();
		} else if (taskId == TASK_REMOTE_SEARCH_RETURN_FAIL) {
			mIsRemoteSearchActivity = false;
			// mPlayCommand is untouched, so a command such as fast backward, running before the
			// search, is sent again after play.
			startPlayback();
		} else {
			super.onCompleted(taskId, result);
		}
	}

	/**
	 * Each task runs through TiveTask with this activity as listener, so results come back to
	 * doInBackground and onCompleted above.
	 */
	private void startTask(int taskId) {
		TiveTask task = new TiveTask(taskId, mContext, true, this);
		task.execute(new String[0]);
	}

	/* *******************************************************
	 *  Search
	 * *******************************************************/
	private void startSearch() {
		// Ignored while a search is already open or before the first load has completed.
		if (mIsRemoteSearchActivity || !mIsLoadingCompleted)
			return;
		mIsRemoteSearchActivity = true;
		startTask(TASK_REMOTE_SEARCH_SUSPEND);
	}

	/** The date/time search (layout remote_datetime_search), set to the playback time. */
	private void showSearch() {
		// Since the dialog cannot be cancelled, it closes only through its two buttons, and each
		// of them starts a task that restarts playback.
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.remote_datetime_search);
		dialog.setCancelable(false);

		final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.remote_datetime_search_date_picker);
		final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.remote_datetime_search_time_picker);
		timePicker.setIs24HourView(true);
		// DatePicker months run 0..11 while the recorder's run 1..12, hence the -1 here and the +1
		// when reading back. Seconds are not offered and are sent as 0.
		int[] t = getPlayTime();
		if (t != null) {
			datePicker.updateDate(t[0], t[1] - 1, t[2]);
			timePicker.setHour(t[3]);
			timePicker.setMinute(t[4]);
		}

		dialog.findViewById(R.id.remote_datetime_search_btn_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Picking day 5 of picker month 2 at 14:30 gives {year, 3, 5, 14, 30, 0}.
				mPendingSearchTime = new int[] { datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
						timePicker.getHour(), timePicker.getMinute(), 0 };
				startTask(TASK_REMOTE_SEARCH_RETURN);
			}
		});
		dialog.findViewById(R.id.remote_datetime_search_btn_check).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startTask(TASK_REMOTE_SEARCH_RETURN_FAIL);
			}
		});
		dialog.show();
	}

	/* *******************************************************
	 *  Buttons
	 * *******************************************************/
	@Override
	public boolean onTiveClick(int resId, int arg1) {
		// Stays 0 only in the search case, which returns before any command is sent.
		int command = 0;
		switch (resId) {
		case R.id.remote_replay_func_button_search:
			startSearch();
			return false;
		case R.id.remote_replay_btn_goto_first:			command = PB_GOTO_FIRST; break;
		case R.id.remote_replay_btn_fast_backward_play:	command = PB_FAST_BACKWARD; break;
		case R.id.remote_replay_btn_backward_play:		command = PB_BACKWARD_PLAY; break;
		case R.id.remote_replay_btn_backward_step:		command = PB_BACKWARD_STEP; break;
		case R.id.remote_replay_btn_forward_step:		command = PB_FORWARD_STEP; break;
		case R.id.remote_replay_btn_forward_play:		command = PB_PLAY; break;
		case R.id.remote_replay_btn_fast_forward_play:	command = PB_FAST_FORWARD; break;
		case R.id.remote_replay_btn_goto_last:			command = PB_GOTO_LAST; break;
		case R.id.remote_replay_btn_play_and_pause:
			// the button's tag: 1 while playing (a tap pauses), 0 while paused (a tap plays)
			command = (arg1 == mReplayControlView.BTN_STATE_ENABLE) ? PB_PAUSE : PB_PLAY;
			break;
		default:
			return super.onTiveClick(resId, arg1);
		}

		// Commands are refused before the first load completes and while no reader runs, such as
		// during a search or after a suspend.
		if (!mIsLoadingCompleted || mThreadPB == null) {
			Toast.makeText(mContext, R.string.toast_remote_invalid_pb_ctrl, Toast.LENGTH_SHORT).show();
			return false;
		}
		// mPlayCommand changes only after the recorder accepts the command.
		if (!Tive.SUCCEEDED(controlPB(command))) {
			Toast.makeText(mContext, R.string.toast_remote_error_pb_ctrl, Toast.LENGTH_SHORT).show();
			return false;
		}
		// Steps and pause leave playback paused, and going to the first or last position resumes
		// normal play. Any other command becomes the new running command.
		switch (command) {
		case PB_FORWARD_STEP:
		case PB_BACKWARD_STEP:
		case PB_PAUSE:
			mPlayCommand = PB_PAUSE;
			break;
		case PB_GOTO_FIRST:
		case PB_GOTO_LAST:
			mPlayCommand = PB_PLAY;
			break;
		default:
			mPlayCommand = command;
			break;
		}
		showPlayState();
		showPlayTime();
		return false;
	}

	/* *******************************************************
	 *  Grid actions
	 * *******************************************************/
	@Override
	protected void realignImplement() {
		// Only the grid layout is redone; no channel mask is sent to the recorder.
		realign();
	}

	@Override
	protected void clickLayerPre() {
		// The first channel of the new layer becomes the played channel; with 4 channels per
		// layer, moving to layer 1 selects channel 5.
		updateFileldLayerPre();
		realignImplement();
		setSelectedChannelImplement(mCurLayer * mMaxChannelOfLayer + 1);
	}

	@Override
	protected void clickLayerNext() {
		updateFileldLayerNext();
		realignImplement();
		setSelectedChannelImplement(mCurLayer * mMaxChannelOfLayer + 1);
	}

	@Override
	protected void clickEtcChannel() {
	}

	/** Replay has no one-channel screen: the grid shows the selected channel alone. */
	@Override
	protected void clickOneChannel() {
		// Makes a one-cell layout in which the current layer is the selected channel: channel 3
		// gives layer 2 with one channel per layer.
		mMaxChannelOfLayer = 1;
		mCurLayer = mSelectedChannel - 1;
		realignImplement();
	}

	@Override
	protected void setSelectedChannelImplement(int channel) {
		// Switching to another channel blanks every cell and drops the snapshot picture. Selecting
		// the same channel again, as a restart does, keeps them.
		if (channel != mSelectedChannel) {
			for (TiveRecorderTableCellView cell : mList)
				cell.setNoStream();
			mLastPicture = null;
		}
		setSelectedChannel(channel);
		// the selected channel is the one played back
		jniRTSP.getInstance().SelectChannelRecorder(mConnectIndex, mInfoRecorder.mBrand, mInfoRecorder.mModelType,
				mInfoRecorder.mModel, mInfoRecorder.mMedia, channel);
	}

	@Override
	protected void setAudio(boolean enable) {
		// Replay has no audio; the request is only logged.
		TiveLog.print("RecorderViewRemoteReplayActivity: no replay audio (" + enable + ")");
	}

	@Override
	protected void setMic(boolean enable) {
		TiveLog.print("RecorderViewRemoteReplayActivity: no talk-back in replay (" + enable + ")");
	}

	/* *******************************************************
	 *  Pictures
	 * *******************************************************/
	@Override
	protected Bitmap getBitmap() {
		return mLastPicture;
	}

	@Override
	protected void drawCell(Message msg) {
		byte[] buffer = (byte[]) msg.obj;
		// Buffers of four bytes or fewer are skipped without decoding.
		if (buffer != null && buffer.length > 4) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
			if (bitmap != null) {
				mLastPicture = bitmap;
				// While the view is frozen, the picture is still kept for snapshots, but the cell
				// is not redrawn.
				if (!mMainControlView.isFreezing())
					getCell().setStream(new BitmapDrawable(getResources(), bitmap));
			}
		}
		// The reader is unlocked after every picture message, even when the buffer was skipped or
		// failed to decode.
		TiveBufferThreadPB thread = mThreadPB;
		if (thread != null)
			thread.unlock();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1010:
			drawCell(msg);
			return false;
		case 1012:
		case 1013:	// the reader's stream info, posted before each picture
			// The label is re-read from the recorder rather than taken from the message.
			showPlayTime();
			return false;
		}
		return super.handleMessage(msg);
	}
}

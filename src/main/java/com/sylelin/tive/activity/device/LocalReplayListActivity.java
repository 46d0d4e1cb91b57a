/*
 * One activity class runs in two modes, chosen by whether the intent carries a file path: a list
 * of one camera's recordings, or a player for a single recording. Both modes load through
 * TiveTask. Its doInBackground does the file and library work, and its onCompleted updates the
 * views on the main thread. In player mode, a video thread pulls frames from library slot 0 and
 * posts them to mMessageHandler, an audio thread plays the sound, and the buttons and seek bar
 * steer both threads through setPlay and setDirection. Leaving the player releases the threads and
 * the file on a task; only then does finishViewer return the thumbnail and finish.
 */
package com.sylelin.tive.activity.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLocalReplayThumbnailCache;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.sylelin.tive.view.TiveBufferThreadLocalReplayAudio;
import com.sylelin.tive.view.TiveNavigationBar;
import com.sylelin.tive.viewer.DynamicZoomControl;
import com.sylelin.tive.viewer.PinchZoomListener;
import com.sylelin.tive.viewer.TiveZoomView;
import com.zennorel.TOTOLINK.R;

import exam.aview.AVIStrmInfo;
import exam.aview.jniRTSP;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Local replay of a camera ("_index" extra): lists the .avi files the live viewer recorded for it
 * in the storage directory (names matched by TiveUtil.getRecordFileNameMatchesString), newest
 * first, with date, length and thumbnail. Tapping one starts this activity again as the viewer
 * (extras "file" and "position", request REQUEST_LOCAL_REPLAY_THUMB), which plays the file
 * through the library's AVI calls on slot 0 and hands back the last picture shown
 * (RESULT_CODE_LOCAL_REPLAY_THUMB_OK with "bitmap", "file", "position"); the list keeps it as the
 * file's thumbnail (TiveLocalReplayThumbnailCache).
 */
public class LocalReplayListActivity extends Activity implements OnTiveTaskListener, OnTiveNaviListener,
		AdapterView.OnItemClickListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, Handler.Callback {

	/**
	 * Task ids passed to TiveTask and dispatched in doInBackground and onCompleted.
	 */
	private final int TASK_LOADING_LIST = 1;
	private final int TASK_LOADING_VIEWER = 2;
	private final int TASK_RELEASE_VIEWER = 3;

	/**
	 * Results of the background steps. onCompleted treats anything other than RESULT_OK_LOAD, null
	 * included, as failure.
	 */
	private final int RESULT_OK_LOAD = 0;
	private final int RESULT_FAIL_DEVICE_INFO = 1;
	private final int RESULT_FAIL_FILE = 2;

	/** Library slot of the file being read. */
	private final int AVI_INDEX = 0;

	/**
	 * What-values of the video thread's messages. The same handler also gets the zoom listener's
	 * tap messages, so these values must not clash with PinchZoomListener's.
	 */
	private final int MSG_VIDEO_FRAME = 1010;
	private final int MSG_VIDEO_END = 1022;

	/**
	 * Size in pixels of every thumbnail, both those read from a file's first frame and the one the
	 * player hands back.
	 */
	private final int THUMB_WIDTH = 160;
	private final int THUMB_HEIGHT = 120;

	public Context mContext = null;
	private Handler mMessageHandler = null;

	private String mDeviceIndex = null;
	private String mDeviceName = null;
	private TiveLocalReplayThumbnailCache mThumbnailCache = null;

	/** true when this instance plays one file (started with the "file" extra). */
	private boolean mIsViewer = false;

	// list
	private ListView mListView = null;
	private LocalReplayListAdapter mListAdapter = null;
	private ArrayList<LocalReplayItem> mItems = new ArrayList<LocalReplayItem>();
	/** The list read by the loading task; it becomes mItems on the main thread. */
	private ArrayList<LocalReplayItem> mLoadedItems = null;

	// viewer
	private String mFileName = null;
	/**
	 * Row of the file in the list that started the player. It is -1 when the extra is missing, and
	 * the list's bounds check then rejects the result.
	 */
	private int mPosition = -1;
	/**
	 * Length of the open file as AVIGetDuration gives it. The seek bar, the time labels and
	 * AVISeek all use this unit, which formatTime treats as milliseconds.
	 */
	private int mDuration = 0;
	private TiveZoomView mZoomView = null;
	private DynamicZoomControl mZoomControl = null;
	private PinchZoomListener mZoomListener = null;
	private SeekBar mSeekBar = null;
	private TextView mCurrentTimeText = null;
	private TextView mEndTimeText = null;
	/**
	 * Last frame decoded in handleMessage; finishViewer scales it to the thumbnail it returns.
	 */
	private Bitmap mLastBitmap = null;
	private LocalReplayVideoThread mVideoThread = null;
	private TiveBufferThreadLocalReplayAudio mAudioThread = null;
	/**
	 * True from a successful AVIOpen until releasePlayer closes the file. It limits AVIClose to
	 * one call and limits seeking to an open file.
	 */
	private boolean mIsOpened = false;
	/**
	 * Set once the release task starts; it blocks further clicks and a second release.
	 */
	private boolean mIsWorking = false;
	/** Set when playback ran into an end of the file; playing again then starts from the other end. */
	private boolean mIsEnded = false;

	/** One recording file of the list. */
	private static class LocalReplayItem {
		String mPath;
		String mName;
		String mDate;
		/**
		 * -1 when the file could not be opened. The row then shows "--:--" and tapping it is
		 * refused.
		 */
		int mDuration;
		Bitmap mThumb;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TiveLog.print("LocalReplayListActivity::onCreate");

		mContext = this;
		mMessageHandler = new Handler(this);

		Intent intent = getIntent();
		mDeviceIndex = intent.getStringExtra("_index");
		mFileName = intent.getStringExtra(TiveConstant.LOCAL_REPLAY_FILE);
		mPosition = intent.getIntExtra(TiveConstant.LOCAL_REPLAY_POSITION, -1);
		// The player is this same class started again with a file path; the list is never started
		// with that extra.
		mIsViewer = (mFileName != null);

		// The list needs the device index to find its files; the player can run without it.
		if (mDeviceIndex == null && !mIsViewer) {
			Toast.makeText(mContext, R.string.toast_message_invalid_local_replay, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		if (mIsViewer) {
			new TiveTask(TASK_LOADING_VIEWER, mContext, true, this).execute();
		} else {
			initListLayout();
			new TiveTask(TASK_LOADING_LIST, mContext, true, this).execute();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing stops frames and sound while the screen is hidden; the user starts again with a
		// play button.
		if (mIsViewer && mVideoThread != null)
			setPlay(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Covers exits that skip the Back path. releasePlayer does nothing more on a second call
		// after the release task.
		if (mIsViewer)
			releasePlayer();
	}

	/*********************************************************************************
	 * List
	 *********************************************************************************/

	private void initListLayout() {
		setContentView(R.layout.tive_local_replay_list);

		TiveNavigationBar navigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		navigationBar.setTitle(R.string.local_replay_list_title);
		navigationBar.setButton(1, R.string.button_back, View.VISIBLE);
		navigationBar.setButton(2, -1, View.INVISIBLE);
		navigationBar.setClickListener(this);

		mListView = (ListView) findViewById(R.id.list_local_replay);
		mListView.setEmptyView(findViewById(R.id.list_empty_text));
		mListAdapter = new LocalReplayListAdapter();
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(this);
	}

	private Integer TASK_LOADING_LIST_doInBackground() {
		// Runs on the TiveTask background thread, so it writes only mLoadedItems. mItems is
		// replaced in onCompleted on the main thread, where the adapter reads it.
		TiveData data = DatabaseHandler.getInstance().selectDeviceInfo(mContext, mDeviceIndex);
		if (data == null)
			return RESULT_FAIL_DEVICE_INFO;

		mDeviceName = data.get("_name");
		// File names carry the camera's address, port and channel, so the regex keeps only this
		// camera's recordings out of the shared storage directory.
		String regex = TiveUtil.getRecordFileNameMatchesString(data.get("_url"), data.get("_port"),
				data.getInt("_channel"));
		mThumbnailCache = new TiveLocalReplayThumbnailCache(mContext, mDeviceIndex);

		ArrayList<LocalReplayItem> items = new ArrayList<LocalReplayItem>();
		File[] files = TiveUtil.getStorageDirectory().listFiles();
		if (files != null) {
			// Arrays.sort orders Files by path name, so names come in ascending order before the
			// filter.
			Arrays.sort(files);
			for (File file : files) {
				String name = file.getName();
				if (!file.isFile() || !name.endsWith(TiveUtil.RECORD_FILE_NAME_EXT) || !name.matches(regex))
					continue;

				LocalReplayItem item = new LocalReplayItem();
				item.mPath = file.getAbsolutePath();
				item.mName = name;
				// A name too short for the date part throws here. The row then gets an empty date
				// instead of failing the whole list.
				try {
					item.mDate = TiveUtil.getRecordFileNameDateString(name);
				} catch (StringIndexOutOfBoundsException e) {
					item.mDate = "";
				}
				readFileInfo(item);
				items.add(item);
			}
		}
		// Names end with the date and time, so the sorted list reversed is newest first.
		Collections.reverse(items);
		mLoadedItems = items;
		return RESULT_OK_LOAD;
	}

	/**
	 * Length and thumbnail of a file: the cached thumbnail, else the file's first picture (which
	 * is then cached).
	 */
	private void readFileInfo(LocalReplayItem item) {
		// The file is opened even when the cache has a thumbnail, because the duration is always
		// read from the file.
		item.mThumb = mThumbnailCache.loadThumbnail(item.mName);
		// Any AVIOpen result other than 1 marks the file unplayable with duration -1. The slot was
		// not opened, so no AVIClose follows.
		if (jniRTSP.getInstance().AVIOpen(AVI_INDEX, item.mPath) != 1) {
			item.mDuration = -1;
			return;
		}
		item.mDuration = jniRTSP.getInstance().AVIGetDuration(AVI_INDEX);
		if (item.mThumb == null) {
			// Reads the first video frame and decodes it as a still image. A frame that does not
			// decode leaves the row without a thumbnail, and nothing is cached.
			byte[] frame = jniRTSP.getInstance().AVIGetVideoStrm(AVI_INDEX, new AVIStrmInfo());
			if (frame != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(frame, 0, frame.length);
				if (bitmap != null) {
					item.mThumb = Bitmap.createScaledBitmap(bitmap, THUMB_WIDTH, THUMB_HEIGHT, true);
					mThumbnailCache.saveThumbnail(item.mName, item.mThumb);
				}
			}
		}
		// Slot 0 is freed before the next file is read, since every file in the loop uses the same
		// slot.
		jniRTSP.getInstance().AVIClose(AVI_INDEX);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores clicks on positions outside mItems, such as rows of a list replaced meanwhile.
		if (position < 0 || position >= mItems.size())
			return;
		LocalReplayItem item = mItems.get(position);
		// Files that failed to open while the list was read are refused here, before a player
		// starts.
		if (item.mDuration < 0) {
			Toast.makeText(mContext, R.string.toast_message_can_not_local_replay, Toast.LENGTH_SHORT).show();
			return;
		}

		Intent intent = new Intent(mContext, LocalReplayListActivity.class);
		intent.putExtra("_index", mDeviceIndex);
		intent.putExtra(TiveConstant.LOCAL_REPLAY_FILE, item.mPath);
		intent.putExtra(TiveConstant.LOCAL_REPLAY_POSITION, position);
		// The row position goes out with the path and comes back in the result, so
		// onActivityResult finds the row without searching.
		startActivityForResult(intent, TiveConstant.REQUEST_LOCAL_REPLAY_THUMB);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for other requests, a missing result intent and THUMB_FAIL (no frame was shown)
		// all leave the row unchanged.
		if (requestCode != TiveConstant.REQUEST_LOCAL_REPLAY_THUMB || data == null)
			return;
		if (resultCode != TiveConstant.RESULT_CODE_LOCAL_REPLAY_THUMB_OK)
			return;

		// The list may have been read again meanwhile (a recreated screen), so the file is
		// checked against the row.
		int position = data.getIntExtra(TiveConstant.LOCAL_REPLAY_POSITION, -1);
		String file = data.getStringExtra(TiveConstant.LOCAL_REPLAY_FILE);
		byte[] bytes = data.getByteArrayExtra(TiveConstant.LOCAL_REPLAY_BITMAP);
		if (position < 0 || position >= mItems.size() || bytes == null)
			return;
		LocalReplayItem item = mItems.get(position);
		if (file == null || !file.equals(item.mPath))
			return;

		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bitmap == null)
			return;
		// The thumbnail is replaced in memory and in the cache, so the next list load shows the
		// last frame watched instead of the first.
		item.mThumb = bitmap;
		mThumbnailCache.saveThumbnail(item.mName, bitmap);
		mListAdapter.notifyDataSetChanged();
	}

	private class LocalReplayListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is used as it is. The thumbnail and all three texts are set below, so
			// nothing from another file stays.
			View row = convertView;
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.tive_local_replay_list_row, parent, false);
			}
			LocalReplayItem item = mItems.get(position);

			ImageView thumb = (ImageView) row.findViewById(R.id.local_list_img_thumb);
			// A row without a thumbnail gets the placeholder image, so a recycled row never keeps
			// another file's picture.
			if (item.mThumb != null)
				thumb.setImageBitmap(item.mThumb);
			else
				thumb.setImageResource(R.drawable.camera_noimage);

			((TextView) row.findViewById(R.id.local_list_txt_name)).setText(mDeviceName);
			((TextView) row.findViewById(R.id.local_list_txt_info)).setText(item.mDate);
			((TextView) row.findViewById(R.id.local_list_txt_duration)).setText(item.mDuration < 0 ? "--:--" : formatTime(item.mDuration));
			return row;
		}
	}

	/*********************************************************************************
	 * Viewer
	 *********************************************************************************/

	private Integer TASK_LOADING_VIEWER_doInBackground() {
		// Opens the file on slot 0 in the background. It stays open for the whole playback, until
		// releasePlayer.
		if (jniRTSP.getInstance().AVIOpen(AVI_INDEX, mFileName) != 1)
			return RESULT_FAIL_FILE;
		mIsOpened = true;
		mDuration = jniRTSP.getInstance().AVIGetDuration(AVI_INDEX);
		return RESULT_OK_LOAD;
	}

	private void initViewerLayout() {
		setContentView(R.layout.tive_local_replay_viewer);

		mZoomControl = new DynamicZoomControl();
		mZoomListener = new PinchZoomListener(mContext, mMessageHandler);
		mZoomListener.setZoomControl(mZoomControl);
		mZoomView = (TiveZoomView) findViewById(R.id.local_replay_viewer_zoomview);
		mZoomView.setZoomState(mZoomControl.getZoomState());
		mZoomView.setOnTouchListener(mZoomListener);
		mZoomControl.setAspectQuotient(mZoomView.getAspectQuotient());
		mZoomListener.setZoomView(mZoomView);
		// Sets pan to the centre and zoom to 1, then tells the view to draw with that state.
		mZoomControl.getZoomState().setPanX(0.5f);
		mZoomControl.getZoomState().setPanY(0.5f);
		mZoomControl.getZoomState().setZoom(1f);
		mZoomControl.getZoomState().notifyObservers();

		mSeekBar = (SeekBar) findViewById(R.id.local_replay_seekbar);
		// A zero or negative duration still gives a maximum of 1, so the seek bar always has a
		// range.
		mSeekBar.setMax(Math.max(mDuration, 1));
		mSeekBar.setOnSeekBarChangeListener(this);
		mCurrentTimeText = (TextView) findViewById(R.id.local_replay_textview_current_time);
		mEndTimeText = (TextView) findViewById(R.id.local_replay_textview_end_time);
		mCurrentTimeText.setText(formatTime(0));
		mEndTimeText.setText(formatTime(mDuration));

		TiveUtil.setViewWithClickListener(this, this, R.id.local_replay_btn_back);
		TiveUtil.setViewWithClickListener(this, this, R.id.local_replay_bottom_btn_play);
		TiveUtil.setViewWithClickListener(this, this, R.id.local_replay_bottom_btn_pause);
		TiveUtil.setViewWithClickListener(this, this, R.id.local_replay_bottom_btn_reverse_play);
	}

	/**
	 * The video thread starts paused. setDirection(false) and setPlay(true) then start forward
	 * playback from the file's current position.
	 */
	private void startPlayer() {
		mVideoThread = new LocalReplayVideoThread();
		mVideoThread.start();
		mAudioThread = new TiveBufferThreadLocalReplayAudio(mMessageHandler, AVI_INDEX);
		mAudioThread.start();
		setDirection(false);
		setPlay(true);
	}

	private void setPlay(boolean play) {
		if (mVideoThread != null)
			mVideoThread.setPlay(play);
		// Sound only plays forwards.
		if (mAudioThread != null)
			mAudioThread.setPlayAndPause(play && (mVideoThread == null || !mVideoThread.mIsReverse));

		// Pause is enabled while playing. Play stays enabled while paused, and also while playing
		// in reverse, since pressing it then switches to forward.
		findViewById(R.id.local_replay_bottom_btn_pause).setEnabled(play);
		findViewById(R.id.local_replay_bottom_btn_play).setEnabled(!play || (mVideoThread != null && mVideoThread.mIsReverse));
	}

	private void setDirection(boolean reverse) {
		// After an end was reached, the file moves to the end the new direction starts from:
		// forward seeks to 0, reverse seeks to mDuration. For example, play pressed after the
		// forward end restarts at 0.
		if (mIsEnded) {
			mIsEnded = false;
			jniRTSP.getInstance().AVISeek(AVI_INDEX, reverse ? mDuration : 0);
		}
		// The library reads frames in this direction from now on. The thread's flag only decides
		// in setPlay whether sound may play.
		jniRTSP.getInstance().AVISetDirection(AVI_INDEX, reverse ? 1 : 0);
		if (mVideoThread != null)
			mVideoThread.mIsReverse = reverse;
		findViewById(R.id.local_replay_bottom_btn_reverse_play).setSelected(reverse);
	}

	/**
	 * Stops the threads and closes the file; safe to call more than once.
	 */
	private void releasePlayer() {
		// Each thread is told to stop and joined for at most one second before AVIClose, so the
		// video thread has normally left its read loop before the slot closes.
		if (mVideoThread != null) {
			mVideoThread.shutdown();
			try {
				mVideoThread.join(1000);
			} catch (InterruptedException e) {
			}
			mVideoThread = null;
		}
		if (mAudioThread != null) {
			mAudioThread.shutdown();
			try {
				mAudioThread.join(1000);
			} catch (InterruptedException e) {
			}
			mAudioThread = null;
		}
		// mIsOpened is cleared before AVIClose, so a second call, such as onDestroy after the
		// release task, skips the close.
		if (mIsOpened) {
			mIsOpened = false;
			jniRTSP.getInstance().AVIClose(AVI_INDEX);
		}
	}

	/**
	 * The release runs on a TiveTask because the two joins can block for up to two seconds.
	 * mIsWorking makes repeated Back presses start it only once.
	 */
	private void startReleaseViewer() {
		if (mIsWorking)
			return;
		mIsWorking = true;
		new TiveTask(TASK_RELEASE_VIEWER, mContext, this).execute();
	}

	/**
	 * Hands the last picture back to the list as the file's thumbnail.
	 */
	private void finishViewer() {
		Intent data = new Intent();
		data.putExtra(TiveConstant.LOCAL_REPLAY_FILE, mFileName);
		data.putExtra(TiveConstant.LOCAL_REPLAY_POSITION, mPosition);
		if (mLastBitmap != null) {
			// The last frame is shrunk to thumbnail size and sent as PNG bytes, which keeps the
			// result extra small.
			Bitmap thumb = Bitmap.createScaledBitmap(mLastBitmap, THUMB_WIDTH, THUMB_HEIGHT, true);
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			thumb.compress(Bitmap.CompressFormat.PNG, 100, stream);
			data.putExtra(TiveConstant.LOCAL_REPLAY_BITMAP, stream.toByteArray());
			setResult(TiveConstant.RESULT_CODE_LOCAL_REPLAY_THUMB_OK, data);
		} else {
			// No frame was shown, so the list gets THUMB_FAIL and keeps its current thumbnail.
			setResult(TiveConstant.RESULT_CODE_LOCAL_REPLAY_THUMB_FAIL, data);
		}
		finish();
	}

	/**
	 * Reads the file's pictures on its own thread, paced by their times, and posts each one
	 * (MSG_VIDEO_FRAME, arg1 = time in ms); MSG_VIDEO_END at either end of the file.
	 */
	private class LocalReplayVideoThread extends Thread {
		/**
		 * These flags are written from the main thread and read in run, hence volatile. mIsReverse
		 * is set by setDirection.
		 */
		private volatile boolean mIsRunning = true;
		private volatile boolean mIsPlay = false;
		volatile boolean mIsReverse = false;
		private final AVIStrmInfo mInfo = new AVIStrmInfo();

		public void run() {
			int lastTime = -1;
			while (mIsRunning) {
				// lastTime is reset while paused, so the first frame after resuming is not held
				// back by the length of the pause.
				if (!mIsPlay) {
					lastTime = -1;
					sleepMs(50);
					continue;
				}
				// Each call fills mInfo. No frame together with bPBEnd of 1 means an end of the
				// file was reached in the current direction.
				byte[] frame = jniRTSP.getInstance().AVIGetVideoStrm(AVI_INDEX, mInfo);
				if (frame == null) {
					if (mInfo.bPBEnd == 1) {
						// The thread pauses itself; the handler then marks the end and updates the
						// buttons.
						mIsPlay = false;
						mMessageHandler.sendEmptyMessage(MSG_VIDEO_END);
					} else {
						sleepMs(20);
					}
					continue;
				}
				// The position read just after the frame is taken as that frame's time, and it
				// drives the seek bar.
				int time = jniRTSP.getInstance().AVIGetPosition(AVI_INDEX);
				Message msg = mMessageHandler.obtainMessage(MSG_VIDEO_FRAME, time, 0, frame);
				mMessageHandler.sendMessage(msg);

				// Wait as long as the pictures are apart in the file (at most half a second).
				int gap = (lastTime < 0) ? 0 : Math.abs(time - lastTime);
				lastTime = time;
				// For example, frames at 1000 and 1040 ms sleep 40 ms, and a 2000 ms jump after a
				// seek sleeps 500 ms. The first frame after a start, or two frames with equal
				// times, sleep the minimum of 10 ms.
				sleepMs(Math.max(10, Math.min(gap, 500)));
			}
		}

		private void sleepMs(long ms) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
			}
		}

		void setPlay(boolean play) {
			mIsPlay = play;
		}

		void shutdown() {
			mIsRunning = false;
		}
	}

	@Override
	public void onClick(View v) {
		// Every button is ignored once the release task has started.
		if (mIsWorking)
			return;
		switch (v.getId()) {
		case R.id.local_replay_btn_back:
			startReleaseViewer();
			break;
		case R.id.local_replay_bottom_btn_play:
			// Play always means forward. setDirection runs before setPlay so that setPlay sees the
			// forward flag and allows sound.
			setDirection(false);
			setPlay(true);
			break;
		case R.id.local_replay_bottom_btn_pause:
			setPlay(false);
			break;
		case R.id.local_replay_bottom_btn_reverse_play:
			setDirection(true);
			setPlay(true);
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// fromUser is false for the setProgress calls made for each frame, so only a drag seeks. A
		// seek clears mIsEnded, so the next play does not jump back to an end.
		if (fromUser && mIsOpened) {
			mIsEnded = false;
			jniRTSP.getInstance().AVISeek(AVI_INDEX, progress);
			mCurrentTimeText.setText(formatTime(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_VIDEO_FRAME:
			byte[] frame = (byte[]) msg.obj;
			// The bytes are a compressed picture from the video thread. A frame that does not
			// decode still moves the seek bar and the time.
			Bitmap bitmap = BitmapFactory.decodeByteArray(frame, 0, frame.length);
			if (bitmap != null) {
				mLastBitmap = bitmap;
				mZoomView.setImage(bitmap);
			}
			mSeekBar.setProgress(msg.arg1);
			mCurrentTimeText.setText(formatTime(msg.arg1));
			break;
		case MSG_VIDEO_END:
			// mIsEnded makes the next play or reverse press start from the opposite end, in
			// setDirection.
			mIsEnded = true;
			setPlay(false);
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
	 * Common
	 *********************************************************************************/

	/** ms -> "mm:ss" (or "h:mm:ss"). */
	private static String formatTime(int ms) {
		// Negative values show as zero. For example, 65000 ms gives "01:05" and 3725000 ms gives
		// "1:02:05".
		int sec = Math.max(ms, 0) / 1000;
		if (sec >= 3600)
			return String.format("%d:%02d:%02d", sec / 3600, (sec / 60) % 60, sec % 60);
		return String.format("%02d:%02d", sec / 60, sec % 60);
	}

	@Override
	public Integer doInBackground(int taskId) {
		// Runs on the task's background thread. The release task calls releasePlayer here, so the
		// thread joins never block the main thread.
		if (taskId == TASK_LOADING_LIST) {
			return TASK_LOADING_LIST_doInBackground();
		} else if (taskId == TASK_LOADING_VIEWER) {
			return TASK_LOADING_VIEWER_doInBackground();
		} else if (taskId == TASK_RELEASE_VIEWER) {
			releasePlayer();
			return RESULT_OK_LOAD;
		}
		// An unknown id gives null, which onCompleted treats as failure.
		return null;
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		if (taskId == TASK_LOADING_LIST) {
			TiveUtil.hideLoadingDialog();
			if (result == null || result != RESULT_OK_LOAD) {
				Toast.makeText(mContext, R.string.toast_message_invalid_local_replay, Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			// The new list is put in place on the main thread, before the adapter is told to
			// redraw.
			mItems = mLoadedItems;
			mListAdapter.notifyDataSetChanged();
		} else if (taskId == TASK_LOADING_VIEWER) {
			TiveUtil.hideLoadingDialog();
			if (result == null || result != RESULT_OK_LOAD) {
				Toast.makeText(mContext, R.string.toast_message_can_not_local_replay, Toast.LENGTH_SHORT).show();
				// No result intent is set, so the list's onActivityResult returns at once and the
				// row keeps its thumbnail.
				setResult(TiveConstant.RESULT_CODE_LOCAL_REPLAY_THUMB_FAIL);
				finish();
				return;
			}
			initViewerLayout();
			startPlayer();
		} else if (taskId == TASK_RELEASE_VIEWER) {
			// The player finishes only after the threads have stopped and the file is closed.
			finishViewer();
		}
	}

	@Override
	public boolean onNaviButtonClick(int button) {
		// Button 1 is the back button set up in initListLayout; any other button does nothing.
		if (button == 1)
			finish();
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back in the player goes through the release task, so the cleanup and the result come
			// before finish. The list finishes at once.
			if (mIsViewer)
				startReleaseViewer();
			else
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

package com.sylelin.tive.view;

import android.os.Handler;
import android.os.Message;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;

import exam.aview.jniRTSP;

/**
 * Worker of the layout multi-view (LayoutViewerActivity). It steps through the cells of the
 * layout (one TiveData row per cell; a row whose "_index" is an error value is an empty cell and
 * is skipped) and asks the host, through its handler, for the work of each cell. The cell index is
 * both the library slot of the cell and the position the host reports back (arg1 = arg2 = index).
 * <ul>
 * <li>Stream cells (a camera whose media is not JPEG): the thread asks for the connection with
 * 2000, one cell at a time; the host answers connected(pos) or failed(pos). A connected cell is
 * read with CheckStatus/GetStrm (encoded image) on its slot, and each frame goes out as 1010
 * (obj = the bytes); the next frame of that cell is taken after the host's completed(pos). A
 * cell whose stream breaks (status 10/11) keeps its last picture.</li>
 * <li>Snapshot cells (JPEG or generic JPEG/MJPEG media, and every cell of a recorder layout):
 * the thread asks the host for an HTTP download with 1015, and again HTTP_INTERVAL_MS after the
 * host's completed(pos). A host that cannot download (no snapshot URL) never answers; the cell
 * is asked again after HTTP_TIMEOUT_MS.</li>
 * </ul>
 * Once a second the number of pictures handed out is posted as 1012 (arg1). shutdown(true) ends
 * the thread and posts 2100 when it has stopped (also when it had stopped before); shutdown(false)
 * ends it without a message. On the way out the thread stops and destroys every slot it asked to
 * connect; a later thread first waits for that release, because it reuses the same slots.
 */
public class TiveLayoutThread extends Thread {

	private static final int STATE_NONE			= 0;	// empty cell
	private static final int STATE_READY		= 1;	// stream cell not yet connected
	private static final int STATE_INIT			= 2;	// 2000 sent, waiting for connected/failed
	private static final int STATE_CONNECTED	= 3;	// streaming
	private static final int STATE_WAIT_FRAME	= 4;	// 1010 sent, waiting for completed
	private static final int STATE_FAILED		= 5;	// no connection / stream ended
	private static final int STATE_HTTP_READY	= 6;	// snapshot cell, next download due at mTime
	private static final int STATE_HTTP_WAIT	= 7;	// 1015 sent, waiting for completed

	private static final long HTTP_INTERVAL_MS		= 500;
	private static final long HTTP_TIMEOUT_MS		= 10000;
	private static final long INIT_TIMEOUT_MS		= 30000;
	private static final long FRAME_TIMEOUT_MS		= 5000;

	private static final Object sLock = new Object();
	private static TiveLayoutThread sLastThread = null;

	private final Handler mHandler;
	private final TiveDataSet mDataSet;
	private final boolean mIsNVR;
	private final int mCount;
	private final int[] mState;
	private final long[] mTime;
	private final boolean[] mSessionUsed;

	private volatile boolean mIsRunning = false;
	private boolean mIsNotify = false;
	private boolean mIsFinished = false;
	private boolean mIsStopSent = false;
	private int mPictureCount = 0;			// pictures handed out since the last 1012
	private TiveLayoutThread mPrevious = null;

	public TiveLayoutThread(Handler handler, TiveDataSet dataSet, boolean isNVR) {
		mHandler = handler;
		mDataSet = dataSet;
		mIsNVR = isNVR;
		mCount = dataSet.getDataCount();
		mState = new int[mCount];
		mTime = new long[mCount];
		mSessionUsed = new boolean[mCount];

		for (int i = 0; i < mCount; i++) {
			TiveData data = dataSet.getData(i);
			if (Tive.ERROR(data.get("_index"))) {
				mState[i] = STATE_NONE;
			} else if (isSnapshotCell(data)) {
				mState[i] = STATE_HTTP_READY;
			} else {
				mState[i] = STATE_READY;
			}
		}
	}

	/** JPEG cameras and recorder channels are shown by snapshots, the others by their stream. */
	private boolean isSnapshotCell(TiveData data) {
		if (mIsNVR)
			return true;
		int media = data.getInt("_media");
		// device_media: 1 jpeg, 3 generic jpeg/mjpeg
		return media == 1 || media == 3;
	}

	@Override
	public synchronized void start() {
		synchronized (sLock) {
			mPrevious = sLastThread;
			sLastThread = this;
		}
		mIsRunning = true;
		super.start();
	}

	public boolean isRunning() {
		return mIsRunning;
	}

	public void shutdown(boolean notify) {
		mIsRunning = false;
		boolean sendNow = false;
		synchronized (this) {
			if (notify) {
				mIsNotify = true;
				// already ended: the stop is reported right away
				if (mIsFinished && !mIsStopSent) {
					mIsStopSent = true;
					sendNow = true;
				}
			}
		}
		if (sendNow)
			mHandler.sendEmptyMessage(2100);
	}

	public synchronized void connected(int pos) {
		// An answer that comes after the end is left alone: the next Init of that slot (a
		// restarted screen) destroys it first.
		if (mState[pos] == STATE_INIT && mIsRunning) {
			mSessionUsed[pos] = true;
			mState[pos] = STATE_CONNECTED;
		}
	}

	public synchronized void failed(int pos) {
		if (mState[pos] == STATE_INIT)
			mState[pos] = STATE_FAILED;
	}

	public synchronized void completed(int pos) {
		if (mState[pos] == STATE_WAIT_FRAME) {
			mState[pos] = STATE_CONNECTED;
		} else if (mState[pos] == STATE_HTTP_WAIT) {
			mState[pos] = STATE_HTTP_READY;
			mTime[pos] = System.currentTimeMillis() + HTTP_INTERVAL_MS;
			mPictureCount++;
		}
	}

	@Override
	public void run() {
		TiveLog.print("TiveLayoutThread : RUN ! cells=" + mCount + ", NVR=" + mIsNVR);

		// The previous thread of this screen releases the same slots; wait until it is done.
		if (mPrevious != null) {
			try {
				mPrevious.join(10000);
			} catch (InterruptedException e) {
			}
			mPrevious = null;
		}

		long lastPing = System.currentTimeMillis();

		while (mIsRunning) {
			long now = System.currentTimeMillis();
			boolean isInitPending = false;

			for (int i = 0; i < mCount && mIsRunning; i++) {
				int state;
				synchronized (this) {
					state = mState[i];
					if (state == STATE_INIT) {
						if (now - mTime[i] > INIT_TIMEOUT_MS) {
							// the host may still connect this slot later; release it at the end
							mSessionUsed[i] = true;
							mState[i] = STATE_FAILED;
						} else
							isInitPending = true;
					}
				}

				switch (state) {
				case STATE_CONNECTED:
					readStream(i);
					break;
				case STATE_WAIT_FRAME:
					synchronized (this) {
						if (mState[i] == STATE_WAIT_FRAME && now - mTime[i] > FRAME_TIMEOUT_MS)
							mState[i] = STATE_CONNECTED;
					}
					break;
				case STATE_HTTP_READY:
					if (now >= mTime[i]) {
						synchronized (this) {
							mState[i] = STATE_HTTP_WAIT;
							mTime[i] = now;
						}
						sendMessage(1015, i);
					}
					break;
				case STATE_HTTP_WAIT:
					synchronized (this) {
						if (mState[i] == STATE_HTTP_WAIT && now - mTime[i] > HTTP_TIMEOUT_MS) {
							mState[i] = STATE_HTTP_READY;
							mTime[i] = now;
						}
					}
					break;
				}
			}

			// One connection at a time: the next stream cell is asked for after the last answer.
			if (!isInitPending && mIsRunning) {
				for (int i = 0; i < mCount; i++) {
					boolean ask = false;
					synchronized (this) {
						if (mState[i] == STATE_READY) {
							mState[i] = STATE_INIT;
							mTime[i] = now;
							ask = true;
						}
					}
					if (ask) {
						sendMessage(2000, i);
						break;
					}
				}
			}

			if (now - lastPing >= 1000) {
				int count;
				synchronized (this) {
					count = mPictureCount;
					mPictureCount = 0;
				}
				Message msg = mHandler.obtainMessage();
				msg.what = 1012;
				msg.arg1 = count;
				mHandler.sendMessage(msg);
				lastPing = now;
			}

			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}

		release();

		boolean sendStop = false;
		synchronized (this) {
			mIsFinished = true;
			if (mIsNotify && !mIsStopSent) {
				mIsStopSent = true;
				sendStop = true;
			}
		}
		TiveLog.print("TiveLayoutThread : STOP !");
		if (sendStop)
			mHandler.sendEmptyMessage(2100);
	}

	private void readStream(int i) {
		TiveData data = mDataSet.getData(i);
		int brand = data.getInt("_brand");
		int modelType = data.getInt("_model_type");
		int model = data.getInt("_model");
		int media = data.getInt("_media");

		int status = jniRTSP.getInstance().CheckStatus(i, brand, modelType, model, media);
		if (status == 8) {
			byte[] buffer = jniRTSP.getInstance().GetStrm(i, brand, modelType, model, media, 2);
			if (buffer != null) {
				synchronized (this) {
					if (mState[i] != STATE_CONNECTED)
						return;
					mState[i] = STATE_WAIT_FRAME;
					mTime[i] = System.currentTimeMillis();
					mPictureCount++;
				}
				Message msg = mHandler.obtainMessage();
				msg.what = 1010;
				msg.arg1 = i;
				msg.arg2 = i;
				msg.obj = buffer;
				mHandler.sendMessage(msg);
			}
		} else if (status == 10 || status == 11) {
			TiveLog.error("TiveLayoutThread : cell " + i + " status " + status);
			synchronized (this) {
				mState[i] = STATE_FAILED;
			}
		}
	}

	private void sendMessage(int what, int index) {
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.arg1 = index;
		msg.arg2 = index;
		mHandler.sendMessage(msg);
	}

	/** Stops and destroys every slot this thread asked to connect. */
	private void release() {
		for (int i = 0; i < mCount; i++) {
			boolean used;
			synchronized (this) {
				used = mSessionUsed[i] || mState[i] == STATE_INIT;
			}
			if (used)
				destroySession(i);
		}
	}

	private void destroySession(int i) {
		TiveData data = mDataSet.getData(i);
		int brand = data.getInt("_brand");
		int modelType = data.getInt("_model_type");
		int model = data.getInt("_model");
		int media = data.getInt("_media");
		jniRTSP.getInstance().Stop(i, brand, modelType, model, media);
		jniRTSP.getInstance().Destroy(i, brand, modelType, model, media);
	}
}

/*
 * Wraps a listener-driven job in an AsyncTask keyed by an integer id, so one listener can tell
 * several tasks apart in both callbacks.
 */
package com.sylelin.tive.task;

import android.content.Context;
import android.os.AsyncTask;

import com.sylelin.tive.listener.OnTiveTaskListener;

/**
 * Runs the listener's doInBackground(taskId) on a worker thread and hands its result to
 * onCompleted(taskId, result) on the UI thread.
 */
public class TiveTask extends AsyncTask<String, Void, Integer> {

	private final int mTaskId;
	private final Context mContext;
	private final OnTiveTaskListener mListener;

	public TiveTask(int taskId, Context context, OnTiveTaskListener listener) {
		mTaskId = taskId;
		mContext = context;
		mListener = listener;
	}

	public TiveTask(int taskId, Context context, int type, OnTiveTaskListener listener) {
		this(taskId, context, listener);
	}

	public TiveTask(int taskId, Context context, boolean background, OnTiveTaskListener listener) {
		this(taskId, context, listener);
	}

	@Override
	protected Integer doInBackground(String... params) {
		// The execute() params are not passed on; the listener receives only the task id.
		return mListener.doInBackground(mTaskId);
	}

	@Override
	protected void onPostExecute(Integer result) {
		// AsyncTask calls this only for a task that was not cancelled.
		mListener.onCompleted(mTaskId, result);
	}
}

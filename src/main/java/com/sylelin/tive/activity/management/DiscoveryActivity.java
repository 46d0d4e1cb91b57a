/*
 * Runs a local network search through the native jniRTSP library on a TiveTask, turns its byte
 * answer into one record per camera, and lists them with any cached thumbnail. doInBackground
 * builds a new DiscoveryAdapter and stores it in mFoundAdapter; onCompleted, called later, puts
 * that adapter on the list. It also switches the empty text between the loading text and the
 * layout's own message. The four search filters are read from the launch intent once in onCreate,
 * default to 0 when missing, and are reused by every refresh.
 */
package com.sylelin.tive.activity.management;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.database.TiveObject;
import com.sylelin.tive.listener.OnTiveNaviListener;
import com.sylelin.tive.listener.OnTiveTaskListener;
import com.sylelin.tive.task.TiveTask;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveThumbnailUtil;
import com.sylelin.tive.view.TiveNavigationBar;
import com.zennorel.TOTOLINK.R;

import java.nio.charset.StandardCharsets;

import exam.aview.jniRTSP;

/**
 * Lists the cameras the library finds on the local network for the brand, model type, model and
 * media given as extras ("_brand", "_model_type", "_model", "_media"). Picking one returns result
 * 6 with "_name", "_url" and "_port"; Back returns 7. Refresh searches again.
 */
public class DiscoveryActivity extends Activity implements OnTiveNaviListener, OnTiveTaskListener, AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * The task id checked in both task callbacks; any other id does nothing.
	 */
	private final int TASK_DISCOVERY = 1;

	private Context mContext = null;
	private TiveNavigationBar mNavigationBar = null;
	private ListView mListView = null;
	private TextView mEmptyText = null;
	private View mRefreshButton = null;
	/** Built by the search task off the UI thread, handed to the list when the task completes. */
	private DiscoveryAdapter mFoundAdapter = null;

	private int mBrand = 0;
	private int mModelType = 0;
	private int mModel = 0;
	private int mMedia = 0;

	private CharSequence mEmptyMessage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_discovery);

		mContext = this;

		Intent intent = getIntent();
		if (intent != null) {
			mBrand = intent.getIntExtra("_brand", 0);
			mModelType = intent.getIntExtra("_model_type", 0);
			mModel = intent.getIntExtra("_model", 0);
			mMedia = intent.getIntExtra("_media", 0);
		}

		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.discovery_title);
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, -1, 4);
		mNavigationBar.setClickListener(this);

		mListView = (ListView) findViewById(R.id.list_local_camera);
		mListView.setOnItemClickListener(this);
		mEmptyText = (TextView) findViewById(R.id.list_empty_text);
		// The layout's text is the "nothing found" message; while searching the view says loading.
		mEmptyMessage = mEmptyText.getText();
		mRefreshButton = findViewById(R.id.discovery_btn_refresh);
		mRefreshButton.setOnClickListener(this);

		startDiscovery();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mNavigationBar != null) {
			mNavigationBar.release();
		}

		mContext = null;
		mNavigationBar = null;
		mListView = null;
		mEmptyText = null;
		mRefreshButton = null;
		mFoundAdapter = null;
	}

	/**
	 * Refresh stays disabled until the search completes, so only one search runs at a time.
	 */
	private void startDiscovery() {
		// The loading text is shown while the old list stays on screen, until onCompleted replaces
		// the adapter.
		mRefreshButton.setEnabled(false);
		mEmptyText.setText(R.string.intro_loading);
		mEmptyText.setVisibility(View.VISIBLE);

		TiveTask task = new TiveTask(TASK_DISCOVERY, mContext, this);
		task.execute();
	}

	/**
	 * Parses the library's answer: one camera per line, "name;url;port".
	 */
	@Override
	public Integer doInBackground(int taskId) {
		if (taskId != TASK_DISCOVERY) {
			return 0;
		}

		TiveDataSet dataSet = new TiveDataSet();
		// A null answer leaves the set empty, so the list ends up showing the not-found message.
		byte[] result = jniRTSP.getInstance().GetDiscoveryList(mBrand, mModelType, mModel, mMedia);

		if (result != null) {
			String list = new String(result, StandardCharsets.UTF_8);
			// Each line is trimmed before the split, so stray spaces or carriage returns at its
			// ends do not reach the tokens; String.split treats the separator constant as a
			// regular expression.
			String[] lines = list.split("\n");
			for (int i = 0; i < lines.length; i++) {
				String[] token = lines[i].trim().split(TiveConstant.DISCOVERY_SPLIT_CHAR);
				// Lines with fewer than three fields, such as an empty line after a closing
				// newline, are skipped; fields past the third are ignored.
				if (token.length < 3) {
					continue;
				}
				TiveData data = dataSet.createData();
				data.set("_name", token[0].trim());
				data.set("_url", token[1].trim());
				data.set("_port", token[2].trim());
				dataSet.addData(data);
			}
		}

		// A camera saved before at the same address shows its cached snapshot.
		Bitmap[] thumbs = new Bitmap[dataSet.getDataCount()];
		for (int i = 0; i < thumbs.length; i++) {
			TiveData data = dataSet.getData(i);
			TiveData object = new TiveData();
			object.set("_type", TiveConstant.OBJECT_TYPE_DEVICE_DISCOVERY);
			// The cache key is built as a discovery object whose info is the url, the shared
			// separator and then the port.
			object.set("_info", data.get("_url") + TiveConstant.SPLIT_CHAR + data.get("_port"));
			thumbs[i] = TiveThumbnailUtil.getInstance().LoadObjectThumbCache(mContext, new TiveObject(object));
		}

		TiveLog.print("[DiscoveryActivity] (doInBackground) found " + dataSet.getDataCount());
		// Written on the worker thread and read in onCompleted; a refresh replaces it with a new
		// adapter rather than changing the old one.
		mFoundAdapter = new DiscoveryAdapter(dataSet, thumbs);
		return dataSet.getDataCount();
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		// mListView is null after onDestroy, so a search that ends after the screen closed is
		// dropped.
		if (taskId != TASK_DISCOVERY || mListView == null) {
			return;
		}
		mRefreshButton.setEnabled(true);
		mListView.setAdapter(mFoundAdapter);

		// Example: an answer with no complete line gives a count of 0, so the not-found text kept
		// in mEmptyMessage comes back in place of the loading text.
		if (mFoundAdapter.getCount() == 0) {
			mEmptyText.setText(mEmptyMessage);
			mEmptyText.setVisibility(View.VISIBLE);
		} else {
			mEmptyText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is the row's TiveData from DiscoveryAdapter.getItem; the port goes out as the
		// string the library gave.
		TiveData data = (TiveData) parent.getItemAtPosition(position);

		Intent intent = new Intent();
		intent.putExtra("_name", data.get("_name"));
		intent.putExtra("_url", data.get("_url"));
		intent.putExtra("_port", data.get("_port"));
		setResult(TiveConstant.RESULT_CODE_DISCOVERY, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.discovery_btn_refresh) {
			startDiscovery();
		}
	}

	@Override
	public boolean onNaviButtonClick(int buttonId) {
		// Only button 1 acts; other navigation buttons are ignored here.
		if (buttonId == 1) {
			setResult(TiveConstant.RESULT_CODE_DISCOVERY_CANCEL);
			finish();
		}
		return false;
	}

	private class DiscoveryAdapter extends BaseAdapter {

		private final TiveDataSet mTiveDataSet;
		private final Bitmap[] mThumbs;

		DiscoveryAdapter(TiveDataSet dataSet, Bitmap[] thumbs) {
			mTiveDataSet = dataSet;
			mThumbs = thumbs;
		}

		@Override
		public int getCount() {
			return mTiveDataSet.getDataCount();
		}

		@Override
		public Object getItem(int position) {
			return mTiveDataSet.getData(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every field, the thumbnail included, is set on each call to
			// clear what an earlier row left.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.select_camera_list_row, parent, false);
			}
			TiveData data = mTiveDataSet.getData(position);

			ImageView thumb = (ImageView) convertView.findViewById(R.id.select_camera_list_thumb);
			TextView name = (TextView) convertView.findViewById(R.id.select_camera_list_name);
			TextView url = (TextView) convertView.findViewById(R.id.select_camera_list_url);
			TextView port = (TextView) convertView.findViewById(R.id.select_camera_list_port);
			// Discovery reports no channel.
			convertView.findViewById(R.id.select_camera_list_channel_layout).setVisibility(View.GONE);

			if (mThumbs[position] != null) {
				thumb.setImageBitmap(mThumbs[position]);
			} else {
				thumb.setImageResource(R.drawable.camera_noimage);
			}
			name.setText(data.get("_name"));
			url.setText(data.get("_url"));
			port.setText(data.get("_port"));
			return convertView;
		}
	}
}

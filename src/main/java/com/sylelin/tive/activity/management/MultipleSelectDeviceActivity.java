/*
 * Loads the stored camera list on a background task, pairs each camera with its cached thumbnail,
 * and shows them as a checkable list. The data set and the thumbnail array are filled together in
 * doInBackground, and the adapter is created only in onCompleted, so the list stays empty until
 * loading ends. Each row's checked flag lives on its TiveData object. The adapter, the tap handler
 * and returnSelection therefore all read the same state, and nothing else has to be kept in sync.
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
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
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

/**
 * Picks one or more cameras for a layout channel. Extras: "channelKey" (the channel clicked, echoed
 * back) and "maxSelectChannelKey" (how many cameras may be checked). OK returns result 3 with
 * "multiDeviceCountKey", "multiDeviceIdKey" (camera _index values joined with ':') and
 * "multiDeviceNameKey" (their names joined with ':', in the same order); Back returns 4.
 */
public class MultipleSelectDeviceActivity extends Activity implements OnTiveNaviListener, OnTiveTaskListener, AdapterView.OnItemClickListener {

	/**
	 * Task id given to TiveTask and checked in both doInBackground and onCompleted. Any other id
	 * does nothing, and doInBackground returns 0 for it.
	 */
	private final int TASK_LOADING = 1;

	private Context mContext = null;
	private TiveNavigationBar mNavigationBar = null;
	private ListView mListView = null;
	private SelectDeviceAdapter mAdapter = null;

	private TiveDataSet mTiveDataSet = null;
	/**
	 * Thumbnails indexed by list position, the same length as mTiveDataSet. An entry is null when
	 * no cached snapshot was found, and that row then shows the placeholder drawable.
	 */
	private Bitmap[] mThumbs = null;

	/**
	 * Channel supplied by the caller and echoed back unchanged in the result. It is -1 when the
	 * extra is absent.
	 */
	private int mChannel = -1;
	/**
	 * Upper limit on checked rows, enforced in onItemClick. It defaults to 1 when the extra is
	 * missing, which allows a single camera.
	 */
	private int mMaxSelectChannel = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_camera);

		mContext = this;

		Intent intent = getIntent();
		if (intent != null) {
			mChannel = intent.getIntExtra("channelKey", -1);
			mMaxSelectChannel = intent.getIntExtra("maxSelectChannelKey", 1);
		}

		mNavigationBar = (TiveNavigationBar) findViewById(R.id.navigationbar);
		mNavigationBar.setTitle(R.string.title_camera_info);
		mNavigationBar.setButton(1, R.string.btn_back, 0);
		mNavigationBar.setButton(2, R.string.btn_ok, 0);
		mNavigationBar.setClickListener(this);

		mListView = (ListView) findViewById(R.id.select_camera_list);
		mListView.setOnItemClickListener(this);

		// The database and thumbnail reads run off the UI thread; the list gets its adapter later
		// in onCompleted.
		TiveTask task = new TiveTask(TASK_LOADING, mContext, this);
		task.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mNavigationBar != null) {
			mNavigationBar.release();
		}

		// References are dropped so the data set, bitmaps and views can be collected once the
		// screen is gone.
		mContext = null;
		mNavigationBar = null;
		mListView = null;
		mAdapter = null;
		mTiveDataSet = null;
		mThumbs = null;
	}

	@Override
	public Integer doInBackground(int taskId) {
		if (taskId == TASK_LOADING) {
			// A null list from the database becomes an empty set, so the thumbnail array and the
			// adapter work with zero rows.
			TiveDataSet dataSet = DatabaseHandler.getInstance().selectDeviceList(mContext);
			if (dataSet == null) {
				dataSet = new TiveDataSet();
			}

			// Thumbnails come from the camera's cached snapshot, read here off the UI thread.
			Bitmap[] thumbs = new Bitmap[dataSet.getDataCount()];
			for (int i = 0; i < thumbs.length; i++) {
				// Each thumbnail is looked up through a device-type object keyed by the camera's
				// _index; a camera with _index 7 reads the cache of device 7.
				TiveData object = new TiveData();
				object.set("_type", TiveConstant.OBJECT_TYPE_DEVICE);
				object.set("_type_index", dataSet.getData(i).get("_index"));
				thumbs[i] = TiveThumbnailUtil.getInstance().LoadObjectThumbCache(mContext, new TiveObject(object));
			}

			// Both fields are set only after the loop finishes, so the adapter always sees a
			// matched pair in which thumbnail i belongs to row i.
			mThumbs = thumbs;
			mTiveDataSet = dataSet;
			return 1;
		}
		return 0;
	}

	@Override
	public void onCompleted(int taskId, Integer result) {
		// mListView is null once onDestroy has run, so a load that finishes after the screen
		// closed attaches nothing.
		if (taskId == TASK_LOADING && mListView != null) {
			mAdapter = new SelectDeviceAdapter();
			mListView.setAdapter(mAdapter);
		}
	}

	/**
	 * Rescans every row on each call; it is used only to check the limit before another row is
	 * checked.
	 */
	private int getCheckedCount() {
		int count = 0;
		for (int i = 0; i < mTiveDataSet.getDataCount(); i++) {
			if (mTiveDataSet.getData(i).isChecked()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * A tap toggles the row; checking more cameras than the free channels allow is refused.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TiveData data = mTiveDataSet.getData(position);
		// Unchecking is always allowed. With a limit of 2 and two rows already checked, tapping a
		// third unchecked row shows the toast and leaves that row as it was.
		if (!data.isChecked() && getCheckedCount() >= mMaxSelectChannel) {
			Toast.makeText(mContext, R.string.toast_message_device_select_error, Toast.LENGTH_SHORT).show();
			return;
		}

		data.toggleCheck();
		// Redraws the rows so each CheckedTextView reflects the flag just toggled on its data row.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onNaviButtonClick(int buttonId) {
		// The ids match the buttons set in onCreate: 1 is Back and 2 is OK. The method returns
		// false in every case.
		if (buttonId == 1) {
			setResult(TiveConstant.RESULT_CODE_SELECT_CANCEL);
			finish();
		} else if (buttonId == 2) {
			returnSelection();
		}
		return false;
	}

	/**
	 * Joins the checked rows in list order. For example, checked cameras with _index 3 "Door" and
	 * _index 8 "Yard:1" give ids "3:8", names "Door:Yard 1" and count 2.
	 */
	private void returnSelection() {
		int count = 0;
		StringBuilder ids = new StringBuilder();
		StringBuilder names = new StringBuilder();
		int firstIndex = -1;
		String firstName = null;

		if (mTiveDataSet != null) {
			for (int i = 0; i < mTiveDataSet.getDataCount(); i++) {
				TiveData data = mTiveDataSet.getData(i);
				if (!data.isChecked()) {
					continue;
				}
				// ':' separates the entries, so it cannot stay inside a name.
				String name = text(data.get("_name")).replace(':', ' ');
				if (count > 0) {
					ids.append(":");
					names.append(":");
				}
				ids.append(data.get("_index"));
				names.append(name);
				// Only the first checked row is also sent as the plain _index and _name extras,
				// next to the joined lists.
				if (count == 0) {
					firstIndex = data.getSafeIntValue("_index");
					firstName = name;
				}
				count++;
			}
		}

		if (count == 0) {
			// Nothing picked: the caller keeps the channel as it is.
			Toast.makeText(mContext, R.string.toast_message_device_select_error, Toast.LENGTH_SHORT).show();
			return;
		}

		TiveLog.print("[MultipleSelectDeviceActivity] channel=" + mChannel + ", ids=" + ids + ", names=" + names);

		Intent intent = new Intent();
		intent.putExtra("channelKey", mChannel);
		intent.putExtra("_index", firstIndex);
		intent.putExtra("_name", firstName);
		intent.putExtra("multiDeviceCountKey", count);
		intent.putExtra("multiDeviceIdKey", ids.toString());
		intent.putExtra("multiDeviceNameKey", names.toString());
		setResult(TiveConstant.RESULT_CODE_SELECT_CAMERA, intent);
		finish();
	}

	/**
	 * Turns a missing field into an empty string, so setText and the name join never receive null.
	 */
	private static String text(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Adapter over mTiveDataSet and mThumbs. It is created only after both have been filled.
	 */
	private class SelectDeviceAdapter extends BaseAdapter {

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
			// Rows are recycled, and every child view is set below, so no value from a previously
			// shown position is left behind.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.multiple_select_camera_list_row, parent, false);
			}

			TiveData data = mTiveDataSet.getData(position);

			CheckedTextView checked = (CheckedTextView) convertView.findViewById(R.id.multiple_select_camera_list_checked);
			ImageView thumb = (ImageView) convertView.findViewById(R.id.multiple_select_camera_list_thumb);
			TextView name = (TextView) convertView.findViewById(R.id.multiple_select_camera_list_name);
			TextView url = (TextView) convertView.findViewById(R.id.multiple_select_camera_list_url);
			TextView port = (TextView) convertView.findViewById(R.id.multiple_select_camera_list_port);
			TextView channel = (TextView) convertView.findViewById(R.id.multiple_select_camera_list_channel);
			View channelLayout = convertView.findViewById(R.id.multiple_select_camera_list_channel_layout);

			checked.setChecked(data.isChecked());
			if (mThumbs[position] != null) {
				thumb.setImageBitmap(mThumbs[position]);
			} else {
				thumb.setImageResource(R.drawable.camera_noimage);
			}
			name.setText(text(data.get("_name")));
			url.setText(text(data.get("_url")));
			port.setText(text(data.get("_port")));

			// The channel line is shown only for values above zero; a camera whose channel reads
			// as 0 hides it.
			int ch = data.getSafeIntValue("_channel");
			channel.setText(Integer.toString(ch));
			channelLayout.setVisibility(ch > 0 ? View.VISIBLE : View.GONE);

			return convertView;
		}
	}
}

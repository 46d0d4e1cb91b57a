/*
 * Binds a list of devices held in a TiveDataSet2 to ListView rows, each row showing a cached
 * thumbnail looked up by MAC, the device name, a connection badge and the MAC text. A mode fixed
 * at construction decides whether rows show a trailing image or a check box. Check state is stored
 * inside the data items under the "check" key, so setCheck, isChecked, getCheckedCount and getView
 * all read and write the same item objects. The list reports zero rows until a set is passed to
 * notifyDataSetChanged(TiveDataSet2), and getView reuses recycled rows through a ViewHolder kept
 * in the view tag.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelin.tive.database.TiveData2;
import com.sylelin.tive.database.TiveDataSet2;
import com.sylelin.tive.database.TiveIncenDevice;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveThumbnailUtil;
import com.zennorel.TOTOLINK.R;

public class IncenListAdapter extends BaseAdapter {

	/**
	 * Mode values for the constructor; setViewHolderMode draws any other value the same way as
	 * MAIN.
	 */
	public static final int INCEN_LIST_ADAPTER_MODE_MAIN 	= 0;
	public static final int INCEN_LIST_ADAPTER_MODE_SELECT  = 1;

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private int mMode = INCEN_LIST_ADAPTER_MODE_MAIN;
	private TiveDataSet2 mTiveDataSet2 = null;

	/**
	 * Key under which each TiveData2 item keeps its row check state; it is public so callers
	 * reading items directly can use the same key.
	 */
	public static final String TIVEDATA2_KEY_CHECK_VAL_BOOL = "check";

	public IncenListAdapter(Context c, int mode) {
		super();
		mContext = c;
		mMode = mode;
		mInflater = LayoutInflater.from(c);
	}

	/**
	 * Stores the caller's set by reference, with null emptying the list, then redraws, so later
	 * edits to that set appear on the next redraw.
	 */
	public void notifyDataSetChanged(TiveDataSet2 tiveDataSet2) {
		mTiveDataSet2 = tiveDataSet2;
		notifyDataSetChanged();
	}

	/**
	 * Reads the flag straight from the item; getItem returns null when no set has been supplied,
	 * so this then fails with a NullPointerException.
	 */
	public boolean isChecked(int position) {
		return getItem(position).getBoolean(TIVEDATA2_KEY_CHECK_VAL_BOOL);
	}

	/**
	 * Linear scan over the whole set, for example items checked true, false, true give 2; a set
	 * must have been supplied first.
	 */
	public int getCheckedCount() {
		int ret = 0;
		for (int i = 0; i < mTiveDataSet2.getSize(); i++) {
			if (isChecked(i)) {
				ret ++;
			}
		}
		return ret;
	}

	/**
	 * Writes the flag into the shared item, logs the new total (a full scan on every call), and
	 * redraws so the CheckedTextView shows the change.
	 */
	public void setCheck(int position, boolean isCheck) {
		mTiveDataSet2.getData(position).setBoolean(TIVEDATA2_KEY_CHECK_VAL_BOOL, isCheck);
		TiveLog.print("(setCheck # getCheckedCount: ) " + getCheckedCount());
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mTiveDataSet2 == null) ? 0 : mTiveDataSet2.getSize();
	}

	@Override
	public TiveData2 getItem(int position) {
		return (mTiveDataSet2 == null) ? null : mTiveDataSet2.getData(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id does not stay with an item when the set changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A row is inflated only when no recycled view is offered; otherwise the holder in the tag
		// saves repeated findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.incen_list_adapter, null);
			holder = new ViewHolder();
			holder.mThumb = (ImageView) convertView.findViewById(R.id.main_list_img_thumb);
			holder.mName = (TextView) convertView.findViewById(R.id.main_list_txt_name);
			holder.mConnect = (TextView) convertView.findViewById(R.id.main_list_txt_connect);
			holder.mNotification = (TextView) convertView.findViewById(R.id.main_list_txt_notification);
			holder.mInfo = (TextView) convertView.findViewById(R.id.main_list_txt_info);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.main_list_image_view_next);
			holder.mCheckedTextView = (CheckedTextView) convertView.findViewById(R.id.main_list_checked_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TiveData2 data2 = getItem(position);
		if (data2 != null) {
			TiveThumbnailUtil tiveThumbnailUtil = TiveThumbnailUtil.getInstance();
			// The item is wrapped in TiveIncenDevice to read name, connect flag and MAC, and the
			// MAC also keys the thumbnail cache.
			TiveIncenDevice tiveIncenDevice = new TiveIncenDevice(data2);
			Bitmap thumbBitmap = tiveThumbnailUtil.LoadIncenDeviceThumbCache(mContext, tiveIncenDevice.mDeviceMAC);
			boolean isCheck = data2.getBoolean(TIVEDATA2_KEY_CHECK_VAL_BOOL);
			setViewHolder(holder,
					      position, thumbBitmap,
					      tiveIncenDevice.mDeviceName,
					      tiveIncenDevice.mDeviceConnectFlag,
					      tiveIncenDevice.mDeviceMAC,
					      isCheck);
		}

		return convertView;
	}

	/**
	 * Every sub-view is set on each bind, including hiding the notification label, because a
	 * recycled row still carries the previous item's state.
	 */
	private void setViewHolder(ViewHolder holder, int position, Bitmap thumbBitmap, String deviceName, int deviceConnectFlag, String deviceMAC, boolean isCheck) {
		setViewHolderMode(holder.mImageView, holder.mCheckedTextView);
		holder.mThumb.setImageBitmap(thumbBitmap);
		holder.mThumb.setTag(position);
		holder.mName.setText(deviceName);
		setViewHolderConnect(holder.mConnect, deviceConnectFlag);
		holder.mNotification.setVisibility(View.GONE);
		holder.mInfo.setText(deviceMAC);
		setViewHolderModeCheckTextView(holder.mCheckedTextView, isCheck);
	}

	/**
	 * Mode picks which trailing control is visible, the image for MAIN and the CheckedTextView for
	 * SELECT.
	 */
	private void setViewHolderMode(ImageView imageView, CheckedTextView checkedTextView) {
		switch(mMode) {
		case INCEN_LIST_ADAPTER_MODE_MAIN:
			imageView.setVisibility(View.VISIBLE);
			checkedTextView.setVisibility(View.GONE);
			break;
		case INCEN_LIST_ADAPTER_MODE_SELECT:
			imageView.setVisibility(View.GONE);
			checkedTextView.setVisibility(View.VISIBLE);
			break;
		default:
			imageView.setVisibility(View.VISIBLE);
			checkedTextView.setVisibility(View.GONE);
			break;
		}
	}

	// 0: disconnected, 1: connected, 2: wrong password
	private void setViewHolderConnect(TextView view, int deviceConnectFlag) {
		// Any flag other than 0, 1 or 2 falls back to the gray "Off" badge, and the badge is made
		// visible in every case.
		switch (deviceConnectFlag) {
		case 0:
			view.setVisibility(View.VISIBLE);
			view.setText("Off");
			view.setBackgroundColor(Color.GRAY);
			break;
		case 1:
			view.setVisibility(View.VISIBLE);
			view.setText("On");
			view.setBackgroundColor(Color.BLUE);
			break;
		case 2:
			view.setVisibility(View.VISIBLE);
			view.setText("PW");
			view.setBackgroundColor(Color.RED);
			break;
		default:
			view.setVisibility(View.VISIBLE);
			view.setText("Off");
			view.setBackgroundColor(Color.GRAY);
			break;
		}
	}

	private void setViewHolderModeCheckTextView(CheckedTextView checkedTextView, boolean isCheck) {
		checkedTextView.setChecked(isCheck);
	}

	/**
	 * Caches a row's sub-views so getView can rebind a recycled row without looking them up again.
	 */
	protected class ViewHolder {
		ImageView mThumb = null;
		TextView  mName = null;
		TextView  mConnect = null;
		TextView  mNotification = null;
		TextView  mInfo = null;
		ImageView mImageView = null;
		CheckedTextView mCheckedTextView = null;
	}

}

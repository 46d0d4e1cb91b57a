/*
 * Shows P2P devices in a list, using the TiveDataSet that JNIP2PDeviceListInfo.getTiveDataSet
 * returns. It uses the same filter and keyword scheme as the local list, except that an item's
 * filter type comes from its connection state rather than a stored type. mDataSet holds every
 * device, mFilterDataSet holds the displayed ones, and setChangeDataSet rebuilds it when the
 * filter type or keyword changes. Rows show the name, the MAC and an On or Off badge taken from
 * "p2p_connect_flag", and thumbnail clicks go to OnTiveThumbClickListener.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.listener.OnTiveThumbClickListener;
import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;
import com.zennorel.TOTOLINK.R;

import exam.aview.JNIP2PDeviceListInfo;

public class MainP2PListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private TiveDataSet mDataSet = null;
	private TiveDataSet mFilterDataSet = null;
	private OnTiveThumbClickListener mListener = null;

	private int mFilterType = TiveConstant.FILTER_ALL;
	private String mKeyword = null;

	/**
	 * Source of the rows; mDataSet is whatever set this object returns, so it is refreshed only
	 * through notifyDataSetChanged(JNIP2PDeviceListInfo).
	 */
	private JNIP2PDeviceListInfo mDeviceListInfo = null;

	private String []mChannels = null;

	public MainP2PListAdapter(Context c, JNIP2PDeviceListInfo deviceListInfo, OnTiveThumbClickListener listener) {
		super();
		mContext = c;
		mDeviceListInfo = deviceListInfo;
		mListener = listener;
		mInflater = LayoutInflater.from(c);

		// Must run before the copy below because it is what assigns mDataSet; a null
		// deviceListInfo fails here.
		setJNIP2PDeviceListInfoToTiveDataSet();

		mFilterDataSet = new TiveDataSet();
		mFilterDataSet.copy(mDataSet);
		mFilterType = TiveConstant.FILTER_ALL;
	}

	/**
	 * A null argument keeps the old device list and only redraws; otherwise the full set is
	 * re-read and the displayed set is refilled without reapplying the filter or keyword.
	 */
	public void notifyDataSetChanged(JNIP2PDeviceListInfo deviceListInfo) {
		if (deviceListInfo != null) {
			mDeviceListInfo = deviceListInfo;
			setJNIP2PDeviceListInfoToTiveDataSet();
			mFilterDataSet.copy(mDataSet);
		}
		notifyDataSetChanged();
	}

	public void setFilterType(int type) {
		TiveLog.print("TiveListAdapter::setFilterType");
		mFilterType = type;
		setChangeDataSet();
		notifyDataSetChanged();
	}

	public void clearFilter() {
		mFilterType = TiveConstant.FILTER_ALL;
		mKeyword = "";
		setChangeDataSet();
		notifyDataSetChanged();
	}

	public void onTextChanged(String keyword) {
		TiveLog.print("TiveListAdapter::onTextChanged");
		mKeyword = keyword;
		setChangeDataSet();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mFilterDataSet == null) ? 0 : mFilterDataSet.getDataCount();
	}

	@Override
	public TiveData getItem(int position) {
		return (mFilterDataSet == null) ? null : mFilterDataSet.getData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.main_list_row, null);
			holder = new ViewHolder();
			holder.mThumb = (ImageView) convertView.findViewById(R.id.main_list_img_thumb);
			holder.mName = (TextView) convertView.findViewById(R.id.main_list_txt_name);
			holder.mConnect = (TextView) convertView.findViewById(R.id.main_list_txt_connect);
			holder.mInfo = (TextView) convertView.findViewById(R.id.main_list_txt_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TiveData data = getItem(position);
		if (data != null) {
			holder.mThumb.setOnClickListener(this);
			// Position tag lets onClick report which row's thumbnail was tapped.
			holder.mThumb.setTag(position);
			// getSafeValue and getSafeIntValue are used for every P2P field read here.
			holder.mName.setText(data.getSafeValue("p2p_name"));
			setViewHolderConnect(holder.mConnect, data);
			holder.mInfo.setText(data.getSafeValue("p2p_mac"));
			TiveLog.print("[P2P] position="+ position);
			TiveLog.print(" connFlag   = "+ data.getSafeIntValue("p2p_connect_flag"));
			TiveLog.print(" deviceType = "+ data.getSafeIntValue("p2p_device_type"));
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			// A view without an Integer tag is ignored.
			Integer position = (Integer) v.getTag();
			if (position != null) {
				mListener.onThumbClick(v, position);
			}
		}
	}

	/**
	 * Filter type (R.array.p2p_filter): 0 all, 1 online, 2 offline devices; the keyword is looked
	 * for in the device name.
	 */
	private void setChangeDataSet() {
		mFilterDataSet.clear();

		boolean isKeyword = false;
		boolean isFilters = false;
		if (mFilterType == TiveConstant.FILTER_ALL) {
			if (mKeyword != null && !mKeyword.equals("")) {
				isKeyword = true;
			} else {
				mFilterDataSet.copy(mDataSet);
			}
		} else {
			if (mKeyword != null && !mKeyword.equals("")) {
				isKeyword = true;
				isFilters = true;
			} else {
				isFilters = true;
			}
		}

		int size = mDataSet.getDataCount();
		for (int i = 0; i < size; i++) {
			TiveData data = mDataSet.getData(i);
			// A device counts as type 1 when Tive.SUCCEEDED accepts its connect flag and type 2
			// otherwise, matching filter values 1 and 2, so filter 2 keeps only devices whose flag
			// SUCCEEDED rejects. The name match is a case-sensitive contains.
			int type = Tive.SUCCEEDED(data.getSafeIntValue("p2p_connect_flag")) ? 1 : 2;
				String objectName = data.getSafeValue("p2p_name");
			if (isKeyword && isFilters) {
				if (type == mFilterType && objectName.contains(mKeyword)) {
					mFilterDataSet.addData(data);
				}
			} else if (isKeyword) {
				if (objectName.contains(mKeyword)) {
					mFilterDataSet.addData(data);
				}
			} else if (isFilters) {
				if (type == mFilterType) {
					mFilterDataSet.addData(data);
				}
			}
		}
	}

	/**
	 * Replaces mDataSet with the set held by mDeviceListInfo, which must be non-null.
	 */
	private void setJNIP2PDeviceListInfoToTiveDataSet() {
		mDataSet = mDeviceListInfo.getTiveDataSet();
	}

	/**
	 * Only two badge states exist here, blue "On" when Tive.SUCCEEDED accepts the flag and gray
	 * "Off" otherwise, and the badge is always visible.
	 */
	private void setViewHolderConnect(TextView view, TiveData data) {
		int connFlag = data.getSafeIntValue("p2p_connect_flag");
		if (Tive.SUCCEEDED(connFlag)) {
			view.setVisibility(View.VISIBLE);
			view.setText("On");
			view.setBackgroundColor(Color.BLUE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setText("Off");
			view.setBackgroundColor(Color.GRAY);
		}
	}

	/**
	 * Caches a row's sub-views for reuse when a row is recycled.
	 */
	protected class ViewHolder {
		ImageView mThumb = null;
		TextView  mName = null;
		TextView  mConnect = null;
		TextView  mInfo = null;
	}
}

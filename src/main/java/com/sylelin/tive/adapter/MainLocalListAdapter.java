/*
 * Shows local objects from a TiveDataSet in a list that can be narrowed by an object type filter
 * and a name keyword. mDataSet holds the full set, while mFilterDataSet is a separate set that the
 * list actually displays; setChangeDataSet rebuilds it whenever the filter type or keyword
 * changes. The displayed set also carries drag reordering: remove keeps the removed item in
 * mDragData, insert puts it back at a new position, revert restores the full set, and
 * getChangedDataSet hands the reordered set to the caller. Rows show a thumbnail whose clicks go
 * to OnTiveThumbClickListener, the name with the keyword highlighted, an info line that depends on
 * object type, and a notification mark for devices.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.DatabaseHandler;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.database.TiveObject;
import com.sylelin.tive.listener.OnTiveThumbClickListener;
import com.sylelin.tive.util.NotificationRegister;
import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveThumbnailUtil;
import com.zennorel.TOTOLINK.R;

public class MainLocalListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private TiveDataSet mDataSet = null;
	/**
	 * The set the list displays; positions given to getItem, remove, insert and getTypeIndex all
	 * index into this set, not mDataSet.
	 */
	private TiveDataSet mFilterDataSet = null;
	private OnTiveThumbClickListener mListener = null;
	/**
	 * Item held between remove and insert during a drag, so insert needs a prior remove to have
	 * something to place.
	 */
	private TiveData mDragData = null;
	private int mFilterType = TiveConstant.FILTER_ALL;
	private String mKeyword = null;

	private String[]mChannels = null;

	public MainLocalListAdapter(Context c, TiveDataSet dataSet, OnTiveThumbClickListener listener) {
		super();
		mContext = c;
		mDataSet = dataSet;
		mListener = listener;
		mInflater = LayoutInflater.from(c);

		// The displayed set starts filled from the full set, so every object shows before any
		// filter or keyword is applied.
		mFilterDataSet = new TiveDataSet();
		mFilterDataSet.copy(mDataSet);
		mFilterType = TiveConstant.FILTER_ALL;
		mChannels = c.getResources().getStringArray(R.array.multiview_list);
	}

	/**
	 * A null argument keeps the current data and only redraws; a non-null set becomes the full set
	 * and refills the displayed set by copy without reapplying mFilterType or mKeyword.
	 */
	public void notifyDataSetChanged(TiveDataSet dataSet) {
		TiveLog.print("TiveListAdapter::notifyDataSetChanged!!");
		if (dataSet != null) {
			mDataSet = dataSet;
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

	/**
	 * Resets both criteria; setChangeDataSet treats the empty keyword the same as null, so every
	 * object is shown again.
	 */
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

	/**
	 * Returns the "_type_index" of the displayed row, the same key used for layout lookups and the
	 * notification registry.
	 */
	public String getTypeIndex(int position) {
		TiveData data = mFilterDataSet.getData(position);
		return data.get("_type_index");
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
			holder.mNotification = (TextView) convertView.findViewById(R.id.main_list_txt_notification);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TiveData data = getItem(position);
		if (data != null) {
			// The adapter itself handles thumbnail clicks, and the position tag lets onClick tell
			// which row was tapped.
			holder.mThumb.setOnClickListener(this);
			holder.mThumb.setTag(position);
			// The connect badge is always hidden for local objects; the notification mark is
			// hidden here and shown again by setMarkNotification only for registered devices.
			holder.mConnect.setVisibility(View.GONE);
			holder.mNotification.setVisibility(View.GONE);
			setHolder(holder, data);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			// Reads the position set in getView; a view with no Integer tag is ignored.
			Integer position = (Integer) v.getTag();
			if (position != null) {
				mListener.onThumbClick(v, position);
			}
		}
	}

	/**
	 * First half of a drag: the item leaves only the displayed set, and mDataSet stays unchanged
	 * until the caller applies getChangedDataSet.
	 */
	public void remove(int position) {
		mDragData = getItem(position);
		mFilterDataSet.removeData(position);
		notifyDataSetChanged();
	}

	/**
	 * Inserts the item saved by the last remove; calling it twice without a remove inserts the
	 * same object twice.
	 */
	public void insert(int postion) {
		mFilterDataSet.insert(postion, mDragData);
		notifyDataSetChanged();
	}

	/**
	 * Drops any reordering or filtering by clearing the displayed set and refilling it from the
	 * full set.
	 */
	public void revert() {
		mFilterDataSet.clear();
		mFilterDataSet.copy(mDataSet);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live displayed set, so later changes made by the adapter also show in what the
	 * caller holds.
	 */
	public TiveDataSet getChangedDataSet() {
		return mFilterDataSet;
	}

	// Returns the input unchanged; the split result is not used.
	private String getViewInfo(String input_string)
	{
		input_string.split(":");
		return "" + input_string;
	}

	// Returns the input unchanged; the split result is not used.
	private String getKeyInfo(String input_string)
	{
		input_string.split(":");
		return "" + input_string;
	}

	/**
	 * Four cases: FILTER_ALL with no keyword copies everything and the loop adds nothing since
	 * both flags stay false; FILTER_ALL with a keyword keeps names containing it; another type
	 * alone keeps items whose "_type" equals mFilterType; a type with a keyword needs both.
	 * Matching uses case-sensitive contains, so keyword "cam" keeps "Front cam" but not "Camera".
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
			// Each item must carry a numeric "_type" and a non-null "_name", otherwise parseInt or
			// contains throws and the rebuild stops partway.
			int type = Integer.parseInt(data.get("_type"));
				String objectName = data.get("_name");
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

	private void setHolderDefault(ViewHolder holder, TiveData data) {
		// Non-layout rows show the "_info" value passed through getViewInfo.
		String viewInfo = getViewInfo(data.get("_info"));
		holder.mInfo.setText(viewInfo);
	}

	private void setHolderLayout(ViewHolder holder, TiveData data) {
		String index = data.get("_type_index");
		// Channel count comes from the layout record that DatabaseHandler finds by "_type_index";
		// the result is used without a null check.
		TiveData layoutData = DatabaseHandler.getInstance().selectLayoutInfo(mContext, index);

		// Layout rows show a channel count, e.g. 4 gives "4 Channels"; with 0 the info text is
		// cleared.
		if (layoutData.getInt("_channels") > 0) {
			String info_txt = new StringBuilder(Integer.toString(layoutData.getInt("_channels"))).append(" Channels").toString();
			holder.mInfo.setText(info_txt);
		} else {
			holder.mInfo.setText("");
		}
	}

	/**
	 * Chooses the info line by "_type", read here with getSafeIntValue, then loads the thumbnail
	 * from the cache, sets the name and updates the notification mark.
	 */
	private void setHolder(ViewHolder holder, TiveData data) {
		int type =  data.getSafeIntValue("_type");
		switch(type) {
		case TiveConstant.OBJECT_TYPE_LAYOUT:
			setHolderLayout(holder, data);
			break;
		default:
			setHolderDefault(holder, data);
			break;
		}

		TiveThumbnailUtil tiveThumbnailUtil = TiveThumbnailUtil.getInstance();
		TiveObject tiveObject = new TiveObject(data);
		Bitmap thumb_bmp = tiveThumbnailUtil.LoadObjectThumbCache(mContext, tiveObject);
		holder.mThumb.setImageBitmap(thumb_bmp);
		String data_name = new String();

		// highlight the matching keyword in the name
		if (mKeyword != null && !mKeyword.equals("")) {
			String name = data.get("_name");
			if (name != null && name.length() > 0 && name.contains(mKeyword)) {
				// Only the first occurrence is coloured, for example name "cam cam" with keyword
				// "cam" gives a span from 0 to 3.
				int start = name.indexOf(mKeyword);
				int end   = start+mKeyword.length();
				SpannableStringBuilder sp = new SpannableStringBuilder(name);
				sp.setSpan(new ForegroundColorSpan(0xffd00000), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.mName.setText(sp);
			} else {
				holder.mName.setText(name);
			}
		} else {
			data_name = data.get("_name");
			holder.mName.setText(data_name);
		}

		setMarkNotification(holder, data);
	}

	/**
	 * Only device rows are changed; other types keep the mark hidden by getView.
	 */
	private void setMarkNotification(ViewHolder holder, TiveData data) {
		int type =  Integer.parseInt(data.get("_type"));
		if (type == TiveConstant.OBJECT_TYPE_DEVICE) {
			NotificationRegister notificationRegister = NotificationRegister.getInstance(mContext);
			if (notificationRegister != null) {
                TiveLog.print("NotificationRegister instance");
				if (notificationRegister.containsKeyDeviceIndex(data.get("_type_index"))) {
					holder.mNotification.setVisibility(View.VISIBLE);
				} else {
					holder.mNotification.setVisibility(View.GONE);
				}
			} else {
				TiveLog.print("NotificationRegister null");
			}
		}
	}

	protected class ViewHolder {
		ImageView mThumb = null;
		TextView  mName  = null;
		TextView  mConnect = null;
		TextView  mInfo  = null;
		TextView  mNotification = null;
	}
}

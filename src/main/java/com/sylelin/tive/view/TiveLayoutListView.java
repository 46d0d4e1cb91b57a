package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.listener.OnTiveClickListener;
import com.zennorel.TOTOLINK.R;

import java.util.ArrayList;

/**
 * The channel rows of the layout (multiview) editor: one row per channel with the channel number,
 * the camera in it and a delete button. A row tap calls onTiveClick(channel, -1); the delete
 * button calls onTiveClick(R.id.multiview_btn_device_delete, channel). Names are kept per channel,
 * so a smaller and then larger channel count shows them again.
 */
public class TiveLayoutListView extends LinearLayout implements View.OnClickListener {

	private Context mContext = null;
	private OnTiveClickListener mListener = null;
	private LinearLayout mRoot = null;

	private int mDeviceCount = 0;
	private ArrayList<String> mNames = new ArrayList<String>();
	private ArrayList<Boolean> mEmpty = new ArrayList<Boolean>();

	public TiveLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.manage_multiview_list, this, true);
		mRoot = (LinearLayout) findViewById(R.id.multiview_list_root);
	}

	public void release() {
		if (mRoot != null) {
			mRoot.removeAllViews();
		}
		removeAllViews();
		mListener = null;
		mRoot = null;
		mNames.clear();
		mEmpty.clear();
	}

	public void setOnTiveClickListener(OnTiveClickListener listener) {
		mListener = listener;
	}

	/**
	 * Builds one row per channel, 0 .. count-1.
	 */
	public void setDeviceCount(int count) {
		if (count < 0) {
			count = 0;
		}
		mDeviceCount = count;
		ensureChannel(count - 1);

		mRoot.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (int ch = 0; ch < count; ch++) {
			View row = inflater.inflate(R.layout.manage_multiview_row, mRoot, false);

			View rowLayout = row.findViewById(R.id.multiview_layout);
			rowLayout.setTag(Integer.valueOf(ch));
			rowLayout.setOnClickListener(this);

			View delete = row.findViewById(R.id.multiview_btn_device_delete);
			delete.setTag(Integer.valueOf(ch));
			delete.setOnClickListener(this);

			TextView index = (TextView) row.findViewById(R.id.multiview_text_device_index);
			index.setText(Integer.toString(ch + 1));

			mRoot.addView(row);
			showRow(ch);
		}
	}

	/**
	 * Shows name in channel ch; an empty channel shows the "choose device" text and no delete
	 * button.
	 */
	public void setDeviceInfo(int ch, String name, boolean empty) {
		if (ch < 0) {
			return;
		}
		ensureChannel(ch);
		mNames.set(ch, name);
		mEmpty.set(ch, Boolean.valueOf(empty));
		showRow(ch);
	}

	private void ensureChannel(int ch) {
		while (mNames.size() <= ch) {
			mNames.add(null);
			mEmpty.add(Boolean.TRUE);
		}
	}

	private void showRow(int ch) {
		if (ch >= mDeviceCount) {
			return;
		}
		View row = mRoot.getChildAt(ch);
		TextView name = (TextView) row.findViewById(R.id.multiview_text_device_name);
		View delete = row.findViewById(R.id.multiview_btn_device_delete);
		View arrow = row.findViewById(R.id.multiview_img_info_arrow);

		boolean empty = mEmpty.get(ch).booleanValue();
		if (empty) {
			name.setText(R.string.manage_multiview_row_info_node_choose_device);
			delete.setVisibility(View.GONE);
			arrow.setVisibility(View.VISIBLE);
		} else {
			name.setText(mNames.get(ch));
			delete.setVisibility(View.VISIBLE);
			arrow.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (mListener == null || !(v.getTag() instanceof Integer)) {
			return;
		}
		int ch = ((Integer) v.getTag()).intValue();

		if (v.getId() == R.id.multiview_btn_device_delete) {
			mListener.onTiveClick(R.id.multiview_btn_device_delete, ch);
		} else {
			mListener.onTiveClick(ch, -1);
		}
	}
}

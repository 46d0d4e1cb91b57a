/*
 * Supplies the rows of a list as CheckedTextView items, one per string, creating a row only when
 * the list has none to reuse and otherwise just replacing its text.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zennorel.TOTOLINK.R;

/**
 * The rows of TiveSpinner's list: one checkable text a item, the chosen one checked.
 */
public class TiveSpinnerAdapter extends BaseAdapter {

	private final Context mContext;
	private final String[] mItems;
	private final int mRowHeight;

	public TiveSpinnerAdapter(Context context, String[] items, int position, int rowHeight) {
		mContext = context;
		// A null array is kept as an empty one, so getCount returns 0 instead of failing.
		mItems = items == null ? new String[0] : items;
		mRowHeight = rowHeight;
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row keeps the layout, padding and check mark set when it was built; only its
		// text changes below.
		CheckedTextView row = (CheckedTextView) convertView;
		if (row == null) {
			row = new CheckedTextView(mContext);
			// AbsListView.LayoutParams fixes every row to the given height while filling the
			// list's width.
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mRowHeight));
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(20, 0, 20, 0);
			row.setCheckMarkDrawable(R.drawable.spinner_radio);
		}
		row.setText(mItems[position]);
		return row;
	}
}

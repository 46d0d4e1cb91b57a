/*
 * Lists export file records from a TiveDataSet, each row showing directory, file name, data count,
 * export date and a check box. Check state lives on each TiveData through isChecked and
 * toggleCheck, so toggling a row and collecting the selection with getCheckedData work on the same
 * item objects. The set is taken by reference at construction and never replaced.
 */
package com.sylelin.tive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.util.TiveLog;
import com.zennorel.TOTOLINK.R;

public class ManageExportAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private TiveDataSet mDataSet = null;

	public ManageExportAdapter(Context c, TiveDataSet dataSet) {
		super();
		mInflater = LayoutInflater.from(c);
		mDataSet = dataSet;
	}


	@Override
	public int getCount() {
		return (mDataSet == null) ? 0 : mDataSet.getDataCount();
	}

	@Override
	public TiveData getItem(int position) {
		return (mDataSet == null) ? null : mDataSet.getData(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TiveLog.print("getView(" + position + ")");
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.manage_export_file_row, null);
			holder = new ViewHolder();
			holder.mDirectory = (TextView) convertView.findViewById(R.id.manage_export_file_path);
			holder.mFileName = (TextView) convertView.findViewById(R.id.manage_export_file_name);
			holder.mDataCount = (TextView) convertView.findViewById(R.id.manage_export_file_data);
			holder.mDate = (TextView) convertView.findViewById(R.id.manage_export_file_date);
			holder.mCheck = (CheckedTextView) convertView.findViewById(R.id.manage_export_file_checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		TiveData aData = getItem(position);
		if (aData != null) {
			holder.mDirectory.setText(aData.get("_directory"));
			holder.mFileName.setText(aData.get("_filename"));
			holder.mDataCount.setText(aData.get("_data_count"));
			holder.mDate.setText(aData.get("_exported_date"));
			// Check state comes from the item, so a recycled row always shows the current item's
			// state.
			holder.mCheck.setChecked(aData.isChecked());
		}
		return convertView;
	}

	/**
	 * Flips the item's own flag and redraws; a position with no item still triggers the redraw.
	 */
	public void toggleCheck(int position) {
		TiveData aData = getItem(position);
		if (aData != null) {
			aData.toggleCheck();
		}
		notifyDataSetChanged();
	}

	/**
	 * Builds a new set holding the same checked item objects in list order, for example four
	 * records with the 2nd and 4th checked give a set of two; it needs a non-null data set.
	 */
	public TiveDataSet getCheckedData() {
		TiveDataSet checkedDataSet = new TiveDataSet();
		int count = mDataSet.getDataCount();
		for (int i = 0; i < count; i++) {
			TiveData aData = mDataSet.getData(i);
			if (aData.isChecked()) {
				checkedDataSet.addData(aData);
			}
		}
		return checkedDataSet;
	}

	/**
	 * Caches a row's sub-views so getView can rebind a recycled row.
	 */
	protected class ViewHolder {
		TextView  mDirectory = null;
		TextView  mFileName = null;
		TextView  mDataCount = null;
		TextView  mDate = null;
		CheckedTextView mCheck = null;
	}
}

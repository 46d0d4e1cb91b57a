package com.sylelin.tive.database;

import com.sylelin.tive.util.TiveLog;

import java.util.ArrayList;

/**
 * An ordered list of TiveData rows.
 */
public class TiveDataSet {

	private final ArrayList<TiveData> mDataList = new ArrayList<TiveData>();

	public TiveData createData() {
		return new TiveData();
	}

	public void addData(TiveData data) {
		mDataList.add(data);
	}

	public TiveData getData(int index) {
		return mDataList.get(index);
	}

	public int getDataCount() {
		return mDataList.size();
	}

	public void removeData(int index) {
		mDataList.remove(index);
	}

	public void insert(int index, TiveData data) {
		mDataList.add(index, data);
	}

	public void clear() {
		mDataList.clear();
	}

	/** Makes this set hold the rows of src (none for null). */
	public void copy(TiveDataSet src) {
		mDataList.clear();
		if (src != null) {
			mDataList.addAll(src.mDataList);
		}
	}

	/** Index of the first row whose value under key equals value, or -1. */
	public int find(String key, String value) {
		for (int i = 0; i < mDataList.size(); i++) {
			String v = mDataList.get(i).get(key);
			if (v != null && v.equals(value)) {
				return i;
			}
		}
		return -1;
	}

	public void printAll() {
		for (int i = 0; i < mDataList.size(); i++) {
			TiveLog.print("TiveDataSet: " + i);
			mDataList.get(i).print();
		}
	}
}

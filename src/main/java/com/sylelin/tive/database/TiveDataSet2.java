/*
 * A serializable ordered list of TiveData2 records, appended to and read by position.
 */
package com.sylelin.tive.database;

import com.sylelin.tive.util.TiveLog;

import java.io.Serializable;
import java.util.ArrayList;

public class TiveDataSet2 implements Serializable {

	private static final long serialVersionUID = -7567655481917582876L;
	
	private ArrayList<TiveData2> mDataList = null;
	
	public TiveDataSet2() {
		mDataList = new ArrayList<TiveData2>();
	}
	
	public void addData(TiveData2 data) {
		mDataList.add(data);
	}
	
	/**
	 * Throws IndexOutOfBoundsException when index is outside 0 to getSize() - 1.
	 */
	public TiveData2 getData(int index) {
		return mDataList.get(index);
	}
	
	public int getSize() {
		return mDataList.size();
	}
	
	public void print() {		
		for(int i = 0 ; i < mDataList.size() ; i++) {
			TiveLog.print("TiveDataSet2: " + i);
			TiveData2 tivedata2 = getData(i);
			tivedata2.print();
		}
	}
}

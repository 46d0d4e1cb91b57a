/*
 * A string map with int parsing through Tive.toInt, plus a check flag that does not depend on the
 * map. The validity methods read every value through getSafeIntValue, so null or blank values
 * count as 0.
 */
package com.sylelin.tive.database;

import com.sylelin.tive.util.Tive;
import com.sylelin.tive.util.TiveLog;

import java.util.HashMap;

public class TiveData {

	/**
	 * Tive 데이터 관리 클래스.
	 * 
	 * 키-값 데이터를 관리할 수 있으며 데이터가 실제 값(0보다 큰 값)을 가지고 있는
	 * 정보 인지 아닌 지를 판단하는 방법도 제공하고 있다.
	 */

	private HashMap<String, String> mMap = null;
	/**
	 * Selection state for lists; clear and release leave it unchanged.
	 */
	private boolean mIsChecked = false;

	public TiveData() {
		mMap = new HashMap<String, String>();
	}

	public String get(String key) {
		return mMap.get(key);
	}

	public int getInt(String key) {
		return Tive.toInt(mMap.get(key));
	}

	/**
	 * A null or whitespace-only value gives "0" instead, so a stored "  " comes back as "0".
	 */
	public String getSafeValue(String key) {
		String str = mMap.get(key);
		if (str == null || str.trim().equals("")) {
			str = "0";
		}
		return str;
	}

	/**
	 * Blank and missing values return 0 without calling Tive.toInt.
	 */
	public int getSafeIntValue(String key) {
		String value = mMap.get(key);
		if (value == null || value.trim().equals("")) {
			return 0;
		}

		return Tive.toInt(value);
	}

	public void set(String key, String value) {
		// The value is passed through Tive.validString before it is stored.
		mMap.put(key, Tive.validString(value));
	}
	
	public void set(String key, int value) {
		mMap.put(key, Integer.toString(value));
	}

	public void clear() {
		mMap.clear();
	}

	/**
	 * After release the map is null, so any later get, set or check throws NullPointerException.
	 */
	public void release() {
		if (mMap != null) {
			mMap.clear();
			mMap = null;
		}
	}

	public Object[] getKeySet() {
		return mMap.keySet().toArray();
	}

	/**
	 * Stops at the first key whose value is above zero. With {"a":"", "b":null}, both read as 0
	 * and the result is false.
	 */
	public boolean isValidData() {
		boolean isValid = false;
		Object[] o = mMap.keySet().toArray();
		int count = mMap.size();
		int value = 0;
		for (int i = 0; i < count; i++) {
			value = getSafeIntValue(o[i].toString());
			if (value > 0) {
				isValid = true;
				break;
			}
		}
		return isValid;
	}
	
	/**
	 * Counts the same above-zero test as isValidData; blank or missing values never count.
	 */
	public int getValidDataCount() {
		int count = 0;
		Object[] o = mMap.keySet().toArray();
		int count_max = mMap.size();
		int value = 0;
		for (int i = 0; i < count_max; i++) {
			value = getSafeIntValue(o[i].toString());
			if (value > 0) {
				count++;
			}
		}
		return count;
	}

	public void print() {
		Object[] o = mMap.keySet().toArray();
		int count = mMap.size();
		for (int i = 0; i < count; i++) {
			TiveLog.print("     Key: " + o[i].toString() + ", Value: " + mMap.get(o[i]));
		}
	}

	public void setCheck(boolean isChecked) {
		mIsChecked = isChecked;
	}

	public boolean isChecked() {
		return mIsChecked;
	}

	public boolean toggleCheck() {
		mIsChecked = !mIsChecked;

		return mIsChecked;
	}
}

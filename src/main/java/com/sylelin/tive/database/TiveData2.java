/*
 * A serializable map that holds Boolean, Integer or String values, tagged at construction with an
 * int type stored under TIVEDATA2_KEY_OBJTYPE_VAL_INT. Typed getters return defaults for missing
 * keys but cast stored values, so reading a key with the wrong getter throws ClassCastException.
 */
package com.sylelin.tive.database;

import com.sylelin.tive.util.TiveLog;

import java.io.Serializable;
import java.util.HashMap;

public class TiveData2 implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private HashMap<String, Object> mMap = null;
	
	public static final String TIVEDATA2_KEY_OBJTYPE_VAL_INT = "tivedata2_objtype";
	public static final int TIVEDATA2_TYPE_DEFAULT = 1;
	public static final int TIVEDATA2_TYPE_TiveIncenDevice = 50;
	
	/**
	 * The type is stored as an ordinary map entry, so a later setInt on the same key changes what
	 * getType reports.
	 */
	public TiveData2(int objtype) {
		mMap = new HashMap<String, Object>();
		this.setInt(TIVEDATA2_KEY_OBJTYPE_VAL_INT, objtype);
	}
	
	public int getType() {
		return this.getInt(TIVEDATA2_KEY_OBJTYPE_VAL_INT);
	}
	
	public void setBoolean(String key, boolean value) {
		mMap.put(key, value);
	}
	
	public void setInt(String key, int value) {
		mMap.put(key, value);
	}

	public void setString(String key, String value) {
		mMap.put(key, value);
	}
	
	public boolean getBoolean(String key) {
		Boolean bValue = (Boolean) mMap.get(key);
		return (bValue==null) ? false : bValue.booleanValue();
	}
	
	public int getInt(String key) {
		Integer iValue = (Integer) mMap.get(key);
		return (iValue==null) ? 0 : iValue.intValue();
	}
	
	public String getString(String key) {
		String sValue = (String) mMap.get(key);
		if (sValue == null) {
			// A missing string comes back as a single space, not null or empty.
			sValue = " ";
		}
		return sValue;
	}
	
	
	public void print() {
		TiveLog.print("(TiveData2:print #) start");
		Object[] o = mMap.keySet().toArray();
		int count = mMap.size();
		for (int i = 0; i < count; i++) {
			TiveLog.print("     Key: " + o[i].toString() + ", Value: " + mMap.get(o[i]));
		}
		TiveLog.print("(TiveData2:print #) end");
	}
	
	/**
	 * True only when the stored type equals 50, the value that TiveIncenDevice.getTiveData2
	 * writes.
	 */
	public boolean isTiveIncenDevice() {
		boolean ret = false;
		if (this.getInt(TIVEDATA2_KEY_OBJTYPE_VAL_INT) == TIVEDATA2_TYPE_TiveIncenDevice) {
			ret =  true;
		}
		return ret;
	}
	
}

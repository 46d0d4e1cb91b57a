package com.sylelin.tive.view.wheel;

/**
 * The items of a WheelView: the numbers minValue..maxValue, written with an optional
 * String.format pattern (e.g. "%03d" gives 001).
 */
public class NumericWheelAdapter {

	private final int mMinValue;
	private final int mMaxValue;
	private final String mFormat;

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		mMinValue = minValue;
		mMaxValue = maxValue;
		mFormat = format;
	}

	/** The text of item index (0-based), or null outside the range. */
	public String getItem(int index) {
		if (index >= 0 && index < getItemsCount()) {
			int value = mMinValue + index;
			return mFormat != null ? String.format(mFormat, value) : Integer.toString(value);
		}
		return null;
	}

	public int getItemsCount() {
		return Math.max(0, mMaxValue - mMinValue + 1);
	}

	/** Length of the longest item text, for sizing the wheel. */
	public int getMaximumLength() {
		int max = Math.max(Math.abs(mMaxValue), Math.abs(mMinValue));
		int len = Integer.toString(max).length();
		if (mMinValue < 0) {
			len++;
		}
		if (mFormat != null) {
			len = Math.max(len, String.format(mFormat, mMaxValue).length());
		}
		return len;
	}
}

package com.sylelin.tive.view.object;

/**
 * Supplies the values of one remote-setup row: the labels a spinner shows, the current value and
 * its position, and takes the user's choice.
 */
public interface TiveRemoteSetupItemValueProvider {

	/**
	 * Loads the labels and the device's current value; false when the row is not supported.
	 */
	public boolean loadData();

	/**
	 * Picks the value at a spinner position; false when the position is invalid or unchanged.
	 */
	public boolean setIndex(int position);

	/** Spinner position of the current value. */
	public int getPosition();

	/** The current value as the device knows it (an index into the label list). */
	public int getIndex();

	/** Labels of the values the device allows, in spinner order. */
	public String[] getArray();

	/** Label of the current value. */
	public String getName();
}

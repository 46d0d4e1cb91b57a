package com.sylelin.tive.viewer;

import java.util.Observable;

/**
 * The image aspect ratio divided by the view aspect ratio. 1 means the image fits the view
 * exactly; above 1 the image is wider than the view, below 1 it is taller.
 */
@SuppressWarnings("deprecation")
public class AspectQuotient extends Observable {

	private float mAspectQuotient = 1f;

	public float get() {
		return mAspectQuotient;
	}

	/** Recomputes the quotient; observers are told only when it changed. */
	public void updateAspectQuotient(float viewWidth, float viewHeight, float contentWidth, float contentHeight) {
		if (viewWidth <= 0 || viewHeight <= 0 || contentWidth <= 0 || contentHeight <= 0) {
			return;
		}
		float aq = (contentWidth / contentHeight) / (viewWidth / viewHeight);
		if (aq != mAspectQuotient) {
			mAspectQuotient = aq;
			setChanged();
			notifyObservers();
		}
	}
}

package com.sylelin.tive.viewer;

import java.util.Observable;

/**
 * Zoom and pan of a TiveZoomView. Pan values are fractions of the image (0.5/0.5 is the image
 * centre shown in the view centre) and zoom 1 shows the whole image fitted to the view. Setters
 * only mark the state changed; notifyObservers() pushes it to the view.
 */
@SuppressWarnings("deprecation")
public class ZoomState extends Observable {

	private float mZoom = 1f;
	private float mPanX = 0.5f;
	private float mPanY = 0.5f;

	public float getZoom() {
		return mZoom;
	}

	public void setZoom(float zoom) {
		if (zoom != mZoom) {
			mZoom = zoom;
			setChanged();
		}
	}

	public float getPanX() {
		return mPanX;
	}

	public void setPanX(float panX) {
		if (panX != mPanX) {
			mPanX = panX;
			setChanged();
		}
	}

	public float getPanY() {
		return mPanY;
	}

	public void setPanY(float panY) {
		if (panY != mPanY) {
			mPanY = panY;
			setChanged();
		}
	}
}

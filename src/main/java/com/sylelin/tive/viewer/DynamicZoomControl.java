package com.sylelin.tive.viewer;

import java.util.Observable;
import java.util.Observer;

/**
 * Changes a ZoomState: zoom to a level around a point and pan, keeping the image inside the
 * view. The limits follow the AspectQuotient of the view, so a change of view or image shape
 * clamps the pan again.
 */
@SuppressWarnings("deprecation")
public class DynamicZoomControl implements Observer {

	public static final float MIN_ZOOM = 1f;
	public static final float MAX_ZOOM = 8f;

	private final ZoomState mState = new ZoomState();
	private AspectQuotient mAspectQuotient = null;

	public ZoomState getZoomState() {
		return mState;
	}

	public void setAspectQuotient(AspectQuotient aspectQuotient) {
		if (mAspectQuotient != null) {
			mAspectQuotient.deleteObserver(this);
		}
		mAspectQuotient = aspectQuotient;
		if (mAspectQuotient != null) {
			mAspectQuotient.addObserver(this);
		}
	}

	private float getAspect() {
		return mAspectQuotient == null ? 1f : mAspectQuotient.get();
	}

	/** Part of the image width seen in the view at the given zoom (1 = all of it). */
	private float visibleWidth(float zoom) {
		return Math.max(1f, 1f / getAspect()) / zoom;
	}

	private float visibleHeight(float zoom) {
		return Math.max(1f, getAspect()) / zoom;
	}

	/**
	 * Sets the zoom to the given level (clamped to MIN_ZOOM..MAX_ZOOM) so that the image point
	 * under (x, y) stays where it is. x and y are fractions of the view width and height.
	 */
	public void zoom(float zoom, float x, float y) {
		float oldZoom = mState.getZoom();
		float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));

		float pointX = mState.getPanX() + (x - 0.5f) * visibleWidth(oldZoom);
		float pointY = mState.getPanY() + (y - 0.5f) * visibleHeight(oldZoom);

		mState.setZoom(newZoom);
		mState.setPanX(pointX - (x - 0.5f) * visibleWidth(newZoom));
		mState.setPanY(pointY - (y - 0.5f) * visibleHeight(newZoom));
		limitPan();
		mState.notifyObservers();
	}

	/** Moves the image by dx, dy fractions of the view (a finger drag to the right is dx > 0). */
	public void pan(float dx, float dy) {
		float zoom = mState.getZoom();
		mState.setPanX(mState.getPanX() - dx * visibleWidth(zoom));
		mState.setPanY(mState.getPanY() - dy * visibleHeight(zoom));
		limitPan();
		mState.notifyObservers();
	}

	private void limitPan() {
		float zoom = mState.getZoom();
		mState.setPanX(limit(mState.getPanX(), visibleWidth(zoom)));
		mState.setPanY(limit(mState.getPanY(), visibleHeight(zoom)));
	}

	private static float limit(float pan, float visible) {
		if (visible >= 1f) {
			return 0.5f;
		}
		return Math.max(visible / 2f, Math.min(1f - visible / 2f, pan));
	}

	@Override
	public void update(Observable observable, Object data) {
		limitPan();
		mState.notifyObservers();
	}
}

package com.sylelin.tive.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows the latest video frame. Three scale modes, stepped by setNextScaleMode():
 * centre (the whole image fitted and centred; the only mode where zoom and pan apply),
 * full (stretched to the view) and original (one image pixel per screen pixel, centred).
 */
@SuppressWarnings("deprecation")
public class TiveZoomView extends View implements Observer {

	public static final int SCALE_MODE_CENTER = 0;
	public static final int SCALE_MODE_FULL = 1;
	public static final int SCALE_MODE_ORIGINAL = 2;
	private static final int SCALE_MODE_COUNT = 3;

	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final AspectQuotient mAspectQuotient = new AspectQuotient();
	private final RectF mDisplayRect = new RectF();

	private Bitmap mBitmap = null;
	private ZoomState mState = null;
	private int mScaleMode = SCALE_MODE_CENTER;

	public TiveZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setBackgroundColor(Color.BLACK);
		mTextPaint.setColor(Color.GRAY);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(24f);
	}

	public void setZoomState(ZoomState state) {
		if (mState != null) {
			mState.deleteObserver(this);
		}
		mState = state;
		if (mState != null) {
			mState.addObserver(this);
		}
		invalidate();
	}

	public AspectQuotient getAspectQuotient() {
		return mAspectQuotient;
	}

	/** Shows a new frame; the zoom limits follow when its shape differs from the last one. */
	public void setImage(Bitmap bitmap) {
		mBitmap = bitmap;
		updateAspectQuotient();
		invalidate();
	}

	/** Clears the picture, e.g. while a channel is switched. */
	public void setNoImage() {
		mBitmap = null;
		invalidate();
	}

	public Bitmap getImage() {
		return mBitmap;
	}

	public void setNextScaleMode() {
		mScaleMode = (mScaleMode + 1) % SCALE_MODE_COUNT;
		invalidate();
	}

	public void setCenterScaleMode() {
		mScaleMode = SCALE_MODE_CENTER;
		invalidate();
	}

	public boolean IsCenterScaleMode() {
		return mScaleMode == SCALE_MODE_CENTER;
	}

	public boolean IsOriginalScaleMode() {
		return mScaleMode == SCALE_MODE_ORIGINAL;
	}

	/**
	 * Where the whole image is drawn, in view pixels (it may reach beyond the view when zoomed).
	 * Empty when there is no image or the view has no size yet.
	 */
	public RectF getDisplayRect() {
		mDisplayRect.setEmpty();
		int vw = getWidth();
		int vh = getHeight();
		if (mBitmap == null || vw <= 0 || vh <= 0) {
			return mDisplayRect;
		}
		float bw = mBitmap.getWidth();
		float bh = mBitmap.getHeight();
		float panX = mState == null ? 0.5f : mState.getPanX();
		float panY = mState == null ? 0.5f : mState.getPanY();

		switch (mScaleMode) {
		case SCALE_MODE_FULL:
			mDisplayRect.set(0, 0, vw, vh);
			break;
		case SCALE_MODE_ORIGINAL:
			mDisplayRect.set(vw / 2f - bw / 2f, vh / 2f - bh / 2f, vw / 2f + bw / 2f, vh / 2f + bh / 2f);
			break;
		default:
			{
				float aq = mAspectQuotient.get();
				float zoom = mState == null ? 1f : mState.getZoom();
				float w = vw * Math.min(zoom, zoom * aq);
				float h = vh * Math.min(zoom, zoom / aq);
				float left = vw / 2f - panX * w;
				float top = vh / 2f - panY * h;
				mDisplayRect.set(left, top, left + w, top + h);
			}
			break;
		}
		return mDisplayRect;
	}

	private void updateAspectQuotient() {
		if (mBitmap != null) {
			mAspectQuotient.updateAspectQuotient(getWidth(), getHeight(), mBitmap.getWidth(), mBitmap.getHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateAspectQuotient();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null || mBitmap.isRecycled()) {
			canvas.drawText("NO IMAGE", getWidth() / 2f, getHeight() / 2f, mTextPaint);
			return;
		}
		RectF dst = getDisplayRect();
		if (!dst.isEmpty()) {
			canvas.drawBitmap(mBitmap, null, dst, mPaint);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}
}

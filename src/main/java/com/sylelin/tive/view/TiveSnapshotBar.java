package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.listener.OnTiveSnapshotBarListener;
import com.zennorel.TOTOLINK.R;

/**
 * The strip of snapshots taken in this session. It stays hidden until the first snapshot; each
 * new one is added in front with its time. Tapping a thumbnail calls
 * onTiveSnapshotBarSnapImageOnClick with the picture and its file; the folder and close buttons
 * call onTiveSnapshotBarButtonOnClick with their view id.
 */
public class TiveSnapshotBar extends LinearLayout implements View.OnClickListener {

	private static final int THUMB_HEIGHT_DP = 56;

	private Context mContext = null;
	private View mBarLayout = null;
	private LinearLayout mGallery = null;
	private OnTiveSnapshotBarListener mListener = null;

	public TiveSnapshotBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tive_snapshot_bar, this, true);
		mBarLayout = findViewById(R.id.tive_snapshot_bar_layout);
		mGallery = (LinearLayout) findViewById(R.id.tive_snapshot_bar_gallery);
	}

	public void initSnapshotBar(OnTiveSnapshotBarListener listener) {
		mListener = listener;
		findViewById(R.id.tive_snapshot_bar_image_folder).setOnClickListener(this);
		findViewById(R.id.tive_snapshot_bar_image_close).setOnClickListener(this);
		setVisibility(View.GONE);
	}

	/**
	 * Shows the bar and adds a thumbnail of bitmap, labelled with time ("HH:mm:ss"); path is the
	 * saved file.
	 */
	public void addGalleryImage(Bitmap bitmap, String time, String path) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View cell = inflater.inflate(R.layout.tive_snapshot_bar_gallery_cell, mGallery, false);

		int thumbHeight = (int) (getResources().getDisplayMetrics().density * THUMB_HEIGHT_DP);
		int thumbWidth = thumbHeight * bitmap.getWidth() / bitmap.getHeight();
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, thumbWidth), thumbHeight, true);

		ImageView image = (ImageView) cell.findViewById(R.id.tive_snapshot_bar_gallery_cell_image);
		image.setImageBitmap(thumb);
		TextView text = (TextView) cell.findViewById(R.id.tive_snapshot_bar_gallery_cell_text);
		text.setText(time);

		cell.setTag(new Object[] { bitmap, path });
		cell.setOnClickListener(this);
		mGallery.addView(cell, 0);

		setVisibility(View.VISIBLE);
	}

	/** Hides the bar, fading it out when anim is set. The snapshots stay in it. */
	public void goneSnapshotBar(boolean anim) {
		if (getVisibility() != View.VISIBLE) {
			return;
		}
		if (anim) {
			AlphaAnimation fade = new AlphaAnimation(1f, 0f);
			fade.setDuration(300);
			startAnimation(fade);
		}
		setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (mListener == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.tive_snapshot_bar_image_folder || id == R.id.tive_snapshot_bar_image_close) {
			mListener.onTiveSnapshotBarButtonOnClick(id);
		} else if (v.getTag() instanceof Object[]) {
			Object[] snap = (Object[]) v.getTag();
			mListener.onTiveSnapshotBarSnapImageOnClick((Bitmap) snap[0], (String) snap[1]);
		}
	}
}

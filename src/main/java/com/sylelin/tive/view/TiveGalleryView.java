/*
 * setDataSet rebuilds the strip, one inflated cell per row, tagging each cell with its device
 * index string. markCurrent compares those tags with mCurrentIndex to colour and select the camera
 * on screen. A tap on a different cell moves the mark first and then reports the new index, so
 * mCurrentIndex always names the highlighted cell.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;
import com.sylelin.tive.database.TiveObject;
import com.sylelin.tive.listener.OnTiveGalleryListener;
import com.sylelin.tive.util.TiveThumbnailUtil;
import com.zennorel.TOTOLINK.R;

/**
 * A strip of the stored cameras (rows of tbl_object_list) with thumbnail and name. The camera
 * being viewed is marked; picking another calls onTiveChangeDevice with its device index
 * ("_type_index", the key of tbl_device_list).
 */
public class TiveGalleryView extends LinearLayout implements View.OnClickListener {

	/**
	 * Opaque ARGB colour of the marked cell; COLOR_NORMAL has zero alpha, so unmarked cells are
	 * fully transparent.
	 */
	private static final int COLOR_CURRENT = 0xFF3080E0;
	private static final int COLOR_NORMAL = 0x00000000;

	private Context mContext = null;
	private LinearLayout mCellLayout = null;
	private OnTiveGalleryListener mListener = null;
	/**
	 * Device index of the marked cell; null marks no cell.
	 */
	private String mCurrentIndex = null;

	public TiveGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.tive_gallery, this, true);
		mCellLayout = (LinearLayout) findViewById(R.id.tive_gallery_view);
	}

	/**
	 * Lists the rows of dataSet. currentIndex is the device index of the camera on screen.
	 */
	public void setDataSet(TiveDataSet dataSet, String currentIndex, OnTiveGalleryListener listener) {
		mListener = listener;
		mCurrentIndex = currentIndex;
		// Old cells are removed first, so repeated calls rebuild the strip rather than append to
		// it.
		mCellLayout.removeAllViews();

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < dataSet.getDataCount(); i++) {
			TiveData data = dataSet.getData(i);
			// attachToRoot is false so the parent's layout params apply; addView below attaches
			// the cell.
			View cell = inflater.inflate(R.layout.tive_gallery_cell, mCellLayout, false);

			TextView name = (TextView) cell.findViewById(R.id.gallery_text_name);
			name.setText(data.get("_name"));

			ImageView thumb = (ImageView) cell.findViewById(R.id.gallery_img_thumb);
			// Each thumbnail is loaded on the calling thread while the list is built.
			Bitmap bitmap = TiveThumbnailUtil.getInstance().LoadObjectThumbCache(mContext, new TiveObject(data));
			if (bitmap != null) {
				thumb.setImageBitmap(bitmap);
			} else {
				thumb.setImageResource(R.drawable.camera_noimage);
			}

			// markCurrent and onClick both compare against this tag.
			cell.setTag(data.get("_type_index"));
			cell.setOnClickListener(this);
			mCellLayout.addView(cell);
		}
		markCurrent();
	}

	private void markCurrent() {
		for (int i = 0; i < mCellLayout.getChildCount(); i++) {
			View cell = mCellLayout.getChildAt(i);
			// A cell whose tag is null is never marked.
			boolean current = mCurrentIndex != null && mCurrentIndex.equals(cell.getTag());
			cell.setBackgroundColor(current ? COLOR_CURRENT : COLOR_NORMAL);
			cell.setSelected(current);
		}
	}

	@Override
	public void onClick(View v) {
		String index = (String) v.getTag();
		// The camera already on screen is not reconnected.
		if (index == null || index.equals(mCurrentIndex)) {
			return;
		}
		// The mark moves before the listener runs, so the strip already shows the new camera when
		// onTiveChangeDevice is called.
		mCurrentIndex = index;
		markCurrent();
		if (mListener != null) {
			mListener.onTiveChangeDevice(index);
		}
	}
}

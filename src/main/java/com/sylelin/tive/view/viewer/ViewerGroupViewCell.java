/*
 * Inflates its layout with this cell as the attached parent, so the layout's views become the
 * cell's children, then keeps the image view found among them; setViewerImageBitmap puts each new
 * frame straight onto that view, and the constructor finishes this setup before any caller can
 * reach the cell.
 */
package com.sylelin.tive.view.viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zennorel.TOTOLINK.R;

/**
 * One cell of ViewerGroupView: shows the last frame of the channel placed in it.
 */
public class ViewerGroupViewCell extends FrameLayout
{
	private ImageView mViewerImageView = null;

	public ViewerGroupViewCell(Context context)
	{
		super(context);
		initLayout(context);
	}

	private void initLayout(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.viewer_group_view_cell, this, true);
		mViewerImageView = (ImageView)findViewById(R.id.viewer_group_view_cell_viewer_imageview);
	}

	public void setViewerImageBitmap(Bitmap bitmap)
	{
		mViewerImageView.setImageBitmap(bitmap);
	}
}

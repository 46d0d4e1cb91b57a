/*
 * A group table row that opens detail on tap. In delete mode it can also swap its arrow for a
 * delete icon. Taps on the row body go to the shared item listener. Taps on the delete icon go to
 * a separate detail listener. The two-argument constructor leaves the mode at VIEW_MODE_NOMAL. In
 * that mode setOnDeleteImage returns early, so the delete icon stays GONE as initLayout leaves it
 * and cannot be tapped. Only VIEW_MODE_DELETE lets callers switch between the arrow and the delete
 * icon.
 */
package com.sylelin.tive.view.table;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

public class GroupTableItemDetailView extends GroupTableItemView implements View.OnClickListener {

	private ImageView mArrowImageView = null;
	private ImageView mDeleteImageView = null;
	
	/**
	 * Fixed by the constructor. No method changes it later.
	 */
	private int mViewMode = VIEW_MODE_NOMAL;
	public static final int VIEW_MODE_NOMAL = 1;
	public static final int VIEW_MODE_DELETE = 2;
	private OnGroupTableItemDetailViewListener mListenerGroupTableItemDetailView = null;
	
	public GroupTableItemDetailView(Context context, OnGroupTableItemViewListener listener) {
		super(context);
		initLayout();
		this.mListener = listener;
	}

	public GroupTableItemDetailView( Context context, OnGroupTableItemViewListener listener, int viewMode, OnGroupTableItemDetailViewListener listenerGroupTableItemDetailView) {
		super(context);
		initLayout();
		this.mListener = listener;

		this.mViewMode = viewMode;
		this.mListenerGroupTableItemDetailView = listenerGroupTableItemDetailView;
	}
	
	/**
	 * This is true only in delete mode with the icon showing. Normal mode always returns false,
	 * even before the visibility is checked.
	 */
	public boolean isOnDeleteImage() {
		
		if( mViewMode == VIEW_MODE_NOMAL ) {
			return false;
		}
		
		if( mDeleteImageView.getVisibility() == View.VISIBLE ) {
			return true;
		}
		
		return false;
	}
	
	public void setOnDeleteImage( boolean isOn ) {
		if( mViewMode == VIEW_MODE_NOMAL ) {
			return;
		}
		
		if( isOn ) {
			setOnDeleteImage();
		} else {
			setOffDeleteImage();
		}
	}
	
	@Override
	protected void initLayout() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.group_table_item_detail_view, this, true);
		initLayoutBasic();
		// The row body becomes a click source too, so onClick can tell it apart from the delete
		// icon by reference.
		mLayout.setOnClickListener(this);

		mArrowImageView = (ImageView)findViewById(R.id.group_table_detail_view_arrow_imageview);
		mDeleteImageView = (ImageView) TiveUtil.setViewWithClickListener(this, this, R.id.group_table_detail_view_delete_imageview);
		
		// Each row starts with the arrow showing, whatever its mode.
		setOffDeleteImage();
	}

	@Override
	public void onClick(View v) {
		if( v == mLayout ) {
			TiveLog.print("(onClick #) start");
			TiveLog.print("(onClick #) return");
			TiveLog.print("(onClick #) end");
			
			if( mListener != null ) {
				mListener.onChangeGroupTableItem(this);
			}
		} else if( v == mDeleteImageView ) {
			TiveLog.print("(onClick #) mDeleteImageView start");
			TiveLog.print("(onClick #) mDeleteImageView return");
			TiveLog.print("(onClick #) mDeleteImageView end");
			
			// The boolean returned by the detail listener is not used here.
			mListenerGroupTableItemDetailView.onClickedDeleteButton( this );
		}
	}

	/**
	 * GONE rather than INVISIBLE, so only one of the two icons takes up room at the right of the
	 * row.
	 */
	private void setOffDeleteImage() {
		mArrowImageView.setVisibility(View.VISIBLE);
		mDeleteImageView.setVisibility(View.GONE);
	}
	
	private void setOnDeleteImage() {
		mArrowImageView.setVisibility(View.GONE);
		mDeleteImageView.setVisibility(View.VISIBLE);
	}
	
	public static interface OnGroupTableItemDetailViewListener {
		public boolean onClickedDeleteButton( GroupTableItemDetailView groupTableItemDetailView );
	}
}

/*
 * A check-box row for the group table that shows one of two drawables and keeps the checked flag
 * as the image's tag. The constructor inflates the layout first, so the image exists before the
 * initial setChecked call. A click only reports the row to the listener. The image and flag change
 * only when setChecked is called again, so the listener decides the new state.
 */
package com.sylelin.tive.view.table;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

public class GroupTableItemCheckBoxView extends GroupTableItemView implements View.OnClickListener {
	
	private ImageView mCheckBoxImageView = null;
	
	public GroupTableItemCheckBoxView(Context context, OnGroupTableItemViewListener listener, boolean isChecked) {
		super(context);
		initLayout();
		this.mListener = listener;
		setChecked(isChecked);
	}
	
	public void setChecked(boolean isChecked) {
		// The drawable and the tag are updated together, so isChecked always matches what is
		// drawn.
		mCheckBoxImageView.setBackgroundResource( isChecked ? R.drawable.check : R.drawable.check_nor );
		mCheckBoxImageView.setTag( isChecked );
	}
	
	public boolean isChecked() {
		// The tag is null until setChecked has run once. Null is read as false rather than being
		// unboxed, which would throw.
		Boolean checked = (Boolean)mCheckBoxImageView.getTag();
		
		checked = checked == null ? false : checked;
		
		return checked;
	}
	
	@Override
	protected void initLayout() {
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.group_table_item_checkbox_view, this, true);
		initLayoutBasic();
		
		mCheckBoxImageView = (ImageView)TiveUtil.setViewWithClickListener(this, this, R.id.group_table_checkbox_view_image_checkbox);
	}
	
	
	@Override
	public void onClick(View v) {
		if( mListener != null ) {
			mListener.onChangeGroupTableItem(this);
		}
	}
}

/*
 * A titled group of rows built from GroupTableItemView subclasses. Rows go into the inner layout
 * and into a list in the order they were added. setLastNodeTypeTail uses that order to give every
 * row the node background and then the last visible row the tail background. It has to be called
 * again after rows are added or their visibility changes.
 */
package com.sylelin.tive.view.table;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennorel.TOTOLINK.R;

import java.util.ArrayList;

public class GroupTableView extends LinearLayout {
	
	private Context mContext = null;
	private LinearLayout mLayout = null;
	private TextView mHeadTextView = null;
	
	private ArrayList<GroupTableItemView> mGroupTableItemArrayList = null;
	
	/**
	 * This is the AttributeSet constructor, which lets the group be declared in an XML layout.
	 */
	public GroupTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initialize();
	}
	
	public void release() {
		// This removes the inflated layout and the rows from the screen. The item list itself is
		// not touched.
		this.removeAllViews();
	}
	
	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		inflater.inflate(R.layout.group_table_view, this, true);
		
		mLayout = (LinearLayout)findViewById(R.id.group_table_view_layout);
		mHeadTextView = (TextView)findViewById(R.id.group_table_view_text_head);
		
		mGroupTableItemArrayList = new ArrayList<GroupTableItemView>();
	}
	
	public void setHead( String head ) {
		if( head != null ) {
			mHeadTextView.setText(head);
		}
	}
	
	public void setLastNodeTypeTail() {
		final int groupCount = mGroupTableItemArrayList.size();
		
		for ( int i = 0; i < groupCount; i++ ) {
			GroupTableItemView child = mGroupTableItemArrayList.get( i );
			child.setNodeTypeNode();
		}
		
		// the last visible item gets the tail background
		for ( int i = 0; i < groupCount; i++ ) {
			// The scan goes from the end. With three rows where index 2 is hidden, i = 0 checks
			// index 2 and skips it, then i = 1 checks index 1 and marks it as the tail. If no row
			// is visible, no row gets the tail.
			final int nonVisibilityLastItem = groupCount - 1 - i;
			GroupTableItemView child = mGroupTableItemArrayList.get( nonVisibilityLastItem );
			
			if( child.getNodeVisible() == View.VISIBLE ) {
				child.setNodeTypeTail();
				break;
			}
		}
		
	}
	
	public void addGroupTableItemView( GroupTableItemView groupTableItem ) {
		// A null row is ignored, so the inner layout and the list stay the same length.
		if( groupTableItem != null ) {
			mLayout.addView( groupTableItem );
			mGroupTableItemArrayList.add(groupTableItem);
		}
	}
}

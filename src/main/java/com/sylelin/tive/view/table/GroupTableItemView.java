/*
 * The base class for all group table rows. Each subclass constructor calls its own initLayout,
 * which inflates a layout and then calls initLayoutBasic. That is why every row layout must
 * contain the shared row container and name ids. The container is what the background, visibility
 * and padding methods act on. GroupTableView calls setNodeTypeNode and setNodeTypeTail to style
 * the rows.
 */
package com.sylelin.tive.view.table;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennorel.TOTOLINK.R;

public abstract class GroupTableItemView extends LinearLayout {

	/**
	 * Kept so that subclasses can reach the inflater service in initLayout.
	 */
	protected Context mContext = null;
	protected RelativeLayout mLayout = null;
	protected TextView mNodeNameTextView = null;
	
	/**
	 * Set by subclass constructors only after initLayout, so it stays null while the layout is
	 * being built.
	 */
	protected OnGroupTableItemViewListener mListener = null;
	
	public interface OnGroupTableItemViewListener {
		public boolean onChangeGroupTableItem(GroupTableItemView item);
	}
	
	public GroupTableItemView(Context context) {
		super(context);
		this.mContext = context;
	}
	
	/**
	 * This must run after a subclass has inflated its layout into this view. Before that, both
	 * lookups would find nothing.
	 */
	protected void initLayoutBasic() {
		mLayout = (RelativeLayout)findViewById(R.id.group_table_xxxx_view_layout);
		mNodeNameTextView = (TextView)findViewById(R.id.group_table_xxxx_view_text_node_name);
	}
	
	protected abstract void initLayout();
	
	public void setNodeTypeTail() {
		// setting the background resets the padding, so it is restored afterwards
		int paddingBottom = mLayout.getPaddingBottom();
		int paddingLeft = mLayout.getPaddingLeft();
		int paddingRight = mLayout.getPaddingRight();
		int paddingTop = mLayout.getPaddingTop();
		mLayout.setBackgroundResource(R.drawable.selector_list_3);
		mLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}
	
	/**
	 * Every row gets this background first. setNodeTypeTail then marks only the last visible one.
	 */
	public void setNodeTypeNode() {
		// setting the background resets the padding, so it is restored afterwards
		int paddingBottom = mLayout.getPaddingBottom();
		int paddingLeft = mLayout.getPaddingLeft();
		int paddingRight = mLayout.getPaddingRight();
		int paddingTop = mLayout.getPaddingTop();
		mLayout.setBackgroundResource(R.drawable.selector_list_2);
		mLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}
	
	public void setNodeName(String nodeName) {
		if( nodeName != null ) {
			mNodeNameTextView.setText(nodeName);
		}
	}
	
	/**
	 * This hides the inner container, not this view itself. getNodeVisible reads the same
	 * container, which is what GroupTableView checks when picking the tail row.
	 */
	public void setNodeVisible(int visibility ) {
		mLayout.setVisibility( visibility );
	}
	
	public int getNodeVisible() {
		return mLayout.getVisibility();
	}
}

/*
 * A read-only table row that shows a name and a value. Its layout is inflated in the constructor.
 * It has no click handling and no listener.
 */
package com.sylelin.tive.view.table;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zennorel.TOTOLINK.R;

public class GroupTableItemTextView extends GroupTableItemView {
	
	private TextView mNodeValueTextView = null;

	public GroupTableItemTextView(Context context) {
		super(context);
		initLayout();
	}
	
	public void setNodeValue(String nodeValue) {
		// A null value is skipped, so the last text shown stays on screen.
		if( nodeValue != null ) {
			mNodeValueTextView.setText(nodeValue);
		}
	}
	
	@Override
	protected void initLayout() {
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.group_table_item_text_view, this, true);
		initLayoutBasic();
		
		mNodeValueTextView = (TextView)findViewById(R.id.group_table_text_view_text_node_value);
	}

}

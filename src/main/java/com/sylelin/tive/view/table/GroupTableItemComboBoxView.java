/*
 * A row for the group table with a button and a value text. Both are wired to this view's click
 * handler. Any click is passed to the listener with the row itself, so the listener can open a
 * chooser and write the picked value back through setNodeValue. The layout is inflated before the
 * listener is stored. Callers can set text only after construction.
 */
package com.sylelin.tive.view.table;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sylelin.tive.util.TiveLog;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

public class GroupTableItemComboBoxView extends GroupTableItemView implements View.OnClickListener {
	
	private Button mButton = null;
	private TextView mTextView = null;

	public GroupTableItemComboBoxView(Context context, OnGroupTableItemViewListener listener) {
		super(context);
		initLayout();
		this.mListener = listener;
	}
	
	/**
	 * Null is ignored, so the text shown before the call stays as it was.
	 */
	public void setNodeValue(String nodeValue) {
		if( nodeValue != null ) {
			mTextView.setText(nodeValue);
		}
	}
	
	@Override
	protected void initLayout() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.group_table_item_combobox_view, this, true);
		initLayoutBasic();
		
		mButton = (Button)TiveUtil.setViewWithClickListener(this, this, R.id.group_table_combobox_view_button);
		mTextView = (TextView)TiveUtil.setViewWithClickListener(this, this, R.id.group_table_combobox_view_text_node_value);
	}

	@Override
	public void onClick(View v) {
		if( v == mButton ) {
			TiveLog.print("(onClick #) start");
			TiveLog.print("(onClick #) return");
			TiveLog.print("(onClick #) end");
		}
		
		// This runs for every click, whether it came from the button or the text view, so both act
		// as one control.
		if( mListener != null ) {
			mListener.onChangeGroupTableItem(this);
		}
	}
}

/*
 * A table row whose value is an EditText that can mask its input. The constructor inflates the
 * layout and then applies the password setting, because that setting needs the EditText to exist.
 * The row has no listener. Callers read the current input with getText whenever they need it.
 */
package com.sylelin.tive.view.table;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.widget.EditText;

import com.sylelin.tive.util.TiveLog;
import com.zennorel.TOTOLINK.R;

public class GroupTableItemEditTextView extends GroupTableItemView {
	
	private EditText mEditText = null;

	public GroupTableItemEditTextView(Context context, boolean isPassword) {
		super(context);
		initLayout();
		
		setPasswordTransformationMethod( isPassword );
	}
	
	public void setNodeValue(String nodeValue) {
		// Null leaves the current text in place instead of clearing the field.
		if( nodeValue != null ) {
			mEditText.setText(nodeValue);
		}
	}
	
	public void setPasswordTransformationMethod( boolean isPassword ) {
		TiveLog.print("(setPasswordTransformationMethod #) isPassword: " + isPassword);
		if( isPassword ) {
			mEditText.setTransformationMethod( PasswordTransformationMethod.getInstance() );
		} else {
			// A null transformation method shows the characters as typed, which undoes the
			// masking.
			mEditText.setTransformationMethod( null );
		}
	}
	
	public String getText() {
		// This reads the live content of the field, so it includes any edits the user has made
		// since setNodeValue.
		return mEditText.getText().toString();
	}
	
	@Override
	protected void initLayout() {
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.group_table_item_edit_text_view, this, true);
		initLayoutBasic();
		
		mEditText = (EditText)findViewById(R.id.group_table_edit_text_view_edit_node_value);
	}

}

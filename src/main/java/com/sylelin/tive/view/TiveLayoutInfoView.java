/*
 * Inflates the manage_multiview_info layout into itself and keeps its name field, type text and
 * channel text. The layout entries arrive through setLayoutArray, which also shows the chosen
 * entry; until then the type button does nothing. Tapping the button opens a TiveSpinner on the
 * current index. A different pick is only passed to the listener, and the shown type stays the
 * same until the host calls changeLayout.
 */
package com.sylelin.tive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.tive.dialog.TiveSpinner;
import com.sylelin.tive.listener.OnTiveChangeLayoutListener;
import com.sylelin.tive.listener.OnTiveSpinnerListener;
import com.sylelin.tive.util.TiveUtil;
import com.zennorel.TOTOLINK.R;

/**
 * Head of the layout (multiview) editor: the layout name and its type, one entry of
 * R.array.multiview_list ("<channels> ..."). Picking a type calls onChangeLayout(position); the
 * host then calls changeLayout(position) to show it.
 */
public class TiveLayoutInfoView extends LinearLayout implements View.OnClickListener, OnTiveSpinnerListener {

	/**
	 * Given to the spinner as its id and checked in onSelectedItem, so only picks from this
	 * spinner are acted on.
	 */
	private final int SPINNER_LAYOUT_TYPE = 1;

	private Context mContext = null;
	private OnTiveChangeLayoutListener mListener = null;

	private EditText mEditTextName = null;
	private TextView mTextViewType = null;
	private TextView mTextViewChannel = null;

	private String[] mLayoutArray = null;
	private int mSelectedIndex = 0;

	public TiveLayoutInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initialize();
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.manage_multiview_info, this, true);

		mEditTextName = (EditText) findViewById(R.id.manage_layout_edit_name);
		mTextViewType = (TextView) findViewById(R.id.manage_layout_text_type);
		mTextViewChannel = (TextView) findViewById(R.id.manage_layout_text_channel);

		TiveUtil.setViewWithClickListener(this, this, R.id.manage_layout_btn_type);
	}

	public void release() {
		// After this the name methods would reach the cleared mEditTextName, so none of them are
		// to be called again; changeLayout simply returns because the array is null.
		removeAllViews();
		mListener = null;
		mEditTextName = null;
		mTextViewType = null;
		mTextViewChannel = null;
		mLayoutArray = null;
	}

	public void setOnTiveChangeLayoutListener(OnTiveChangeLayoutListener listener) {
		mListener = listener;
	}

	public void setLayoutArray(String[] layoutArray, int selectedIndex) {
		mLayoutArray = layoutArray;
		changeLayout(selectedIndex);
	}

	/**
	 * Shows the layout type at position index; out-of-range positions are ignored.
	 */
	public void changeLayout(int index) {
		if (mLayoutArray == null || index < 0 || index >= mLayoutArray.length) {
			return;
		}
		mSelectedIndex = index;
		// mSelectedIndex is set here and nowhere else, so it always matches the entry on screen.
		mTextViewType.setText(mLayoutArray[index]);
		// The channel text is the entry up to its first space: an entry "16 ..." shows "16", and
		// an entry with no space shows in full.
		mTextViewChannel.setText(mLayoutArray[index].split(" ")[0]);
	}

	public boolean isEmptyName() {
		return TiveUtil.isEmptyEditText(mContext, mEditTextName);
	}

	public String getLayoutName() {
		// Spaces at either end are dropped, so the saved name can differ from what the field
		// shows.
		return mEditTextName.getText().toString().trim();
	}

	public void setLayoutName(String name) {
		mEditTextName.setText(name);
	}

	public void setFocusName() {
		mEditTextName.requestFocus();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.manage_layout_btn_type && mLayoutArray != null) {
			// A new spinner is built on every tap and starts on the shown entry.
			TiveSpinner spinner = new TiveSpinner(mContext, this, SPINNER_LAYOUT_TYPE);
			spinner.setTitle(getResources().getString(R.string.dialog_title_type));
			spinner.setItems(mLayoutArray, mSelectedIndex);
			spinner.show();
		}
	}

	@Override
	public boolean onSelectedItem(int spinnerId, int position) {
		// Picking the entry already shown sends nothing, and nothing is sent while no listener is
		// set.
		if (spinnerId == SPINNER_LAYOUT_TYPE && position != mSelectedIndex && mListener != null) {
			mListener.onChangeLayout(position);
		}
		return false;
	}
}

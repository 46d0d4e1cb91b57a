/*
 * Dialog with a cyclic numeric wheel from a minimum to a maximum, plus a text field that echoes
 * the chosen number. setWheelType, setTitle, setButton and the listener must be set before the
 * first show, because onCreate reads them once to build the adapter and buttons. The positive
 * button reports the dialog ID and the wheel's zero-based item index to the listener. With a
 * listener set, either button then closes the dialog; without one, clicks do nothing.
 */
package com.sylelin.tive.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylelin.tive.listener.OnTiveWheelDialogListener;
import com.sylelin.tive.view.wheel.NumericWheelAdapter;
import com.sylelin.tive.view.wheel.OnWheelChangedListener;
import com.sylelin.tive.view.wheel.WheelView;
import com.zennorel.TOTOLINK.R;

/**
 * 프리셋 값을 변경하기 위한 다이얼로그
 * @Class Name : WheelDialog
 */
public class WheelDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {
	
	public static final int BUTTON_TYPE_POSITIVE = 0;
	public static final int BUTTON_TYPE_NEGATIVE = -1;
	
	/**
	 * Returned to the listener so one listener can tell several wheel dialogs apart; set by the
	 * constructor or replaced by setWheelType.
	 */
	private int mDialogId = -1;

	private WheelView mWheelView = null;
	private EditText mEditText = null;
	private String mTitle;
	private String mPositiveText;
	private String mNegativeText;
	
	private OnTiveWheelDialogListener mListener = null;
	
	/**
	 * Both bounds stay 0 unless setWheelType is called before the dialog is created.
	 */
	private int mMin = 0;
	private int mMax = 0;
	private String mLabel = null;
	private String mFormat = null;
	
	public WheelDialog(Context context) {
		super(context, R.style.dialog_transparent);
	}
	
	public WheelDialog(Context context, int dialogId) {
		super(context, R.style.dialog_transparent);
		mDialogId = dialogId;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_preset);
		
		mWheelView = (WheelView) findViewById(R.id.dialog_preset_wheel);
		mEditText = (EditText) findViewById(R.id.dialog_preset_edit);
		// The text starts at the minimum and only changes through onChanged.
		mEditText.setText(Integer.toString(mMin));
		mWheelView.setAdapter(new NumericWheelAdapter(mMin, mMax, mFormat));
		mWheelView.setLabel(mLabel);
		mWheelView.setCyclic(true);
		mWheelView.addChangingListener(this);

		// The title fills both the header and the label beside the wheel.
		if (mTitle != null && !mTitle.equals("")) {
			TextView tv = (TextView) findViewById(R.id.dialog_title);
			tv.setText(mTitle);
			tv = (TextView) findViewById(R.id.dialog_preset_text);
			tv.setText(mTitle);
		}
			
		if (mPositiveText != null && !mPositiveText.equals("")) {
			Button button = (Button) findViewById(R.id.dialog_button_positive);
			button.setText(mPositiveText);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);
			
		} 

		// A button is only shown and wired when it has non-empty text, so a dialog without button
		// texts can only be closed by the default back key.
		if (mNegativeText != null && !mNegativeText.equals("")) {
			Button button = (Button) findViewById(R.id.dialog_button_negative);
			button.setText(mNegativeText);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
	
	/**
	 * 다이얼로그에서 사용하는 타입을 등록
	 * @param dialogId
	 * @param lable
	 * @param format
	 * @param min
	 * @param max
	 */
	public void setWheelType(int dialogId, String lable, String format, int min, int max) {
		// Overrides any ID given to the constructor.
		mDialogId = dialogId; 
		mLabel = lable;
		mFormat = format;
		mMin = min;
		mMax = max;
	}
	
	/**
	 * 이벤트 알림 등록 
	 * @param listener
	 */
	public void setOnTiveWheelDialogListener(OnTiveWheelDialogListener listener) {
		mListener = listener;
	}
	
	/**
	 * 타이틀 등록 
	 * @param title
	 */
	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * 버튼 텍스트 등록
	 * @param buttontype - 버튼 타입
	 * @param buttonText - 등록할 텍스트
	 */
	public void setButton(int buttontype, String buttonText) {
		// Any value other than the two constants is ignored.
		if(buttontype == BUTTON_TYPE_POSITIVE)
			mPositiveText = buttonText;
		else if(BUTTON_TYPE_NEGATIVE == buttontype)
			mNegativeText = buttonText;
	}


	@Override
	public void onClick(View v) {
		if (null != mListener) {
			if (v.getId() == R.id.dialog_button_positive) {
				// The listener gets the index, not the number; with a minimum of 5 and index 2, it
				// receives 2 while the text shows 7.
				mListener.onTiveSelectedWheel(mDialogId, mWheelView.getCurrentItem());
			}
			
			// Runs for the positive and negative buttons alike; the negative one closes the dialog
			// without a report.
			super.cancel();
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Adds the minimum to the zero-based index, so with a minimum of 5, index 2 shows 7.
		mEditText.setText(Integer.toString(wheel.getCurrentItem()+mMin));
	}
}

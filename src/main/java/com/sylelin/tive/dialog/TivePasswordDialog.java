/*
 * Modal password-entry dialog whose title, button texts and listener must be set before it is
 * first shown, because onCreate reads those fields once to fill the layout. A click passes the
 * button type to the listener, with the typed text for the positive button and null for the
 * negative one. The listener's return value decides whether the dialog stays open. The back key is
 * ignored, so only the buttons close it, and dismissing clears the entered password.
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

import com.sylelin.tive.util.TiveLog;
import com.zennorel.TOTOLINK.R;

/**
 * 패스워드 체크를 위한 다이얼로그 
 * @Class Name : TivePasswordDialog
 */
public class TivePasswordDialog extends Dialog implements View.OnClickListener{

	/**
	 * Passed to setButton to choose which text to store, and passed back to the listener to say
	 * which button was pressed.
	 */
	public static final int BUTTON_TYPE_POSITIVE = 0;
	public static final int BUTTON_TYPE_NEGATIVE = -1;
	
	private EditText mEditPassword;
	private String mTitle;
	private String mPositiveText;
	private String mNegativeText;

    private OnTivePasswordDialogClickListener mClickListener;

    
    
    
    public TivePasswordDialog(Context context) {
        super(context, R.style.dialog_transparent);
    }

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_password);

		mEditPassword = (EditText) findViewById(R.id.dialog_edit_password);

		String msg = "PasswordDialog::onCreate";
		TiveLog.print(msg);
		
		if (mTitle != null && !mTitle.equals("")) {
			TextView tv = (TextView) findViewById(R.id.dialog_title);
			tv.setText(mTitle);
		}
		
		
		// A button is only made visible and wired to this listener when it has non-empty text;
		// otherwise it keeps its layout visibility and never reaches onClick.
		if (mPositiveText != null && !mPositiveText.equals("")) {
			Button button = (Button) findViewById(R.id.dialog_button_positive);
			button.setText(mPositiveText);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(this);
			
		} 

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
		// The field is null if dismiss runs before onCreate. Clearing it keeps a reused dialog
		// from showing the previous password.
		if (mEditPassword != null)
			mEditPassword.setText(null);
	}
	
	
	@Override
    public void onClick(View v) {
        String msg;
		
		msg = "TivPasswordDialog::onClick";
		TiveLog.print(msg);		
		
		if (null == mClickListener) {
			msg = "TivPasswordDialog::onClick::null ClickListener";
			TiveLog.print(msg);
			
		} else {
			boolean isDismiss = false; 
			switch (v.getId())
			{
			case R.id.dialog_button_positive:
				// The listener returns true to keep the dialog open, for example after a wrong
				// password, and false to close it; hence the negation.
				isDismiss = !mClickListener.onButtonClick(BUTTON_TYPE_POSITIVE, mEditPassword.getText().toString());
				
				break;
			case R.id.dialog_button_negative:
				isDismiss = !mClickListener.onButtonClick(BUTTON_TYPE_NEGATIVE, null);
				break;
			default:
				isDismiss = true;
				break;
			}
			
			// cancel ends in dismiss, so the overridden dismiss also clears the password field.
			if (true == isDismiss)
				super.cancel();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Consumes the back key so the dialog can only be closed through its buttons.
		return;
	}
	
	/**
	 * 이벤트 알림 재등록
	 * @param listener
	 */
	public void setClickListener(OnTivePasswordDialogClickListener listener) {
		mClickListener = listener;
	}
	
	
	/**
	 * 다이이로그 타이틀 
	 * @param title
	 */
	public void setTitle(String title) {
		mTitle = title;
	}
	
	/**
	 * 버튼 셋팅
	 * @param buttontype - 버튼 타입
	 * @param buttonText - 텍스트
	 */
	public void setButton(int buttontype, String buttonText) {
		// Any value other than the two constants is ignored.
		if(buttontype == BUTTON_TYPE_POSITIVE)
			mPositiveText = buttonText;
		else if(BUTTON_TYPE_NEGATIVE == buttontype)
			mNegativeText = buttonText;
	}
	
	/**
	 * 리스너
	 */
	public interface OnTivePasswordDialogClickListener {
		/**
		 * Return true to keep the dialog open, false to let it close.
		 */
		public boolean onButtonClick(int buttonType, String value);
	}
}

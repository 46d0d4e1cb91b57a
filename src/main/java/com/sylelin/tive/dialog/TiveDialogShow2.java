/*
 * Maps fixed messages and numeric error codes onto one integer ID space and shows a TiveDialog for
 * a given ID. Enum ordinals up to ERROR_CODE_START name fixed messages, and any ID above that
 * ordinal carries an error code added to it. showTiveDialog decodes the ID, picks the message and
 * buttons, and hands them to showCommon. showCommon builds a new TiveDialog with the ID and
 * listener, stores it in the shared static field and shows it.
 */
package com.sylelin.tive.dialog;

import android.content.Context;

import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.TiveLog;
import com.zennorel.TOTOLINK.R;

public class TiveDialogShow2 {

	
	/**
	 * Ordinals double as integer dialog IDs, so inserting or reordering constants changes every ID
	 * and the error-code base; ERROR_CODE_START must stay last because every value above its
	 * ordinal is read as an error code.
	 */
	public static enum DialogID {
		
		COMMON_INVALID_DATA,
		COMMON_DOINBACKGROUND_RESULT_OK,
		COMMON_DOINBACKGROUND_RESULT_FAIL,
		EMPTY_ID,
		EMPTY_NAME,
		EMPTY_DEVICE_ID,
		EMPTY_PW,
		EMPTY_CURRENT_PW,
		EMPTY_NEW_PW,
		EMPTY_CONFIRM_PW,
		NOT_MATCH_CURRENT_PW,
		NOT_MATCH_NEW_AND_CONFIRM_PW,
		INCEN_LOGIN_FAIL_ID,
		INCEN_LOGIN_FAIL_ID_PW_COMBINATION,
		ASK_DELETE,
		ERROR_CODE_START,		// 에러코드 시작할때는 마지막에 ERROR_CODE_START~로 추가합니다.
	};
			
	
	/**
	 * Holds the dialog built by the latest showCommon call; it is replaced on each show and
	 * cleared when an ID matches no case.
	 */
	private static TiveDialog mDlg = null;
	
	
	public static int getIntIDWithDialogID(DialogID dialogID)
	{
		return dialogID.ordinal();
	}
	
	
	/**
	 * With ERROR_CODE_START at ordinal 15, error code 3 becomes ID 18. Only codes of zero or more
	 * land at or above the base; a negative code falls onto an ordinary message ID.
	 */
	public static int getIntIDWithErrorCode(int error_code)
	{
		int errorCodeStartOrdianl = DialogID.ERROR_CODE_START.ordinal();
		return error_code+errorCodeStartOrdianl; 
	}
	
	
	public static DialogID getDialogIDWithIntID(int intID)
	{
		DialogID[] dialogArray = DialogID.values();
		DialogID ret;
		
		int errorCodeStartOrdianl = DialogID.ERROR_CODE_START.ordinal();
		// Both 15 and 18 decode to ERROR_CODE_START: 18 through this branch, 15 through the array
		// lookup. A negative ID indexes outside the array.
		if(intID > errorCodeStartOrdianl)
			ret = DialogID.ERROR_CODE_START;
		else			
			ret = dialogArray[intID];

		return ret;
	}
	
	
	/**
	 * Inverse of getIntIDWithErrorCode, for example ID 18 minus 15 gives error code 3.
	 */
	public static int getErrorCodeWithIntID(int intID)
	{
		int errorCodeStartOrdianl = DialogID.ERROR_CODE_START.ordinal();
		return intID - errorCodeStartOrdianl;
	}
	
	
	public static void showTiveDialog(int intID, OnTiveDialogListener listener, Context context)
	{
		String title;
		String message;
		String posBtnText;
		String negBtnText;
		

		title = context.getResources().getString(R.string.dialog_title_normal);

		
		title = context.getResources().getString(R.string.dialog_title_normal);
		// Every fixed message starts with OK and No buttons. Each single-button case below sets
		// the No text to null, so showCommon adds only the positive button; ASK_DELETE keeps both.
		posBtnText = context.getResources().getString(R.string.dialog_button_ok);


		negBtnText = context.getResources().getString(R.string.dialog_button_no);
		

		DialogID dialogID = getDialogIDWithIntID(intID);
		switch(dialogID)
		{
		case COMMON_INVALID_DATA:
			message = context.getResources().getString(R.string.dialog_message_invalid_data);
			negBtnText = null;
			break;

		case COMMON_DOINBACKGROUND_RESULT_FAIL:
			message = context.getResources().getString(R.string.dialog_message_task_result_doinbackgound_fail);
			negBtnText = null;
			break;
			
		case EMPTY_ID:
			message = context.getResources().getString(R.string.dialog_message_empty_id);
			negBtnText = null;
			break;

		case EMPTY_NAME:
			message = context.getResources().getString(R.string.dialog_message_empty_name);
			negBtnText = null;
			break;

		case EMPTY_DEVICE_ID:
			message = context.getResources().getString(R.string.dialog_message_empty_device_id);
			negBtnText = null;
			break;

		case EMPTY_PW:
			message = context.getResources().getString(R.string.dialog_message_empty_pw);
			negBtnText = null;
			break;

		case EMPTY_CURRENT_PW:
			message = context.getResources().getString(R.string.dialog_message_empty_current_pw);
			negBtnText = null;
			break;

		case EMPTY_NEW_PW:
			message = context.getResources().getString(R.string.dialog_message_empty_new_pw);
			negBtnText = null;
			break;

		case EMPTY_CONFIRM_PW:
			message = context.getResources().getString(R.string.dialog_message_empty_confirm_pw);
			negBtnText = null;
			break;

		case NOT_MATCH_CURRENT_PW:
			message = context.getResources().getString(R.string.dialog_message_not_match_pw);
			negBtnText = null;
			break;

		case NOT_MATCH_NEW_AND_CONFIRM_PW:
			message = context.getResources().getString(R.string.dialog_message_not_match_new_pw);
			negBtnText = null;
			break;

		case INCEN_LOGIN_FAIL_ID:
			message = context.getResources().getString(R.string.dialog_message_incorrect_id);
			negBtnText = null;
			break;

		case INCEN_LOGIN_FAIL_ID_PW_COMBINATION:
			message = context.getResources().getString(R.string.dialog_message_incorrect_id_password_combination);
			negBtnText = null;
			break;
			
		case ASK_DELETE:
			message = context.getResources().getString(R.string.dialog_message_ask_delete);
			break;
			
		// Error IDs build their own message in showErrorCode and return here, so the showCommon
		// call after the switch never runs for them.
		case ERROR_CODE_START:
			showErrorCode(intID, listener, context);
			return;
		
		// An ID with no case here, such as COMMON_DOINBACKGROUND_RESULT_OK, shows nothing.
		default:
			//자 Switch Case안 타는 경우가 생기면 안됩니다.  
			String printMessage = "showTiveDialog:: Default:: " + intID;
			TiveLog.print(printMessage);
			mDlg = null;
			return;
		}

		showCommon(title, message, posBtnText, negBtnText, intID, listener, context);
	}
	

	private static void showErrorCode(int intID, OnTiveDialogListener listener, Context context)
	{
		String title;
		String message;
		String posBtnText;
		String negBtnText;
				
		title = context.getResources().getString(R.string.dialog_title_normal);
		title = context.getResources().getString(R.string.dialog_title_normal);
		posBtnText = context.getResources().getString(R.string.dialog_button_ok);
		negBtnText = null;
		
		
		// ID 18 turns into the message "Error Code: 3", shown with only the OK button.
		int errorCode = getErrorCodeWithIntID(intID);
		message = "Error Code: " + errorCode;
		showCommon(title, message, posBtnText, negBtnText, intID, listener, context);
	}
		
	
	private static void showCommon(String title, String message, String posBtnText, String negBtnText, int intID, OnTiveDialogListener listener, Context context)
	{
		// Each call builds a fresh dialog that carries the integer ID and replaces the reference
		// held from any earlier call.
		mDlg = new TiveDialog(context, intID);

		mDlg.setDialogListener(listener);
		mDlg.setTitle(title);
		mDlg.setMessage(message);
		mDlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, posBtnText);
		
		if(negBtnText != null)
			mDlg.setButton(TiveDialog.BUTTON_TYPE_NEGATIVE, negBtnText); 

		mDlg.show();		
	}

	
	
}

/*
 * Builds and shows one alert dialog, chosen by an int key that must equal the hashCode of a
 * DialogID constant. showTiveDialog creates a new TiveDialog in the shared static mDlg.
 * setCommonDialog then applies the title, an OK button, the listener and any pending JNI error
 * text. The key is resolved to a DialogID and passed to a per-screen helper that sets the message
 * and, for questions, adds a No button. A stored JNIErrorInfo is consumed and cleared by the next
 * showTiveDialog call.
 */
package com.sylelin.tive.dialog;

import android.content.Context;

import com.sylelin.tive.listener.OnTiveDialogListener;
import com.sylelin.tive.util.TiveLog;
import com.zennorel.TOTOLINK.R;

import exam.aview.JNIErrorInfo;

public class TiveDialogShow {
	/**
	 * Keys for the dialogs this class builds. Lookup compares hashCode values, not ordinal or
	 * name, so reordering constants does not change which dialog a key selects. COMMON_DEFAULT and
	 * COMMON_DOINBACKGROUND_RESULT_OK have no case of their own in showTiveDialog, so they reach
	 * the default branch, which shows nothing.
	 */
	public enum DialogID {
		COMMON_DEFAULT,
		COMMON_DOINBACKGROUND_RESULT_OK,
		COMMON_DOINBACKGROUND_RESULT_FAIL,
		COMMON_INVALID_DATA,
		COMMON_JNIERROR,
		
		//mainP2PActivity
		MainP2PActivity_DOINBACKGROUND_RESULT_LOGIN_PRE,
		MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_GET_LIST,
		MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_DELETE,
		MainP2PActivity_DIALOG_ASK_DELETE,
		
		//P2PAccountActivity
		P2PAccountActivity_DOINBACKGROUND_RESULT_FAIL_SAVE,
		P2PAccountActivity_DIALOG_ACCOUNT_SETTING_COMPELTED,
		
		//P2PSetupLoginActivity
		P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_LOGIN,
		P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_DELETING_ACCOUNT,
		
		//P2PSignUpActivity
		P2PSignUpActivity_DOINBACKGROUND_RESULT_FAIL_SIGN_UP,
		P2PSignUpActivity_DIALOG_COMPLETED_SIGN_UP,
		
		//P2PManageDeviceActivity
		P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_ADD,
		P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_EDIT,
		
		//P2PLiveViewerActivity
		P2PLiveViewerActivity_DOINBACKGROUND_RESULT_FAIL_P2P_INIT,
		
		INCEN_LOGIN_FAIL_ID,
		INCEN_LOGIN_FAIL_ID_PW_COMBINATION,
		
		EMPTY_ID,
		EMPTY_NAME,
		EMPTY_DEVICE_ID,
		EMPTY_PW,
		EMPTY_CURRENT_PW,
		EMPTY_NEW_PW,
		EMPTY_CONFIRM_PW,
		NOT_MATCH_CURRENT_PW,
		NOT_MATCH_NEW_AND_CONFIRM_PW,
		ASK_DELETE,
	}
	
	/* mJNIErrorInfo를 showTiveDialog함수 호출 전에 설정해야 JNIERROR 시 에러 코드가 메시지에 추가됨 */
	private static JNIErrorInfo mJNIErrorInfo = null;
	/**
	 * Applies to the next showTiveDialog only, because setCommonDialog clears the field on every
	 * call whether or not it was used.
	 */
	public static void setJNIErrorInfo (JNIErrorInfo info) {
		mJNIErrorInfo = info;
	}
	/**
	 * Also called from setCommonDialog on each show, so an error set for one dialog never carries
	 * into a later one.
	 */
	public static void cleanJNIErrorInfo() {
		mJNIErrorInfo = null;
	}
	
	/* hashcode를 이용해 DialogID를 구분한다. */
	private static TiveDialog mDlg = null;
	
	/**
	 * The hashcode must come from a DialogID constant's hashCode() in the same running process.
	 * Enum hash codes are identity-based, so a value stored and read back in another run will not
	 * match. Case helpers run after setCommonDialog, so their setMessage replaces any JNI error
	 * text; COMMON_JNIERROR leaves that text in place.
	 */
	@Deprecated
	public static void showTiveDialog(int hashcode, OnTiveDialogListener listener, Context context) {
		mDlg = new TiveDialog(context, hashcode);
		setCommonDialog(listener, context);
		
		DialogID DlgID = getDialogIDwithHashCode(hashcode);
		switch(DlgID)
		{
		case COMMON_DOINBACKGROUND_RESULT_FAIL:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_task_result_doinbackgound_fail));
			break;
		case COMMON_INVALID_DATA:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_invalid_data));
			break;
		// No message is set here, so the text shown is the one setCommonDialog built from the
		// pending JNIErrorInfo, if any.
		case COMMON_JNIERROR:
			break;
			
		//MainP2PActivity
		case MainP2PActivity_DOINBACKGROUND_RESULT_LOGIN_PRE:
		case MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_GET_LIST:
		case MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_DELETE:
		case MainP2PActivity_DIALOG_ASK_DELETE:
			MainP2PActivity_SetDialog(DlgID, context);
			break;
			
		//P2PAccountActivty
		case P2PAccountActivity_DOINBACKGROUND_RESULT_FAIL_SAVE:
		case P2PAccountActivity_DIALOG_ACCOUNT_SETTING_COMPELTED:
			P2PAccountActivity_SetDialog(DlgID, context);
			break;
			
		//P2PSetupLoginActivity
		case P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_LOGIN:
		case P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_DELETING_ACCOUNT:
			P2PSetupLoginActivity_SetDialog(DlgID, context);
			break;
			
		//P2PSignUpActivty
		case P2PSignUpActivity_DOINBACKGROUND_RESULT_FAIL_SIGN_UP:
		case P2PSignUpActivity_DIALOG_COMPLETED_SIGN_UP:
			P2PSignUpActivity_SetDialog(DlgID, context);
			break;		
			
		//P2PManageDeviceActivity
		case P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_ADD:
		case P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_EDIT:
			P2PManageDeviceActivity_SetDialog(DlgID, context);
			break;
			
		//P2PLiveViewerActivity
		case P2PLiveViewerActivity_DOINBACKGROUND_RESULT_FAIL_P2P_INIT:
			P2PLiveViewerActivity_SetDialog(DlgID, context);
			break;
			
		case INCEN_LOGIN_FAIL_ID:
		case INCEN_LOGIN_FAIL_ID_PW_COMBINATION:
			IncenLogin (DlgID, context);
			break;		
			
		case EMPTY_ID:
		case EMPTY_NAME:
		case EMPTY_DEVICE_ID:
		case EMPTY_PW:
		case EMPTY_CURRENT_PW:
		case EMPTY_NEW_PW:
		case EMPTY_CONFIRM_PW:
		case NOT_MATCH_CURRENT_PW:
		case NOT_MATCH_NEW_AND_CONFIRM_PW:
			Empty (DlgID, context);
			break;
			
		case ASK_DELETE:
			askDelete (DlgID, context);
			break;
			
		case COMMON_DEFAULT:
		default:
			TiveLog.print("showTiveDialog:: Default:: " + DlgID);
			// Nulling mDlg and returning skips show(), so an unmatched key produces only the log
			// line and no dialog.
			mDlg = null;
			return;
		}//END OF case
		
		// Reached only for matched keys, after the common setup and the case's message and buttons
		// are in place.
		mDlg.show();
	}//END OF showTiveDialog method
	
	/**
	 * Scans DialogID.values() in declaration order and returns the first constant whose hashCode
	 * equals the key. Any key that matches no constant yields COMMON_DEFAULT, which showTiveDialog
	 * treats as "show nothing".
	 */
	@Deprecated
	public static DialogID getDialogIDwithHashCode(int hashcode) {
		for(DialogID dlgid : DialogID.values()) {
			int id_hashcode = dlgid.hashCode();
			if(hashcode == id_hashcode) {
				return dlgid;
			}
		}
		
		return DialogID.COMMON_DEFAULT;
	}
	
	/**
	 * Requires mDlg to exist already. With a pending JNIErrorInfo, the message becomes "Error", a
	 * newline, the info's string code, ": " and its numeric mErrorCode. For a string code S and
	 * mErrorCode 12, that gives "Error\nS: 12". Every dialog then gets the normal title, an OK
	 * positive button and the caller's listener.
	 */
	private static void setCommonDialog(OnTiveDialogListener listener, Context context) {
		if(mJNIErrorInfo != null) {
			mDlg.setMessage("Error");
			String basicString = mDlg.getMessage();
			String addString = mJNIErrorInfo.getStringErrorCode();
			StringBuffer sb = new StringBuffer(basicString);
			sb.append("\n");
			sb.append(addString);
			sb.append(": ");
			sb.append(mJNIErrorInfo.mErrorCode);
			mDlg.setMessage(sb.toString());
		}
		// Runs on both paths, so the error info is dropped even when it was never set.
		cleanJNIErrorInfo();
		
		mDlg.setTitle(context.getResources().getString(R.string.dialog_title_normal));
		mDlg.setButton(TiveDialog.BUTTON_TYPE_POSITIVE, context.getResources().getString(R.string.dialog_button_ok));
		mDlg.setDialogListener(listener);
	}//END OF setCommonDialog method

	/**
	 * The login prompt and the delete question add a No negative button beside OK. The two failure
	 * cases keep OK only. The list-fetch failure shows its constant name as fixed text rather than
	 * a string resource.
	 */
	private static void MainP2PActivity_SetDialog(DialogID dlgid, Context context) {
		switch(dlgid) {
		
		case MainP2PActivity_DOINBACKGROUND_RESULT_LOGIN_PRE:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_login_for_p2p));
			mDlg.setButton(TiveDialog.BUTTON_TYPE_NEGATIVE, context.getResources().getString(R.string.dialog_button_no));			
			break;	
		case MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_GET_LIST:
			mDlg.setMessage("DOINBACKGROUND_RESULT_FAIL_GET_LIST");
			break;
		case MainP2PActivity_DOINBACKGROUND_RESULT_FAIL_DELETE:			
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_failed_delete));
			break;
		case MainP2PActivity_DIALOG_ASK_DELETE:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_ask_delete));
			mDlg.setButton(TiveDialog.BUTTON_TYPE_NEGATIVE, context.getResources().getString(R.string.dialog_button_no));
			break;
		}
		
	}//END OF MainP2PActivity_SetDialog method	
	
	/**
	 * The save failure shows fixed text and the completed case a resource message; both keep the
	 * single OK button from setCommonDialog.
	 */
	private static void P2PAccountActivity_SetDialog(DialogID dlgid, Context context) {
		switch(dlgid) {
		
		case P2PAccountActivity_DOINBACKGROUND_RESULT_FAIL_SAVE:
			mDlg.setMessage("DOINBACKGROUND_RESULT_FAIL_SAVE");
			break;	
		case P2PAccountActivity_DIALOG_ACCOUNT_SETTING_COMPELTED:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_account_setting_completed));
			break;
		}
	}//END OF P2PAccountActivity_SetDialog method		
	
	/**
	 * The login failure uses a resource string, while the account-deletion failure shows fixed
	 * text.
	 */
	private static void P2PSetupLoginActivity_SetDialog(DialogID dlgid, Context context) {
		switch(dlgid) {
		
		case P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_LOGIN:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_login_fail));
			break;	
		case P2PSetupLoginActivity_DOINBACKGROUND_RESULT_FAIL_DELETING_ACCOUNT:
			mDlg.setMessage("DOINBACKGROUND_RESULT_FAIL_DELETING_ACCOUNT");
			break;
		}
	}//END OF P2PSetupLoginActivity_SetDialog method	
	
	/**
	 * The sign-up failure shows fixed text; the completed case shows a resource message with the
	 * OK button only.
	 */
	private static void P2PSignUpActivity_SetDialog(DialogID dlgid, Context context) {
		switch(dlgid) {
		
		case P2PSignUpActivity_DOINBACKGROUND_RESULT_FAIL_SIGN_UP: 
			mDlg.setMessage("DOINBACKGROUND_RESULT_FAIL_SIGN_UP");
			break;
		case P2PSignUpActivity_DIALOG_COMPLETED_SIGN_UP:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_completed_sign_up));
			break;			
		}
	}//END OF P2PSignUpActivity_SetDialog method			
	
	/**
	 * Both camera add and camera edit failures show fixed text with the OK button only.
	 */
	private static void P2PManageDeviceActivity_SetDialog(DialogID dlgid, Context context) {
		switch(dlgid) {
		
		case P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_ADD:
			mDlg.setMessage("DOINBACKGROUND_RESULT_FAIL_CAMERA_ADD");
			break;	
		case P2PManageDeviceActivity_DOINBACKGROUND_RESULT_FAIL_CAMERA_EDIT:
			mDlg.setMessage("DOINBACKGROUND_RESULT_FAIL_CAMERA_EDIT");
			break;
		}
	}//END OF P2PManageDeviceActivity_SetDialog method		
	
	/**
	 * A P2P init failure is reported with the network-connection resource message.
	 */
	private static void P2PLiveViewerActivity_SetDialog(DialogID dlgid, Context context) {
		switch(dlgid) {
		
		case P2PLiveViewerActivity_DOINBACKGROUND_RESULT_FAIL_P2P_INIT: 
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_invalid_network_connect));
			break;
		}
	}//END OF P2PLiveViewerActivity_SetDialog method		
	
	/**
	 * Chooses between the wrong-ID message and the wrong ID/password combination message.
	 */
	private static void IncenLogin(DialogID dlgid, Context context) {
		switch(dlgid) {
		case INCEN_LOGIN_FAIL_ID:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_incorrect_id));
			break;	
		case INCEN_LOGIN_FAIL_ID_PW_COMBINATION:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_incorrect_id_password_combination));
			break;
		}
	}
	
	/**
	 * Maps each missing-field or mismatch key to its own resource message. The two NOT_MATCH keys
	 * share this helper although they report mismatched input, not empty input.
	 */
	private static void Empty(DialogID dlgid, Context context) {
		switch(dlgid) {
		case EMPTY_ID:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_empty_id));
			break;
		case EMPTY_NAME:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_empty_name));
			break;
		case EMPTY_DEVICE_ID:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_empty_device_id));
			break;
		case EMPTY_PW:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_empty_pw));
			break;
		case EMPTY_CURRENT_PW:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_empty_current_pw));
			break;
		case EMPTY_NEW_PW:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_empty_new_pw));
			break;
		case EMPTY_CONFIRM_PW:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_empty_confirm_pw));
			break;
		case NOT_MATCH_CURRENT_PW:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_not_match_pw));
			break;
		case NOT_MATCH_NEW_AND_CONFIRM_PW:
			mDlg.setMessage(context.getResources().getString(R.string.dialog_message_not_match_new_pw));
			break;			
		}
	}
	
	/**
	 * Ignores dlgid and builds the same question as MainP2PActivity_DIALOG_ASK_DELETE: the
	 * ask-delete message with OK plus a No negative button.
	 */
	private static void askDelete(DialogID dlgid, Context context) {
		mDlg.setMessage(context.getResources().getString(R.string.dialog_message_ask_delete));
		mDlg.setButton(TiveDialog.BUTTON_TYPE_NEGATIVE, context.getResources().getString(R.string.dialog_button_no));
	}
}//E.O.F.
